// Stand-in for the framework's memory log: the messages a process logs, kept in order; the body of its mail.
package brisaren.framework.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FWMemoryLog implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<String[]> entries = new ArrayList<>();
    private boolean errors;

    /** level: "401001" info, "401002" warning, "401003" or "ERROR" (any case) error, "401004" fatal. */
    public synchronized void logMessage(String message, String level, String source) {
        String lvl = level == null ? "" : level.trim();
        if (lvl.equals("401003") || lvl.equals("401004") || lvl.equalsIgnoreCase("ERROR") || lvl.equalsIgnoreCase("FATAL")) {
            errors = true;
        }
        entries.add(new String[] { lvl, message == null ? "" : message, source == null ? "" : source });
    }

    public synchronized boolean hasErrors() {
        return errors;
    }

    /** One line per message: level name, text and, when given, the source in brackets. */
    @Override
    public synchronized String toString() {
        StringBuilder b = new StringBuilder();
        for (String[] e : entries) {
            String name = switch (e[0]) {
                case "401001" -> "INFO";
                case "401002" -> "WARN";
                case "401003" -> "ERROR";
                case "401004" -> "FATAL";
                default -> e[0].toUpperCase();
            };
            b.append(name).append(' ').append(e[1]);
            if (!e[2].isEmpty()) {
                b.append(" [").append(e[2]).append(']');
            }
            b.append('\n');
        }
        return b.toString();
    }
}
