// Stand-in for the framework's spreadsheet data container: values by key, a key put again gets one more value (a list).
package brisaren.pyxis.process.listeannonces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PyxisContainer {
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    /** Adds value to the values of key (in the order put). */
    public void put(String key, String value) {
        values.computeIfAbsent(key, k -> new ArrayList<>()).add(value == null ? "" : value);
    }

    /** Plumbing: the values of key, null when the key was never put. */
    List<String> values(String key) {
        return values.get(key);
    }
}
