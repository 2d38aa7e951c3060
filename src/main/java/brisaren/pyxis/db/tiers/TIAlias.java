package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Autre nom sous lequel un tiers est connu (table TIALIAP). Le libellé est aussi gardé en majuscules sans accents
 * (HZLALU), forme sur laquelle porte la recherche insensible à la casse.
 */
public class TIAlias extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idAlias = "";
    private String idTiers = "";
    private String libelle = "";

    /**
     * L'identifiant est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        setIdAlias(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TIALIAP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idAlias = statement.dbReadNumeric("HZIALI");
        idTiers = statement.dbReadNumeric("HTITIE");
        libelle = statement.dbReadString("HZLALI");
    }

    @Override
    protected void _validate(BStatement statement) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HZIALI", _dbWriteNumeric(statement.getTransaction(), getIdAlias(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HZIALI", _dbWriteNumeric(statement.getTransaction(), getIdAlias(), "idAlias"));
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("HZLALI", _dbWriteString(statement.getTransaction(), getLibelle(), "libelle"));
        // The search copy is recomputed on every write, like the upper-case designations of the
        // tiers.
        statement.writeField("HZLALU", _dbWriteString(statement.getTransaction(),
                JadeStringUtil.convertSpecialChars(getLibelle().toUpperCase()), "libelleUpper"));
    }

    public String getIdAlias() {
        return idAlias;
    }

    public String getIdTiers() {
        return idTiers;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setIdAlias(String idAlias) {
        this.idAlias = idAlias;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
