/*
 * Builds the SQL for listing administration records: _getFrom joins TIADMIP to TITIERP and
 * left-joins address, locality and country tables, _getWhere turns each non-blank filter field
 * into an AND-ed condition, and _getOrder returns the sort column held in order. Callers set
 * filters and sort through the setters and orderBy methods before running the inherited find, and
 * _newEntity supplies a TIAdministrationViewBean for each row. The role filter is shared by both
 * builders: a non-blank forRole adds an inner join to TIROLEP in FROM and a TYTROL test in WHERE,
 * so the two must change together.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

public class TIAdministrationManager extends TITiersManager implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every filter starts empty, and a blank value leaves its condition out of the WHERE clause.
     */
    private String forCanton = "";
    private String forCodeAdministration = "";
    private String forCodeAdministrationLike = "";
    private String forDesignationUpper1Like = "";
    private String forDesignationUpper2Like = "";
    private String forGenreAdministration = "";
    private String forIdTiersAdministration = "";
    /**
     * The from* fields give lower bounds (>=), while the for* fields give equality or, for the
     * *Like ones, prefix matches.
     */
    private String fromCanton = "";
    private String fromCodeAdministration = "";
    private String fromGenreAdministration = "";

    public TIAdministrationManager() {
        super();
        // Default sort is HTLDE1; the orderBy methods replace it with a single column, and
        // _getOrder returns it unchanged.
        order = "HTLDE1";
    }

    @Override
    protected String _getFrom(BStatement statement) {
        // Every table name carries the same _getCollection prefix, and WHERE conditions that
        // qualify a column must use the same prefixed name.
        String adresse = _getCollection() + "TIADREP";
        String avoirAdresse = _getCollection() + "TIAADRP";
        String tiers = _getCollection() + "TITIERP";
        String role = _getCollection() + "TIROLEP";
        String administration = _getCollection() + "TIADMIP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";

        StringBuilder from = new StringBuilder();

        // An administration must have a TITIERP row (inner join), while the address side uses left
        // joins, so administrations with no address still appear with null address columns.
        from.append(administration);
        from.append(" INNER JOIN ");
        from.append(tiers);
        from.append(" ON (");
        from
                .append(administration)
                .append(".")
                .append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");
        // The HEIADR=HEIAAU test and the fixed HFIAPP and HETTAD codes sit in the ON clause rather
        // than WHERE, so a tiers with no matching link still yields a row. HFIAPP and HETTAD are
        // unqualified, so they must stay unique among the joined tables or the SQL becomes
        // ambiguous.
        from.append(" LEFT JOIN ");
        from.append(avoirAdresse);
        from.append(" ON (");
        from
                .append(tiers)
                .append(".")
                .append("HTITIE");
        from.append("=");
        from.append(avoirAdresse).append(".").append("HTITIE");
        from.append(" AND ");
        from
                .append(avoirAdresse)
                .append(".")
                .append("HEIADR");
        from.append("=");
        from
                .append(avoirAdresse)
                .append(".")
                .append("HEIAAU");
        from.append(" AND ");
        from.append("HFIAPP");
        from.append("=");
        from.append("519004");
        from.append(" AND ");
        from.append("HETTAD");
        from.append("=");
        from.append("508008");

        from.append(" )");
        // Address rows are reached through the link row's HAIADR; the second condition on the same
        // table keeps only address rows whose HAIADR equals HAIADU.
        from.append(" LEFT JOIN ");
        from.append(adresse);
        from.append(" ON (");
        from
                .append(adresse)
                .append(".")
                .append("HAIADR");
        from.append("=");
        from
                .append(avoirAdresse)
                .append(".")
                .append("HAIADR");
        from.append(" AND ");
        from
                .append(adresse)
                .append(".")
                .append("HAIADR");
        from.append("=");
        from
                .append(adresse)
                .append(".")
                .append("HAIADU");
        from.append(")");
        // Locality and country are chained from the address row, so a missing address leaves them
        // null as well.
        from.append(" LEFT OUTER JOIN ");
        from.append(localite);
        from.append(" ON (");
        from
                .append(localite)
                .append(".")
                .append("HJILOC");
        from.append("=");
        from
                .append(adresse)
                .append(".")
                .append("HJILOC");
        from.append(")");
        from.append(" LEFT OUTER JOIN ");
        from.append(pays);
        from.append(" ON (");
        from
                .append(pays)
                .append(".")
                .append("HNIPAY");
        from.append("=");
        from
                .append(localite)
                .append(".")
                .append("HNIPAY");
        from.append(")");

        // The role table is joined only when a role filter is set. The inner join drops tiers
        // without a role row, and a tiers with several TIROLEP rows that pass the TYTROL test
        // appears once per such row.
        if (!JadeStringUtil.isBlank(getForRole())) {
            from.append(" INNER JOIN ");
            from.append(role);
            from.append(" ON (");
            from
                    .append(tiers)
                    .append(".")
                    .append("HTITIE");
            from.append("=");
            from.append(role).append(".").append("HTITIE");
            from.append(")");
        }

        return from.toString();
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // The statement is ignored; the sort is whatever the constructor or the last orderBy call
        // stored.
        return order;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // Each block adds " AND " only when text already precedes it, so the result is either
        // empty or a chain of conditions with no leading connector. Example: forCanton 12 and
        // forCodeAdministrationLike "AB" give a canton equality, then HBCADM LIKE on the written
        // value "AB%".
        StringBuilder sql = new StringBuilder();

        // forIdTiersAdministration and forIdTiers both test TIADMIP.HTITIE; if both are set to
        // different values, the AND-ed pair matches nothing.
        if (!JadeStringUtil.isBlank(getForIdTiersAdministration())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // HTITIE exists in TIADMIP, TITIERP, TIAADRP and, when joined, TIROLEP, so it must be
            // qualified with the prefixed table name.
            sql.append(_getCollection());
            sql.append("TIADMIP").append(".").append("HTITIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiersAdministration()));
        }

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(_getCollection());
            sql.append("TIADMIP").append(".").append("HTITIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForCanton())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HBTCAN");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForCanton()));
        }

        if (!JadeStringUtil.isBlank(getForCodeAdministration())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HBCADM");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForCodeAdministration()));
        }

        if (!JadeStringUtil.isBlank(getForCodeAdministrationLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HBCADM");
            sql.append(" LIKE ");
            // Prefix match: "%" is appended after the user value, so "AB" finds every code that
            // starts with AB.
            sql.append(_dbWriteString(statement.getTransaction(), getForCodeAdministrationLike() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForGenreAdministration())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HBTGEN");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForGenreAdministration()));
        }

        // A for value and a from value on the same column are both applied, as an equality and a
        // >= bound.
        if (!JadeStringUtil.isBlank(getFromGenreAdministration())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HBTGEN");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromGenreAdministration()));
        }

        if (!JadeStringUtil.isBlank(getFromCanton())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HBTCAN");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromCanton()));
        }

        if (!JadeStringUtil.isBlank(getFromCodeAdministration())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HBCADM");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromCodeAdministration()));
        }

        // Type tiers from the inherited filters is tested on the TITIERP column HTTTIE through the
        // join.
        if (!JadeStringUtil.isBlank(getFromTypeTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTTTIE");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromTypeTiers()));
        }

        if (!JadeStringUtil.isBlank(getForTypeTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTTTIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForTypeTiers()));
        }

        if (!JadeStringUtil.isBlank(getForDesignation1())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTLDE1");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForDesignation1()));
        }

        if (!JadeStringUtil.isBlank(getForDesignation1Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTLDE1");
            sql.append(" LIKE ");
            // The designation prefix search on HTLDE1 matches the case exactly; the *Upper*
            // filters below give the case-insensitive variant on HTLDU1 and HTLDU2.
            sql.append(_dbWriteString(statement.getTransaction(), getForDesignation1Like() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForDesignation2())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTLDE2");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForDesignation2()));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation1())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTLDE1");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromDesignation1()));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation2())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTLDE2");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromDesignation2()));
        }

        if (!JadeStringUtil.isBlank(getForRole())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("TYTROL");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
        }

        // The HTINAC test is added whenever getForIncludeInactif is false, so the clause is empty
        // only when that flag is true and every filter is blank.
        if (!getForIncludeInactif()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTINAC");
            sql.append("=");
            sql.append(_dbWriteBoolean(statement.getTransaction(), new Boolean(false), 0));
        }

        if (!JadeStringUtil.isBlank(getForDesignationUpper1Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTLDU1");
            sql.append(" LIKE ");
            // The pattern is written first and then upper-cased and passed through
            // convertSpecialChars, so everything _dbWriteString produced is converted too; the
            // HTLDU1 column is compared to this upper-case form.
            sql.append(JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(),
                    getForDesignationUpper1Like() + "%").toUpperCase()));
        }

        if (!JadeStringUtil.isBlank(getForDesignationUpper2Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HTLDU2");
            sql.append(" LIKE ");
            sql.append(JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(),
                    getForDesignationUpper2Like() + "%").toUpperCase()));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        // Each fetched row becomes a TIAdministrationViewBean filled by its _readProperties.
        return new TIAdministrationViewBean();
    }

    public String getForCanton() {
        return forCanton;
    }

    public String getForCodeAdministration() {
        return forCodeAdministration;
    }

    public String getForCodeAdministrationLike() {
        return forCodeAdministrationLike;
    }

    public String getForDesignationUpper1Like() {
        return forDesignationUpper1Like;
    }

    public String getForDesignationUpper2Like() {
        return forDesignationUpper2Like;
    }

    public String getForGenreAdministration() {
        return forGenreAdministration;
    }

    /**
     * Translates the stored system code into the session's user code, so a session must be set.
     */
    public String getForGenreAdministrationUserCode() {
        return getSession().getCode(getForGenreAdministration());
    }

    public String getForIdTiersAdministration() {
        return forIdTiersAdministration;
    }

    public String getFromCanton() {
        return fromCanton;
    }

    public String getFromCodeAdministration() {
        return fromCodeAdministration;
    }

    public String getFromGenreAdministration() {
        return fromGenreAdministration;
    }

    /**
     * The previous sort column is replaced, not combined.
     */
    public void orderByCodeAdministration() {
        order = "HBCADM";
    }

    public void orderByDesignation() {
        order = "HTLDE1";
    }

    public void setForCanton(String newForCanton) {
        forCanton = newForCanton;
    }

    public void setForCodeAdministration(String newForCodeAdministration) {
        forCodeAdministration = newForCodeAdministration;
    }

    public void setForCodeAdministrationLike(String forCodeAdministrationLike) {
        this.forCodeAdministrationLike = forCodeAdministrationLike;
    }

    public void setForDesignationUpper1Like(String forDesignationUpper1Like) {
        this.forDesignationUpper1Like = forDesignationUpper1Like;
    }

    public void setForDesignationUpper2Like(String forDesignationUpper2Like) {
        this.forDesignationUpper2Like = forDesignationUpper2Like;
    }

    public void setForGenreAdministration(String newForGenre) {
        forGenreAdministration = newForGenre;
    }

    /**
     * Resolves the user code in the PYGENREADM group and stores the resulting system code, the
     * reverse of getForGenreAdministrationUserCode.
     */
    public void setForGenreAdministrationUserCode(String newForGenre) {
        setForGenreAdministration(getSession().getSystemCode("PYGENREADM", newForGenre));
    }

    public void setForIdTiersAdministration(String newForIdTiersAdministration) {
        forIdTiersAdministration = newForIdTiersAdministration;
    }

    @Override
    public void setForRoleUserCode(String forRoleUserCode) {
        // Resolves the user code in the PYROLE group; the resulting role drives both the TIROLEP
        // join and the TYTROL condition.
        setForRole(getSession().getSystemCode("PYROLE", forRoleUserCode));
    }

    public void setFromCanton(String newFromCanton) {
        fromCanton = newFromCanton;
    }

    public void setFromCodeAdministration(String newFromCodeAdministration) {
        fromCodeAdministration = newFromCodeAdministration;
    }

    public void setFromGenreAdministration(String newFromGenreAdministration) {
        fromGenreAdministration = newFromGenreAdministration;
    }
}
