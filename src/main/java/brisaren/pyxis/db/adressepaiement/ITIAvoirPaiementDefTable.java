/*
 * Constants naming the payment-relation table TIAPAIP and its columns, joined to table names to
 * build SQL text. ID_TIERS and ID_ADRESSE_PAIEMENT share their column codes with the
 * payment-address table, and the active-address manager joins the two tables on them.
 */
package brisaren.pyxis.db.adressepaiement;

public interface ITIAvoirPaiementDefTable {
    public final static String TABLE_NAME = "TIAPAIP";
    public final static String ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE = "HCIAIU";
    public final static String ID_ADRESSE_PAIEMENT_INTERNE = "HCIADP";
    /**
     * The active-address manager treats a value of 0 here as an open end, with no end date.
     */
    public final static String DATE_FIN_RELATION = "HCDFRE";
    public final static String ID_TIERS = "HTITIE";
    public final static String ID_ADRESSE_PAIEMENT = "HIIAPA";
    public final static String ID_APPLICATION = "HFIAPP";
    public final static String BENEFICIAIRE_AUTRE = "HCBAUT";
    public final static String LIBELLE_SOG = "HCLSOG";
    public final static String IS_DEFAUT_ADRESSE_PAIEMENT = "HCDEFA";
    public final static String DATE_DEBUT_RELATION = "HCDDRE";
    public final static String CS_MOTIF_FIN = "HCMOTI";
    public final static String ID_EXTERNE = "HCIDEX";
    public final static String P_SPY = "PSPY";

}
