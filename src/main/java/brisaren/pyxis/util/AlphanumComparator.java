package brisaren.pyxis.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Ordre alphanumérique naturel: les suites de chiffres sont comparées par leur valeur ("2" avant "10", "a9" avant
 * "a10"), le reste caractère par caractère. Une valeur null vient avant toutes les autres.
 */
public class AlphanumComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Retourne la fin (exclue) de la suite de chiffres ou de non-chiffres commençant en start.
     */
    private static int endOfChunk(String s, int start) {
        boolean digit = Character.isDigit(s.charAt(start));
        int end = start + 1;
        while ((end < s.length()) && (Character.isDigit(s.charAt(end)) == digit)) {
            end++;
        }
        return end;
    }

    @Override
    public int compare(String s1, String s2) {
        if ((s1 == null) || (s2 == null)) {
            return (s1 == null) ? ((s2 == null) ? 0 : -1) : 1;
        }
        int i1 = 0;
        int i2 = 0;
        while ((i1 < s1.length()) && (i2 < s2.length())) {
            int end1 = endOfChunk(s1, i1);
            int end2 = endOfChunk(s2, i2);
            String chunk1 = s1.substring(i1, end1);
            String chunk2 = s2.substring(i2, end2);
            int result;
            if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0))) {
                // Leading zeros do not count; a longer number is the greater one.
                String n1 = chunk1.replaceFirst("^0+(?=.)", "");
                String n2 = chunk2.replaceFirst("^0+(?=.)", "");
                result = (n1.length() != n2.length()) ? n1.length() - n2.length() : n1.compareTo(n2);
                if (result == 0) {
                    result = chunk1.length() - chunk2.length();
                }
            } else {
                result = chunk1.compareTo(chunk2);
            }
            if (result != 0) {
                return result;
            }
            i1 = end1;
            i2 = end2;
        }
        return (s1.length() - i1) - (s2.length() - i2);
    }
}
