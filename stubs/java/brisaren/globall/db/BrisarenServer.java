// Stand-in for the framework's server: loads pyxis.properties, registers the applications and opens H2 connections.
package brisaren.globall.db;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BrisarenServer {
    private static Properties settings;
    private static final BSystem SYSTEM = new BSystem();
    /** One open connection per initialised URL: keeps in-memory databases alive and marks the URL as ready. */
    private static final Map<String, Connection> READY = new HashMap<>();

    private BrisarenServer() {
    }

    public static BSystem getCurrentSystem() {
        return SYSTEM;
    }

    /** Keys the JVM always defines itself: a System property cannot override the file for these. */
    private static final java.util.Set<String> JVM_KEYS = java.util.Set.of("user.name", "user.language", "user.country",
            "user.home", "user.dir", "user.timezone", "user.variant", "user.script");

    /**
     * Plumbing: a setting from pyxis.properties, overridden by a System property of the same key (except the keys
     * the JVM defines itself, such as user.name and user.language); "" when absent.
     */
    public static String getSetting(String key) {
        String sys = JVM_KEYS.contains(key) ? null : System.getProperty(key);
        if (sys != null) {
            return sys.trim();
        }
        return settings().getProperty(key, "").trim();
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            settings = properties("pyxis.properties");
        }
        return settings;
    }

    /** Plumbing: a UTF-8 properties file of the classpath, empty when there is none. */
    public static Properties properties(String name) {
        Properties p = new Properties();
        try (InputStream in = resource(name)) {
            if (in != null) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(name + " cannot be read", e);
        }
        return p;
    }

    /** Application id whose setting application.<id> names the given class, or null. */
    static String applicationIdOf(String className) {
        for (String key : settings().stringPropertyNames()) {
            if (key.startsWith("application.") && className.equals(getSetting(key))) {
                return key.substring("application.".length());
            }
        }
        return null;
    }

    /** "SCHEMA." + table prefix, or "" when both settings are blank. */
    static String collection() {
        String schema = getSetting("jdbc.schema");
        String prefix = getSetting("jdbc.tablePrefix");
        return (schema.isEmpty() ? "" : schema + ".") + prefix;
    }

    /** Plumbing: a new JDBC connection (autocommit on) to the configured database, created on first use. */
    public static Connection newConnection() throws SQLException {
        String url = getSetting("jdbc.url");
        if (url.isEmpty()) {
            throw new SQLException("setting jdbc.url is missing");
        }
        init(url);
        Connection c = DriverManager.getConnection(url, getSetting("jdbc.user"), getSetting("jdbc.password"));
        // reads outside a transaction see what an open transaction has written (uncommitted read)
        c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        String schema = getSetting("jdbc.schema");
        if (!schema.isEmpty()) {
            try {
                c.setSchema(schema.toUpperCase());
            } catch (SQLException e) {
                // schema not created (no script made it): SQL then names it explicitly
            }
        }
        return c;
    }

    private static synchronized void init(String url) throws SQLException {
        if (READY.containsKey(url)) {
            return;
        }
        try {
            Class.forName("org.h2.Driver");
        } catch (ClassNotFoundException e) {
            throw new SQLException("H2 driver not found", e);
        }
        Connection c = DriverManager.getConnection(url, getSetting("jdbc.user"), getSetting("jdbc.password"));
        try {
            String schema = getSetting("jdbc.schema").isEmpty() ? "PYXIS" : getSetting("jdbc.schema").toUpperCase();
            boolean exists;
            try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                    + " WHERE TABLE_SCHEMA=? AND TABLE_NAME='FWCOSP'")) {
                ps.setString(1, schema);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    exists = rs.getInt(1) > 0;
                }
            }
            if (!exists) {
                for (String script : new String[] { "framework-schema.sql", "pyxis-schema.sql", "pyxis-data.sql" }) {
                    runScript(c, script);
                }
            }
        } catch (SQLException | RuntimeException e) {
            c.close();
            throw e;
        }
        READY.put(url, c);
    }

    /** Runs a classpath SQL script, statements ending with ';' at line end; a missing script is skipped. */
    private static void runScript(Connection c, String name) throws SQLException {
        try (InputStream in = resource(name)) {
            if (in == null) {
                return;
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder sql = new StringBuilder();
            String line;
            try (Statement st = c.createStatement()) {
                while ((line = r.readLine()) != null) {
                    String t = line.trim();
                    if (t.startsWith("--") || t.isEmpty()) {
                        continue;
                    }
                    sql.append(line).append('\n');
                    if (t.endsWith(";")) {
                        String one = sql.toString().trim();
                        sql.setLength(0);
                        one = one.substring(0, one.length() - 1).trim();
                        if (!one.isEmpty()) {
                            try {
                                st.execute(one);
                            } catch (SQLException e) {
                                throw new SQLException(name + ": " + e.getMessage(), e);
                            }
                        }
                    }
                }
                if (!sql.toString().isBlank()) {
                    st.execute(sql.toString());
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLException(name + " cannot be read", e);
        }
    }

    private static InputStream resource(String name) {
        ClassLoader cl = BrisarenServer.class.getClassLoader();
        InputStream in = cl.getResourceAsStream(name);
        if (in == null && Thread.currentThread().getContextClassLoader() != null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        }
        return in;
    }
}
