/*
 * Maps one row of the TILGRL table, which ties a locality group to another entity. That entity is
 * named by a numeric id plus a class-name string, so one table can hold links to entities of
 * different kinds. Before insertion, _beforeAdd draws a new key from _incCounter. _writePrimaryKey
 * and _writeProperties then write it with the group id, linked id and class name, and
 * _readProperties reads them back as strings. TILocationLieeAGroupeManager lists these links for
 * one class name at a time.
 */
package brisaren.pyxis.db.location;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;

public abstract class TILocationLieeAGroupe extends BEntity {
    private static final long serialVersionUID = 1L;
    private String idGroupeLocation = "";
    private String idLocationLieeAGroupe = "";
    private String linkedEntityClassName = "";
    private String linkedEntityId = "";

    /**
     * Constructeur d'une nouvelle instance
     */
    public TILocationLieeAGroupe() {
        super();
    }

    /**
     * Avant d'ajouter un lien entre une localité et un groupe, incrémente automatiquement l'identifiant.
     * {@inheritDoc}
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // The counter result always overwrites any id set before add.
        setIdLocationLieeAGroupe(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return ITILocaliteLieeAGroupeDefTable.TABLE_NAME;
    }

    /**
     * Lecture des propriétés {@inheritDoc}
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // Ids are read through dbReadNumeric; the class name is read as a plain string, exactly as
        // stored.
        idLocationLieeAGroupe = statement.dbReadNumeric(ITILocaliteLieeAGroupeDefTable.ID_LOCALITE_LIEE_A_GROUPE);
        idGroupeLocation = statement.dbReadNumeric(ITILocaliteLieeAGroupeDefTable.ID_GROUPE_LOCALITES);
        linkedEntityId = statement.dbReadNumeric(ITILocaliteLieeAGroupeDefTable.ID_LINKED_ENTITY);
        linkedEntityClassName = statement.dbReadString(ITILocaliteLieeAGroupeDefTable.LINKED_ENTITY_CLASS_NAME);
    }

    /**
     * No rule is checked, so a link with an empty class name or linked id can be stored; a manager
     * whose class name is blank would then also list it.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
    }

    /**
     * Ecriture de la clef primaire {@inheritDoc}
     */
    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key conversion matches the id field in _writeProperties, so both carry the same
        // value.
        statement.writeKey(ITILocaliteLieeAGroupeDefTable.ID_LOCALITE_LIEE_A_GROUPE, this._dbWriteNumeric(
                statement.getTransaction(), idLocationLieeAGroupe, "idLocationLieeAGroupe"));
    }

    /**
     * Ecriture des propriétés {@inheritDoc}
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // The class name is written as a string and the three ids as numbers, mirroring
        // _readProperties.
        statement.writeField(ITILocaliteLieeAGroupeDefTable.ID_LOCALITE_LIEE_A_GROUPE, this._dbWriteNumeric(
                statement.getTransaction(), idLocationLieeAGroupe, "idLocationLieeAGroupe"));
        statement.writeField(ITILocaliteLieeAGroupeDefTable.ID_GROUPE_LOCALITES,
                this._dbWriteNumeric(statement.getTransaction(), idGroupeLocation, "idGroupeLocation"));
        statement.writeField(ITILocaliteLieeAGroupeDefTable.ID_LINKED_ENTITY,
                this._dbWriteNumeric(statement.getTransaction(), linkedEntityId, "linkedEntityId"));
        statement.writeField(ITILocaliteLieeAGroupeDefTable.LINKED_ENTITY_CLASS_NAME,
                this._dbWriteString(statement.getTransaction(), linkedEntityClassName, "linkedEntityClassName"));
    }

    /**
     * @return the idGroupeLocation
     */
    public String getIdGroupeLocation() {
        return idGroupeLocation;
    }

    /**
     * @return the idLocationLieeAGroupe
     */
    public String getIdLocationLieeAGroupe() {
        return idLocationLieeAGroupe;
    }

    /**
     * @return the linkedEntityClassName
     */
    public String getLinkedEntityClassName() {
        // Together with linkedEntityId, this stored text identifies the linked row;
        // TILocationLieeAGroupeManager filters on it by equality.
        return linkedEntityClassName;
    }

    /**
     * @return the linkedEntityId
     */
    public String getLinkedEntityId() {
        return linkedEntityId;
    }

    /**
     * @param idGroupeLocalite
     *            the idGroupeLocalite to set
     */
    public void setIdGroupeLocation(String idGroupeLocalite) {
        idGroupeLocation = idGroupeLocalite;
    }

    /**
     * @param idLocaliteLieeAGroupe
     *            the idLocaliteLieeAGroupe to set
     */
    public void setIdLocationLieeAGroupe(String idLocaliteLieeAGroupe) {
        idLocationLieeAGroupe = idLocaliteLieeAGroupe;
    }

    /**
     * @param linkedEntityClassName
     *            the linkedEntityClassName to set
     */
    public void setLinkedEntityClassName(String linkedEntityClassName) {
        this.linkedEntityClassName = linkedEntityClassName;
    }

    /**
     * @param linkedEntityId
     *            the linkedEntityId to set
     */
    public void setLinkedEntityId(String linkedEntityId) {
        this.linkedEntityId = linkedEntityId;
    }
}
