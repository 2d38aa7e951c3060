// Stand-in for the framework's coding helpers: logs a caught exception or a branch that should never be reached.
package brisaren.jade.common;

import brisaren.jade.log.JadeLogger;

public class JadeCodingUtil {

    /** Logs the exception as an error of source.method and swallows it. */
    public static void catchException(Object source, String method, Exception e) {
        JadeLogger.error(source, method + " : " + e);
        if (e != null) {
            e.printStackTrace();
        }
    }

    /** Logs that source.method reached a place that should not be reachable. */
    public static void assertNotAccessible(Object source, String method, String message) {
        JadeLogger.error(source, method + " : code not expected to be reached : " + message);
    }
}
