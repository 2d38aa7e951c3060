/*
 * Collects the data of the Excel announcement list as named entries in a PyxisContainer. Header
 * values are put through the public keys, createLigne puts the six cell values of one row under
 * private keys, and loadResults adds the fixed document type number before handing the container
 * back. A blank value is replaced by a default, which is "" for the two-argument putData.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.jade.client.util.JadeStringUtil;

/** Données de la liste des annonces pour le document Excel XML */
public class TIXmlmlListeAnnonce {

    private static final String DATA_EXCEL_ANCIEN = "ANCIEN";
    public static final String DATA_EXCEL_CRITERE = "CRITERE";
    private static final String DATA_EXCEL_DATE_ANNONCE = "DATE_ANNONCE";
    public static final String DATA_EXCEL_DATE_DOC = "DATE_DOC";
    public static final String DATA_EXCEL_LIBELLE_ANCIEN = "LIBELLE_ANCIEN";
    public static final String DATA_EXCEL_LIBELLE_CRITERE = "LIBELLE_CRITERE";
    public static final String DATA_EXCEL_LIBELLE_DATE_ANNONCE = "LIBELLE_DATE_ANNONCE";
    public static final String DATA_EXCEL_LIBELLE_NOM = "LIBELLE_NOM";
    public static final String DATA_EXCEL_LIBELLE_NOUVEAU = "LIBELLE_NOUVEAU";
    public static final String DATA_EXCEL_LIBELLE_TYPE = "LIBELLE_TYPE";
    public static final String DATA_EXCEL_LIBELLE_VISA = "LIBELLE_VISA";
    private static final String DATA_EXCEL_NOM = "NOM";
    private static final String DATA_EXCEL_NOUVEAU = "NOUVEAU";
    /**
     * Key under which loadDivers stores NUMERO_INFOROM for the template.
     */
    private static final String DATA_EXCEL_NUM_INFOROM = "NUMERO_INFOROM";
    public static final String DATA_EXCEL_TITRE_DOC = "TITRE_DOC";

    private static final String DATA_EXCEL_TYPE = "TYPE";
    private static final String DATA_EXCEL_VISA = "VISA";

    public static final String NUMERO_INFOROM = "0101GTI";
    public static final String XLS_DOC_NAME = "ListeAnnonce";

    /**
     * Created once in the constructor and returned by loadResults; every putData call writes into
     * it.
     */
    private PyxisContainer container = null;

    public TIXmlmlListeAnnonce() {
        container = new PyxisContainer();
    }

    /**
     * Every row uses the same six keys, so how separate rows are kept apart is left to
     * PyxisContainer.
     */
    public void createLigne(String dateAnnonce, String visa, String nom, String type, String ancien, String nouveau) {
        putData(DATA_EXCEL_DATE_ANNONCE, dateAnnonce);
        putData(DATA_EXCEL_VISA, visa);
        putData(DATA_EXCEL_NOM, nom);
        putData(DATA_EXCEL_TYPE, type);
        putData(DATA_EXCEL_ANCIEN, ancien);
        putData(DATA_EXCEL_NOUVEAU, nouveau);
    }

    private void loadDivers() {
        // Stores the fixed document type number, the same one the Excel process sets on the
        // published document.
        putData(DATA_EXCEL_NUM_INFOROM, NUMERO_INFOROM, "");
    }

    /**
     * Must be called after all rows are added, because it only appends the fixed entry and returns
     * the shared container.
     */
    public PyxisContainer loadResults() {
        loadDivers();
        return container;
    }

    public void putData(String columnName, String value) {
        putData(columnName, value, "");
    }

    /**
     * A blank value is replaced by defaultValue; for example, a blank value with default "n/a"
     * stores "n/a", and "X" is stored as "X".
     */
    public void putData(String columnName, String value, String defaultValue) {
        String finalValue = value;
        if (JadeStringUtil.isBlank(finalValue)) {
            if (JadeStringUtil.isBlank(defaultValue)) {
                finalValue = "";
            }

            finalValue = defaultValue;
        }
        container.put(columnName, finalValue);

    }
}
