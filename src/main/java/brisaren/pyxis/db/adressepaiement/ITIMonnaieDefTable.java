package brisaren.pyxis.db.adressepaiement;

/**
 * Description : Définition des constantes concernant la table TIMONNP<br>
 */
public interface ITIMonnaieDefTable {

    /**
     * TIADRPP and TITMONP use the same HKIMON column to refer to this table.
     */
    public final static String TABLE_NAME = "TIMONNP";
    // ID de la monnaie
    public final static String ID_MONNAIE = "HKIMON";
    // PspySpECToR
    public final static String P_SPY = "PSPY";
}
