// Stand-in for the framework's spy: last-change date and user, parsed from the PSPY column (yyyyMMdd HHmmss user).
package brisaren.globall.db;

import brisaren.globall.util.JACalendar;

import java.io.Serializable;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class BSpy implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String date;
    private final String user;

    public BSpy(String pspy) {
        String s = pspy == null ? "" : pspy.trim();
        date = s.length() >= 8 && s.substring(0, 8).matches("\\d{8}")
                ? s.substring(6, 8) + "." + s.substring(4, 6) + "." + s.substring(0, 4) : "";
        user = s.length() > 14 ? s.substring(14).trim() : "";
    }

    /** Now, by the session user. */
    public BSpy(BSession session) {
        this(stamp(session));
    }

    /** dd.MM.yyyy, "" when unknown. */
    public String getDate() {
        return date;
    }

    public String getUser() {
        return user;
    }

    /** date and user, as the page of a screen shows it. */
    @Override
    public String toString() {
        return date + " " + user;
    }

    /** The PSPY text written on add/update: yyyyMMdd + HHmmss + user id. */
    static String stamp(BSession session) {
        String user = session == null ? "" : session.getUserId();
        String s = JACalendar.today().toStrAMJ() + LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")) + user;
        return s.length() > 40 ? s.substring(0, 40) : s;
    }
}
