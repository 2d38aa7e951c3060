// Stand-in for the framework's logger: writes timestamped lines to System.err.
package brisaren.jade.log;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class JadeLogger {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void info(Object source, Object message) {
        log("INFO", source, message);
    }

    public static void warn(Object source, Object message) {
        log("WARN", source, message);
    }

    public static void error(Object source, Object message) {
        log("ERROR", source, message);
    }

    private static void log(String level, Object source, Object message) {
        String name = source == null ? "-"
                : source instanceof Class ? ((Class<?>) source).getName() : source.getClass().getName();
        System.err.println(LocalDateTime.now().format(TIME) + " " + level + " [" + name + "] " + message);
        if (message instanceof Throwable) {
            ((Throwable) message).printStackTrace();
        }
    }
}
