// Stand-in for the framework's entity: SQL from the subclass hooks, run on H2 through JDBC, errors kept in the transaction.
package brisaren.globall.db;

import brisaren.globall.api.BIEntity;
import brisaren.globall.api.BISession;
import brisaren.globall.api.BITransaction;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BEntity implements BIEntity, BIPersistentObject, Serializable {
    private static final long serialVersionUID = 1L;
    private static final int RETRIEVE = 0, UPDATE = 1, ADD = 2, DELETE = 3;

    private BSession session;
    private boolean isNew = true;
    private int action = RETRIEVE;
    private boolean callValidate = true;
    private BSpy spy;
    private final StringBuffer errors = new StringBuffer();
    private String message = "";
    private String msgType = "";

    // ---- identity, session, view-bean members

    /** The value(s) written by _writePrimaryKey, unquoted (several keys joined by ','). */
    public String getId() {
        try {
            BStatement st = new BStatement(new BTransaction(session));
            _writePrimaryKey(st);
            StringBuilder sb = new StringBuilder();
            for (String v : st.keys().values()) {
                String s = v == null ? "" : v.trim();
                if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
                    s = s.substring(1, s.length() - 1).replace("''", "'");
                }
                sb.append(sb.length() == 0 ? "" : ",").append(s);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The key field is the subclass's own: nothing generic to set here. */
    public void setId(String id) {
    }

    public BSession getSession() {
        return session;
    }

    public void setSession(BSession session) {
        this.session = session;
    }

    public BISession getISession() {
        return session;
    }

    public void setISession(BISession session) {
        this.session = (BSession) session;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean hasErrors() {
        return errors.length() > 0;
    }

    /** Errors of the entity's last operation. */
    public StringBuffer getErrors() {
        return errors;
    }

    public BSpy getSpy() {
        return spy;
    }

    public String getCollection() {
        return _getCollection();
    }

    public void wantCallValidate(boolean b) {
        callValidate = b;
    }

    /** A hint of the columns to load: every selected column is read here. */
    public void setMethodsToLoad(String[] getterNames) {
    }

    /** Copies every field of the classes between this class and BEntity that the target also has, then the session. */
    public void copyDataToEntity(BEntity target) {
        try {
            for (Class<?> c = getClass(); c != null && c != BEntity.class; c = c.getSuperclass()) {
                if (!c.isInstance(target)) {
                    continue;
                }
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(target, f.get(this));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        target.session = session;
        target.isNew = isNew;
        target.spy = spy;
    }

    /** Takes all fields of another instance (the reverse of copyDataToEntity). */
    public void copyDataFromEntity(BEntity source) {
        source.copyDataToEntity(this);
    }

    // ---- lifecycle without transaction: own transaction, committed on success

    public void retrieve() throws Exception {
        inOwnTransaction(this::retrieve);
    }

    public void add() throws Exception {
        inOwnTransaction(this::add);
    }

    public void update() throws Exception {
        inOwnTransaction(this::update);
    }

    public void delete() throws Exception {
        inOwnTransaction(this::delete);
    }

    private interface Op {
        void run(BITransaction t) throws Exception;
    }

    private void inOwnTransaction(Op op) throws Exception {
        BTransaction t = new BTransaction(session);
        try {
            t.openTransaction();
            op.run(t);
            if (t.hasErrors()) {
                t.rollback();
                if (session != null) {
                    session.addError(t.getErrors().toString());
                }
            } else {
                t.commit();
            }
        } finally {
            t.closeTransaction();
        }
    }

    // ---- lifecycle in a transaction

    public void retrieve(BITransaction transaction) throws Exception {
        BTransaction t = (BTransaction) transaction;
        int start = t.getErrors().length();
        action = RETRIEVE;
        _beforeRetrieve(t);
        BStatement st = new BStatement(t);
        _writePrimaryKey(st);
        String where = st.keyWhere();
        String sql = "SELECT " + fields(_getFields(st)) + " FROM " + _getFrom(st) + (where.isEmpty() ? "" : " WHERE " + where);
        if (t.getErrors().length() == start) {
            try (Statement s = t.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql)) {
                st.setRow(rs);
                if (rs.next()) {
                    _readProperties(st);
                    loaded(st);
                    _afterRetrieve(t);
                } else {
                    isNew = true;
                }
            } catch (SQLException e) {
                t.addError(e.getMessage());
            }
        }
        keepErrors(t, start);
    }

    public void add(BITransaction transaction) throws Exception {
        BTransaction t = (BTransaction) transaction;
        int start = t.getErrors().length();
        action = ADD;
        _init();
        if (callValidate) {
            _validate(new BStatement(t));
        }
        if (!t.hasErrors()) {
            _beforeAdd(t);
        }
        String pspy = BSpy.stamp(session);
        List<Class<?>> levels = levels();
        for (int i = 0; i < levels.size() && !t.hasErrors(); i++) {
            BStatement st = new BStatement(t);
            level(levels, i, "_writePrimaryKey", st);
            level(levels, i, "_writeProperties", st);
            Map<String, String> cols = new LinkedHashMap<>();
            put(cols, st.keys());
            put(cols, st.fields());
            cols.put("PSPY", BStatement.writeString(pspy));
            String sql = "INSERT INTO " + _getCollection() + level(levels, i, "_getTableName", null) + " ("
                    + String.join(", ", cols.keySet()) + ") VALUES (" + String.join(", ", cols.values()) + ")";
            if (!t.hasErrors() && execute(t, sql)) {
                isNew = false;
                spy = new BSpy(pspy);
                level(levels, i, "_afterAdd", t);
            }
        }
        _alwaysAfterAdd(t);
        keepErrors(t, start);
    }

    public void update(BITransaction transaction) throws Exception {
        BTransaction t = (BTransaction) transaction;
        int start = t.getErrors().length();
        action = UPDATE;
        if (!_allowUpdate()) {
            _addError(t, "Modification non autorisée");
        } else if (callValidate) {
            _validate(new BStatement(t));
        }
        if (!t.hasErrors()) {
            _beforeUpdate(t);
        }
        String pspy = BSpy.stamp(session);
        List<Class<?>> levels = levels();
        for (int i = 0; i < levels.size() && !t.hasErrors(); i++) {
            BStatement st = new BStatement(t);
            level(levels, i, "_writePrimaryKey", st);
            level(levels, i, "_writeProperties", st);
            Map<String, String> cols = new LinkedHashMap<>();
            put(cols, st.fields());
            cols.put("PSPY", BStatement.writeString(pspy));
            StringBuilder set = new StringBuilder();
            for (Map.Entry<String, String> e : cols.entrySet()) {
                set.append(set.length() == 0 ? "" : ", ").append(e.getKey()).append('=').append(e.getValue());
            }
            String sql = "UPDATE " + _getCollection() + level(levels, i, "_getTableName", null) + " SET " + set
                    + " WHERE " + unqualified(st.keyWhere());
            if (!t.hasErrors() && execute(t, sql)) {
                spy = new BSpy(pspy);
                level(levels, i, "_afterUpdate", t);
            }
        }
        keepErrors(t, start);
    }

    public void delete(BITransaction transaction) throws Exception {
        BTransaction t = (BTransaction) transaction;
        int start = t.getErrors().length();
        action = DELETE;
        if (!_allowDelete()) {
            _addError(t, "Suppression non autorisée");
        } else {
            _beforeDelete(t);
        }
        List<Class<?>> levels = levels();
        for (int i = levels.size() - 1; i >= 0 && !t.hasErrors(); i--) {
            BStatement st = new BStatement(t);
            level(levels, i, "_writePrimaryKey", st);
            String sql = "DELETE FROM " + _getCollection() + level(levels, i, "_getTableName", null) + " WHERE "
                    + unqualified(st.keyWhere());
            if (!t.hasErrors() && execute(t, sql)) {
                isNew = true;
                level(levels, i, "_afterDelete", t);
            }
        }
        keepErrors(t, start);
    }

    /** Marks a row just read (retrieve or manager): not new, spy from PSPY when selected. */
    void loaded(BStatement st) throws Exception {
        isNew = false;
        spy = st.hasColumn("PSPY") ? new BSpy(st.dbReadString("PSPY")) : null;
    }

    /** The select list of a _getFields hook: "*" when blank. */
    static String fields(String f) {
        return f == null || f.isBlank() ? "*" : f;
    }

    /** Columns without qualifier (SCHEMA.TABLE.COL -> COL), later ones replacing earlier ones. */
    private static void put(Map<String, String> cols, Map<String, String> pairs) {
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            String c = e.getKey().trim();
            cols.put(c.substring(c.lastIndexOf('.') + 1).toUpperCase(), e.getValue());
        }
    }

    private static boolean execute(BTransaction t, String sql) {
        try (Statement s = t.getConnection().createStatement()) {
            s.executeUpdate(sql);
            return true;
        } catch (SQLException e) {
            t.addError(e.getMessage());
            return false;
        }
    }

    private void keepErrors(BTransaction t, int start) {
        String all = t.getErrors().toString();
        String mine = all.length() >= start ? all.substring(start) : all;
        errors.setLength(0);
        errors.append(mine.startsWith("\n") ? mine.substring(1) : mine);
    }

    // ---- one row per class that names its own table: a subclass's parent entity keeps its row in its own table

    /** The classes below BEntity that declare _getTableName, from the top one down to this entity's class. */
    private List<Class<?>> levels() throws Exception {
        List<Class<?>> levels = new ArrayList<>();
        List<Object> tables = new ArrayList<>();
        levels.add(getClass());
        tables.add(_getTableName());
        for (Class<?> c = getClass(); c != BEntity.class; c = c.getSuperclass()) {
            if (declares(c, "_getTableName")) {
                Object table = level(List.of(c), 0, "_getTableName", null);
                if (!tables.contains(table)) {
                    levels.add(0, c);
                    tables.add(table);
                }
            }
        }
        return levels;
    }

    private static boolean declares(Class<?> c, String name) {
        for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs method name of level i as that level's class has it. A hook (_afterAdd, _afterUpdate, _afterDelete) runs
     * only at the level whose classes declare it, so that a parent's hook runs once, for the parent's row.
     */
    private Object level(List<Class<?>> levels, int i, String name, Object arg) throws Exception {
        Class<?> lc = levels.get(i);
        Class<?> top = i == 0 ? BEntity.class : levels.get(i - 1);
        Class<?> argType = arg == null ? null : arg instanceof BStatement ? BStatement.class : BTransaction.class;
        if (name.startsWith("_after")) {
            Class<?> d = lc;
            while (d != BEntity.class && !declares(d, name)) {
                d = d.getSuperclass();
            }
            if (d == BEntity.class || !top.isAssignableFrom(d) || d == top) {
                return null;
            }
        }
        MethodType type = argType == null ? MethodType.methodType(String.class) : MethodType.methodType(void.class, argType);
        MethodHandle h = lc == getClass()
                ? MethodHandles.privateLookupIn(lc, MethodHandles.lookup()).findVirtual(lc, name, type)
                : MethodHandles.privateLookupIn(childOf(lc), MethodHandles.lookup()).findSpecial(lc, name, type, childOf(lc));
        try {
            return argType == null ? h.invoke(this) : h.invoke(this, arg);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    /** The class of this entity's chain whose direct superclass is c: a super call from it runs c's method. */
    private Class<?> childOf(Class<?> c) {
        Class<?> child = getClass();
        while (child.getSuperclass() != c) {
            child = child.getSuperclass();
        }
        return child;
    }

    /** SCHEMA.TABLE.COL -> COL in a one-table WHERE. */
    private static String unqualified(String where) {
        return where.replaceAll("\\b[A-Za-z_][A-Za-z0-9_]*\\.([A-Za-z_][A-Za-z0-9_]*\\.)?([A-Za-z_][A-Za-z0-9_]*)\\s*=", "$2=");
    }

    // ---- helpers for subclasses

    protected String _getCollection() {
        return BrisarenServer.collection();
    }

    protected String _getBaseTable() {
        return _getCollection() + _getTableName() + ".";
    }

    protected int _getAction() {
        return action;
    }

    protected void _addError(BTransaction transaction, String message) {
        BStatement.error(transaction, session, message);
    }

    protected String _dbWriteNumeric(BTransaction transaction, String value, String label) {
        return BStatement.writeNumeric(transaction, session, value, label);
    }

    protected String _dbWriteString(BTransaction transaction, String value, String label) {
        return BStatement.writeString(value);
    }

    protected String _dbWriteDateAMJ(BTransaction transaction, String ddMMyyyy, String label) {
        return BStatement.writeDateAMJ(transaction, session, ddMMyyyy, label);
    }

    protected String _dbWriteBoolean(BTransaction transaction, Boolean value, int format, String label) {
        return BStatement.writeBoolean(value);
    }

    protected String _incCounter(BTransaction transaction, String current) {
        return _incCounter(transaction, current, _getTableName(), "0", "0");
    }

    /** Next value of counter FWINCP (table, code, year), incremented inside the given transaction. */
    protected String _incCounter(BTransaction transaction, String current, String table, String codeSysteme, String annee) {
        BTransaction t = transaction != null ? transaction : new BTransaction(session);
        String fw = _getCollection() + "FWINCP";
        String where = " WHERE PINCID=? AND PCOSID=? AND PINCAN=?";
        try {
            Connection c = t.getConnection();
            String value;
            try (PreparedStatement up = c.prepareStatement("UPDATE " + fw + " SET PINCVA=CAST(CAST(COALESCE(NULLIF(TRIM(PINCVA),''),'0')"
                    + " AS BIGINT)+1 AS VARCHAR(20)), PSPY=?" + where)) {
                up.setString(1, BSpy.stamp(session));
                up.setString(2, table);
                up.setString(3, codeSysteme);
                up.setString(4, annee);
                if (up.executeUpdate() == 0) {
                    createCounter(fw, table, codeSysteme, annee);
                    up.executeUpdate();
                }
            }
            try (PreparedStatement q = c.prepareStatement("SELECT PINCVA FROM " + fw + where)) {
                q.setString(1, table);
                q.setString(2, codeSysteme);
                q.setString(3, annee);
                try (ResultSet rs = q.executeQuery()) {
                    rs.next();
                    value = rs.getString(1).trim();
                }
            }
            if (transaction == null) {
                t.commit();
            }
            return value;
        } catch (Exception e) {
            _addError(transaction, "Compteur " + table + " : " + e.getMessage());
            return "0";
        } finally {
            if (transaction == null) {
                try {
                    t.closeTransaction();
                } catch (Exception e) {
                    // nothing left to release
                }
            }
        }
    }

    /** Creates counter row (value 0) in its own committed connection, unless it exists; safe when two threads race. */
    static void createCounter(String fw, String table, String codeSysteme, String annee) throws SQLException {
        try (Connection c = BrisarenServer.newConnection(); PreparedStatement in = c.prepareStatement("INSERT INTO " + fw
                + " (PINCID, PCOSID, PINCAN, PINCVA) SELECT ?, ?, ?, '0' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM " + fw
                + " WHERE PINCID=? AND PCOSID=? AND PINCAN=?)")) {
            for (int i = 0; i < 2; i++) {
                in.setString(3 * i + 1, table);
                in.setString(3 * i + 2, codeSysteme);
                in.setString(3 * i + 3, annee);
            }
            in.executeUpdate();
        } catch (SQLException e) {
            if (!"23505".equals(e.getSQLState())) {
                throw e;
            }
        }
    }

    protected void _propertyMandatory(BTransaction transaction, String value, String message) {
        if (value == null || value.isBlank()) {
            _addError(transaction, message);
        }
    }

    protected void _checkDate(BTransaction transaction, String ddMMyyyy, String message) {
        if (BStatement.parseDate(ddMMyyyy) == null) {
            _addError(transaction, message);
        }
    }

    /**
     * Postal account "pp-nnnnnn-c" (or 9 digits): returns it as "pp-nnnnnn-c" when the check digit (modulo 10
     * recursive) is right, else adds the message as an error and returns the value unchanged.
     */
    protected String _checkCCP(BTransaction transaction, String ccp, String message) {
        String v = ccp == null ? "" : ccp.trim();
        String digits = null;
        String[] parts = v.split("-");
        if (parts.length == 3 && parts[0].matches("\\d{2}") && parts[1].matches("\\d{1,6}") && parts[2].matches("\\d")) {
            digits = parts[0] + "000000".substring(parts[1].length()) + parts[1] + parts[2];
        } else if (v.matches("\\d{9}")) {
            digits = v;
        }
        if (digits != null) {
            int[] table = { 0, 9, 4, 6, 8, 2, 7, 1, 3, 5 };
            int carry = 0;
            for (int i = 0; i < 8; i++) {
                carry = table[(carry + digits.charAt(i) - '0') % 10];
            }
            if ((10 - carry) % 10 == digits.charAt(8) - '0') {
                return digits.substring(0, 2) + "-" + digits.substring(2, 8) + "-" + digits.charAt(8);
            }
        }
        _addError(transaction, message);
        return ccp;
    }

    // ---- hooks

    protected abstract String _getTableName();

    protected String _getFrom(BStatement statement) {
        return _getCollection() + _getTableName();
    }

    protected String _getFields(BStatement statement) {
        return "*";
    }

    protected abstract void _readProperties(BStatement statement) throws Exception;

    protected abstract void _writeProperties(BStatement statement) throws Exception;

    protected abstract void _writePrimaryKey(BStatement statement) throws Exception;

    protected void _validate(BStatement statement) throws Exception {
    }

    /** Called at the start of add(): defaults for a new entity. */
    protected void _init() {
    }

    protected void _beforeAdd(BTransaction transaction) throws Exception {
    }

    protected void _afterAdd(BTransaction transaction) throws Exception {
    }

    protected void _alwaysAfterAdd(BTransaction transaction) throws Exception {
    }

    protected void _beforeUpdate(BTransaction transaction) throws Exception {
    }

    protected void _afterUpdate(BTransaction transaction) throws Exception {
    }

    protected void _beforeDelete(BTransaction transaction) throws Exception {
    }

    protected void _afterDelete(BTransaction transaction) throws Exception {
    }

    protected void _beforeRetrieve(BTransaction transaction) throws Exception {
    }

    protected void _afterRetrieve(BTransaction transaction) throws Exception {
    }

    protected void _copyPointersFromEntity(BEntity entity) throws Exception {
    }

    protected boolean _allowUpdate() {
        return true;
    }

    protected boolean _allowDelete() {
        return true;
    }

    protected BManager getManager() {
        return null;
    }
}
