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
        if (valeur == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < valeur.length(); i++) {
            char c = valeur.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public TIAdressePaiementXMLFormater() {
        super();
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
