package brisaren.pyxis.db.adressepaiement;

/**
 * Description : Définition des constantes concernant la table TITMONP<br>
 */
public interface ITITauxMonnaieDefTable {

    /**
     * Rows refer to TIMONNP through HKIMON and hold an exchange rate with its value date.
     */
    public final static String TABLE_NAME = "TITMONP";
    // ID du taux de monnaie
    public final static String ID_TAUX_MONNAIE = "HWITMO";
    // ID de la monnaie
    public final static String ID_MONNAIE = "HKIMON";
    // Valeur date du taux de change
    public final static String DATE_VALEUR_TAUX = "HWDVTA";
    // valeur du taux de change
    public final static String TAUX_CHANGE = "HWTAUX";
    // PspySpECToR
    public final static String P_SPY = "PSPY";
}
