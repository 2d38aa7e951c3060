// Stand-in for the framework's transaction: one JDBC connection (autocommit off) plus the errors collected in it.
package brisaren.globall.db;

import brisaren.globall.api.BISession;
import brisaren.globall.api.BITransaction;

import java.sql.Connection;
import java.sql.SQLException;

public class BTransaction implements BITransaction {
    private final BSession session;
    private final StringBuffer errors = new StringBuffer();
    private Connection connection;

    public BTransaction(BSession session) {
        this.session = session;
    }

    public void openTransaction() throws Exception {
        if (!isOpened()) {
            connection = BrisarenServer.newConnection();
            connection.setAutoCommit(false);
        }
    }

    /** Rolls back what was not committed and releases the connection. */
    public void closeTransaction() throws Exception {
        if (connection != null) {
            try {
                if (!connection.isClosed()) {
                    connection.rollback();
                    connection.close();
                }
            } finally {
                connection = null;
            }
        }
    }

    /** Commits; a transaction that has errors is rolled back instead and the errors are thrown. */
    public void commit() throws Exception {
        if (hasErrors()) {
            rollback();
            throw new Exception(errors.toString());
        }
        if (isOpened()) {
            connection.commit();
        }
    }

    public void rollback() throws Exception {
        if (isOpened()) {
            connection.rollback();
        }
    }

    public boolean isOpened() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean hasErrors() {
        return errors.length() > 0;
    }

    public StringBuffer getErrors() {
        return errors;
    }

    public void clearErrorBuffer() {
        errors.setLength(0);
    }

    /** Plumbing: records an error; add/update/delete then skip their SQL and commit() refuses. */
    public void addError(String message) {
        if (errors.length() > 0) {
            errors.append('\n');
        }
        errors.append(message);
    }

    public BSession getSession() {
        return session;
    }

    public BISession getISession() {
        return session;
    }

    /** The transaction's connection; opens the transaction first when it is not open yet. */
    public Connection getConnection() {
        try {
            openTransaction();
        } catch (Exception e) {
            throw new IllegalStateException("cannot open the transaction: " + e.getMessage(), e);
        }
        return connection;
    }
}
