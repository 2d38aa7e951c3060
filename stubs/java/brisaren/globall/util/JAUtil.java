// Stand-in for the framework's emptiness tests on strings and dates.
package brisaren.globall.util;

public class JAUtil {

    /** True for null, blank, "0" or an all-zero date such as "00.00.0000" or "00000000". */
    public static boolean isDateEmpty(String date) {
        return date == null || date.trim().isEmpty() || date.trim().matches("[0.\\-/]+");
    }

    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
