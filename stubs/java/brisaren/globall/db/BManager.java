// Stand-in for the framework's manager: SELECT built from the subclass hooks, one entity per row, paged.
package brisaren.globall.db;

import brisaren.globall.api.BISession;
import brisaren.globall.api.BITransaction;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class BManager implements Serializable {
    private static final long serialVersionUID = 1L;

    private BSession session;
    private final List<BEntity> container = new ArrayList<>();
    private int pageSize = 50;
    private int offset;
    private boolean more;
    private boolean callBeforeFind;
    private String message = "";
    private String msgType = "";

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

    // ---- finding

    public void find() throws Exception {
        offset = 0;
        load(null);
    }

    public void find(BITransaction transaction) throws Exception {
        offset = 0;
        load((BTransaction) transaction);
    }

    /** Page size maxEntities for this and later finds; 0 = all rows. */
    public void find(int maxEntities) throws Exception {
        changeManagerSize(maxEntities);
        find();
    }

    public void findNext() throws Exception {
        if (canDoNext()) {
            offset += pageSize;
        }
        load(null);
    }

    public void findPrev() throws Exception {
        offset = Math.max(0, offset - pageSize);
        load(null);
    }

    /** True when the last search failed: a search without a transaction leaves its errors in the session. */
    public boolean hasErrors() {
        return session != null && session.hasErrors();
    }

    public boolean canDoNext() {
        return more;
    }

    public boolean canDoPrev() {
        return offset > 0;
    }

    public int getOffset() {
        return offset;
    }

    /** 0 = no limit (default: 50 rows a page). */
    public void changeManagerSize(int size) {
        pageSize = Math.max(0, size);
    }

    public void wantCallMethodBeforeFind(boolean b) {
        callBeforeFind = b;
    }

    /** Runs the query in the given transaction, or in an own one whose errors go to the session. */
    private void load(BTransaction transaction) throws Exception {
        container.clear();
        more = false;
        BTransaction t = transaction != null ? transaction : new BTransaction(session);
        int start = t.getErrors().length();
        try {
            if (callBeforeFind) {
                _beforeFind(t);
            }
            BStatement st = new BStatement(t);
            String sql = "SELECT " + BEntity.fields(_getFields(st)) + " FROM " + _getFrom(st)
                    + clause(" WHERE ", _getWhere(st)) + clause(" ORDER BY ", _getOrder(st));
            if (t.getErrors().length() == start) {
                try (Statement s = t.getConnection().createStatement()) {
                    if (pageSize > 0) {
                        s.setMaxRows(offset + pageSize + 1);
                    }
                    try (ResultSet rs = s.executeQuery(sql)) {
                        st.setRow(rs);
                        for (int row = 0; rs.next(); row++) {
                            if (row < offset) {
                                continue;
                            }
                            if (pageSize > 0 && container.size() == pageSize) {
                                more = true;
                                break;
                            }
                            BEntity e = _newEntity();
                            e.setSession(session);
                            e._readProperties(st);
                            e.loaded(st);
                            e._afterRetrieve(t);
                            container.add(e);
                        }
                    }
                } catch (SQLException e) {
                    t.addError(e.getMessage());
                }
            }
        } finally {
            if (transaction == null) {
                if (t.hasErrors() && session != null) {
                    session.addError(t.getErrors().toString());
                }
                t.closeTransaction();
            }
        }
    }

    /** SELECT COUNT(*) with the same FROM and WHERE (over the whole select when it is DISTINCT or grouped). */
    public int getCount() throws Exception {
        BTransaction t = new BTransaction(session);
        try {
            BStatement st = new BStatement(t);
            String fields = BEntity.fields(_getFields(st));
            String where = clause(" WHERE ", _getWhere(st));
            String from = " FROM " + _getFrom(st) + where;
            String sql = fields.toUpperCase().contains("DISTINCT") || where.toUpperCase().contains("GROUP BY")
                    ? "SELECT COUNT(*) FROM (SELECT " + fields + from + ") C" : "SELECT COUNT(*)" + from;
            try (Statement s = t.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql)) {
                rs.next();
                return rs.getInt(1);
            }
        } finally {
            t.closeTransaction();
        }
    }

    private static String clause(String keyword, String text) {
        return text == null || text.isBlank() ? "" : keyword + text;
    }

    // ---- loaded entities

    public int size() {
        return container.size();
    }

    public int getSize() {
        return container.size();
    }

    public BEntity getEntity(int index) {
        return container.get(index);
    }

    public BEntity getFirstEntity() {
        return container.isEmpty() ? null : container.get(0);
    }

    public BIPersistentObject get(int index) {
        return container.get(index);
    }

    public Iterator iterator() {
        return container.iterator();
    }

    public Collection getContainer() {
        return container;
    }

    // ---- helpers for subclasses

    protected String _getCollection() {
        return BrisarenServer.collection();
    }

    protected String _dbWriteNumeric(BTransaction transaction, String value) {
        return BStatement.writeNumeric(transaction, session, value, "");
    }

    protected String _dbWriteNumeric(BTransaction transaction, String value, String label) {
        return BStatement.writeNumeric(transaction, session, value, label);
    }

    protected String _dbWriteString(BTransaction transaction, String value) {
        return BStatement.writeString(value);
    }

    protected String _dbWriteDateAMJ(BTransaction transaction, String ddMMyyyy) {
        return BStatement.writeDateAMJ(transaction, session, ddMMyyyy, "");
    }

    protected String _dbWriteBoolean(BTransaction transaction, Boolean value, int format) {
        return BStatement.writeBoolean(value);
    }

    protected void _addError(BTransaction transaction, String message) {
        BStatement.error(transaction, session, message);
    }

    // ---- hooks

    protected abstract BEntity _newEntity() throws Exception;

    /** Default: the FROM of the entity the manager makes. */
    protected String _getFrom(BStatement statement) {
        try {
            BEntity e = _newEntity();
            e.setSession(session);
            return e._getFrom(statement);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected String _getWhere(BStatement statement) {
        return "";
    }

    protected String _getOrder(BStatement statement) {
        return "";
    }

    protected String _getFields(BStatement statement) {
        return "*";
    }

    protected void _beforeFind(BTransaction transaction) throws Exception {
    }
}
