/*
 * Builds the search over TIROLEP and returns TIRole rows. It can filter on the tiers, the role
 * code and a date at which the role is held; each blank criterion adds no condition. Results are
 * sorted by tiers, then role, then start.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des rôles des tiers (TIROLEP). Un critère vide n'ajoute aucune condition.
 */
public class TIRoleManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Date in jj.mm.aaaa form, turned into the stored year-month-day value by _dbWriteDateAMJ when
     * the where clause is built.
     */
    private String forDateEntreDebutEtFin = "";
    private String forIdTiers = "";
    private String forRole = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIROLEP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // Each tiers' roles come together, grouped by code, oldest start first.
        return "HTITIE, TYTROL, TYDDEB";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            sql.append("HTITIE=").append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForRole())) {
            // The AND is written only when an earlier condition already exists.
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("TYTROL=").append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
        }

        // Role held at the date: start and end inclusive, an end of 0 leaves the role open from
        // its start on.
        if (!JadeStringUtil.isBlank(getForDateEntreDebutEtFin())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());
            // The whole test is wrapped in parentheses so its OR cannot bind to the AND conditions
            // before it. A row with start S and end 0 never matches the first branch, since a
            // positive date is never between S and 0. It matches the second branch for any date at
            // or after S.
            sql.append("((" + date + " BETWEEN TYDDEB AND TYDFIN) OR (TYDFIN=0 AND TYDDEB<=" + date + "))");
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIRole();
    }

    public String getForDateEntreDebutEtFin() {
        return forDateEntreDebutEtFin;
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getForRole() {
        return forRole;
    }

    /**
     * @param date
     *            date (jj.mm.aaaa) à laquelle le rôle doit être tenu
     */
    public void setForDateEntreDebutEtFin(String date) {
        forDateEntreDebutEtFin = date;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }

    public void setForRole(String forRole) {
        this.forRole = forRole;
    }
}
