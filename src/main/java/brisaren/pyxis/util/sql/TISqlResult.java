/*
 * Holds one row as a map from column label to trimmed text, plus a list keeping label order; the
 * query handler fills both, callers read through getResult.
 */
package brisaren.pyxis.util.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TISqlResult {

    private HashMap<String, String> container = null;
    private ArrayList<String> containerOrdreColonne = null;

    public TISqlResult() {
        container = new HashMap<String, String>();
        containerOrdreColonne = new ArrayList<String>();
    }

    public Iterator<String> getColumnNames() {
        return container.keySet().iterator();
    }

    /**
     * Absent or null columns give an empty string; '¬' becomes a single quote and '¢' a double
     * quote.
     */
    public String getResult(String columnName) {
        String value = container.get(columnName);

        if (value != null) {
            value = value.trim().replace('¬', '\'').replace('¢', '\"');
        } else {
            value = "";
        }

        return value;
    }

    public boolean isEmpty() {
        return container.isEmpty();
    }

    /**
     * Nulls are skipped, so the order list may name labels missing from the map.
     */
    public void registerResult(String columnName, String value) {
        if (value != null) {
            container.put(columnName, value.trim());
        }
    }

    public ArrayList<String> getContainerOrdreColonne() {
        return containerOrdreColonne;
    }

    public void setContainerOrdreColonne(ArrayList<String> containerOrdreColonne) {
        this.containerOrdreColonne = containerOrdreColonne;
    }

}
