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

    private String forDateEntreDebutEtFin = "";
    private String forIdTiers = "";
    private String forRole = "";

    public TIRoleManager() {
        super();
    }

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIROLEP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return "HTITIE, TYTROL, TYDDEB";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTITIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForRole())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("TYTROL");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
        }

        // Role held at the date: start and end inclusive, an end of 0 leaves the role open from
        // its start on.
        if (!JadeStringUtil.isBlank(getForDateEntreDebutEtFin())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());
            sql.append("((");
            sql.append(date);
            sql.append(" BETWEEN ");
            sql.append("TYDDEB").append(" AND ").append("TYDFIN");
            sql.append(") OR (");
            sql.append("TYDFIN").append("=").append("0");
            sql.append(" AND ");
            sql.append("TYDDEB").append("<=").append(date);
            sql.append("))");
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
