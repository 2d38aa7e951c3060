/*
 * Builds a TICTIEP search from four optional criteria: the parent tiers, the child tiers, the link
 * type, and a date at which the link must be in force. The conditions are joined with AND, and
 * each row is read into a `TICompositionTiers`. The criteria are read when `_getWhere` builds the
 * query, so they must be set before the search.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des liens entre tiers (TICTIEP). Un critère vide n'ajoute aucune condition; les liens sont rendus du plus
 * ancien au plus récent.
 */
public class TICompositionTiersManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forDateEntreDebutEtFin = "";
    private String forIdTiersEnfant = "";
    private String forIdTiersParent = "";
    private String forTypeLien = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TICTIEP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // The identifier breaks ties between links with the same start date, so such links come
        // back in counter order.
        return "HGDDRE, HGICTI";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiersParent())) {
            // The first condition takes no AND prefix; each later one checks the builder's length
            // before adding its own.
            sql.append("HTITIP=").append(_dbWriteNumeric(statement.getTransaction(), getForIdTiersParent()));
        }

        if (!JadeStringUtil.isBlank(getForIdTiersEnfant())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HTITIE=").append(_dbWriteNumeric(statement.getTransaction(), getForIdTiersEnfant()));
        }

        if (!JadeStringUtil.isBlank(getForTypeLien())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HGTTLI=").append(_dbWriteNumeric(statement.getTransaction(), getForTypeLien()));
        }

        // Link in force at the date: start and end inclusive, an end of 0 leaves the link open
        // from its start on.
        if (!JadeStringUtil.isBlank(getForDateEntreDebutEtFin())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            // The date is converted once and used twice, in the BETWEEN test and in the open-link
            // test.
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());
            // The outer parentheses keep the OR inside one condition, so it combines correctly
            // with the other AND terms. An open link whose start is later than the date does not
            // match.
            sql.append("((" + date + " BETWEEN HGDDRE AND HGDFRE) OR (HGDFRE=0 AND HGDDRE<=" + date + "))");
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TICompositionTiers();
    }

    public String getForDateEntreDebutEtFin() {
        return forDateEntreDebutEtFin;
    }

    public String getForIdTiersEnfant() {
        return forIdTiersEnfant;
    }

    public String getForIdTiersParent() {
        return forIdTiersParent;
    }

    public String getForTypeLien() {
        return forTypeLien;
    }

    /**
     * The value is stored as given; it is only converted to year-month-day form when the where
     * clause is built.
     */
    public void setForDateEntreDebutEtFin(String date) {
        forDateEntreDebutEtFin = date;
    }

    public void setForIdTiersEnfant(String forIdTiersEnfant) {
        this.forIdTiersEnfant = forIdTiersEnfant;
    }

    public void setForIdTiersParent(String forIdTiersParent) {
        this.forIdTiersParent = forIdTiersParent;
    }

    public void setForTypeLien(String forTypeLien) {
        this.forTypeLien = forTypeLien;
    }
}
