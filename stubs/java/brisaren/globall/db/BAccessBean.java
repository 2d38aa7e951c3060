// Stand-in for the framework's access bean: a session holder with view-bean messages and the date renderer.
package brisaren.globall.db;

import brisaren.globall.api.BISession;

public class BAccessBean {
    private BSession session;
    private String message = "";
    private String msgType = "";

    public BAccessBean() {
    }

    public BSession getSession() {
        return session;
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

    /** "dd.MM.yyyy" -> yyyyMMdd ("0" when empty); a bad date is an error of the transaction, or of the session. */
    protected String _dbWriteDateAMJ(BTransaction transaction, String ddMMyyyy) {
        return BStatement.writeDateAMJ(transaction, session, ddMMyyyy, "");
    }
}
