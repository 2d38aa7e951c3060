// Stand-in for the framework's thread context: per thread a session, an open transaction, temporary objects and a log.
package brisaren.jade.context;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BTransaction;
import brisaren.jade.job.AbstractJadeJob;
import brisaren.jade.log.JadeLogger;
import brisaren.jade.log.business.JadeBusinessMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context is opened by JadeThreadActivator. Its log holds the errors collected in the context's transaction
 * (BTransaction error buffer: what entities and _addError put there), each as a level-3 message; logClear() and
 * rollbackSession() empty it.
 */
public class JadeThread {
    private static final ThreadLocal<Ctx> CURRENT = new ThreadLocal<>();

    private static final class Ctx {
        Object owner;
        JadeContext context;
        BTransaction transaction;
        final Map<String, Object> temporary = new HashMap<>();
        BSession previousSession;
        BTransaction previousTransaction;
        Ctx previous;
    }

    private JadeThread() {
    }

    static void start(Object owner, JadeContext context) throws Exception {
        BSession session = owner instanceof AbstractJadeJob ? ((AbstractJadeJob) owner).getSession()
                : owner instanceof BProcess ? ((BProcess) owner).getSession() : null;
        if (session == null) {
            session = BSessionUtil.getSessionFromThreadContext();
        }
        if (session == null) {
            String app = context instanceof JadeContextImplementation
                    ? ((JadeContextImplementation) context).getApplicationId() : "";
            session = new BSession(app.isEmpty() ? "PYXIS" : app);
        }
        Ctx c = new Ctx();
        c.owner = owner;
        c.context = context;
        c.transaction = new BTransaction(session);
        c.transaction.openTransaction();
        c.previousSession = BSessionUtil.getSessionFromThreadContext();
        c.previousTransaction = session.getCurrentThreadTransaction();
        c.previous = CURRENT.get();
        BSessionUtil.setThreadSession(session);
        BSessionUtil.setThreadTransaction(c.transaction);
        CURRENT.set(c);
    }

    static void stop(Object owner) {
        Ctx c = CURRENT.get();
        if (c == null) {
            return;
        }
        if (c.owner != owner) {
            JadeLogger.warn(JadeThread.class, "stopUsingContext by an object that did not start the context: " + owner);
            return;
        }
        try {
            c.transaction.closeTransaction();
        } catch (Exception e) {
            JadeLogger.error(JadeThread.class, e);
        }
        BSessionUtil.setThreadSession(c.previousSession);
        BSessionUtil.setThreadTransaction(c.previousTransaction);
        if (c.previous == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(c.previous);
        }
    }

    private static Ctx require() {
        Ctx c = CURRENT.get();
        if (c == null) {
            throw new IllegalStateException("no thread context: call JadeThreadActivator.startUsingJdbcContext first");
        }
        return c;
    }

    /** ISO language of the context, else of the thread's session, else "fr". */
    public static String currentLanguage() {
        Ctx c = CURRENT.get();
        if (c != null && c.context instanceof JadeContextImplementation
                && !((JadeContextImplementation) c.context).getLanguage().isEmpty()) {
            return ((JadeContextImplementation) c.context).getLanguage();
        }
        BSession s = BSessionUtil.getSessionFromThreadContext();
        return s == null ? "fr" : s.getIdLangueISO();
    }

    /** Keeps value in the context; a BSession stored becomes the thread's session. */
    public static void storeTemporaryObject(String key, Object value) {
        Ctx c = require();
        c.temporary.put(key, value);
        if (value instanceof BSession) {
            BSessionUtil.setThreadSession((BSession) value);
        }
    }

    /** The object stored under key in the current context; null when none or when no context is open. */
    public static Object getTemporaryObject(String key) {
        Ctx c = CURRENT.get();
        return c == null ? null : c.temporary.get(key);
    }

    /** Commits the context's transaction (one with errors is rolled back and an Exception thrown). */
    public static void commitSession() throws Exception {
        Ctx c = CURRENT.get();
        if (c == null) {
            throw new Exception("no thread context to commit");
        }
        c.transaction.commit();
    }

    /** Rolls back the context's transaction and forgets its errors. */
    public static void rollbackSession() throws Exception {
        Ctx c = CURRENT.get();
        if (c == null) {
            throw new Exception("no thread context to roll back");
        }
        c.transaction.rollback();
        c.transaction.clearErrorBuffer();
    }

    /** The messages of the thread log, or null when there are none. */
    public static JadeBusinessMessage[] logMessages() {
        Ctx c = CURRENT.get();
        if (c == null) {
            return null;
        }
        List<JadeBusinessMessage> list = new ArrayList<>();
        for (String line : c.transaction.getErrors().toString().split("\n")) {
            if (!line.isBlank()) {
                list.add(new JadeBusinessMessage(3, line.trim()));
            }
        }
        return list.isEmpty() ? null : list.toArray(new JadeBusinessMessage[0]);
    }

    /** True if a message of this level or higher (3 = error) is in the thread log. */
    public static boolean logHasMessagesFromLevel(int level) {
        JadeBusinessMessage[] messages = logMessages();
        if (messages != null) {
            for (JadeBusinessMessage m : messages) {
                if (m.getLevel() >= level) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Empties the thread log. */
    public static void logClear() {
        Ctx c = CURRENT.get();
        if (c != null) {
            c.transaction.clearErrorBuffer();
        }
    }
}
