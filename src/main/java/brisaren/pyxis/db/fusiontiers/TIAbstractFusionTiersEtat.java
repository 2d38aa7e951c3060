/*
 * Maps a module's answer to a tiers-merge step onto a row whose columns both the current-state
 * table and its history share; each subclass supplies only the table name. The read, write and key
 * methods use the same seven columns, so a value copied from one subclass to the other keeps its
 * meaning. The key FEIETA is drawn from the table counter when a row is added.
 */
package brisaren.pyxis.db.fusiontiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;

import java.io.Serializable;

/**
 * Réponse d'un module à une étape d'une fusion de tiers: statut (5260xx), type de l'étape (5270xx: demande, fusion,
 * restauration), date et commentaire. Les colonnes sont les mêmes pour l'état courant (TIFusionTiersEtat, table
 * TIEFUSP) et pour son historique (TIHistoriqueFusionTiersEtatViewBean, table TIHFUSP), qui nomment leur table.
 */
public abstract class TIAbstractFusionTiersEtat extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commentaire = "";
    private String csStatut = "";
    private String csType = "";
    private String dateTraitement = "";
    /**
     * Together with nomApplication, this identifies which earlier state a module's next step
     * replaces in TIEFUSP.
     */
    private String idFusionsTiers = "";
    private String idFusionTiersEtat = "";
    private String nomApplication = "";

    /**
     * L'identifiant est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // Overwrites any id the caller set, so callers leave idFusionTiersEtat empty before add.
        setIdFusionTiersEtat(_incCounter(transaction, "0"));
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idFusionTiersEtat = statement.dbReadNumeric("FEIETA");
        idFusionsTiers = statement.dbReadNumeric("FUIFUS");
        nomApplication = statement.dbReadString("FENAPP");
        csStatut = statement.dbReadNumeric("FETSTA");
        csType = statement.dbReadNumeric("FETTYP");
        // The date is converted from its stored year-month-day number to the jj.mm.aaaa string
        // that setDateTraitement also expects.
        dateTraitement = statement.dbReadDateAMJ("FEDTRA");
        commentaire = statement.dbReadString("FELCOM");
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // FEIETA alone identifies the row, so it must hold a value (from a read or from
        // _beforeAdd) before an update or delete.
        statement.writeKey("FEIETA", _dbWriteNumeric(statement.getTransaction(), getIdFusionTiersEtat(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // The key is also written as an ordinary field, so an insert stores the counter value in
        // FEIETA.
        statement.writeField("FEIETA",
                _dbWriteNumeric(statement.getTransaction(), getIdFusionTiersEtat(), "idFusionTiersEtat"));
        // FUIFUS links this state to its merge, and lookups by merge rely on it.
        statement.writeField("FUIFUS", _dbWriteNumeric(statement.getTransaction(), getIdFusionsTiers(), "idFusionsTiers"));
        statement.writeField("FENAPP", _dbWriteString(statement.getTransaction(), getNomApplication(), "nomApplication"));
        statement.writeField("FETSTA", _dbWriteNumeric(statement.getTransaction(), getCsStatut(), "csStatut"));
        statement.writeField("FETTYP", _dbWriteNumeric(statement.getTransaction(), getCsType(), "csType"));
        // The jj.mm.aaaa string is turned back into the stored year-month-day form; an empty date
        // takes whatever empty value _dbWriteDateAMJ produces.
        statement.writeField("FEDTRA",
                _dbWriteDateAMJ(statement.getTransaction(), getDateTraitement(), "dateTraitement"));
        statement.writeField("FELCOM", _dbWriteString(statement.getTransaction(), getCommentaire(), "commentaire"));
    }

    public String getCommentaire() {
        return commentaire;
    }

    public String getCsStatut() {
        return csStatut;
    }

    public String getCsType() {
        return csType;
    }

    public String getDateTraitement() {
        return dateTraitement;
    }

    public String getIdFusionsTiers() {
        return idFusionsTiers;
    }

    public String getIdFusionTiersEtat() {
        return idFusionTiersEtat;
    }

    public String getNomApplication() {
        return nomApplication;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public void setCsStatut(String csStatut) {
        this.csStatut = csStatut;
    }

    public void setCsType(String csType) {
        this.csType = csType;
    }

    public void setDateTraitement(String dateTraitement) {
        this.dateTraitement = dateTraitement;
    }

    public void setIdFusionsTiers(String idFusionsTiers) {
        this.idFusionsTiers = idFusionsTiers;
    }

    public void setIdFusionTiersEtat(String idFusionTiersEtat) {
        this.idFusionTiersEtat = idFusionTiersEtat;
    }

    public void setNomApplication(String nomApplication) {
        this.nomApplication = nomApplication;
    }
}
