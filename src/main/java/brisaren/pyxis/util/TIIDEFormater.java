package brisaren.pyxis.util;

/**
 * Numéro IDE (identification des entreprises): 9 chiffres précédés du préfixe du pays, affiché CHE-123.456.789.
 */
public class TIIDEFormater {

    public static final String PREFIXE = "CHE";

    private TIIDEFormater() {
    }

    /**
     * Met en forme un numéro IDE lu tel que stocké ("CHE123456789", "123456789" ou déjà mis en forme): préfixe (CHE
     * par défaut), tiret, puis les 9 chiffres groupés par trois. Un numéro qui n'a pas 9 chiffres est rendu tel quel.
     */
    public static String giveMeNumIdeFormatedWithPrefix(String numIde) {
        if (numIde == null) {
            return "";
        }
        String prefixe = numIde.trim().replaceAll("[^A-Za-z].*$", "").toUpperCase();
        String chiffres = numIde.replaceAll("[^0-9]", "");
        if (chiffres.length() != 9) {
            return numIde.trim();
        }
        return (prefixe.isEmpty() ? PREFIXE : prefixe) + "-" + chiffres.substring(0, 3) + "." + chiffres.substring(3, 6)
                + "." + chiffres.substring(6);
    }
}
