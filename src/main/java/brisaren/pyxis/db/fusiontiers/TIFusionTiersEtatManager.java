/*
 * Builds the framework search over the fusion-state rows of TIEFUSP. `_getFrom` names the table in
 * the session collection, and `_getWhere` turns the three criteria set through the setters into
 * conditions. `_getOrder` sorts the rows by FEIETA, and `_newEntity` supplies a
 * `TIFusionTiersEtat` for each row read. The criteria must be set before the search runs, because
 * `_getWhere` reads them when the statement is built. A criterion left blank adds no condition, so
 * with all three blank the where clause is empty.
 */
package brisaren.pyxis.db.fusiontiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des états des fusions de tiers (TIEFUSP) d'une fusion, par statut et par type.
 */
public class TIFusionTiersEtatManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The criteria hold code values as strings; the empty default means the criterion is not
     * applied.
     */
    private String forCsStatut = "";
    private String forCsType = "";
    private String forIdFusionsTiers = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIEFUSP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return "FEIETA";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // AND is only prefixed once the builder already holds a condition, so any subset of
        // criteria gives a well-formed clause. For example, setting only the status and the type
        // yields "FETSTA=x AND FETTYP=y" with no leading AND.
        StringBuilder sql = new StringBuilder();
        if (!JadeStringUtil.isBlank(getForIdFusionsTiers())) {
            sql.append("FUIFUS=").append(_dbWriteNumeric(statement.getTransaction(), getForIdFusionsTiers()));
        }
        if (!JadeStringUtil.isBlank(getForCsStatut())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("FETSTA=").append(_dbWriteNumeric(statement.getTransaction(), getForCsStatut()));
        }
        if (!JadeStringUtil.isBlank(getForCsType())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("FETTYP=").append(_dbWriteNumeric(statement.getTransaction(), getForCsType()));
        }
        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIFusionTiersEtat();
    }

    public String getForCsStatut() {
        return forCsStatut;
    }

    public String getForCsType() {
        return forCsType;
    }

    public String getForIdFusionsTiers() {
        return forIdFusionsTiers;
    }

    public void setForCsStatut(String forCsStatut) {
        this.forCsStatut = forCsStatut;
    }

    public void setForCsType(String forCsType) {
        this.forCsType = forCsType;
    }

    public void setForIdFusionsTiers(String forIdFusionsTiers) {
        this.forIdFusionsTiers = forIdFusionsTiers;
    }
}
