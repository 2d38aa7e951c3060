/*
 * Maps one row of the TITGRLP table, which links a tiers to a locality group with start and end
 * dates in AMJ form and a coded link type. Before insertion, _beforeAdd draws a new key from
 * _incCounter. _writePrimaryKey and _writeProperties then write that key and the other columns,
 * and _readProperties fills the fields back from the same columns. All values are held as strings:
 * numeric ids, dates and codes alike. Subclasses supply the concrete entity used by
 * TIAvoirGroupeLocationManager.
 */
package brisaren.pyxis.db.location;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;

public abstract class TIAvoirGroupeLocation extends BEntity {
    private static final long serialVersionUID = 1L;

    private String csLinkType = "";
    private String endDate = "";
    private String idGroupeLocation = "";
    private String idAvoirGroupeLocation = "";
    private String idTiers = "";
    private String startDate = "";

    /**
     * Constructeur d'une nouvelle instance
     */
    public TIAvoirGroupeLocation() {
        super();
    }

    /**
     * Avant d'ajouter un lien entre un tiers et un groupe de localités, incrémente automatiquement l'identifiant.
     * {@inheritDoc}
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // _incCounter is passed "0", and its result replaces any id the caller set, so an id
        // assigned before add is always overwritten here.
        setIdAvoirGroupeLocation(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return ITIAvoirGroupeLocalitesDefTable.TABLE_NAME;
    }

    /**
     * Lecture des propriétés {@inheritDoc}
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // dbReadNumeric and dbReadDateAMJ both return strings, so ids and dates stay as text in
        // the fields, in the same form the setters accept.
        idAvoirGroupeLocation = statement.dbReadNumeric(ITIAvoirGroupeLocalitesDefTable.ID_AVOIR_GROUPE_LOCALITES);
        idTiers = statement.dbReadNumeric(ITIAvoirGroupeLocalitesDefTable.ID_TIERS);
        idGroupeLocation = statement.dbReadNumeric(ITIAvoirGroupeLocalitesDefTable.ID_GROUPE_LOCALITES);
        startDate = statement.dbReadDateAMJ(ITIAvoirGroupeLocalitesDefTable.DATE_DEBUT);
        endDate = statement.dbReadDateAMJ(ITIAvoirGroupeLocalitesDefTable.DATE_FIN);
        csLinkType = statement.dbReadNumeric(ITIAvoirGroupeLocalitesDefTable.CS_TYPE_LIEN);
    }

    /**
     * No rule is checked before writing, so empty tiers, group or dates reach the _dbWrite
     * conversions unchanged and those conversions decide their fate.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
    }

    /**
     * Ecriture de la clef primaire {@inheritDoc}
     */
    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key uses the same numeric conversion as the key field in _writeProperties, so the
        // key matches the stored id.
        statement.writeKey(ITIAvoirGroupeLocalitesDefTable.ID_AVOIR_GROUPE_LOCALITES,
                this._dbWriteNumeric(statement.getTransaction(), idAvoirGroupeLocation, "idAvoirGroupeLocation"));
    }

    /**
     * Ecriture des propriétés {@inheritDoc}
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // The id column is written again here as a plain field, next to the five data columns; the
        // last argument of each _dbWrite call names the property being converted.
        statement.writeField(ITIAvoirGroupeLocalitesDefTable.ID_AVOIR_GROUPE_LOCALITES,
                this._dbWriteNumeric(statement.getTransaction(), idAvoirGroupeLocation, "idAvoirGroupeLocation"));
        statement.writeField(ITIAvoirGroupeLocalitesDefTable.ID_TIERS,
                this._dbWriteNumeric(statement.getTransaction(), idTiers, "idTiers"));
        statement.writeField(ITIAvoirGroupeLocalitesDefTable.ID_GROUPE_LOCALITES,
                this._dbWriteNumeric(statement.getTransaction(), idGroupeLocation, "idGroupeLocation"));
        // Dates go through _dbWriteDateAMJ, the write-side counterpart of the dbReadDateAMJ used
        // for the same columns in _readProperties.
        statement.writeField(ITIAvoirGroupeLocalitesDefTable.DATE_DEBUT,
                this._dbWriteDateAMJ(statement.getTransaction(), startDate, "startDate"));
        statement.writeField(ITIAvoirGroupeLocalitesDefTable.DATE_FIN,
                this._dbWriteDateAMJ(statement.getTransaction(), endDate, "endDate"));
        statement.writeField(ITIAvoirGroupeLocalitesDefTable.CS_TYPE_LIEN,
                this._dbWriteNumeric(statement.getTransaction(), csLinkType, "csLinkType"));
    }

    /**
     * @return the csLinkType
     */
    public String getCsLinkType() {
        return csLinkType;
    }

    /**
     * @return the endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * @return the idGroupeLocation
     */
    public String getIdGroupeLocation() {
        return idGroupeLocation;
    }

    /**
     * Primary key, filled by _beforeAdd on insert or by _readProperties on retrieval.
     */
    public String getIdAvoirGroupeLocation() {
        return idAvoirGroupeLocation;
    }

    /**
     * @return the idTiers
     */
    public String getIdTiers() {
        return idTiers;
    }

    /**
     * @return the startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * @param csLinkType
     *            the csLinkType to set
     */
    public void setCsLinkType(String csLinkType) {
        this.csLinkType = csLinkType;
    }

    /**
     * @param endDate
     *            the endDate to set
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * @param idGroupeLocalite
     *            the idGroupeLocalite to set
     */
    public void setIdGroupeLocation(String idGroupeLocalite) {
        idGroupeLocation = idGroupeLocalite;
    }

    /**
     * @param idLinkTiersGroupe
     *            the idLinkTiersGroupe to set
     */
    public void setIdAvoirGroupeLocation(String idLinkTiersGroupe) {
        idAvoirGroupeLocation = idLinkTiersGroupe;
    }

    /**
     * @param idTiers
     *            the idTiers to set
     */
    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

    /**
     * @param startDate
     *            the startDate to set
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
