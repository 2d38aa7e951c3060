// Stand-in for the framework's transaction interface: one unit of work with its collected errors.
package brisaren.globall.api;

public interface BITransaction {
    void openTransaction() throws Exception;

    void closeTransaction() throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;

    boolean hasErrors();

    StringBuffer getErrors();

    BISession getISession();
}
