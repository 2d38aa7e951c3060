/*
 * Lists TILGRL links for one kind of linked entity, given by the class name fixed in the
 * constructor. Results can also be narrowed to one group or one linked id. _getFrom prefixes the
 * table with the collection. _getWhere joins each non-blank filter to the parent's condition with
 * AND. Subclasses supply the row entity through _newEntity.
 */
package brisaren.pyxis.db.location;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

public abstract class TILocationLieeAGroupeManager extends BManager {
    private static final long serialVersionUID = 1L;
    private String forIdGroupeLocation = "";
    private String forIdLinkedEntity = "";
    private String forLinkedEntityClassName = "";

    /**
     * The class name has no setter, so it stays fixed for the manager's life; a blank value drops
     * the class test and returns links of every kind.
     */
    public TILocationLieeAGroupeManager(String _forLinkedEntityClassName) {
        forLinkedEntityClassName = _forLinkedEntityClassName;
    }

    protected abstract BEntity _newEntity() throws Exception;

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + ITILocaliteLieeAGroupeDefTable.TABLE_NAME;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // A null parent condition starts an empty buffer, so the first test gets no leading AND.
        StringBuilder sql = new StringBuilder(super._getWhere(statement) != null ? super._getWhere(statement) : "");

        // Example: group set and class name set gives HGRPID=… AND HGRLE=…, with the class name
        // quoted by _dbWriteString; blank filters add nothing.
        if (!JadeStringUtil.isBlank(forIdGroupeLocation)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITILocaliteLieeAGroupeDefTable.ID_GROUPE_LOCALITES);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), forIdGroupeLocation));
        }

        if (!JadeStringUtil.isBlank(forIdLinkedEntity)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITILocaliteLieeAGroupeDefTable.ID_LINKED_ENTITY);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), forIdLinkedEntity));
        }

        if (!JadeStringUtil.isBlank(forLinkedEntityClassName)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITILocaliteLieeAGroupeDefTable.LINKED_ENTITY_CLASS_NAME);
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), forLinkedEntityClassName));
        }

        return sql.toString();
    }

    /**
     * @return the forIdGroupeLocation
     */
    public String getForIdGroupeLocation() {
        return forIdGroupeLocation;
    }

    /**
     * @return the forIdLinkedEntity
     */
    public String getForIdLinkedEntity() {
        return forIdLinkedEntity;
    }

    /**
     * @param _forIdGroupeLocalite
     *            the forIdGroupeLocation to set
     */
    public void setForIdGroupeLocation(String _forIdGroupeLocalite) {
        forIdGroupeLocation = _forIdGroupeLocalite;
    }

    /**
     * @param _forIdLocalite
     *            the forIdLinkedEntity to set
     */
    public void setForIdLinkedEntity(String _forIdLocalite) {
        forIdLinkedEntity = _forIdLocalite;
    }
}
