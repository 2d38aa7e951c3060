/*
 * Lists locality groups from TIGRPL, sorted by the name column of the session language. Results
 * can be narrowed by optional lower bounds on each language's name and an exact type. _getFrom
 * prefixes the table with the collection. _getWhere adds one test per non-blank filter, joined by
 * AND to the parent's condition. Subclasses supply the row entity through _newEntity.
 */
package brisaren.pyxis.db.location;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

public abstract class TIGroupeLocationManager extends BManager {
    private static final long serialVersionUID = 1L;
    private String forNomFr = "";
    private String forNomDe = "";
    private String forNomIt = "";
    private String forCsType = "";

    protected abstract BEntity _newEntity() throws Exception;

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + ITIGroupeLocalitesDefTable.TABLE_NAME;
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // Example: language "de" sorts by HGRNMD and "it" by HGRNMI; any other value, null
        // included, falls back to HGRNMF.
        String langue = getSession().getIdLangueISO();

        if ("de".equals(langue)) {
            return ITIGroupeLocalitesDefTable.NOM_DE;
        } else if ("it".equals(langue)) {
            return ITIGroupeLocalitesDefTable.NOM_IT;
        } else {
            return ITIGroupeLocalitesDefTable.NOM_FR;
        }
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // A null parent condition starts an empty buffer, so the first added test needs no AND.
        StringBuilder sql = new StringBuilder(super._getWhere(statement) != null ? super._getWhere(statement) : "");

        if (!JadeStringUtil.isBlank(forNomDe)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITIGroupeLocalitesDefTable.NOM_DE);
            // With >= each name filter is a lower bound, not a match. forNomFr "M" keeps every
            // group whose French name sorts at or after "M", so under French ordering the list
            // starts there.
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), forNomDe));
        }

        if (!JadeStringUtil.isBlank(forNomFr)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITIGroupeLocalitesDefTable.NOM_FR);
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), forNomFr));
        }

        if (!JadeStringUtil.isBlank(forNomIt)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITIGroupeLocalitesDefTable.NOM_IT);
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), forNomIt));
        }

        // Unlike the names, the type filter is an exact match, written through the numeric
        // conversion.
        if (!JadeStringUtil.isBlank(forCsType)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(ITIGroupeLocalitesDefTable.CS_TYPE);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), forCsType));
        }

        return sql.toString();
    }

    public String getForNomDe() {
        return forNomDe;
    }

    public void setForNomDe(String forNomDe) {
        this.forNomDe = forNomDe;
    }

    public String getForNomFr() {
        return forNomFr;
    }

    public void setForNomFr(String forNomFr) {
        this.forNomFr = forNomFr;
    }

    public String getForNomIt() {
        return forNomIt;
    }

    public void setForNomIt(String forNomIt) {
        this.forNomIt = forNomIt;
    }

    public String getForCsType() {
        return forCsType;
    }

    public void setForCsType(String forCsType) {
        this.forCsType = forCsType;
    }

}
