/*
 * Builds the FROM, WHERE and ORDER BY parts of a query over the TIAPAIP table and reads each row
 * back as a TIAvoirPaiement entity. Callers set any mix of filter fields through the setters
 * before the BManager superclass asks for these parts. Each filter that is set adds one condition,
 * and all conditions are joined with AND. Dates are converted with _dbWriteDateAMJ and identifiers
 * with _dbWriteNumeric, so values go into the SQL in database form rather than as typed. The role
 * filter is the only one that reaches another table, through a sub-select on TIROLEP.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Manager sur les relation tiers adresse de paiement<br/>
 * Le plus important c'est les sous-requetes sur les roles !
 */
public class TIAvoirPaiementManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filter fields default to an empty string, which _getWhere treats as not set. forIdExterne
     * alone defaults to null, because its test is a null check rather than a blank check.
     */
    private String forDateDebutRelation = "";
    private String forDateEntreDebutEtFin = "";
    private String forDateFinGreaterOrEqualsThan = "";
    private String forDateFinRelation = "";
    private Boolean forDefautAdresse = false;
    private String forIdAdressePaiement = "";
    private String forIdAdressePmtInterne = "";
    private String forIdApplication = "";
    /**
     * Null means no filter. Any non-null value, including an empty string, adds the HCIDEX
     * condition.
     */
    private String forIdExterne = null;
    private String forIdTiers = "";
    private String forRole = "";
    private String fromDateDebutRelation = "";
    private String fromIdAdressePaiement = "";
    private String fromIdApplication = "";
    private String fromIdTiers = "";
    /**
     * When this is blank, which is the default, _getWhere keeps only rows where HCIAIU equals
     * HCIADP. Any non-blank value removes that restriction, whatever its content.
     */
    private String inclureHistorique = "";
    /**
     * Stays blank until the first _getOrder call, which stores the default column list here. A
     * value set through setOrderBy is used exactly as given.
     */
    private String orderBy = "";

    /**
     * @see brisaren.globall.db.BManager#_getFrom(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getFrom(BStatement statement) {
        // The table name is prefixed with the collection returned by _getCollection(), the same
        // prefix the role sub-select uses for TIROLEP.
        return _getCollection() + "TIAPAIP";
    }

    /**
     * @see brisaren.globall.db.BManager#_getOrder(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getOrder(BStatement statement) {
        // The default is written back into the field. After this call getOrderBy returns the
        // default list instead of blank, and later calls skip the rebuild.
        if (JadeStringUtil.isBlank(orderBy)) {
            orderBy = orderByDefault();
        }

        return orderBy;
    }

    /**
     * @see brisaren.globall.db.BManager#_getWhere(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getWhere(BStatement statement) {
        // Each block below adds " AND " only when the builder already holds a condition, so blocks
        // can be reordered or removed without leaving a dangling AND. With no filter set and
        // inclureHistorique non-blank, the result is an empty string.
        StringBuilder sql = new StringBuilder();

        if (JadeStringUtil.isBlank(getInclureHistorique())) {
            // include only valid address
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HCIAIU");
            sql.append("=");
            sql.append("HCIADP");
        }

        // A row matches when the date lies between HCDDRE and HCDFRE inclusive, or when HCDFRE is
        // 0 and HCDDRE is on or before the date. For a row that starts before the date and has an
        // end of 0, the BETWEEN branch fails because the range runs down to 0, and the second
        // branch matches. So an end of 0 acts as no upper bound.
        if (!JadeStringUtil.isBlank(getForDateEntreDebutEtFin())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The date is converted once and reused in both branches, so both compare the same
            // database value.
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());
            sql.append("((");
            sql.append(date);
            sql.append(" BETWEEN ");
            sql.append("HCDDRE").append(" AND ").append("HCDFRE");
            sql.append(") OR (");
            sql.append("HCDFRE").append("=").append("0");
            sql.append(" AND ");
            sql.append("HCDDRE").append("<=").append(date);
            sql.append("))");
        }

        // Keeps rows whose end is on or after the given date. It also keeps rows with an end of 0,
        // which would otherwise fail the <= test.
        if (!JadeStringUtil.isBlank(getForDateFinGreaterOrEqualsThan())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateFinGreaterOrEqualsThan());
            sql.append("((");
            sql.append(date).append("<=").append("HCDFRE");
            sql.append(") OR (");
            sql.append("HCDFRE").append("=").append("0");
            sql.append("))");
        }

        // Exact match on HCIADP, one of the two columns compared by the default HCIAIU = HCIADP
        // restriction above.
        if (!JadeStringUtil.isBlank(getForIdAdressePmtInterne())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HCIADP");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdAdressePmtInterne()));
        }

        // A lower bound only: HCDDRE on or after the date, with no upper limit and no special case
        // for 0.
        if (!JadeStringUtil.isBlank(getFromDateDebutRelation())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HCDDRE");
            sql.append(">=");
            sql.append(_dbWriteDateAMJ(statement.getTransaction(), getFromDateDebutRelation()));
        }

        if (!JadeStringUtil.isBlank(getForIdAdressePaiement())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HIIAPA");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdAdressePaiement()));
        }

        // Like every from* filter in this method, this is an inclusive lower bound (>=) with no
        // upper bound.
        if (!JadeStringUtil.isBlank(getFromIdTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTITIE");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdTiers()));
        }

        // Exact equality on HCDFRE. Unlike the two range filters above, it does not also accept
        // rows whose end is 0.
        if (!JadeStringUtil.isBlank(getForDateFinRelation())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HCDFRE");
            sql.append("=");
            sql.append(_dbWriteDateAMJ(statement.getTransaction(), getForDateFinRelation()));
        }

        if (!JadeStringUtil.isBlank(getForDateDebutRelation())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HCDDRE");
            sql.append("=");
            sql.append(_dbWriteDateAMJ(statement.getTransaction(), getForDateDebutRelation()));
        }

        // Restricts rows to HTITIE values that have a TIROLEP row with TYTROL equal to the role
        // and TYDFIN equal to 0. IN does not multiply rows, so a tiers with several matching role
        // rows still appears once for each TIAPAIP row.
        if (!JadeStringUtil.isBlank(getForRole())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(_getCollection()).append("TIROLEP");
            sql.append(" WHERE ");
            // The role is written with _dbWriteNumeric, so TYTROL is compared as a number.
            sql.append("TYTROL").append("=").append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
            sql.append(" AND ");
            // Only TIROLEP rows with TYDFIN equal to 0 count. A role row with any other TYDFIN
            // value does not satisfy the sub-select.
            sql.append("TYDFIN").append("=").append("0");
            sql.append(")");
        }
        // Can be combined with the role filter. Both test HTITIE, so the result is empty unless
        // that tiers also holds the role.
        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTITIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getFromIdAdressePaiement())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HIIAPA");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdAdressePaiement()));
        }

        if (!JadeStringUtil.isBlank(getFromIdApplication())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HFIAPP");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdApplication()));
        }

        // application
        if (!JadeStringUtil.isBlank(getForIdApplication())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HFIAPP");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdApplication()));
        }

        // id externe
        if (getForIdExterne() != null) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HCIDEX");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForIdExterne()));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        // Each row the query returns is read into a new TIAvoirPaiement.
        return new TIAvoirPaiement();
    }

    public String getForDateDebutRelation() {
        return forDateDebutRelation;
    }

    public String getForDateEntreDebutEtFin() {
        return forDateEntreDebutEtFin;
    }

    /**
     * <br/>
     * Sous jacent a :
     * 
     * <pre>
     * (x <= field or field = 0)
     * </pre>
     */
    public String getForDateFinGreaterOrEqualsThan() {
        return forDateFinGreaterOrEqualsThan;
    }

    public String getForDateFinRelation() {
        return forDateFinRelation;
    }

    public Boolean getForDefautAdresse() {
        return forDefautAdresse;
    }

    public String getForIdAdressePaiement() {
        return forIdAdressePaiement;
    }

    public String getForIdAdressePmtInterne() {
        return forIdAdressePmtInterne;
    }

    public String getForIdApplication() {
        return forIdApplication;
    }

    public String getForIdExterne() {
        return forIdExterne;
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getForRole() {
        return forRole;
    }

    public String getFromDateDebutRelation() {
        return fromDateDebutRelation;
    }

    public String getFromIdAdressePaiement() {
        return fromIdAdressePaiement;
    }

    public String getFromIdApplication() {
        return fromIdApplication;
    }

    public String getFromIdTiers() {
        return fromIdTiers;
    }

    public String getInclureHistorique() {
        return inclureHistorique;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Ordre par défaut de cette classe
     * 
     * @return ordre par default
     */
    private String orderByDefault() {
        // Sorts by HTITIE (matched by forIdTiers), HFIAPP (matched by forIdApplication), HIIAPA,
        // HCIADP, HCIAIU and finally HCDDRE. Each column sorts ascending, as SQL does when no
        // direction is given.
        StringBuilder orderByDefault = new StringBuilder();
        orderByDefault.append("HTITIE").append(",");
        orderByDefault.append("HFIAPP").append(",");
        orderByDefault.append("HIIAPA").append(",");
        orderByDefault.append("HCIADP").append(",");
        orderByDefault.append("HCIAIU").append(",");
        orderByDefault.append("HCDDRE");
        return orderByDefault.toString();
    }

    public void setForDateDebutRelation(String newForDateDebutRelation) {
        forDateDebutRelation = newForDateDebutRelation;
    }

    public void setForDateEntreDebutEtFin(String newForDateEntreDebutEtFin) {
        forDateEntreDebutEtFin = newForDateEntreDebutEtFin;
    }

    public void setForDateFinGreaterOrEqualsThan(String forDateFinGreaterOrEqualsThan) {
        this.forDateFinGreaterOrEqualsThan = forDateFinGreaterOrEqualsThan;
    }

    public void setForDateFinRelation(String newForDateFinRelation) {
        forDateFinRelation = newForDateFinRelation;
    }

    public void setForDefautAdresse(Boolean newForDefautAdresse) {
        forDefautAdresse = newForDefautAdresse;

    }

    public void setForIdAdressePaiement(String newForIdAdressePaiement) {
        forIdAdressePaiement = newForIdAdressePaiement;
    }

    public void setForIdAdressePmtInterne(String newForIdAdressePmtInterne) {
        forIdAdressePmtInterne = newForIdAdressePmtInterne;
    }

    public void setForIdApplication(String newForIdApplication) {
        forIdApplication = newForIdApplication;
    }

    public void setForIdExterne(String newForIdExterne) {
        forIdExterne = newForIdExterne;
    }

    public void setForIdTiers(String newForIdTiers) {
        forIdTiers = newForIdTiers;
    }

    /**
     * @param forRole
     *            the forRole to set
     */
    public void setForRole(String forRole) {
        this.forRole = forRole;
    }

    public void setFromDateDebutRelation(String newFromDateDebutRelation) {
        fromDateDebutRelation = newFromDateDebutRelation;
    }

    public void setFromIdAdressePaiement(String newFromIdAdressePaiement) {
        fromIdAdressePaiement = newFromIdAdressePaiement;
    }

    public void setFromIdApplication(String newFromIdApplication) {
        fromIdApplication = newFromIdApplication;
    }

    public void setFromIdTiers(String newFromIdTiers) {
        fromIdTiers = newFromIdTiers;
    }

    /**
     * Any non-blank value turns off the HCIAIU = HCIADP restriction in _getWhere.
     */
    public void setInclureHistorique(String newInclureHistorique) {
        inclureHistorique = newInclureHistorique;
    }

    /**
     * A blank value makes the next _getOrder call fall back to the default order and store it here
     * again.
     */
    public void setOrderBy(String newOrderBy) {
        orderBy = newOrderBy;
    }
}
