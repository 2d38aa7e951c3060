// Stand-in for the framework's string helpers: emptiness tests, replacement, accent folding, padding and splitting.
package brisaren.jade.client.util;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class JadeStringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Blank, or a number equal to zero ("0", "00", "0.00"). */
    public static boolean isIntegerEmpty(String s) {
        if (isBlank(s)) {
            return true;
        }
        try {
            return new BigDecimal(s.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isBlankOrZero(String s) {
        return isIntegerEmpty(s);
    }

    /** Replaces every occurrence of from by to; null stays null. */
    public static String change(String s, String from, String to) {
        if (s == null || from == null || from.isEmpty()) {
            return s;
        }
        return s.replace(from, to == null ? "" : to);
    }

    /** Removes accents and other diacritics ("Genève" -> "Geneve", "ÉCOLE" -> "ECOLE"). */
    public static String convertSpecialChars(String s) {
        if (s == null) {
            return null;
        }
        String folded = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return folded.replace("ß", "ss").replace("æ", "ae").replace("Æ", "AE").replace("œ", "oe").replace("Œ", "OE");
    }

    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /** The text padded on the right with spaces to exactly length characters (cut when longer). */
    public static String leftJustify(String s, int length) {
        String v = s == null ? "" : s;
        if (v.length() >= length) {
            return v.substring(0, length);
        }
        return v + " ".repeat(length - v.length());
    }

    public static String removeChar(String s, char c) {
        return s == null ? null : s.replace(String.valueOf(c), "");
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /** The text from position start on ("" when start is past the end). */
    public static String substring(String s, int start) {
        if (s == null) {
            return null;
        }
        return start >= s.length() ? "" : s.substring(Math.max(0, start));
    }

    /** Splits on any of the delimiter characters; empty tokens are kept (so columns keep their place). */
    public static List<String> tokenize(String s, String delimiters) {
        List<String> tokens = new ArrayList<>();
        if (s == null) {
            return tokens;
        }
        StringBuilder current = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (delimiters != null && delimiters.indexOf(c) >= 0) {
                tokens.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        tokens.add(current.toString());
        return tokens;
    }
}
