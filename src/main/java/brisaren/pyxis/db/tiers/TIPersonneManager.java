/*
 * Builds the FROM and WHERE pieces of a query over TIPERSP rows joined to TITIERP on HTITIE, and
 * to TIROLEP too when a role filter is set. Filter criteria are string fields whose empty default
 * means no filter, and every non-blank one adds a condition joined by AND. The criteria inherited
 * from TITiersManager are read through its getters. No ORDER BY is produced, and each row becomes
 * a TIPersonne.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

public class TIPersonneManager extends TITiersManager implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Lower bounds for HPTCAN, HPDIST and HJILOC. Each becomes a ">=" condition when non-blank.
     */
    private String fromCanton = "";
    private String fromDistrict = "";
    private String fromIdLocaliteDependance = "";

    @Override
    protected String _getFrom(BStatement statement) {

        String collectionPersonne = _getCollection() + "TIPERSP";
        String collectionTiers = _getCollection() + "TITIERP";
        String collectionRoles = _getCollection() + "TIROLEP";
        StringBuilder sqlWhere = new StringBuilder();

        sqlWhere.append(collectionPersonne);
        sqlWhere.append(" INNER JOIN ");
        sqlWhere.append(collectionTiers);

        sqlWhere.append(" ON (");
        sqlWhere.append(collectionPersonne).append(".").append("HTITIE");
        sqlWhere.append("=");
        sqlWhere.append(collectionTiers).append(".").append("HTITIE");
        sqlWhere.append(")");

        // TIROLEP is joined only under the same forRole check that adds the TYTROL condition in
        // _getWhere. A tier with several role rows can appear once per matching row.
        if (!JadeStringUtil.isBlank(getForRole())) {
            sqlWhere.append(" INNER JOIN ");
            sqlWhere.append(collectionRoles);
            sqlWhere.append(" ON (");
            sqlWhere.append(collectionPersonne).append(".").append("HTITIE");
            sqlWhere.append("=");
            sqlWhere.append(collectionRoles).append(".").append("HTITIE");
            sqlWhere.append(")");
        }

        return sqlWhere.toString();
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // Always empty, so this class imposes no ordering on the results.
        return "";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // The length check puts " AND " only between conditions. With no criteria set, the result
        // is empty.
        StringBuilder sqlWhere = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append(_getCollection()).append("TITIERP").append(".").append("HTITIE");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getFromIdLocaliteDependance())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HJILOC");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getFromIdLocaliteDependance()));
        }

        if (!JadeStringUtil.isBlank(getFromCanton())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            // The canton bound is written as a number, while the district bound below is written
            // as a string.
            sqlWhere.append("HPTCAN");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getFromCanton()));
        }

        if (!JadeStringUtil.isBlank(getFromDistrict())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HPDIST");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromDistrict()));
        }

        if (!JadeStringUtil.isBlank(getFromTypeTiers())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTTTIE");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getFromTypeTiers()));
        }

        if (!JadeStringUtil.isBlank(getForTypeTiers())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTTTIE");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getForTypeTiers()));
        }

        if (!JadeStringUtil.isBlank(getForDesignation1())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE1");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForDesignation1()));
        }

        if (!JadeStringUtil.isBlank(getForDesignation2())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE2");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForDesignation2()));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation1())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE1");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromDesignation1()));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation2())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE2");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromDesignation2()));
        }

        // Only HTLDE1 gets a prefix match here. The trailing "%" means "Mar" matches every HTLDE1
        // starting with Mar.
        if (!JadeStringUtil.isBlank(getForDesignation1Like())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE1");
            sqlWhere.append(" LIKE ");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForDesignation1Like() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForRole())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            // Relies on the TIROLEP join that _getFrom adds under the same condition.
            sqlWhere.append("TYTROL");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
        }

        return sqlWhere.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        // Each fetched row is materialised as a TIPersonne.
        return new TIPersonne();
    }

    public String getFromCanton() {
        return fromCanton;
    }

    public String getFromDistrict() {
        return fromDistrict;
    }

    public String getFromIdLocaliteDependance() {
        return fromIdLocaliteDependance;
    }

    public void setFromCanton(String newFromCanton) {
        fromCanton = newFromCanton;
    }

    public void setFromDistrict(String newFromDistrict) {
        fromDistrict = newFromDistrict;
    }

    public void setFromIdLocaliteDependance(String newFromIdLocaliteDependance) {
        fromIdLocaliteDependance = newFromIdLocaliteDependance;
    }
}
