package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Personne de contact (table TICONTP). Ses moyens de communication (TIMCOMP) sont rattachés à son identifiant; un
 * tiers est lié à ses contacts par <code>TIAvoirContact</code>. Chaque tiers a un contact de même identifiant, créé avec
 * lui.
 */
public class TIContact extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idContact = "";
    private String nom = "";
    private String prenom = "";

    /**
     * Un contact créé sans identifiant en reçoit un du compteur; celui d'un tiers reprend l'identifiant du tiers.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(getIdContact())) {
            setIdContact(_incCounter(transaction, "0"));
        }
    }

    @Override
    protected String _getTableName() {
        return "TICONTP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idContact = statement.dbReadNumeric("HLICON");
        nom = statement.dbReadString("HLLNOM");
        prenom = statement.dbReadString("HLLPRE");
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HLICON", _dbWriteNumeric(statement.getTransaction(), getIdContact(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HLICON", _dbWriteNumeric(statement.getTransaction(), getIdContact(), "idContact"));
        statement.writeField("HLLNOM", _dbWriteString(statement.getTransaction(), getNom(), "nom"));
        statement.writeField("HLLPRE", _dbWriteString(statement.getTransaction(), getPrenom(), "prenom"));
    }

    public String getIdContact() {
        return idContact;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setIdContact(String idContact) {
        this.idContact = idContact;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }
}
