package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

import java.util.Map;
import java.util.TreeMap;

/**
 * Adresse de paiement en XML: un élément <code>adressePaiement</code> contenant un élément par donnée de la
 * DataSource (clefs de <code>getData()</code>, par ordre alphabétique), par exemple
 * <code>&lt;clearing&gt;762&lt;/clearing&gt;</code>.
 */
public class TIAdressePaiementXMLFormater implements ITIAdresseFormater {

    /** Nom de l'élément racine */
    public static final String ELEMENT_RACINE = "adressePaiement";

    /**
     * Remplace les caractères réservés du XML par leurs entités.
     */
    private static String escape(String valeur) {
        return (valeur == null) ? "" : valeur.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if (ds == null) {
            return "";
        }

        StringBuilder xml = new StringBuilder();
        xml.append("<").append(ELEMENT_RACINE).append(">");

        for (Map.Entry<String, String> entry : new TreeMap<String, String>(ds.getData()).entrySet()) {
            xml.append("<").append(entry.getKey()).append(">");
            xml.append(escape(entry.getValue()));
            xml.append("</").append(entry.getKey()).append(">");
        }

        xml.append("</").append(ELEMENT_RACINE).append(">");
        return xml.toString();
    }
}
