// Stand-in for the framework's user session: user from the settings, labels, system codes (FWCOSP/FWCOUP), rights, errors.
package brisaren.globall.db;

import brisaren.globall.api.BISession;
import brisaren.globall.api.BITransaction;
import brisaren.jade.i18n.JadeI18n;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BSession implements BISession, Serializable {
    private static final long serialVersionUID = 1L;

    private final String applicationId;
    private final String userId;
    private final String userName;
    private final String userEMail;
    private final String language;
    private final String userInfo;
    private final String rights;
    private final StringBuffer errors = new StringBuffer();
    private final Map<String, String> codeCache = new ConcurrentHashMap<>();

    public BSession(String applicationId) {
        this.applicationId = applicationId;
        userId = BrisarenServer.getSetting("user.id");
        userName = BrisarenServer.getSetting("user.name");
        userEMail = BrisarenServer.getSetting("user.email");
        String lang = BrisarenServer.getSetting("user.language").toLowerCase();
        language = lang.equals("de") || lang.equals("it") ? lang : "fr";
        userInfo = BrisarenServer.getSetting("user.info");
        rights = BrisarenServer.getSetting("user.rights");
    }

    /** The text of pyxis-labels.properties, the key itself when missing. */
    public String getLabel(String key) {
        return JadeI18n.getInstance().getMessage(null, key, null);
    }

    /** Short user code (FWCOUP.PCOUID) of a system code, in the session language if present; "" if unknown. */
    public String getCode(String idSystemCode) {
        return userCode("PCOUID", idSystemCode);
    }

    /** Label (FWCOUP.PCOLUT) of a system code, in the session language if present; "" if unknown. */
    public String getCodeLibelle(String idSystemCode) {
        return userCode("PCOLUT", idSystemCode);
    }

    /** Id of the system code of a group whose user code is the given one; "" if none. */
    public String getSystemCode(String group, String userCode) {
        String c = BrisarenServer.collection();
        return lookup("S|" + group + "|" + userCode, "SELECT s.PCOSID FROM " + c + "FWCOSP s JOIN " + c
                + "FWCOUP u ON u.PCOSID=s.PCOSID WHERE s.PPTYGR=? AND u.PCOUID=?"
                + " ORDER BY CASE WHEN u.PLAIDE=? THEN 0 ELSE 1 END, u.PLAIDE",
                group, userCode, new BigDecimal(getIdLangue()));
    }

    private String userCode(String column, String idSystemCode) {
        if (idSystemCode == null || !idSystemCode.trim().matches("\\d+")) {
            return "";
        }
        return lookup(column + "|" + idSystemCode.trim(), "SELECT " + column + " FROM " + BrisarenServer.collection()
                + "FWCOUP WHERE PCOSID=? ORDER BY CASE WHEN PLAIDE=? THEN 0 ELSE 1 END, PLAIDE",
                new BigDecimal(idSystemCode.trim()), new BigDecimal(getIdLangue()));
    }

    /** The first column of the first row ("" when none), kept in the session's cache under key. */
    private String lookup(String key, String sql, Object... params) {
        return codeCache.computeIfAbsent(key, k -> query(sql, params));
    }

    private static String query(String sql, Object... params) {
        try (Connection c = BrisarenServer.newConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    Object o = rs.getObject(1);
                    if (o instanceof BigDecimal) {
                        return ((BigDecimal) o).toPlainString();
                    }
                    return o == null ? "" : o.toString().trim();
                }
                return "";
            }
        } catch (Exception e) {
            throw new IllegalStateException("system code lookup failed: " + e.getMessage(), e);
        }
    }

    public String getIdLangueISO() {
        return language;
    }

    /** Language as system code: 503001 fr, 503002 de, 503004 it. */
    public String getIdLangue() {
        switch (language) {
            case "de":
                return "503002";
            case "it":
                return "503004";
            default:
                return "503001";
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEMail() {
        return userEMail;
    }

    public Object getUserInfo() {
        return userInfo;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public BApplication getApplication() {
        return BrisarenServer.getCurrentSystem().getApplication(applicationId);
    }

    /**
     * user.rights: comma list of element=ACTION|ACTION; an element ending with * matches by prefix, * alone any
     * element; an entry without '=' or with action * allows every action.
     */
    public boolean hasRight(String element, String action) {
        for (String entry : rights.split(",")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            int eq = entry.indexOf('=');
            String elem = (eq < 0 ? entry : entry.substring(0, eq)).trim();
            boolean elemOk = elem.endsWith("*") ? element.startsWith(elem.substring(0, elem.length() - 1))
                    : elem.equals(element);
            if (!elemOk) {
                continue;
            }
            if (eq < 0) {
                return true;
            }
            for (String a : entry.substring(eq + 1).split("\\|")) {
                if (a.trim().equals("*") || a.trim().equalsIgnoreCase(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addError(String message) {
        if (errors.length() > 0) {
            errors.append('\n');
        }
        errors.append(message);
    }

    public boolean hasErrors() {
        return errors.length() > 0;
    }

    public StringBuffer getErrors() {
        return errors;
    }

    /** Plumbing: empties the session's error buffer (the web dispatcher calls it at each request). */
    public void clearErrors() {
        errors.setLength(0);
    }

    /** The transaction bound to the current thread (BSessionUtil.setThreadTransaction), or null. */
    public BTransaction getCurrentThreadTransaction() {
        return BSessionUtil.threadTransaction();
    }

    public BITransaction newTransaction() {
        return new BTransaction(this);
    }

    /**
     * An instance of the class the settings name for this API interface (api.&lt;interface&gt;), working for
     * this session.
     */
    public Object getAPIFor(Class apiInterface) throws Exception {
        String name = BrisarenServer.getSetting("api." + apiInterface.getName());
        if (name.isEmpty()) {
            throw new Exception("No implementation registered for " + apiInterface.getName());
        }
        Object api = Class.forName(name).getDeclaredConstructor().newInstance();
        if (api instanceof BEntity) {
            ((BEntity) api).setSession(this);
        }
        return api;
    }
}
