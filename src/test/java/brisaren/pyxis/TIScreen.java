package brisaren.pyxis;

import brisaren.framework.controller.FWDispatcher;
import brisaren.globall.db.BSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a screen the way the servlet does (userAction and request values) and reads the answered page.
 */
public class TIScreen {
    public static final BSession SESSION = new BSession("PYXIS");

    /** pairs: name, value, name, value... */
    public static Map<String, String> run(String userAction, String... pairs) {
        Map<String, String[]> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], new String[] { pairs[i + 1] });
        }
        Map<String, String> page = new HashMap<>();
        for (String line : new FWDispatcher(SESSION).dispatch(userAction, params).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                page.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return page;
    }
}
