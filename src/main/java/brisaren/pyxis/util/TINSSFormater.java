package brisaren.pyxis.util;

/**
 * Formatage des numéros d'assuré pour la recherche et l'affichage.
 * <p>
 * Deux formes sont connues:
 * <ul>
 * <li>"EAN13": le numéro d'assuré à 13 chiffres, "756.1234.5678.97" ;
 * <li>"AVS": l'ancien numéro AVS à 11 chiffres, "123.45.678.901".
 * </ul>
 * Un numéro incomplet est formaté jusqu'à son dernier chiffre ("7561234" donne "756.1234"), ce qui permet de
 * l'utiliser comme début de numéro dans une recherche.
 * </p>
 */
public class TINSSFormater {

    /** Longueur des groupes du numéro d'assuré à 13 chiffres */
    private static final int[] GROUPES_EAN13 = { 3, 4, 4, 2 };

    /** Longueur des groupes de l'ancien numéro AVS à 11 chiffres */
    private static final int[] GROUPES_AVS = { 3, 2, 3, 3 };

    public static final String TYPE_AVS = "AVS";
    public static final String TYPE_EAN13 = "EAN13";

    /**
     * Formate un numéro d'assuré.
     * 
     * @param numero
     *            le numéro, avec ou sans points
     * @param type
     *            "EAN13" ou "AVS"
     * @return le numéro formaté; un type inconnu rend le numéro inchangé, null rend ""
     */
    public static String format(String numero, String type) {
        if (numero == null) {
            return "";
        }

        int[] groupes;
        if (TYPE_EAN13.equals(type)) {
            groupes = GROUPES_EAN13;
        } else if (TYPE_AVS.equals(type)) {
            groupes = GROUPES_AVS;
        } else {
            return numero;
        }

        // seuls les chiffres comptent
        StringBuilder chiffres = new StringBuilder();
        for (int i = 0; i < numero.length(); i++) {
            if (Character.isDigit(numero.charAt(i))) {
                chiffres.append(numero.charAt(i));
            }
        }

        StringBuilder result = new StringBuilder();
        int pos = 0;
        for (int g = 0; (g < groupes.length) && (pos < chiffres.length()); g++) {
            int fin = Math.min(pos + groupes[g], chiffres.length());
            if (result.length() > 0) {
                result.append('.');
            }
            result.append(chiffres, pos, fin);
            pos = fin;
        }

        // les chiffres en trop sont gardés à la fin
        if (pos < chiffres.length()) {
            result.append(chiffres, pos, chiffres.length());
        }

        return result.toString();
    }

    private TINSSFormater() {
    }
}
