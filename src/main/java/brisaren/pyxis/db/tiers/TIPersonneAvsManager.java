/*
 * Builds the FROM, WHERE and ORDER BY pieces of a query over TIPAVSP rows, joined to TIPERSP and
 * TITIERP on HTITIE. The filter criteria are string fields that callers set before the query runs.
 * A criterion left at its empty default adds nothing, and each non-blank one adds one condition
 * joined by AND. _getFrom adds the role, AVS history and affiliation joins only when the criteria
 * that read those tables are set, so the columns that _getWhere names for them can be resolved.
 * Rows are built as TITiersViewBean, and the ordering is the inherited order field, which the
 * orderBy methods overwrite.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.format.IFormatData;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.util.ITIIdTiersExterneGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * None of the overridden builders call the parent versions, so the FROM and WHERE here replace the
 * parent's. The parent-only criteria fromCanton, fromDistrict and fromIdLocaliteDependance are
 * therefore never applied by this class.
 */
public class TIPersonneAvsManager extends TIPersonneManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Comma-separated list of numeric affiliation types, written into an IN clause by
     * writeNumericList. When it is non-blank it can also trigger the affiliation join in _getFrom.
     */
    private String forGenreAffiliationIn = "";
    private String forIdTiers = "";
    private String forIdTiersDifferentDe = "";
    private String forIdTiersExterneLike = "";
    /**
     * Each entry is itself a comma-separated id list that becomes its own IN clause. Separate
     * entries are ANDed, so a row must satisfy every entry.
     */
    private List<String> forIdTiersIn = new ArrayList<String>();
    private String forNumAffilieActuel = "";
    private String forNumAvsActuel = "";
    private String forNumAvsActuelLike = "";
    /**
     * Matched against HVNAVS, a column reached only through the TIHAVSP join that _getFrom adds
     * when this field is non-blank.
     */
    private String forNumAvsHistorique = "";
    private String forNumContribuableActuel = "";
    private String fromAncienNumAvs = "";
    private String fromIdTiers = "";
    /**
     * Lower bound of the HXNAVS BETWEEN range. It is only used when toNumAvs is also non-blank.
     */
    private String fromNumAvs = "";
    private String fromNumAvsActuel = "";
    private String fromNumContribuableActuel = "";
    /**
     * Upper bound of the HXNAVS BETWEEN range, set only through setForNumAvsActuelBetween together
     * with fromNumAvs.
     */
    private String toNumAvs = "";


    @Override
    protected String _getFrom(BStatement statement) {

        // The affiliation history table name comes from the affiliation mapper and is prefixed
        // with the collection, like the fixed table names below.
        String collectionAffilieHistorique = _getCollection() + TIApplication.getAffMapper().getTableHistAffName();

        String collectionPersonneAvs = _getCollection() + "TIPAVSP";
        String collectionPersonne = _getCollection() + "TIPERSP";
        String collectionTiers = _getCollection() + "TITIERP";
        String collectionRoles = _getCollection() + "TIROLEP";
        String collectionHistoriqueAvs = _getCollection() + "TIHAVSP";

        StringBuilder sqlWhere = new StringBuilder();

        // The opening parenthesis groups the TIPAVSP-TIPERSP join, so the TITIERP join applies to
        // that result.
        sqlWhere.append("(");
        sqlWhere.append(collectionPersonneAvs);
        sqlWhere.append(" INNER JOIN ");
        sqlWhere.append(collectionPersonne);
        sqlWhere.append(" ON (");
        sqlWhere.append(collectionPersonneAvs).append(".").append("HTITIE");
        sqlWhere.append("=");
        sqlWhere.append(collectionPersonne).append(".").append("HTITIE");
        sqlWhere.append(")");
        sqlWhere.append(") INNER JOIN ");
        sqlWhere.append(collectionTiers);
        sqlWhere.append(" ON (");
        sqlWhere.append(collectionPersonne).append(".").append("HTITIE");
        sqlWhere.append("=");
        sqlWhere.append(collectionTiers).append(".").append("HTITIE");
        sqlWhere.append(")");

        // TIROLEP is joined under the same condition that makes _getWhere add the TYTROL filter,
        // which keeps that column resolvable. Each role row of a tier can yield its own result
        // row.
        if (!JadeStringUtil.isBlank(getForRole())) {
            sqlWhere.append(" INNER JOIN ");
            sqlWhere.append(collectionRoles);
            sqlWhere.append(" ON (");
            sqlWhere.append(collectionPersonneAvs).append(".").append("HTITIE");
            sqlWhere.append("=");
            sqlWhere.append(collectionRoles).append(".").append("HTITIE");
            sqlWhere.append(")");
        }

        // TIHAVSP is joined only when an historical AVS number is searched, under the same
        // condition as the HVNAVS filter in _getWhere.
        if (!JadeStringUtil.isBlank(getForNumAvsHistorique())) {
            sqlWhere.append(" INNER JOIN ");
            sqlWhere.append(collectionHistoriqueAvs);
            sqlWhere.append(" ON (");
            sqlWhere.append(collectionPersonneAvs).append(".").append("HTITIE");
            sqlWhere.append("=");
            sqlWhere.append(collectionHistoriqueAvs).append(".").append("HTITIE");
            sqlWhere.append(")");
        }

        // The affiliation table is joined when either affiliation criterion is set. It is skipped
        // when the mapper's current affiliation table is TIPAVSP, since that table already heads
        // the FROM clause. The outer join keeps tiers that have no affiliation row.
        if ((!JadeStringUtil.isBlank(getForNumAffilieActuel()) || !JadeStringUtil.isBlank(getForGenreAffiliationIn()))
                && !"TIPAVSP".equals(TIApplication.getAffMapper().getTableAffActuelName())) {
            sqlWhere.append(" LEFT OUTER JOIN ");
            sqlWhere.append(collectionAffilieHistorique);
            sqlWhere.append(" ON (");
            sqlWhere.append(_getCollection());
            sqlWhere.append(TIApplication.getAffMapper().getIdTiersFieldName());
            sqlWhere.append("=");
            sqlWhere.append(collectionTiers).append(".").append("HTITIE");
            sqlWhere.append(")");
        }

        return sqlWhere.toString();
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // Returns the inherited order field unchanged; orderByNumAvsActuel and
        // orderByNumContribuableActuel overwrite it. The parent version returns an empty string
        // instead.
        return order;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // Every block below checks the builder length, so " AND " goes only between conditions.
        // When no criterion is set, the result is an empty string.
        StringBuilder sqlWhere = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append(_getCollection()).append("TITIERP").append(".").append("HTITIE");
            sqlWhere.append("=");
            // Identifiers go through _dbWriteNumeric and text values through _dbWriteString with
            // the statement's transaction, rather than being concatenated raw.
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForIdTiersDifferentDe())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append(_getCollection()).append("TITIERP").append(".").append("HTITIE");
            sqlWhere.append("<>");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiersDifferentDe()));
        }

        if (!JadeStringUtil.isBlank(getFromIdTiers())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append(_getCollection()).append("TITIERP").append(".").append("HTITIE");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getFromIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForNumAvsActuel())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            // HXNAVS, HXNCON and HXAAVS are written without a table prefix, so the database must
            // find each in exactly one of the joined tables.
            sqlWhere.append("HXNAVS");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForNumAvsActuel()));
        }

        if (!JadeStringUtil.isBlank(getFromNumAvsActuel())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HXNAVS");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromNumAvsActuel()));
        }

        // The range applies only when both bounds are non-blank. Setting just one of them adds no
        // condition at all.
        if (!JadeStringUtil.isBlank(fromNumAvs) && !JadeStringUtil.isBlank(toNumAvs)) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HXNAVS");
            sqlWhere.append(" BETWEEN ");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), fromNumAvs));
            sqlWhere.append(" AND ");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), toNumAvs));
        }

        if (!JadeStringUtil.isBlank(getFromNumContribuableActuel())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HXNCON");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromNumContribuableActuel()));
        }

        if (!JadeStringUtil.isBlank(getForNumContribuableActuel())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HXNCON");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForNumContribuableActuel()));
        }

        if (!JadeStringUtil.isBlank(getFromAncienNumAvs())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HXAAVS");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromAncienNumAvs()));
        }

        // Example: after addForIdTiersIn("1,2") and addForIdTiersIn("2,3"), two clauses result,
        // HTITIE IN (1,2) AND HTITIE IN (2,3), which only tier 2 satisfies.
        if (forIdTiersIn.size() != 0) {
            for (String element : forIdTiersIn) {
                if (sqlWhere.length() != 0) {
                    sqlWhere.append(" AND ");
                }
                sqlWhere.append(_getCollection()).append("TITIERP").append(".").append("HTITIE");
                sqlWhere.append(" IN (");
                sqlWhere.append(writeNumericList(statement, element));
                sqlWhere.append(")");
            }
        }

        // A trailing "%" turns the value into a prefix match. For example, "756" matches every
        // HXNAVS that starts with 756.
        if (!JadeStringUtil.isBlank(getForNumAvsActuelLike())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HXNAVS");
            sqlWhere.append(" LIKE ");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForNumAvsActuelLike() + "%"));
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

        if (!JadeStringUtil.isBlank(getForDesignation1Like())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE1");
            sqlWhere.append(" LIKE ");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForDesignation1Like() + "%"));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation1())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE1");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromDesignation1()));
        }

        if (!JadeStringUtil.isBlank(getForDesignation2())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE2");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForDesignation2()));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation2())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE2");
            sqlWhere.append(">=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getFromDesignation2()));
        }

        if (!JadeStringUtil.isBlank(getForDesignation2Like())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HTLDE2");
            sqlWhere.append(" LIKE ");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForDesignation2Like() + "%"));
        }

        // TYTROL belongs to TIROLEP, which _getFrom joins under this same forRole check.
        if (!JadeStringUtil.isBlank(getForRole())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("TYTROL");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
        }

        // HVNAVS comes from the TIHAVSP join that _getFrom adds under this same check.
        if (!JadeStringUtil.isBlank(getForNumAvsHistorique())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            sqlWhere.append("HVNAVS");
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), getForNumAvsHistorique()));
        }

        if (!JadeStringUtil.isBlank(getForIdTiersExterneLike())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }

            // The raw value is kept as a fallback and is used when no unformatting takes place.
            String idTiersExternUnformatedLike = getForIdTiersExterneLike();

            try {
                TIApplication app;
                app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
                ITIIdTiersExterneGenerator generator = app.getIdTiersExterneGenerator();
                // The value is unformatted only when the application's id generator also
                // implements IFormatData, so the search can match how HTNTIE is stored.
                if (generator instanceof IFormatData) {
                    IFormatData formater = ((IFormatData) generator);
                    idTiersExternUnformatedLike = formater.unformat(getForIdTiersExterneLike());
                }
            } catch (Exception e) {
            }

            sqlWhere.append("HTNTIE");
            sqlWhere.append(" LIKE ");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), idTiersExternUnformatedLike + "%"));
        }

        if (!JadeStringUtil.isBlank(getForNumAffilieActuel())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }

            String numAff = getForNumAffilieActuel();

            try {
                TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
                IFormatData affilieFormater = app.getAffileFormater();
                if (affilieFormater != null) {
                    // Unlike the external id, the affiliate number is formatted before comparison.
                    // When no formatter is present, or the lookup throws, the raw value is used
                    // and the exception is printed.
                    numAff = affilieFormater.format(numAff);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The column name comes from the mapper, prefixed with the collection. It is read from
            // the joined affiliation table, or from TIPAVSP when that is the mapper's current
            // table.
            sqlWhere.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
            sqlWhere.append("=");
            sqlWhere.append(_dbWriteString(statement.getTransaction(), numAff));
        }

        if (!JadeStringUtil.isBlank(getForGenreAffiliationIn())) {
            if (sqlWhere.length() != 0) {
                sqlWhere.append(" AND ");
            }
            // Uses the same mapper and the same join condition as the affiliate number filter,
            // with the types written as a numeric IN list.
            sqlWhere.append(_getCollection()).append(TIApplication.getAffMapper().getTypeAffiliationFiledName());
            sqlWhere.append(" IN (");
            sqlWhere.append(writeNumericList(statement, getForGenreAffiliationIn()));
            sqlWhere.append(")");
        }

        return sqlWhere.toString();
    }

    /**
     * Splits on commas, drops blank pieces, trims the rest and writes each as a numeric literal
     * joined by commas. For example, " 1, ,2" gives the pieces " 1", " ", "2" and writes 1 and 2.
     * An all-blank input yields an empty string.
     */
    private String writeNumericList(BStatement statement, String values) {
        StringBuilder list = new StringBuilder();
        for (String value : values.split(",")) {
            if (JadeStringUtil.isBlank(value)) {
                continue;
            }
            if (list.length() != 0) {
                list.append(",");
            }
            list.append(_dbWriteNumeric(statement.getTransaction(), value.trim()));
        }
        return list.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        // Each fetched row is materialised as a TITiersViewBean, not as the TIPersonne that the
        // parent creates.
        return new TITiersViewBean();
    }

    /**
     * Entries are appended without de-duplication. Each call adds another IN clause at query time.
     */
    public void addForIdTiersIn(String newForIdTiersIn) {
        forIdTiersIn.add(newForIdTiersIn);
    }

    @Deprecated
    public String getForGenreAffiliationIn() {
        return forGenreAffiliationIn;
    }

    /**
     * Overrides the inherited accessor so this class's own field holds the value that the matching
     * setter writes and _getWhere reads.
     */
    @Override
    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getForIdTiersDifferentDe() {
        return forIdTiersDifferentDe;
    }

    @Override
    public String getForIdTiersExterneLike() {
        return forIdTiersExterneLike;
    }

    @Deprecated
    public String getForNumAffilieActuel() {
        return forNumAffilieActuel;
    }

    public String getForNumAvsActuel() {
        return forNumAvsActuel;
    }

    public String getForNumAvsActuelLike() {
        return forNumAvsActuelLike;
    }

    public String getForNumAvsHistorique() {
        return forNumAvsHistorique;
    }

    public String getForNumContribuableActuel() {
        return forNumContribuableActuel;
    }

    public String getFromAncienNumAvs() {
        return fromAncienNumAvs;
    }

    public String getFromIdTiers() {
        return fromIdTiers;
    }

    public String getFromNumAvs() {
        return fromNumAvs;
    }

    public String getFromNumAvsActuel() {
        return fromNumAvsActuel;
    }

    public String getFromNumContribuableActuel() {
        return fromNumContribuableActuel;
    }

    /**
     * Sorts by current AVS number, then by HTLDE1 for rows with the same number.
     */
    public void orderByNumAvsActuel() {
        order = "HXNAVS,HTLDE1";
    }

    /**
     * Sorts by HXNCON, then by HTLDE1 for rows with the same value.
     */
    public void orderByNumContribuableActuel() {
        order = "HXNCON,HTLDE1";
    }

    @Deprecated
    public void setForGenreAffiliationIn(String forGenreAffiliationIn) {
        this.forGenreAffiliationIn = forGenreAffiliationIn;
    }

    @Override
    public void setForIdTiers(String newForIdTiers) {
        forIdTiers = newForIdTiers;
    }

    public void setForIdTiersDifferentDe(String newForIdTiersDifferentDe) {
        forIdTiersDifferentDe = newForIdTiersDifferentDe;
    }

    @Override
    public void setForIdTiersExterneLike(String newForIdTiersExterneLike) {
        this.forIdTiersExterneLike = newForIdTiersExterneLike;
    }

    /**
     * Although deprecated, this value still drives both the affiliation join and the affiliate
     * number filter.
     */
    @Deprecated
    public void setForNumAffilieActuel(String newForNumAffilieActuel) {
        forNumAffilieActuel = newForNumAffilieActuel;
    }

    public void setForNumAvsActuel(String newForNumAvsActuel) {
        forNumAvsActuel = newForNumAvsActuel;
    }

    /**
     * Sets both range bounds at once. Passing a blank for either one disables the BETWEEN
     * condition.
     */
    public void setForNumAvsActuelBetween(String fromNumAvs, String toNumAvs) {
        this.fromNumAvs = fromNumAvs;
        this.toNumAvs = toNumAvs;
    }

    public void setForNumAvsActuelLike(String forNumAvsActuelLike) {
        this.forNumAvsActuelLike = forNumAvsActuelLike;
    }

    public void setForNumAvsHistorique(String newForNumAvsHistorique) {
        forNumAvsHistorique = newForNumAvsHistorique;
    }

    public void setForNumContribuableActuel(String newForNumContribuableActuel) {
        forNumContribuableActuel = newForNumContribuableActuel;
    }

    public void setFromAncienNumAvs(String newFromAncienNumAvs) {
        fromAncienNumAvs = newFromAncienNumAvs;
    }

    public void setFromIdTiers(String newFromIdTiers) {
        fromIdTiers = newFromIdTiers;
    }

    public void setFromNumAvsActuel(String newFromNumAvsActuel) {
        fromNumAvsActuel = newFromNumAvsActuel;
    }

    public void setFromNumContribuableActuel(String newFromNumContribuableActuel) {
        fromNumContribuableActuel = newFromNumContribuableActuel;
    }

}
