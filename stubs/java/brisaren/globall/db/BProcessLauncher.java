// Stand-in for the framework's process launcher: runs a process on its own background thread.
package brisaren.globall.db;

import brisaren.jade.log.JadeLogger;

public class BProcessLauncher {

    /**
     * Starts process.executeProcess() on a new thread named after the process and its queue; returns at once. Like a job
     * server, the run gets a session of its own, so its errors stay out of the screen's session.
     */
    public static void start(BProcess process) throws Exception {
        if (process == null) {
            throw new Exception("no process to start");
        }
        if (process.getSession() != null) {
            process.setSession(new BSession(process.getSession().getApplicationId()));
        }
        Thread t = new Thread(() -> {
            try {
                process.executeProcess();
            } catch (Throwable e) {
                JadeLogger.error(process, e);
            }
        }, process.getClass().getSimpleName() + "-" + process.jobQueue());
        t.start();
    }
}
