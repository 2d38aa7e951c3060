/*
 * View bean that carries only a session for the framework: getISession returns what setISession
 * last stored, while the message and message type are fixed, so setMessage and setMsgType have no
 * effect.
 */
package brisaren.pyxis.vb.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSpy;

public class TISummaryViewBean implements FWViewBeanInterface {

    private BISession session = null;

    /**
     * Constructeur de TISummaryViewBean.
     */
    public TISummaryViewBean() {
        super();
    }

    @Override
    public brisaren.globall.api.BISession getISession() {
        return session;
    }

    public String getMessage() {
        // Returns a fresh empty string on each call, whatever setMessage received.
        return new String();
    }

    @Override
    public String getMsgType() {
        // This value stays constant because setMsgType stores nothing.
        return "OK";
    }

    /**
     * Sets the session.
     * 
     * @param newSession
     *            The session to set
     */
    @Override
    public void setISession(brisaren.globall.api.BISession newSession) {
        session = newSession;
    }

    @Override
    public void setMessage(String message) {

    }

    @Override
    public void setMsgType(String msgType) {

    }

    public BSpy getSpy() {
        return null;
    }
}
