// Stand-in for the framework's thread-context activator: starts/stops a unit of work (session + open transaction) on the thread.
package brisaren.jade.context;

public class JadeThreadActivator {

    /**
     * Opens a thread context for owner: the owner's session (a job or process), else the thread's, else a new one for
     * the context's application; a new open transaction; both bound to the thread (BSessionUtil) until stopUsingContext.
     */
    public static void startUsingJdbcContext(Object owner, JadeContext context) throws Exception {
        JadeThread.start(owner, context);
    }

    /** Closes the owner's context: what is not committed is rolled back; the previous thread bindings come back. */
    public static void stopUsingContext(Object owner) {
        JadeThread.stop(owner);
    }
}
