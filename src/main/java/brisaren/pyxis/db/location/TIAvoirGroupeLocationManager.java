/*
 * Lists rows of the TITGRLP link table, narrowed by optional filters on tiers, locality group and
 * link type that must be set before the query is built. _getFrom prefixes the table name with the
 * collection from _getCollection. _getWhere extends the parent's condition with one equality test
 * per non-blank filter, joined by AND. Subclasses pick the entity each row becomes through
 * _newEntity.
 */
package brisaren.pyxis.db.location;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

public abstract class TIAvoirGroupeLocationManager extends BManager {
    private static final long serialVersionUID = 1L;
    private String forIdTiers = "";
    private String forIdGroupeLocalite = "";
    private String forCsLinkType = "";

    /**
     * Each concrete manager returns the entity that a row is read into.
     */
    protected abstract BEntity _newEntity() throws Exception;

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + ITIAvoirGroupeLocalitesDefTable.TABLE_NAME;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // A null parent condition starts an empty buffer, so the first added test gets no leading
        // AND.
        StringBuilder sql = new StringBuilder(super._getWhere(statement) != null ? super._getWhere(statement) : "");

        // Tests are added in the order link type, group, tiers. Example: forCsLinkType and
        // forIdTiers set, no parent condition, gives HTCSTP=… AND HTITIE=…; blank filters are
        // skipped entirely.
        if (!JadeStringUtil.isBlank(forCsLinkType)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITIAvoirGroupeLocalitesDefTable.CS_TYPE_LIEN);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), forCsLinkType, "csLinkType"));
        }

        if (!JadeStringUtil.isBlank(forIdGroupeLocalite)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITIAvoirGroupeLocalitesDefTable.ID_GROUPE_LOCALITES);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), forIdGroupeLocalite, "forIdGroupeLocalite"));
        }

        if (!JadeStringUtil.isBlank(forIdTiers)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITIAvoirGroupeLocalitesDefTable.ID_TIERS);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), forIdTiers, "csLinkType"));
        }

        return sql.toString();
    }

    /**
     * @return the forCsLinkType
     */
    public String getForCsLinkType() {
        return forCsLinkType;
    }

    /**
     * @param _forCsLinkType
     *            the forCsLinkType to set
     */
    public void setForCsLinkType(String _forCsLinkType) {
        forCsLinkType = _forCsLinkType;
    }

    /**
     * @return the forIdGroupeLocalite
     */
    public String getForIdGroupeLocalite() {
        return forIdGroupeLocalite;
    }

    /**
     * @param _forIdGroupeLocalite
     *            the forIdGroupeLocalite to set
     */
    public void setForIdGroupeLocalite(String _forIdGroupeLocalite) {
        forIdGroupeLocalite = _forIdGroupeLocalite;
    }

    /**
     * @return the forIdTiers
     */
    public String getForIdTiers() {
        return forIdTiers;
    }

    /**
     * @param _forIdTiers
     *            the forIdTiers to set
     */
    public void setForIdTiers(String _forIdTiers) {
        forIdTiers = _forIdTiers;
    }
}
