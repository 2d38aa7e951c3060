/*
 * Base for single-record view beans: it stores the session, message and message type for the
 * framework, and leaves identity, the four persistence operations and getSpy abstract. getISession
 * returns null until setISession is called, so a subclass that reads the session in add, retrieve,
 * update or delete needs it set first.
 */
package brisaren.pyxis.vb.common;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BIPersistentObject;
import brisaren.globall.db.BSpy;

/**
 * Classe abstraite pour l'implémentation de BIPersistentObject et FWViewBeanInterface.
 * 
 * Patterns : Template Method
 */
public abstract class TIAbstractPersistantObject implements BIPersistentObject, FWViewBeanInterface {

    private String message = "";
    private String msgType = "";
    private BISession session = null;

    /**
     * Constructeur de TIAbstractPersistantObject.
     */
    public TIAbstractPersistantObject() {
        super();
    }

    @Override
    public BISession getISession() {
        return session;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getMsgType() {
        return msgType;
    }

    /**
     * An override that derives extra state from the session must still call super, as the
     * locality-group bean does, or getISession keeps returning the earlier session.
     */
    @Override
    public void setISession(BISession newSession) {
        this.session = newSession;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    // /// INTERFACE FRAMEWORK BRISAREN

    public abstract String getId();

    public abstract void setId(String newId);

    public abstract void add() throws Exception;

    public abstract void delete() throws Exception;

    public abstract void retrieve() throws Exception;

    public abstract void update() throws Exception;

    public abstract BSpy getSpy();

}
