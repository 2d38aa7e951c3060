// Stand-in for the framework's prepared statement: runs one SQL text on the transaction's connection.
package brisaren.globall.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BPreparedStatement {
    private final BTransaction transaction;
    private PreparedStatement statement;

    public BPreparedStatement(BTransaction transaction) {
        this.transaction = transaction;
    }

    public void prepareStatement(String sql) throws Exception {
        closePreparedStatement();
        statement = transaction.getConnection().prepareStatement(sql);
    }

    public void execute() throws Exception {
        if (statement == null) {
            throw new SQLException("no statement prepared");
        }
        statement.execute();
    }

    public void closePreparedStatement() {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // already unusable
            }
            statement = null;
        }
    }

    public void closeStatement() {
        closePreparedStatement();
    }
}
