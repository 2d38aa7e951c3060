// Stand-in for the framework's statement: key/field pairs written by entities, and column reads of the current row.
package brisaren.globall.db;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BStatement {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d.M.uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter AMJ = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private final BTransaction transaction;
    private final Map<String, String> keys = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    private Statement statement;
    private ResultSet row;
    private Map<String, Integer> columns;

    public BStatement(BTransaction transaction) {
        this.transaction = transaction;
    }

    public BTransaction getTransaction() {
        return transaction;
    }

    public void createStatement() throws Exception {
        closeStatement();
        statement = transaction.getConnection().createStatement();
    }

    /** Runs raw SQL; a query leaves its first row readable through dbRead*. */
    public void execute(String sql) throws Exception {
        if (statement == null) {
            createStatement();
        }
        if (statement.execute(sql)) {
            setRow(statement.getResultSet());
            row.next();
        }
    }

    public void closeStatement() throws Exception {
        if (row != null) {
            row.close();
            row = null;
        }
        if (statement != null) {
            statement.close();
            statement = null;
        }
    }

    public String dbReadString(String column) throws Exception {
        Object o = value(column);
        return o == null ? "" : o.toString().trim();
    }

    /** The number as plain text ("0" for 0 and NULL). */
    public String dbReadNumeric(String column) throws Exception {
        Object o = value(column);
        BigDecimal n = number(o);
        if (n == null) {
            return o == null ? "0" : o.toString().trim();
        }
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }

    public String dbReadNumeric(String column, int decimals) throws Exception {
        Object o = value(column);
        BigDecimal n = number(o == null ? BigDecimal.ZERO : o);
        return n == null ? o.toString().trim() : n.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** yyyyMMdd number -> "dd.MM.yyyy"; 0 or NULL -> "". */
    public String dbReadDateAMJ(String column) throws Exception {
        Object o = value(column);
        BigDecimal n = number(o);
        if (n == null || n.signum() == 0) {
            return o == null || n != null ? "" : o.toString().trim();
        }
        String s = String.format("%08d", n.longValue());
        return s.substring(6, 8) + "." + s.substring(4, 6) + "." + s.substring(0, 4);
    }

    public Boolean dbReadBoolean(String column) throws Exception {
        Object o = value(column);
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue() != 0;
        }
        String s = o == null ? "" : o.toString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("O") || s.equalsIgnoreCase("Y");
    }

    public void writeField(String column, String sqlValue) throws Exception {
        fields.put(column, sqlValue);
    }

    public void writeKey(String column, String sqlValue) throws Exception {
        keys.put(column, sqlValue);
    }

    // ---- plumbing used by BEntity and BManager

    Map<String, String> keys() {
        return keys;
    }

    Map<String, String> fields() {
        return fields;
    }

    /** "K1=v1 AND K2=v2" from the keys written by _writePrimaryKey. */
    String keyWhere() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : keys.entrySet()) {
            sb.append(sb.length() == 0 ? "" : " AND ").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    void setRow(ResultSet rs) throws SQLException {
        row = rs;
        columns = new HashMap<>();
        ResultSetMetaData md = rs.getMetaData();
        for (int i = md.getColumnCount(); i >= 1; i--) {
            columns.put(md.getColumnLabel(i).toUpperCase(), i);
        }
    }

    boolean hasColumn(String column) {
        return columns != null && columns.containsKey(column.toUpperCase());
    }

    private Object value(String column) throws Exception {
        Integer i = columns == null ? null : columns.get(column.toUpperCase());
        if (i == null) {
            throw new SQLException("column " + column + " is not in the result");
        }
        return row.getObject(i);
    }

    private static BigDecimal number(Object o) {
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        if (o instanceof Number) {
            return new BigDecimal(o.toString());
        }
        String s = o == null ? "" : o.toString().trim();
        return s.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(s) : null;
    }

    // ---- value renderers shared by BEntity, BManager and BAccessBean

    static void error(BTransaction t, BSession s, String message) {
        if (t != null) {
            t.addError(message);
        } else if (s != null) {
            s.addError(message);
        }
    }

    private static String named(String label, String message) {
        return label == null || label.isBlank() ? message : label.trim() + " : " + message;
    }

    static String writeNumeric(BTransaction t, BSession s, String value, String label) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) {
            return "0";
        }
        if (!v.matches("[-+]?\\d+(\\.\\d+)?")) {
            error(t, s, named(label, "valeur numérique invalide (" + v + ")"));
            return "0";
        }
        return v.startsWith("+") ? v.substring(1) : v;
    }

    static String writeString(String value) {
        return "'" + (value == null ? "" : value).replace("'", "''") + "'";
    }

    static String writeDateAMJ(BTransaction t, BSession s, String value, String label) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty() || v.matches("[0.]*")) {
            return "0";
        }
        LocalDate d = parseDate(v);
        if (d == null) {
            error(t, s, named(label, "date invalide (" + v + ")"));
            return "0";
        }
        return d.format(AMJ);
    }

    static String writeBoolean(Boolean value) {
        return Boolean.TRUE.equals(value) ? "TRUE" : "FALSE";
    }

    /** dd.MM.yyyy (or d.M.yyyy, or yyyyMMdd) -> date; null when blank or invalid. */
    static LocalDate parseDate(String value) {
        String v = value == null ? "" : value.trim();
        try {
            return v.matches("\\d{8}") ? LocalDate.parse(v, AMJ) : LocalDate.parse(v, DMY);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
