// Stand-in for the framework's session helpers: the session/transaction bound to the thread, date checks.
package brisaren.globall.db;

import java.time.LocalDate;

public class BSessionUtil {
    private static final ThreadLocal<BSession> THREAD_SESSION = new ThreadLocal<>();
    private static final ThreadLocal<BTransaction> THREAD_TRANSACTION = new ThreadLocal<>();

    public static BSession getSessionFromThreadContext() {
        return THREAD_SESSION.get();
    }

    /** Plumbing: binds a session to the current thread (null unbinds). */
    public static void setThreadSession(BSession session) {
        if (session == null) {
            THREAD_SESSION.remove();
        } else {
            THREAD_SESSION.set(session);
        }
    }

    /** Plumbing: binds a transaction to the current thread (null unbinds); BSession.getCurrentThreadTransaction returns it. */
    public static void setThreadTransaction(BTransaction transaction) {
        if (transaction == null) {
            THREAD_TRANSACTION.remove();
        } else {
            THREAD_TRANSACTION.set(transaction);
        }
    }

    static BTransaction threadTransaction() {
        return THREAD_TRANSACTION.get();
    }

    /** True if date1 is before date2 (dd.MM.yyyy); throws when one of them is not a date. */
    public static boolean compareDateFirstLower(BSession session, String date1, String date2) throws Exception {
        return date(date1).isBefore(date(date2));
    }

    /** Throws an Exception whose message names the date when it is not a valid dd.MM.yyyy date. */
    public static void checkDateGregorian(BSession session, String date) throws Exception {
        date(date);
    }

    private static LocalDate date(String s) throws Exception {
        LocalDate d = BStatement.parseDate(s);
        if (d == null) {
            throw new Exception("Date invalide : " + (s == null ? "" : s));
        }
        return d;
    }
}
