/*
 * Base for list view beans that meet both the persistent-object-list contract and the framework's
 * list view bean contract. It keeps the session, message and message type, and leaves loading,
 * paging and entity access to subclasses. A subclass loads a page in find, findPrev and findNext,
 * and exposes it through getSize, getEntity, getOffset, getCount, canDoPrev and canDoNext. size
 * delegates to getSize so both contracts report the same count.
 */
package brisaren.pyxis.vb.common;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BIPersistentObject;
import brisaren.globall.db.BIPersistentObjectList;

import java.util.Iterator;

/**
 * 
 * Classe abstraite pour l'implémentation de FWListViewBeanInterface pour le framework BRISAREN et BIPersistentObjectList
 * du pattern de base
 */
public abstract class TIAbstractListViewBean implements BIPersistentObjectList, FWListViewBeanInterface {

    private BISession session = null;
    /**
     * Message and message type start as empty strings, not null, so their getters return a
     * non-null value until a setter stores something else.
     */
    private String message = new String();
    private String msgType = new String();

    /**
     * Constructeur de TIAbstractListViewBean.
     */
    public TIAbstractListViewBean() {
        super();
    }

    /**
     * @see brisaren.framework.bean.FWViewBeanInterface#getISession()
     */
    @Override
    public BISession getISession() {
        return session;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @see brisaren.framework.bean.FWViewBeanInterface#getMsgType()
     */
    @Override
    public String getMsgType() {
        return msgType;
    }

    /**
     * @see brisaren.framework.bean.FWViewBeanInterface#setISession(brisaren.globall.api.BISession)
     */
    @Override
    public void setISession(BISession newSession) {
        this.session = newSession;
    }

    /**
     * @see brisaren.framework.bean.FWViewBeanInterface#setMessage(java.lang.String)
     */
    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @see brisaren.framework.bean.FWViewBeanInterface#setMsgType(java.lang.String)
     */
    @Override
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    // //// INTERFACE BRISAREN

    public abstract void find() throws Exception;

    public abstract Iterator iterator();

    /**
     * Retourne le nombre d'entités, identique à getSize().
     */
    public int size() {
        // Delegates to the subclass so both interfaces agree; if an implementation of getSize
        // called size, the two would recurse without end.
        return this.getSize();
    }

    // //// INTERFACE FRAMEWORK BRISAREN

    /**
     * @see brisaren.framework.bean.FWListViewBeanInterface#findPrev()
     */
    @Override
    public abstract void findPrev() throws Exception;

    /**
     * @see brisaren.framework.bean.FWListViewBeanInterface#findNext()
     */
    @Override
    public abstract void findNext() throws Exception;

    public abstract int getSize();

    public abstract BIPersistentObject getEntity(int i);

    public abstract boolean canDoPrev();

    public abstract boolean canDoNext();

    public abstract int getOffset();

    /**
     * Unlike getSize, this may throw, so an implementation can run work that fails while counting.
     */
    public abstract int getCount() throws Exception;

}
