/*
 * Holds a screen list of exchange rates as parallel lists, one per column, filled row by row
 * through the set methods and read back by index. It also carries the user session, a message and
 * its type, and the search and label request texts.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.api.BISession;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewBean de liste des "taux de change"
 */
public class TITauxMonnaieListViewBean implements FWListViewBeanInterface {
    /**
     * All column lists must stay the same length, because row i is made of the i-th element of
     * each list.
     */
    private List<String> codeMonnaie = new ArrayList<String>();
    private List<String> dateValeurTaux = new ArrayList<String>();
    private List<String> idCode = new ArrayList<String>();
    private List<String> idTauxMonnaie = new ArrayList<String>();


    private List<String> libelle = new ArrayList<String>();
    private String message;
    private String msgType;

    private String reqFind;
    private String reqLibelle;
    // session de l'utilisateur
    private BISession session = null;

    private List<String> tauxChange = new ArrayList<String>();

    public TITauxMonnaieListViewBean() {
        super();
    }

    /**
     * Like every indexed getter here, this throws IndexOutOfBoundsException when index is negative
     * or not below the size of that column's list.
     */
    public String getCodeMonnaie(int index) {
        return codeMonnaie.get(index);
    }

    public String getDateValeurTaux(int index) {
        return dateValeurTaux.get(index);
    }

    public String getIdCode(int index) {
        return idCode.get(index);
    }

    public String getIdTauxMonnaie(int index) {
        return idTauxMonnaie.get(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.framework.bean.FWViewBeanInterface#getISession()
     */
    @Override
    public BISession getISession() {
        return session;
    }

    public String getLibelle(int index) {
        return libelle.get(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.framework.bean.FWViewBeanInterface#getMessage()
     */
    public String getMessage() {
        return message;
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.framework.bean.FWViewBeanInterface#getMsgType()
     */
    @Override
    public String getMsgType() {
        return msgType;
    }

    public String getReqFind() {
        return reqFind;
    }

    public String getReqLibelle() {
        return reqLibelle;
    }

    /**
     * retourner le nombre de lignes visualisés
     * 
     * @return int
     */
    public int getSize() {
        // Counts codeMonnaie only. A row whose other set methods were called without
        // setCodeMonnaie is not counted, yet it still shifts the indexes of those other lists.
        return codeMonnaie.size();
    }

    public String getTauxChange(int index) {
        return tauxChange.get(index);
    }

    /**
     * Appends to the column rather than replacing a value. Every column set method does the same,
     * so each must be called once per row, in the same row order, to keep the columns aligned.
     */
    public void setCodeMonnaie(String codeMonnaie) {
        this.codeMonnaie.add(codeMonnaie);
    }

    public void setDateValeurTaux(String dateValeurTaux) {
        this.dateValeurTaux.add(dateValeurTaux);
    }

    public void setIdCode(String idCode) {
        this.idCode.add(idCode);
    }

    public void setIdTauxMonnaie(String idTauxMonnaie) {
        this.idTauxMonnaie.add(idTauxMonnaie);
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.framework.bean.FWViewBeanInterface#setISession(brisaren.globall.api
     * .BISession)
     */
    @Override
    public void setISession(BISession session) {
        // Stored as given and returned by getISession; this bean does not open or close it.
        this.session = session;
    }

    public void setLibelle(String libelle) {
        this.libelle.add(libelle);
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.framework.bean.FWViewBeanInterface#setMessage(java.lang.String)
     */
    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.framework.bean.FWViewBeanInterface#setMsgType(java.lang.String)
     */
    @Override
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setReqFind(String reqFind) {
        this.reqFind = reqFind;
    }

    public void setReqLibelle(String reqLibelle) {
        this.reqLibelle = reqLibelle;
    }

    public void setTauxChange(String tauxChange) {
        this.tauxChange.add(tauxChange);
    }
}
