// Stand-in for the framework's Swiss postal account helper: formats an account as "xx-xxxxxx-x".
package brisaren.globall.util;

public class JACCP {

    /**
     * Accepts "10-12345-6", "10123456" or "010123456" style input; the middle part is padded to six digits.
     * Throws when the text is not a postal account.
     */
    public static String formatWithDash(String ccp) {
        String s = ccp == null ? "" : ccp.trim();
        String prefix;
        String number;
        String check;
        if (s.matches("\\d{2}-\\d{1,6}-\\d")) {
            String[] p = s.split("-");
            prefix = p[0];
            number = p[1];
            check = p[2];
        } else if (s.matches("\\d{4,9}")) {
            prefix = s.substring(0, 2);
            number = s.substring(2, s.length() - 1);
            check = s.substring(s.length() - 1);
        } else {
            throw new IllegalArgumentException("Numéro de CCP invalide : " + ccp);
        }
        return prefix + "-" + "000000".substring(number.length()) + number + "-" + check;
    }
}
