// Stand-in for the framework's job server: runs one process or job in line from the command line.
package brisaren.jade.job;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.http.JSPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage: JadeJobRunner &lt;class&gt; [name=value ...]. The class (a BProcess or an AbstractJadeJob, no-argument
 * constructor) gets a new BSession("PYXIS") and the values through its setters (setName); a BProcess then runs
 * executeProcess(), a job run() and _executeCleanUp(). Exit code 0 on success; 1 when the process is on error, the
 * job threw or left errors in its session, or the arguments are wrong. A process's memory log is printed.
 */
public class JadeJobRunner {

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /** Plumbing: the same without System.exit; returns the exit code. */
    public static int run(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: JadeJobRunner <process or job class> [name=value ...]");
            return 1;
        }
        try {
            Map<String, String[]> values = new LinkedHashMap<>();
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                if (eq <= 0) {
                    System.err.println("argument is not name=value: " + args[i]);
                    return 1;
                }
                values.put(args[i].substring(0, eq), new String[] { args[i].substring(eq + 1) });
            }
            Object target = Class.forName(args[0]).getDeclaredConstructor().newInstance();
            BSession session = new BSession("PYXIS");
            if (target instanceof BProcess) {
                BProcess process = (BProcess) target;
                process.setSession(session);
                JSPUtils.setBeanProperties(values, process);
                process.executeProcess();
                System.out.print(process.getMemoryLog());
                System.out.println(process.getClass().getSimpleName() + (process.isOnError() ? " : ERROR" : " : OK"));
                return process.isOnError() ? 1 : 0;
            }
            if (target instanceof AbstractJadeJob) {
                AbstractJadeJob job = (AbstractJadeJob) target;
                job.setSession(session);
                JSPUtils.setBeanProperties(values, job);
                boolean failed = false;
                try {
                    job.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    job._executeCleanUp();
                }
                if (session.hasErrors()) {
                    System.err.println(session.getErrors());
                    failed = true;
                }
                System.out.println(job.getName() + (failed ? " : ERROR" : " : OK"));
                return failed ? 1 : 0;
            }
            System.err.println(args[0] + " is neither a BProcess nor an AbstractJadeJob");
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
