// Stand-in for the framework's access bean: a session holder (the view-bean session) and the date renderer.
package brisaren.globall.db;

import brisaren.globall.api.BISession;

public class BAccessBean {
    private BSession session;

    public BISession getISession() {
        return session;
    }

    public void setISession(BISession session) {
        this.session = (BSession) session;
    }

    /** "dd.MM.yyyy" -> yyyyMMdd ("0" when empty); a bad date is an error of the transaction, or of the session. */
    protected String _dbWriteDateAMJ(BTransaction transaction, String ddMMyyyy) {
        return BStatement.writeDateAMJ(transaction, session, ddMMyyyy, "");
    }
}
