package brisaren.pyxis.util;

/**
 * Contrôle et formatage des numéros IBAN (ISO 13616).
 * <p>
 * La forme normalisée est la forme enregistrée: lettres majuscules, sans espace ni séparateur (par exemple
 * "CH9300762011623852957"). La forme formatée est celle affichée: groupes de 4 caractères séparés par un espace
 * ("CH93 0076 2011 6238 5295 7").
 * </p>
 */
public class TIIbanFormater {

    private static final int LONGUEUR_MAX = 34;
    private static final int LONGUEUR_MIN = 15;

    /**
     * Longueurs fixées par pays, pour les pays dont les IBAN sont saisis ici. Les autres pays ne sont contrôlés que
     * par la clé.
     */
    private static final String[][] LONGUEURS_PAYS = { { "CH", "21" }, { "LI", "21" }, { "DE", "22" },
            { "FR", "27" }, { "IT", "27" }, { "AT", "20" }, { "LU", "20" }, { "BE", "16" }, { "NL", "18" },
            { "ES", "24" }, { "PT", "25" }, { "GB", "22" } };

    /**
     * Retire les espaces et séparateurs et passe en majuscules. Null donne "".
     */
    private static String normalise(String iban) {
        if (iban == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iban.length(); i++) {
            char c = iban.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Contrôle un IBAN et retourne sa forme normalisée.
     * 
     * @param iban
     *            l'IBAN saisi, avec ou sans espaces
     * @return l'IBAN sans espace, en majuscules
     * @throws Exception
     *             si l'IBAN n'est pas valide (structure, longueur du pays ou clé modulo 97)
     */
    public String check(String iban) throws Exception {
        String value = normalise(iban);

        if ((value.length() < LONGUEUR_MIN) || (value.length() > LONGUEUR_MAX)) {
            throw new Exception("IBAN incorrect (longueur) : " + iban);
        }

        // 2 lettres du pays, 2 chiffres de contrôle, puis le BBAN alphanumérique
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean ok;
            if (i < 2) {
                ok = (c >= 'A') && (c <= 'Z');
            } else if (i < 4) {
                ok = (c >= '0') && (c <= '9');
            } else {
                ok = ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'));
            }
            if (!ok) {
                throw new Exception("IBAN incorrect (caractères) : " + iban);
            }
        }

        String pays = value.substring(0, 2);
        for (int i = 0; i < LONGUEURS_PAYS.length; i++) {
            if (LONGUEURS_PAYS[i][0].equals(pays) && (Integer.parseInt(LONGUEURS_PAYS[i][1]) != value.length())) {
                throw new Exception("IBAN incorrect (longueur pour " + pays + ") : " + iban);
            }
        }

        if (modulo97(value) != 1) {
            throw new Exception("IBAN incorrect (clé de contrôle) : " + iban);
        }

        return value;
    }

    /**
     * Retourne l'IBAN formaté par groupes de 4 caractères séparés par un espace. La valeur n'est pas contrôlée; un
     * IBAN vide donne "".
     * 
     * @param iban
     *            l'IBAN, avec ou sans espaces
     * @return l'IBAN formaté
     */
    public String format(String iban) {
        String value = normalise(iban);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < value.length(); i++) {
            if ((i > 0) && ((i % 4) == 0)) {
                sb.append(' ');
            }
            sb.append(value.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Clé ISO 7064 MOD 97-10: les 4 premiers caractères passent à la fin, chaque lettre devient un nombre (A=10 ..
     * Z=35) et le reste de la division par 97 du nombre obtenu doit valoir 1.
     */
    private int modulo97(String value) {
        String reordered = value.substring(4) + value.substring(0, 4);
        int reste = 0;

        for (int i = 0; i < reordered.length(); i++) {
            int n = Character.digit(reordered.charAt(i), 36);
            // une lettre compte pour deux chiffres
            reste = (n > 9) ? ((reste * 100) + n) % 97 : ((reste * 10) + n) % 97;
        }
        return reste;
    }
}
