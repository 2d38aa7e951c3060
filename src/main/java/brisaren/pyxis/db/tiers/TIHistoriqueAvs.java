/*
 * Maps one row of TIHAVSP to five string fields: _readProperties fills them from their columns,
 * _writeProperties writes them back under the same columns, and _writePrimaryKey keys the row on
 * HVHAVS. Before an add, _beforeAdd replaces the history id with the next counter value, so any id
 * the caller set is lost. The effective date goes through the AMJ read and write helpers on both
 * paths.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;

import java.io.Serializable;

/**
 * Un numéro AVS (NSS) tenu par un tiers (table TIHAVSP), avec sa date d'entrée en vigueur et le motif. Les numéros
 * successifs d'une personne restent dans cet historique; la recherche par ancien numéro et le contrôle des fusions de
 * tiers s'en servent.
 */
public class TIHistoriqueAvs extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Effective date of the number, kept as the string the AMJ date helpers return and accept.
     */
    private String entreeVigueur = "";
    private String idTiers = "";
    private String motifHistorique = "";
    private String numAvs = "";
    private String numHistAvs = "";

    /**
     * L'identifiant est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // Unlike TIContact, which keeps an id it is given, this always overwrites the id, even one
        // set before the add.
        setNumHistAvs(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TIHAVSP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        numHistAvs = statement.dbReadNumeric("HVHAVS");
        idTiers = statement.dbReadNumeric("HTITIE");
        numAvs = statement.dbReadString("HVNAVS");
        entreeVigueur = statement.dbReadDateAMJ("HVDEVI");
        // The motif is a numeric code in the table but is kept here as a string.
        motifHistorique = statement.dbReadNumeric("HVMHIS");
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HVHAVS", _dbWriteNumeric(statement.getTransaction(), getNumHistAvs(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // HVHAVS is written along with the other columns, so the counter value drawn in _beforeAdd
        // is stored in the new row.
        statement.writeField("HVHAVS", _dbWriteNumeric(statement.getTransaction(), getNumHistAvs(), "numHistAvs"));
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("HVNAVS", _dbWriteString(statement.getTransaction(), getNumAvs(), "numAvs"));
        statement.writeField("HVDEVI",
                _dbWriteDateAMJ(statement.getTransaction(), getEntreeVigueur(), "entreeVigueur"));
        statement.writeField("HVMHIS",
                _dbWriteNumeric(statement.getTransaction(), getMotifHistorique(), "motifHistorique"));
    }

    public String getEntreeVigueur() {
        return entreeVigueur;
    }

    public String getIdTiers() {
        return idTiers;
    }

    public String getMotifHistorique() {
        return motifHistorique;
    }

    public String getNumAvs() {
        return numAvs;
    }

    public String getNumHistAvs() {
        return numHistAvs;
    }

    public void setEntreeVigueur(String entreeVigueur) {
        this.entreeVigueur = entreeVigueur;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

    public void setMotifHistorique(String motifHistorique) {
        this.motifHistorique = motifHistorique;
    }

    public void setNumAvs(String numAvs) {
        this.numAvs = numAvs;
    }

    public void setNumHistAvs(String numHistAvs) {
        this.numHistAvs = numHistAvs;
    }
}
