// Stand-in for the framework's date helpers: compares two "dd.MM.yyyy" dates.
package brisaren.jade.client.util;

import brisaren.globall.util.JADate;

public class JadeDateUtil {

    /** True when the first date is strictly before the second; false when either is not a date or is empty. */
    public static boolean isDateBefore(String ddMMyyyy1, String ddMMyyyy2) {
        try {
            JADate a = new JADate(ddMMyyyy1);
            JADate b = new JADate(ddMMyyyy2);
            if (a.getYear() == 0 || b.getYear() == 0) {
                return false;
            }
            return a.toAMJ().compareTo(b.toAMJ()) < 0;
        } catch (Exception e) {
            return false;
        }
    }
}
