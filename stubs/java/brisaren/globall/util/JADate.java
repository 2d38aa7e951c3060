// Stand-in for the framework's date value: a day, month and year parsed from "dd.MM.yyyy"; blank or zero is the empty date.
package brisaren.globall.util;

import java.math.BigDecimal;
import java.time.DateTimeException;
import java.time.LocalDate;

public class JADate {

    private final LocalDate date; // null for the empty date

    public JADate(String ddMMyyyy) throws JAException {
        this.date = parse(ddMMyyyy);
    }

    public JADate(int day, int month, int year) {
        this.date = (day == 0 && month == 0 && year == 0) ? null : LocalDate.of(year, month, day);
    }

    JADate(LocalDate date) {
        this.date = date;
    }

    /** Parses "d.M.yyyy" (also with '/' or '-' as separator); blank or all-zero text is the empty date. */
    static LocalDate parse(String text) throws JAException {
        String s = text == null ? "" : text.trim();
        if (s.isEmpty() || s.matches("[0.\\-/]+")) {
            return null;
        }
        String[] p = s.split("[./\\-]");
        if (p.length != 3 || !p[0].matches("\\d{1,2}") || !p[1].matches("\\d{1,2}") || !p[2].matches("\\d{4}")) {
            throw new JAException("Date invalide : " + text);
        }
        try {
            return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (DateTimeException e) {
            throw new JAException("Date invalide : " + text);
        }
    }

    LocalDate toLocalDate() {
        return date;
    }

    public String toStr(String separator) {
        if (date == null) {
            return "";
        }
        return String.format("%02d%s%02d%s%04d", date.getDayOfMonth(), separator, date.getMonthValue(), separator,
                date.getYear());
    }

    public String toStrAMJ() {
        return date == null ? "0" : String.format("%04d%02d%02d", date.getYear(), date.getMonthValue(),
                date.getDayOfMonth());
    }

    public BigDecimal toAMJ() {
        return new BigDecimal(toStrAMJ());
    }

    public int getYear() {
        return date == null ? 0 : date.getYear();
    }

    @Override
    public String toString() {
        return toStr(".");
    }
}
