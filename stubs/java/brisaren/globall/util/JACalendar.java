// Stand-in for the framework's calendar: today's date, date arithmetic and formatting on "dd.MM.yyyy" strings.
package brisaren.globall.util;

import java.time.LocalDate;

public abstract class JACalendar {

    private static final int FORMAT_JJsMMsAAAA = 1; // "dd.MM.yyyy"
    private static final int FORMAT_AAAAMMJJ = 10; // "yyyyMMdd"

    public static JADate today() {
        return new JADate(LocalDate.now());
    }

    public static String todayJJsMMsAAAA() {
        return today().toStr(".");
    }

    public static int getYear(String ddMMyyyy) {
        LocalDate d = parseOrNull(ddMMyyyy);
        return d == null ? 0 : d.getYear();
    }

    public static int getMonth(String ddMMyyyy) {
        LocalDate d = parseOrNull(ddMMyyyy);
        return d == null ? 0 : d.getMonthValue();
    }

    public static String format(JADate date) {
        return format(date, FORMAT_JJsMMsAAAA);
    }

    /** Formats a date text; a text that is not a date is returned unchanged. */
    public static String format(String date, int format) {
        try {
            return format(new JADate(date), format);
        } catch (JAException e) {
            return date;
        }
    }

    /** 10 gives "yyyyMMdd" ("0" for the empty date); any other code, 1 included, gives "dd.MM.yyyy". */
    public static String format(JADate date, int format) {
        if (date == null) {
            return "";
        }
        return format == FORMAT_AAAAMMJJ ? date.toStrAMJ() : date.toStr(".");
    }

    public String addDays(String ddMMyyyy, int days) {
        LocalDate d = parseOrNull(ddMMyyyy);
        return d == null ? "" : new JADate(d.plusDays(days)).toStr(".");
    }

    public JADate addDays(JADate date, int days) {
        LocalDate d = date == null ? null : date.toLocalDate();
        return d == null ? date : new JADate(d.plusDays(days));
    }

    public String addYears(String ddMMyyyy, int years) {
        LocalDate d = parseOrNull(ddMMyyyy);
        return d == null ? "" : new JADate(d.plusYears(years)).toStr(".");
    }

    public int daysInMonth(int month, int year) {
        return LocalDate.of(year, month, 1).lengthOfMonth();
    }

    /** -1, 0 or 1; the empty date comes before any date. */
    public int compare(JADate a, JADate b) {
        int c = a.toAMJ().compareTo(b.toAMJ());
        return Integer.signum(c);
    }

    private static LocalDate parseOrNull(String ddMMyyyy) {
        try {
            return JADate.parse(ddMMyyyy);
        } catch (JAException e) {
            return null;
        }
    }
}
