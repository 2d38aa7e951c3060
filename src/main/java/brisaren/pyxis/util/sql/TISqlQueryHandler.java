/*
 * Runs raw SQL text on the connection of a given transaction. executeSelect turns each row into a
 * TISqlResult keyed by column label and returns them in row order; executeUpdate runs a statement
 * through BPreparedStatement and returns nothing. Both log the exception class, message and query
 * on failure, rethrow it and close their statements in finally blocks.
 */
package brisaren.pyxis.util.sql;

import brisaren.globall.db.BPreparedStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.log.JadeLogger;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public abstract class TISqlQueryHandler {

    /**
     * The list holds TISqlResult objects though typed as Object; a query matching no rows yields
     * an empty list, not null.
     */
    public static ArrayList<Object> executeSelect(BTransaction transaction, String sqlQuery)
            throws SQLException {

        ArrayList<Object> results = new ArrayList<Object>();

        Statement stmt = null;
        ResultSet rs = null;

        try {

            stmt = transaction.getConnection().createStatement();
            rs = stmt.executeQuery(sqlQuery);
            ResultSetMetaData md = rs.getMetaData();

            while (rs.next()) {
                TISqlResult result = new TISqlResult();

                // Values are read by column label: the alias given in the query, else the column
                // name. With two columns of the same label, the map keeps the last one.
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    result.registerResult(md.getColumnLabel(i), rs.getString(i));
                    // on garde un ArrayList contenant l'ordre des colonnes
                    // sinon le HashMap ne contiendra plus forcément l'ordre des colonnes
                    result.getContainerOrdreColonne().add(md.getColumnLabel(i));
                }

                // A row whose columns are all null stores nothing and is left out: selecting one
                // nullable column over three rows with one null gives two results.
                if (!result.isEmpty()) {
                    results.add(result);
                }
            }

            return results;

        } catch (SQLException sqle) {
            JadeLogger.error(TISqlQueryHandler.class,
                    "Query sql execution problem - Exception : " + sqle.getClass().getName() + " - Message : "
                            + sqle.getMessage() + " - Query : " + sqlQuery);
            throw sqle;

        } finally {
            // The result set is closed before its statement, on both the normal and the exception
            // path.
            if (rs != null) {
                rs.close();
            }

            if (stmt != null) {
                stmt.close();
            }
        }

    }

    public static void executeUpdate(BTransaction transaction, String sqlQuery) throws Exception {
        BPreparedStatement stmt = null;

        try {
            stmt = new BPreparedStatement(transaction);
            stmt.prepareStatement(sqlQuery);
            stmt.execute();
        } catch (Exception sqle) {
            // The exception is rethrown unchanged after logging, so callers still handle it.
            JadeLogger.error(TISqlQueryHandler.class,
                    "Query sql execution problem - Exception : " + sqle.getClass().getName() + " - Message : "
                            + sqle.getMessage() + " - Query : " + sqlQuery);
            throw sqle;
        } finally {
            if (stmt != null) {
                stmt.closePreparedStatement();
                stmt.closeStatement();
            }
        }

    }

}
