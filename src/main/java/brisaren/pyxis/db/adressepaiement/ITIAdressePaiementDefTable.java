package brisaren.pyxis.db.adressepaiement;

/**
 * Description : Définition des constantes concernant la table TIADRPP<br>
 */
public interface ITIAdressePaiementDefTable {

    /**
     * The manager joins this table as TIADRPP and filters on its CS_CODE column.
     */
    public final static String TABLE_NAME = "TIADRPP";
    /**
     * This is a separate column from ID_ADRESSE_PAIEMENT (HIIAPA); the join with TIAPAIP uses
     * HIIAPA, not this one.
     */
    public final static String ID_ADRESSE_PAIEMENT_UNIQUE = "HIIADU";
    // ID de l'adresse de paiement
    public final static String ID_ADRESSE_PAIEMENT = "HIIAPA";
    // Date de debut de paiement
    public final static String DATE_DEBUT_PAIEMENT = "HIDDPA";
    // Date de fin de paiement
    public final static String DATE_FIN_PAIEMENT = "HIDFPA";
    // ID de l'adresse fiscale correspondante
    public final static String ID_ADRESSE = "HAIADR";
    // ID de la monnaie qui correspond a l'adresse de paiement
    public final static String ID_MONNAIE = "HKIMON";
    // ID du pays de l'adresse
    public final static String ID_PAYS = "HNIPAY";
    // ID lien Tiers-adresse
    public final static String ID_TIERS_ADRESSE = "HITIAD";
    // ID Tiers
    public final static String ID_TIERS = "HTITIE";
    // Numéro de compte bancaire
    public final static String NUMERO_COMPTE_BANCAIRE = "HINCBA";
    // Numéro de CCP
    public final static String NUMERO_CCP = "HICCP";
    // indique si paiement par lsv
    public final static String IS_LSV = "HIBLSV";
    // indique si adresse opère via modal pour le détail
    public final static String IS_DETAIL_ADRESSE_PAIEMENT = "HIBDAP";
    // indique si adresse visible sur formulaire facture
    public final static String IS_IMPRESSION_DETAIL = "HIBIDE";
    // PspySpECToR
    public final static String P_SPY = "PSPY";
    public final static String CS_MOTIF_FIN = "HIMOTI";
    /**
     * The manager compares this with IN against a list of numeric values, so codes must be
     * numeric.
     */
    public final static String CS_CODE = "HICODE";
}
