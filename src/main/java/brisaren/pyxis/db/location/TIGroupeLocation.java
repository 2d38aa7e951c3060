/*
 * Maps one row of the TIGRPL table, which holds a locality group with a French, German and Italian
 * name and a coded type. Before insertion, _beforeAdd takes a new id from _incCounter.
 * _writePrimaryKey and _writeProperties then write that id and the four other columns, and
 * _readProperties reads them back as strings. TIGroupeLocationManager lists these rows, sorted by
 * the name that matches the session language. The other location entities point to a group through
 * its id column HGRPID.
 */
package brisaren.pyxis.db.location;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;

public abstract class TIGroupeLocation extends BEntity {
    private static final long serialVersionUID = 1L;
    private String csType = "";
    private String idGroupeLocation = "";
    private String nomDe = "";
    private String nomFr = "";
    private String nomIt = "";

    /**
     * Constructeur d'une nouvelle instance
     */
    public TIGroupeLocation() {
        super();
    }

    /**
     * Avant d'ajouter un groupe de localités, incrémente automatiquement l'identifiant. {@inheritDoc}
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // The counter result always replaces any id set before add, so callers cannot choose the
        // group id.
        setIdGroupeLocation(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return ITIGroupeLocalitesDefTable.TABLE_NAME;
    }

    /**
     * Lecture des propriétés {@inheritDoc}
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The names are read as plain strings, and the id and type through dbReadNumeric, so all
        // five fields stay as text.
        idGroupeLocation = statement.dbReadNumeric(ITIGroupeLocalitesDefTable.ID_GROUPE_LOCALITES);
        nomFr = statement.dbReadString(ITIGroupeLocalitesDefTable.NOM_FR);
        nomDe = statement.dbReadString(ITIGroupeLocalitesDefTable.NOM_DE);
        nomIt = statement.dbReadString(ITIGroupeLocalitesDefTable.NOM_IT);
        csType = statement.dbReadNumeric(ITIGroupeLocalitesDefTable.CS_TYPE);

    }

    /**
     * No rule is checked, so a group may be stored with empty names in one or more languages.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
    }

    /**
     * Ecriture de la clef primaire {@inheritDoc}
     */
    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key is converted exactly as the id field in _writeProperties, keeping the two in
        // step.
        statement.writeKey(ITIGroupeLocalitesDefTable.ID_GROUPE_LOCALITES,
                this._dbWriteNumeric(statement.getTransaction(), idGroupeLocation, "idGroupeLocation"));
    }

    /**
     * Ecriture des propriétés {@inheritDoc}
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // Names go through _dbWriteString and the id and type through _dbWriteNumeric, mirroring
        // the reads in _readProperties.
        statement.writeField(ITIGroupeLocalitesDefTable.ID_GROUPE_LOCALITES,
                this._dbWriteNumeric(statement.getTransaction(), idGroupeLocation, "idGroupeLocation"));
        statement.writeField(ITIGroupeLocalitesDefTable.NOM_FR,
                this._dbWriteString(statement.getTransaction(), nomFr, "nomFr"));
        statement.writeField(ITIGroupeLocalitesDefTable.NOM_DE,
                this._dbWriteString(statement.getTransaction(), nomDe, "nomDe"));
        statement.writeField(ITIGroupeLocalitesDefTable.NOM_IT,
                this._dbWriteString(statement.getTransaction(), nomIt, "nomIt"));
        statement.writeField(ITIGroupeLocalitesDefTable.CS_TYPE,
                this._dbWriteNumeric(statement.getTransaction(), csType, "csType"));
    }

    /**
     * @return the csType
     */
    public String getCsType() {
        // Coded type, matched by equality in TIGroupeLocationManager when forCsType is set.
        return csType;
    }

    /**
     * @return the idGroupeLocation
     */
    public String getIdGroupeLocation() {
        return idGroupeLocation;
    }

    /**
     * @return the nomDe
     */
    public String getNomDe() {
        return nomDe;
    }

    /**
     * @return the nomFr
     */
    public String getNomFr() {
        return nomFr;
    }

    /**
     * @return the nomIt
     */
    public String getNomIt() {
        return nomIt;
    }

    /**
     * @param csType
     *            the csType to set
     */
    public void setCsType(String csType) {
        this.csType = csType;
    }

    /**
     * @param idGroupeLocalite
     *            the idGroupeLocalite to set
     */
    public void setIdGroupeLocation(String idGroupeLocalite) {
        idGroupeLocation = idGroupeLocalite;
    }

    /**
     * @param nomDe
     *            the nomDe to set
     */
    public void setNomDe(String nomDe) {
        this.nomDe = nomDe;
    }

    /**
     * @param nomFr
     *            the nomFr to set
     */
    public void setNomFr(String nomFr) {
        this.nomFr = nomFr;
    }

    /**
     * @param nomIt
     *            the nomIt to set
     */
    public void setNomIt(String nomIt) {
        this.nomIt = nomIt;
    }
}
