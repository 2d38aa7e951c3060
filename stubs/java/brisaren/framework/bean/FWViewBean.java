// Stand-in for the framework's plain view bean: holds the session, message and message type of a screen.
package brisaren.framework.bean;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BSpy;

public class FWViewBean implements FWViewBeanInterface {

    private BISession session;
    private String message = "";
    private String msgType = "";

    public BISession getISession() {
        return session;
    }

    public void setISession(BISession session) {
        this.session = session;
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

    public void setMsgType(String type) {
        this.msgType = type;
    }

    /** A plain bean is not stored: no last-change information. */
    public BSpy getSpy() {
        return null;
    }
}
