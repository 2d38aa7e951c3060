// Stand-in for the framework's configuration: folders and database schema from the settings (pyxis.properties).
package brisaren.jade.common;

import brisaren.globall.db.BrisarenServer;

import java.io.File;

public class Jade {
    private static final Jade INSTANCE = new Jade();

    private Jade() {
    }

    public static Jade getInstance() {
        return INSTANCE;
    }

    public String getDefaultJdbcSchema() {
        return BrisarenServer.getSetting("jdbc.schema");
    }

    public String getDefaultJdbcTablePrefix() {
        return BrisarenServer.getSetting("jdbc.tablePrefix");
    }

    /** dir.home, ending with "/"; the folder and its work/ sub-folder are created when missing. */
    public String getHomeDir() {
        String home = dir("dir.home");
        new File(home, "work").mkdirs();
        return home;
    }

    /** dir.log, ending with "/"; created when missing. */
    public String getLogDir() {
        return dir("dir.log");
    }

    /** dir.persistence, ending with "/"; created when missing. */
    public String getPersistenceDir() {
        return dir("dir.persistence");
    }

    private static String dir(String key) {
        String d = BrisarenServer.getSetting(key);
        if (d.isEmpty()) {
            d = "./";
        }
        d = d.replace('\\', '/');
        if (!d.endsWith("/")) {
            d += "/";
        }
        new File(d).mkdirs();
        return d;
    }
}
