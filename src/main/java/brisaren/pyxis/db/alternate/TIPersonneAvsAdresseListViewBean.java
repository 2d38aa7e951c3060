/*
 * Builds a paged query over tiers that have both a personne and a personne AVS row, joined to
 * their address, locality and country, and turns each row into a TIPersonneAvsAdresseViewBean.
 * Callers set any of the for* criteria through setters; the _getFields, _getFrom, _getWhere and
 * _getOrder overrides then produce the matching SQL pieces, and a criterion left blank adds
 * neither a join nor a condition. _getFromJoins and _getWhere read the same criteria, so a join
 * added in one lines up with the columns filtered in the other. Several table and column names
 * come from TIApplication's affiliation mapper instead of being fixed. When forUseFilters is set,
 * external filter classes can append their own join and where text.
 */
package brisaren.pyxis.db.alternate;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.format.IFormatData;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TITiersAdresseManager;
import brisaren.pyxis.externalfilters.ITIExternalFilter;
import brisaren.pyxis.externalfilters.TIExternalFilterProvider;
import brisaren.pyxis.util.ITIIdTiersExterneGenerator;
import brisaren.pyxis.util.TINSSFormater;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Keeps its own criteria as strings, where a blank value means "not set", and merges them with
 * whatever the parent's _getFields and _getWhere return.
 */
public class TIPersonneAvsAdresseListViewBean extends TITiersAdresseManager {

    /**
     * Page size starts at 50 rows; the String overload of changeManagerSize lets callers change it
     * from text input.
     */
    public TIPersonneAvsAdresseListViewBean() {
        super();
        changeManagerSize(50);
    }

    private static final long serialVersionUID = 1L;

    // variables for find
    private String forActiviteEntreDebutEtFin = "";
    private String forAffiliationProvisoire = "";
    private String forAlias = "";
    private String forAliasUpper = "";
    /**
     * The ...In criteria hold comma-separated numeric codes; writeNumericList splits and trims
     * them, and each one becomes an IN list inside a subquery in _getWhere.
     */
    private String forAssuranceTypeIn = "";
    private String forCodeAdrPmtIn = "";
    private String forDateNaissance = "";
    private String forDateNaissanceYear = "";
    /**
     * Holds a ready-made SQL fragment, not a date: setForDateRente composes it and _getWhere
     * appends it verbatim.
     */
    private String forDateRente = "";
    private String forDeclarationSalaireIn = "";
    private String forEtatReleveIn = "";
    private String forGenreAffiliation = "";
    private String forGenreAffiliationIn = "";
    private String forIdTiersExterneLike = "";
    /**
     * Defaults to true, which adds no condition; false adds HPDDEC = 0. _getWhere unboxes it, so
     * it must not be null.
     */
    private Boolean forInclurePersonnesDecedees = true;
    private String forNumAffilie = "";
    private String forNumAffilieActuel = "";
    private String forNumAffilieEq = "";
    /**
     * Comma-separated affiliate numbers; each is trimmed, passed through the affiliate formatter
     * and quoted before going into an IN list.
     */
    private String forNumAffilieIn = "";
    private String forNumAvs = "";
    private String forNumAvsActuel = "";
    private String forNumContribuable = "";
    private String forNumContribuableActuel = "";
    private String forNumContribuableActuelLike = "";
    private String forNumContribuableLike = "";
    private String forNumeroIDE = "";
    private String forParticulariteAffiliationIn = "";
    private String forPeriodiciteAffiliationIn = "";
    private String forPersonaliteJuridiqueIn = "";
    private String forSexe = "";
    /**
     * When true, the address join is narrowed to one address type, one application, an empty
     * HEIDEX and an address valid today. It is unboxed in _getFromJoins, so it must not be null.
     */
    private Boolean forSingleAdresseMode = false;
    /**
     * Only looked at when forSingleAdresseMode is false, because of the else-if in _getFromJoins.
     */
    private Boolean forSingleAdresseModeCourrier = false;
    private String forTypeAssocieIn = "";
    private String forTypeLienAffiliationIn = "";
    private String forTypeLienTiersIn = "";
    /**
     * When true, both _getFromJoins and _getWhere load the external filter classes registered for
     * this class and append their text.
     */
    private Boolean forUseFilters = false;
    /**
     * Matches either the affiliate number or the IDE number; _getWhere copies it into
     * forNumAffilie before building the affiliate condition.
     */
    private String forNumAffilieOrIDE ="";

    // variables for select
    private String fromNumAvs = "";
    /**
     * null means "decide from the session user's rights"; true or false overrides that decision.
     */
    private Boolean hasContentieuxAccess = null;
    /**
     * Blank means _getOrder builds the default order on the next query and then stores it here.
     */
    private String orderBy = "";
    /**
     * Used only together with fromNumAvs; if either bound is blank, no range condition is written.
     */
    private String toNumAvs = "";
    /**
     * "EAN13" or "AVS" chooses the matching TINSSFormater format for forNumAvs; any other value
     * falls back to the application's AVS formatter.
     */
    private String typeRechercheAvs = "";

    public String getForNumeroIDE() {
        return forNumeroIDE;
    }

    public void setForNumeroIDE(String forNumeroIDE) {
        this.forNumeroIDE = forNumeroIDE;
    }

    @Override
    protected String _getFields(BStatement statement) {

        // Each table name is prefixed with _getCollection(), so the same SQL runs against whatever
        // schema the collection names.
        String tiers = _getCollection() + "TITIERP";
        String personne = _getCollection() + "TIPERSP";
        String personneAvs = _getCollection() + "TIPAVSP";

        StringBuilder fields = new StringBuilder();

        String superFields = super._getFields(statement);

        // DISTINCT is only added when the parent returns an explicit column list. With "*" or
        // null, the parent's columns are left out and the list starts at HTNTIE. DISTINCT
        // collapses identical rows, which the outer joins to addresses and affiliate history can
        // produce for a single tiers.
        if ((superFields != null) && !"*".equals(superFields)) {
            fields.append(" DISTINCT ").append(superFields).append(",");
        }

        // Each column gets a fixed alias, so rows are read under the same names whichever table
        // the mapper points to.
        fields.append(tiers).append(".").append("HTNTIE").append(" ").append("HTNTIE")
                .append(",");
        // the default order's columns: with DISTINCT they must be selected
        fields.append(tiers).append(".").append("HTLDU1").append(",").append(tiers).append(".").append("HTLDU2")
                .append(",");
        fields.append(personneAvs).append(".").append("HXNAVS").append(" ")
                .append("HXNAVS").append(",");

        // Mapper field names are appended straight after the collection prefix, in the same way as
        // the table names above.
        fields.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName()).append(" ")
                .append("HXNAFF").append(",");

        fields.append(personneAvs).append(".").append("HXNCON").append(" ")
                .append("HXNCON").append(",");

        fields.append(_getCollection()).append(TIApplication.getAffMapper().getDateDebutAffiliationFieldName())
                .append(" ").append("HXDDAC").append(",");
        fields.append(_getCollection()).append(TIApplication.getAffMapper().getDateFinAffiliationFieldName())
                .append(" ").append("HXDFAC").append(",");
        // The AFFPROV column is only selected when the mapper names a provisional-affiliation
        // field; _getWhere applies the same check before filtering on it.
        if (!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())) {
            fields.append(_getCollection()).append(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())
                    .append(" ").append("AFFPROV").append(",");
        }
        
        // The MALFED column is only selected when the mapper names an IDE field.
        if(!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getNumeroIDEFieldName())){
            fields.append(_getCollection()).append(TIApplication.getAffMapper().getNumeroIDEFieldName())
            .append(" ").append("MALFED").append(",");
        }

        fields.append(personne).append(".").append("HPDNAI").append(" ")
                .append("HPDNAI").append(",");
        fields.append(personne).append(".").append("HPDDEC").append(" ")
                .append("HPDDEC").append(",");
        fields.append(personne).append(".").append("HPTSEX").append(" ").append("HPTSEX")
                .append(",");
        // The last column has no trailing comma, while every column above it ends with one. Any
        // new column must therefore go above this one, or take over the comma.
        fields.append(personne).append(".").append("HPTETC").append(" ")
                .append("HPTETC");

        return fields.toString();
    }

    @Override
    protected String _getFrom(BStatement statement) {
        // The joins string starts with a space, so it can follow the table name directly.
        return _getCollection() + "TITIERP" + _getFromJoins(statement);
    }

    /**
     * Builds the join chain after TITIERP. Personne and personne AVS are always joined. Optional
     * inner joins are added only for criteria that are set, and each one drops tiers that have no
     * matching row. The address chain uses left outer joins, so a tiers without an address still
     * appears with null address columns. This must stay in step with _getWhere, which filters on
     * columns of these joined tables.
     */
    protected String _getFromJoins(BStatement statement) {
        String tiers = _getCollection() + "TITIERP";
        String personne = _getCollection() + "TIPERSP";
        String personneAvs = _getCollection() + "TIPAVSP";
        String histAvs = _getCollection() + "TIHAVSP";
        String histContribuable = _getCollection() + "TIHCONP";
        // The affiliate history table name comes from the mapper, unlike the fixed names around
        // it.
        String histAffilie = _getCollection() + TIApplication.getAffMapper().getTableHistAffName();
        String alias = _getCollection() + "TIALIAP";
        String histTiers = _getCollection() + "TIHISTP";
        String avoirAdresse = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";
        String role = _getCollection() + "TIROLEP";

        StringBuilder from = new StringBuilder();

        // Inner joins here mean every result row must have both a personne and a personne AVS row.
        from.append(" ");
        from.append(" INNER JOIN ");
        from.append(personne);
        from.append(" ON (");
        from.append(personne).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");
        from.append(" INNER JOIN ");
        from.append(personneAvs);
        from.append(" ON (");
        from.append(personneAvs).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");

        // The two role values are concatenated, so the join is skipped only when both are blank.
        if (!JadeStringUtil.isBlank(getForRole() + getForRoleIn())) {
            from.append(" INNER JOIN ");
            from.append(role);
            from.append(" ON (");
            from.append(role).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // With no affiliate criterion, the affiliate history is left-joined, so tiers without an
        // affiliation remain. Otherwise the else branch inner-joins it, so only affiliated tiers
        // can match. getForNumeroAffilieLike appears in both halves, so this first branch runs
        // only when forNumAffilie, forNumAffilieOrIDE and that value are all blank.
        if (JadeStringUtil.isBlank(getForNumAffilie() + getForNumeroAffilieLike())
                && JadeStringUtil.isBlank(getForNumAffilieOrIDE() +  getForNumeroAffilieLike())) {
            if (!"TIPAVSP".equals(TIApplication.getAffMapper().getTableAffActuelName())) {
                from.append(" LEFT OUTER JOIN ");
                from.append(histAffilie);
                from.append(" ON (");
                from.append(_getCollection()).append(TIApplication.getAffMapper().getIdTiersFieldName());
                from.append("=");
                from.append(tiers).append(".").append("HTITIE");
                from.append(")");
            }
        } else if (!"TIPAVSP".equals(TIApplication.getAffMapper().getTableAffActuelName())) {
            // the affiliate number is read where the mapper keeps it: nothing to join when it is TIPAVSP
            from.append(" INNER JOIN ");
            from.append(histAffilie);
            from.append(" ON (");
            from.append(_getCollection()).append(TIApplication.getAffMapper().getIdTiersFieldName());
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // Joined when either AVS criterion is set; a tiers with several AVS history rows can then
        // yield several rows before DISTINCT.
        if (!JadeStringUtil.isBlank(getForNumAvs()) || !JadeStringUtil.isBlank(getForNumeroAvsLike())) {
            from.append(" INNER JOIN ");
            from.append(histAvs);
            from.append(" ON (");
            from.append(histAvs).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // Joined when forNumContribuable or forNumContribuableLike is set, the same two criteria
        // that filter HVNCON in _getWhere.
        if (!JadeStringUtil.isBlank(getForNumContribuable() + getForNumContribuableLike())) {
            from.append(" INNER JOIN ");
            from.append(histContribuable);
            from.append(" ON (");
            from.append(histContribuable).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // Joined when forAlias or forAliasUpper is set, the same two criteria that filter HZLALI
        // and HZLALU in _getWhere.
        if (!JadeStringUtil.isBlank(getForAlias() + getForAliasUpper())) {
            from.append(" INNER JOIN ");
            from.append(alias);
            from.append(" ON (");
            from.append(alias).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // The address join keeps only rows where HEIADR equals HEIAAU. Every extra term below is
        // placed inside this same ON clause, so it filters addresses, never tiers.
        from.append(" LEFT OUTER JOIN ");
        from.append(avoirAdresse);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(" AND ");
        from.append("HEIADR").append("=").append("HEIAAU");
        // Because of the else-if, forSingleAdresseModeCourrier has no effect while this flag is
        // true.
        if (forSingleAdresseMode) {
            from.append(" ");
            from.append(" AND ");
            from.append("HETTAD");
            from.append("=");
            from.append(_dbWriteNumeric(statement.getTransaction(), "508008"));
            from.append(" AND ");
            from.append("HFIAPP");
            from.append("=");
            from.append(_dbWriteNumeric(statement.getTransaction(), "519004"));
            from.append(" AND ");
            from.append("HEIDEX");
            from.append("=");
            from.append("''");

            // Today's date counts as inside the validity window when it lies between HEDDAD and
            // HEDFAD inclusive, or when HEDFAD is 0 and HEDDAD is not after today. An end date of
            // 0 therefore means open-ended: an address with HEDFAD 0 and a start before today
            // passes the second test.
            String date = _dbWriteDateAMJ(statement.getTransaction(), JACalendar.todayJJsMMsAAAA());

            from.append(" AND ((");
            from.append(date);
            from.append(" BETWEEN ");
            from.append("HEDDAD").append(" AND ")
                    .append("HEDFAD");
            from.append(") OR (");

            from.append("HEDFAD").append("=").append("0");
            from.append(" AND ").append("HEDDAD").append("<=").append(date);
            from.append("))");
        } else if (forSingleAdresseModeCourrier) {
            from.append(" AND ");
            from.append("HETTAD");
            from.append("=");
            from.append(_dbWriteNumeric(statement.getTransaction(), "508001"));
            from.append(" AND ");
            from.append("HFIAPP");
            from.append("=");
            from.append(_dbWriteNumeric(statement.getTransaction(), "519004"));
            from.append(" AND ");
            from.append("HEIDEX").append("=").append("'' ");

            String date = _dbWriteDateAMJ(statement.getTransaction(), JACalendar.todayJJsMMsAAAA());

            from.append(" AND  ((");
            from.append(date);
            from.append(" BETWEEN ");
            from.append("HEDDAD").append(" AND ")
                    .append("HEDFAD");
            from.append(") OR (");

            from.append("HEDFAD").append("=").append("0");
            from.append(" AND ");
            from.append("HEDDAD").append("<=").append(date);
            from.append("))");
        }

        // An explicitly set hasContentieuxAccess, true or false, takes precedence over the session
        // user's rights.
        boolean hasCtx = false;
        if (getHasContentieuxAccess() != null) {
            hasCtx = getHasContentieuxAccess().booleanValue();
        } else {
            // par défaut, l'accès au contentieux dépend des droits de l'utilisateur
            hasCtx = TIApplication.hasContentieuxAccess(getSession().getUserInfo());
        }

        // Without access, addresses whose HFIAPP is one of these two codes are dropped from the
        // join. The tiers row itself still appears, with null address columns if no other address
        // qualifies.
        if (!hasCtx) {
            from.append(" AND ");
            from.append("HFIAPP");
            from.append(" <> ");
            from.append("519013");

            from.append(" AND ");
            from.append("HFIAPP");
            from.append(" <> ");
            from.append("519014");
        }
        // Closes the ON clause opened for TIAADRP; both mode branches and the access terms sit
        // inside it.
        from.append(")");

        // Address, locality and country are chained with left joins, so a missing link gives nulls
        // instead of removing the row.
        from.append(" LEFT OUTER JOIN ");
        from.append(adresse);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HAIADR");
        from.append("=");
        from.append(adresse).append(".").append("HAIADR");
        from.append(")");

        from.append(" LEFT OUTER JOIN ");
        from.append(localite);
        from.append(" ON (");
        from.append(adresse).append(".").append("HJILOC");
        from.append("=");
        from.append(localite).append(".").append("HJILOC");
        from.append(")");

        from.append(" LEFT OUTER JOIN ");
        from.append(pays);
        from.append(" ON (");
        from.append(localite).append(".").append("HNIPAY");
        from.append("=");
        from.append(pays).append(".").append("HNIPAY");
        from.append(")");

        // This inner join drops tiers with no name history and gives one row per matching history
        // row before DISTINCT.
        if (isForHistoriqueNom()) {
            from.append(" INNER JOIN ");
            from.append(histTiers);
            from.append(" ON ");
            from.append(histTiers).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
        }

        // gestion des sous classes pour les requetes sql
        if (forUseFilters) {
            // Each key of the returned Properties is taken as a class name and instantiated
            // through its no-argument constructor. The filter gets the collection and the FROM
            // text built so far, and its return value is appended as is. Properties keys come out
            // in no defined order. A failure for one filter is recorded with _addError, and the
            // loop moves on to the next filter.
            Properties userFilters = TIExternalFilterProvider.getFilters(this.getClass());
            if ((userFilters != null) && (userFilters.size() > 0)) {
                Enumeration<Object> en = userFilters.keys();

                while (en.hasMoreElements()) {
                    String filterClassName = (String) en.nextElement();

                    try {
                        ITIExternalFilter filter = (ITIExternalFilter) Class.forName(filterClassName).newInstance();

                        filter.setCollection(_getCollection());

                        from.append(filter.getFrom(getSession(), from.toString()));

                    } catch (Exception e) {
                        _addError(statement.getTransaction(), e.toString());
                    }
                }
            }
        }
        return from.toString();
    }

    @Override
    protected String _getOrder(BStatement statement) {

        // The default order is built only when orderBy is blank.
        if (JadeStringUtil.isBlank(orderBy)) {
            StringBuilder orderByBuilder = new StringBuilder();
            // ordre par défaut des enregistrements
            orderByBuilder.append(_getCollection()).append("TITIERP").append(".").append("HTLDU1")
                    .append(",");
            orderByBuilder.append(_getCollection()).append("TITIERP").append(".").append("HTLDU2")
                    .append(",");
            orderByBuilder.append(_getCollection()).append("TITIERP").append(".").append("HTITIE")
                    .append(",");
            orderByBuilder.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName())
                    .append(", ");
            orderByBuilder.append(_getCollection()).append(
                    TIApplication.getAffMapper().getDateDebutAffiliationFieldName());

            // Storing the default in orderBy means getOrderBy returns it after the first query,
            // and later queries reuse it until setOrderBy replaces it.
            orderBy = orderByBuilder.toString();
        }

        return orderBy;
    }

    @Override
    protected String _getWhere(BStatement statement) {

        String tiers = _getCollection() + "TITIERP";
        // If the application cannot be reached, the warning is logged and the default search type
        // stays in force for both AVS conditions.
        String nssRechercheType = TIApplication.NSS_RECHERCHE_TYPE_VALEUR_DEFAUT;

        try {
            nssRechercheType = TIApplication.pyxisApp().getNSSRechercheType();
        } catch (Exception e) {
            JadeLogger.warn(this, "Ereur lors de l'accès à PYXIS : " + e.getMessage());
        }

        StringBuilder sql = new StringBuilder();
        // The parent's conditions come first. Each criterion below adds " AND " only when sql is
        // already non-empty, so the first condition never starts with AND.
        String superWhere = super._getWhere(statement);

        if (superWhere != null) {
            sql.append(superWhere);
        }
        
        // get application to enable fonctions like format
        TIApplication pyxisApp = null;
        // Within a BSession, the registered PYXIS application is used; otherwise a fresh
        // TIApplication is created. If this fails, pyxisApp stays null and the error is logged.
        // The formatter calls below run inside try blocks that catch any resulting exception.
        try {
            if (getSession() instanceof BSession) {
                pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
            } else {
                pyxisApp = new TIApplication();
            }
        } catch (Exception e) {
            JadeLogger.error(this, "Unable to get application for PYXIS.");
        }


        // critères de recherche

        if (!JadeStringUtil.isBlank(getForNumeroIDE())) {
            // Dots are removed and the value becomes a prefix match: "123.456.789" is written as
            // LIKE '123456789%'.
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(" " + _getCollection() + TIApplication.getAffMapper().getNumeroIDEFieldName());
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumeroIDE().replace(".", "") + "%"));
        }

        if (!JadeStringUtil.isBlank(getForNumAvs())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // Dots are removed before formatting. If any step in the try throws, the warning is
            // logged and the value is used as far as it got, without the trailing %, since that is
            // appended last.
            String numAvs = JadeStringUtil.removeChar(getForNumAvs(), '.');
            try {
                if ("EAN13".equals(getTypeRechercheAvs())) {
                    numAvs = TINSSFormater.format(numAvs, "EAN13");
                } else if ("AVS".equals(getTypeRechercheAvs())) {
                    numAvs = TINSSFormater.format(numAvs, "AVS");
                } else {
                    IFormatData avsFormater = pyxisApp.getAvsFormater();

                    if (avsFormater != null) {
                        numAvs = avsFormater.format(numAvs);
                    }
                }

                // Only the default search type gets a trailing %, which turns the value into a
                // prefix pattern; any other type compares the value as it is.
                numAvs += (nssRechercheType.equals(TIApplication.NSS_RECHERCHE_TYPE_VALEUR_DEFAUT) ? "%" : "");
            } catch (Exception e) {
                JadeLogger.warn(this, "Ereur lors de l'accès à PYXIS : " + e.getMessage());
            }
            
            // The search type is inserted verbatim between the column and the value, so it serves
            // as the SQL comparison operator.
            sql.append("HVNAVS");
            sql.append(nssRechercheType);
            sql.append(_dbWriteString(statement.getTransaction(), numAvs));
        }

        if (!getForInclurePersonnesDecedees().booleanValue()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HPDDEC").append("=").append("0");
        }

        ////////////////////////////
        // CAS ROLE AFFILIE //
        ///////////////////////////////
        if (!JadeStringUtil.isBlank(getForNumAffilie()) || !JadeStringUtil.isBlank(getForNumAffilieOrIDE())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            //cas  forNumAffilieOrIDE est setté, il doit etre pris en compte dans la recherche 
            if (!JadeStringUtil.isBlank(getForNumAffilieOrIDE())) {
                sql.append("(");
                // setForNumAffilie is called here, so forNumAffilie keeps this value on the bean
                // after the query. The join choice in _getFromJoins already tests
                // forNumAffilieOrIDE, so it is the same whichever method runs first.
                setForNumAffilie(getForNumAffilieOrIDE());
            }

            // The value passes through the affiliate formatter when one is available. On any
            // exception, the stack trace is printed and the raw value is used; the % then makes it
            // a prefix match.
            String numAff = getForNumAffilie();
            try{
            IFormatData affilieFormater = pyxisApp.getAffileFormater();

            if (affilieFormater != null) {
                numAff = affilieFormater.format(numAff);
            }
            }catch ( Exception e) {
                e.printStackTrace();
            }

            sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), numAff + "%"));
            
            //cas  forNumAffilieOrIDE est setté, il doit etre pris en compte dans la recherche 
            if (!JadeStringUtil.isBlank(getForNumAffilieOrIDE())) {
                // The IDE side strips dots and prefixes CHE: "123.456.789" gives LIKE
                // 'CHE123456789%'. The closing parenthesis pairs with the one opened at the start
                // of this block.
                sql.append(" OR ");
                sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumeroIDEFieldName());
                sql.append(" LIKE ");
                sql.append(_dbWriteString(statement.getTransaction(), "CHE"+getForNumAffilieOrIDE().replace(".", "") + "%"));
                sql.append(")");
            }
            
        }

        // Tokens are split on commas, then trimmed, formatted and quoted; null tokens are skipped.
        // "100, 200" yields IN ('<formatted 100>','<formatted 200>'). If nothing is left, '' is
        // written, so the IN list is never empty.
        if (!JadeStringUtil.isBlank(getForNumAffilieIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            IFormatData affilieFormater = null;
            try{
            affilieFormater = pyxisApp.getAffileFormater();
            }catch (Exception e){
                e.printStackTrace();
            }
            List<String> nums = JadeStringUtil.tokenize(getForNumAffilieIn(), ",");
            StringBuffer list = new StringBuffer();

            if (nums != null) {
                boolean first = true;

                for (Iterator<String> it = nums.iterator(); it.hasNext();) {
                    String num = it.next();

                    if (num != null) {
                        num = num.trim();

                        try{
                        if (affilieFormater != null) {
                            num = affilieFormater.format(num);
                        }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        if (!first) {
                            list.append(",");
                        } else {
                            first = false;
                        }

                        list.append(_dbWriteString(statement.getTransaction(), num));
                    }
                }
            }

            if (list.length() == 0) {
                list.append("''");
            }

            sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
            sql.append(" IN (");
            sql.append(list.toString() + ")");
        }

        // An exact match on the formatted number, unlike the prefix match of forNumAffilie.
        if (!JadeStringUtil.isBlank(getForNumAffilieEq())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            String numAff = getForNumAffilieEq();
            try{
            IFormatData affilieFormater = pyxisApp.getAffileFormater();

            if (affilieFormater != null) {
                numAff = affilieFormater.format(numAff);
            }
            }catch (Exception e) {
                e.printStackTrace();
            }
            sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), numAff));
        }

        // Exact match on HVNCON; the LIKE variant below can be combined with it, and both then
        // apply.
        if (!JadeStringUtil.isBlank(getForNumContribuable())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HVNCON");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumContribuable()));
        }

        if (!JadeStringUtil.isBlank(getForNumContribuableLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HVNCON");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumContribuableLike() + "%"));
        }

        // Uses the same operator and trailing % rule as forNumAvs, but removes no dots and applies
        // no formatting.
        if (!JadeStringUtil.isBlank(getForNumAvsActuel())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HXNAVS");
            sql.append(nssRechercheType);
            sql.append(_dbWriteString(statement.getTransaction(), getForNumAvsActuel()
                    + (nssRechercheType.equals(TIApplication.NSS_RECHERCHE_TYPE_VALEUR_DEFAUT) ? "%" : "")));
        }

        // The typed value is unformatted by the application's external id generator when that
        // generator also implements IFormatData, and is then matched as a prefix of HTNTIE.
        if ((getForIdTiersExterneLike() != null) && !JadeStringUtil.isBlank(getForIdTiersExterneLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            String idTiersExternUnformatedLike = getForIdTiersExterneLike();

            // on transforme l'id tiers
            try {
                TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
                ITIIdTiersExterneGenerator generator = app.getIdTiersExterneGenerator();

                if (generator instanceof IFormatData) {
                    IFormatData formater = (IFormatData) generator;
                    idTiersExternUnformatedLike = formater.unformat(getForIdTiersExterneLike());
                }
            } catch (Exception e) {
                // l'id n'est pas transformé si Pyxis n'est pas accessible
            }
            sql.append("HTNTIE");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), idTiersExternUnformatedLike + "%"));
        }

        // Both bounds must be set. BETWEEN is inclusive, and the bounds are used raw, without
        // removing dots or formatting.
        if (!JadeStringUtil.isBlank(fromNumAvs) && !JadeStringUtil.isBlank(toNumAvs)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HXNAVS");
            sql.append(" BETWEEN ");
            sql.append(_dbWriteString(statement.getTransaction(), fromNumAvs));
            sql.append(" AND ");
            sql.append(_dbWriteString(statement.getTransaction(), toNumAvs));
        }

        // A prefix match on the mapper's affiliate column, without the formatter used by
        // forNumAffilie.
        if (!JadeStringUtil.isBlank(getForNumAffilieActuel())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumAffilieActuel() + "%"));
        }

        // Compared as a number through _dbWriteNumeric; the In variant below takes a comma list
        // against the same column.
        if (!JadeStringUtil.isBlank(getForGenreAffiliation())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(_getCollection()).append(TIApplication.getAffMapper().getTypeAffiliationFiledName());
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForGenreAffiliation()));
        }

        if (!JadeStringUtil.isBlank(getForGenreAffiliationIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(_getCollection()).append(TIApplication.getAffMapper().getTypeAffiliationFiledName());
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForGenreAffiliationIn()));
            sql.append(") ");
        }

        // The criterion is ignored when the mapper has no provisional-affiliation field.
        if (!JadeStringUtil.isBlank(getForAffiliationProvisoire())
                && !JadeStringUtil.isEmpty(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(_getCollection()).append(TIApplication.getAffMapper().getAffiliationProvisoireFiledName());
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForAffiliationProvisoire()));
        }

        // Each criterion of this shape becomes tiers.HTITIE IN (SELECT HTITIE FROM ... WHERE code
        // IN list), which keeps tiers that have at least one matching row. The code list comes
        // from writeNumericList.
        if (!JadeStringUtil.isBlank(getForAssuranceTypeIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            // The subquery joins afcotip and afassup on mbiass and filters on the MBTTYP codes.
            sql.append(_getCollection()).append("afcotip").append(" cot, ");
            sql.append(_getCollection()).append("afassup").append(" ass");
            sql.append(" WHERE ");
            sql.append("cot.").append("mbiass");
            sql.append("=");
            sql.append("ass.").append("mbiass");
            sql.append(" AND ");
            sql.append("ass.").append("MBTTYP");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForAssuranceTypeIn()));
            sql.append("))");
        }

        // Links afaffip to afpartp through maiaff and filters on the MFTPAR codes.
        if (!JadeStringUtil.isBlank(getForParticulariteAffiliationIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(_getCollection()).append("afaffip aff,");
            sql.append(_getCollection()).append("afpartp par");
            sql.append(" WHERE ");
            sql.append("aff.").append("maiaff");
            sql.append("=");
            sql.append("par.").append("maiaff");
            sql.append(" AND ");
            sql.append("par.").append("MFTPAR");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForParticulariteAffiliationIn()));
            sql.append("))");
        }

        // Links afaffip to aflienp through maiaff and filters on the MWTLIE codes.
        if (!JadeStringUtil.isBlank(getForTypeLienAffiliationIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(_getCollection()).append("afaffip aff,");
            sql.append(_getCollection()).append("aflienp lienAff");
            sql.append(" WHERE ");
            sql.append("aff.").append("maiaff");
            sql.append("=");
            sql.append("lienAff.").append("maiaff");
            sql.append(" AND ");
            sql.append("lienAff.").append("MWTLIE");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForTypeLienAffiliationIn()));
            sql.append("))");
        }

        // Filters afrevep rows on their MMETAT codes.
        if (!JadeStringUtil.isBlank(getForEtatReleveIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(_getCollection()).append("afrevep rel ");
            sql.append(" WHERE ");
            sql.append("rel.").append("MMETAT");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForEtatReleveIn()));
            sql.append("))");
        }

        // The afaffip criteria from here on each use a separate subquery. When several are set,
        // each must match some affiliation of the tiers, not necessarily the same one.
        if (!JadeStringUtil.isBlank(getForPeriodiciteAffiliationIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(_getCollection()).append("afaffip aff");
            sql.append(" WHERE ");
            sql.append("aff.").append("MATPER");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForPeriodiciteAffiliationIn()));
            sql.append("))");
        }

        if (!JadeStringUtil.isBlank(getForPersonaliteJuridiqueIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" from ");
            sql.append(_getCollection()).append("afaffip aff");
            sql.append(" WHERE ");
            sql.append("aff.").append("MATJUR");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForPersonaliteJuridiqueIn()));
            sql.append("))");
        }

        if (!JadeStringUtil.isBlank(getForDeclarationSalaireIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(_getCollection()).append("afaffip aff");
            sql.append(" WHERE ");
            sql.append("aff.").append("MATDEC");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForDeclarationSalaireIn()));
            sql.append("))");
        }

        if (!JadeStringUtil.isBlank(getForTypeAssocieIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(_getCollection()).append("afaffip aff");
            sql.append(" WHERE ");
            sql.append("aff.").append("MATTAS");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForTypeAssocieIn()));
            sql.append("))");
        }

        // The payment subquery joins TIAPAIP and TIADRPP on HIIAPA and keeps tiers whose payment
        // address has one of the listed HICODE values.
        if (!JadeStringUtil.isBlank(getForCodeAdrPmtIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            String avoirPaiement = _getCollection() + "TIAPAIP";
            String adressePaiement = _getCollection() + "TIADRPP";

            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append(avoirPaiement).append(".").append("HTITIE");
            sql.append(" FROM ");
            sql.append(avoirPaiement).append(",");
            sql.append(adressePaiement);
            sql.append(" WHERE ");
            sql.append(avoirPaiement).append(".").append("HIIAPA");
            sql.append("=");
            sql.append(adressePaiement).append(".").append("HIIAPA");
            sql.append(" AND ");
            sql.append(adressePaiement).append(".").append("HICODE");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForCodeAdrPmtIn()));
            sql.append("))");
        }

        // Keeps tiers that appear in TICTIEP with one of the listed HGTTLI link types.
        if (!JadeStringUtil.isBlank(getForTypeLienTiersIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            String compositionTiers = _getCollection() + "TICTIEP";

            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN (");
            sql.append(" SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(compositionTiers);
            sql.append(" WHERE ");
            sql.append(compositionTiers).append(".").append("HGTTLI");
            sql.append(" IN (");
            sql.append(writeNumericList(statement, getForTypeLienTiersIn()));
            sql.append("))");
        }

        // Compared as a number against the HPTSEX column of TIPERSP, which is always inner-joined.
        if (!JadeStringUtil.isBlank(getForSexe())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HPTSEX");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForSexe()));
        }

        // Exact and prefix matches on HXNCON can be combined; when both are set, both apply.
        if (!JadeStringUtil.isBlank(getForNumContribuableActuel())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HXNCON");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumContribuableActuel()));
        }

        if (!JadeStringUtil.isBlank(getForNumContribuableActuelLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HXNCON");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumContribuableActuelLike() + "%"));
        }

        // A prefix match using the case as typed; forAliasUpper below matches the upper-cased
        // column.
        if (!JadeStringUtil.isBlank(getForAlias())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HZLALI");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForAlias() + "%"));
        }

        // The value is upper-cased and given a trailing %, and convertSpecialChars is then applied
        // to the whole quoted literal.
        if (!JadeStringUtil.isBlank(getForAliasUpper())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HZLALU");
            sql.append(" LIKE ");
            sql.append(JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(),
                    getForAliasUpper().toUpperCase() + "%")));
        }

        // Uses the same window rule as the address join: the given date lies between the
        // affiliation start and end, or the end is 0 and the start is not after the date.
        if (!JadeStringUtil.isBlank(getForActiviteEntreDebutEtFin())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            String dateDebutField = _getCollection()
                    + TIApplication.getAffMapper().getDateDebutAffiliationFieldName();
            String dateFinField = _getCollection() + TIApplication.getAffMapper().getDateFinAffiliationFieldName();

            String date = _dbWriteDateAMJ(statement.getTransaction(), getForActiviteEntreDebutEtFin());

            sql.append("((");
            sql.append(date);
            sql.append(" BETWEEN ");
            sql.append(dateDebutField).append(" and ").append(dateFinField);
            sql.append(") OR (");
            sql.append(dateFinField).append("=").append("0");
            sql.append(" AND ");
            sql.append(dateDebutField).append("<=").append(date);
            sql.append("))");
        }
        // The date is written through _dbWriteDateAMJ and compared with equality.
        if (!JadeStringUtil.isBlank(getForDateNaissance())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateNaissance());

            sql.append("HPDNAI");
            sql.append("=");
            sql.append(date);
        }

        // Strict bounds on the concatenated value: year 1960 gives HPDNAI > 19600000 AND HPDNAI <
        // 19609999.
        if (!JadeStringUtil.isBlank(getForDateNaissanceYear())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HPDNAI");
            sql.append(">");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForDateNaissanceYear() + "0000"));
            sql.append(" AND ");
            sql.append("HPDNAI");
            sql.append("<");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForDateNaissanceYear() + "9999"));
        }

        // The fragment built by setForDateRente already holds its own parentheses and column
        // tests.
        if (!JadeStringUtil.isBlank(getForDateRente())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(getForDateRente());
        }

        // gestion des sous classes pour les requetes sql
        if (forUseFilters) {
            // Same loading scheme as in _getFromJoins. The filter receives the WHERE text built so
            // far, and whatever it returns is appended with no separator added here.
            Properties userFilters = TIExternalFilterProvider.getFilters(this.getClass());
            if ((userFilters != null) && (userFilters.size() > 0)) {
                Enumeration<Object> en = userFilters.keys();

                while (en.hasMoreElements()) {
                    String filterClassName = (String) en.nextElement();

                    try {
                        ITIExternalFilter filter = (ITIExternalFilter) Class.forName(filterClassName).newInstance();

                        filter.setCollection(_getCollection());

                        sql.append(filter.getWhere(getSession(), sql.toString()));

                    } catch (Exception e) {
                        _addError(statement.getTransaction(), e.toString());
                    }
                }
            }
        }

        return sql.toString();
    }

    /**
     * Turns "1, 2,3" into three trimmed tokens, each written by _dbWriteNumeric and joined with
     * commas. Returns an empty string when tokenize gives no tokens.
     */
    private String writeNumericList(BStatement statement, String values) {
        StringBuilder list = new StringBuilder();
        List<String> tokens = JadeStringUtil.tokenize(values, ",");
        if (tokens != null) {
            for (String token : tokens) {
                if (list.length() > 0) {
                    list.append(",");
                }
                list.append(_dbWriteNumeric(statement.getTransaction(), token.trim()));
            }
        }
        return list.toString();
    }

    /**
     * Returns the typeRechercheAvs.
     * 
     * @return String
     */
    public String getTypeRechercheAvs() {
        return typeRechercheAvs;
    }

    /**
     * Each fetched row is materialised as a TIPersonneAvsAdresseViewBean.
     */
    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIPersonneAvsAdresseViewBean();
    }

    /**
     * Parses the text with Integer.parseInt, so non-numeric input throws NumberFormatException.
     */
    public void changeManagerSize(String size) {
        changeManagerSize(Integer.parseInt(size));
    }

    public String getForActiviteEntreDebutEtFin() {
        return forActiviteEntreDebutEtFin;
    }

    public String getForAffiliationProvisoire() {
        return forAffiliationProvisoire;
    }

    public String getForAlias() {
        return forAlias;
    }

    public String getForAliasUpper() {
        return forAliasUpper;
    }

    public String getForAssuranceTypeIn() {
        return forAssuranceTypeIn;
    }

    public String getForCodeAdrPmtIn() {
        return forCodeAdrPmtIn;
    }

    public String getForDateNaissance() {
        return forDateNaissance;
    }

    public String getForDateNaissanceYear() {
        return forDateNaissanceYear;
    }

    public String getForDateRente() {
        return forDateRente;
    }

    public String getForDeclarationSalaireIn() {
        return forDeclarationSalaireIn;
    }

    public String getForEtatReleveIn() {
        return forEtatReleveIn;
    }

    public String getForGenreAffiliation() {
        return forGenreAffiliation;
    }

    public String getForGenreAffiliationIn() {
        return forGenreAffiliationIn;
    }

    public String getForIdTiersExterneLike() {
        return forIdTiersExterneLike;
    }

    public Boolean getForInclurePersonnesDecedees() {
        return forInclurePersonnesDecedees;
    }

    public String getForNumAffilie() {
        return forNumAffilie;
    }
    
    public String getForNumAffilieOrIDE() {
        return forNumAffilieOrIDE;
    }

    public String getForNumAffilieActuel() {
        return forNumAffilieActuel;
    }

    public String getForNumAffilieEq() {
        return forNumAffilieEq;
    }

    public String getForNumAffilieIn() {
        return forNumAffilieIn;
    }

    public String getForNumAvs() {
        return forNumAvs;
    }

    public String getForNumAvsActuel() {
        return forNumAvsActuel;
    }

    public String getForNumContribuable() {
        return forNumContribuable;
    }

    public String getForNumContribuableActuel() {
        return forNumContribuableActuel;
    }

    public String getForNumContribuableActuelLike() {
        return forNumContribuableActuelLike;
    }

    public String getForNumContribuableLike() {
        return forNumContribuableLike;
    }

    public String getForParticulariteAffiliationIn() {
        return forParticulariteAffiliationIn;
    }

    public String getForPeriodiciteAffiliationIn() {
        return forPeriodiciteAffiliationIn;
    }

    public String getForPersonaliteJuridiqueIn() {
        return forPersonaliteJuridiqueIn;
    }

    public String getForSexe() {
        return forSexe;
    }

    public Boolean getForSingleAdresseMode() {
        return forSingleAdresseMode;
    }

    /**
     * Ce flag, passe à true, permet de ne récuperer que l'adresse de courrier.
     * 
     * @return
     */
    public Boolean getForSingleAdresseModeCourrier() {
        return forSingleAdresseModeCourrier;
    }

    public String getForTypeAssocieIn() {
        return forTypeAssocieIn;
    }

    public String getForTypeLienAffiliationIn() {
        return forTypeLienAffiliationIn;
    }

    public String getForTypeLienTiersIn() {
        return forTypeLienTiersIn;
    }

    public Boolean getForUseFilters() {
        return forUseFilters;
    }

    /**
     * Returns the hasContentieuxAccess.
     * 
     * @return Boolean
     */
    public Boolean getHasContentieuxAccess() {
        return hasContentieuxAccess;
    }

    @Override
    public String getOrderBy() {
        return orderBy;
    }

    public void setForActiviteEntreDebutEtFin(String forActiviteEntreDebutEtFin) {
        this.forActiviteEntreDebutEtFin = forActiviteEntreDebutEtFin;
    }

    public void setForAffiliationProvisoire(String forAffiliationProvisoire) {
        this.forAffiliationProvisoire = forAffiliationProvisoire;
    }

    public void setForAlias(String forAlias) {
        this.forAlias = forAlias;
    }

    public void setForAliasUpper(String forAliasUpper) {
        this.forAliasUpper = forAliasUpper;
    }

    public void setForAssuranceTypeIn(String forAssuranceTypeIn) {
        this.forAssuranceTypeIn = forAssuranceTypeIn;
    }

    public void setForCodeAdrPmtIn(String forCodeAdrPmtIn) {
        this.forCodeAdrPmtIn = forCodeAdrPmtIn;
    }

    /**
     * Passed to _dbWriteDateAMJ in _getWhere and compared for equality with HPDNAI.
     */
    public void setForDateNaissance(String string) {
        forDateNaissance = string;
    }

    /**
     * The year is concatenated with 0000 and 9999 in _getWhere, so a four-digit year gives
     * eight-digit bounds.
     */
    public void setForDateNaissanceYear(String string) {
        forDateNaissanceYear = string;
    }

    /**
     * Composes a raw fragment that selects birth dates whose owners reach the pension age in the
     * given year and month. Both arguments are parsed with Integer.parseInt, so a non-numeric year
     * or month throws NumberFormatException. Example: annee "2010", mois "3" gives ((HPDNAI
     * between 19460300 and 19460399 and HPTSEX = 516002) or (HPDNAI between 19450300 and 19450399
     * and HPTSEX = 516001)).
     */
    public void setForDateRente(String annee, String mois) {
        // gestion de l'âge de la rente des femmes selon l'année
        String moisDe = mois;
        String moisA = "99";
        // The year in anneeNaissanceHomme is always annee minus 65 and is paired with 516001
        // below.
        String anneeNaissanceHomme = (Integer.parseInt(annee) - 65) + "";
        String anneeNaissanceFemme = "";

        // si mois est vide, 00 est pris comme valeur
        if (JadeStringUtil.isBlank(moisDe)) {
            moisDe = "00";
        } else {
            // The month is parsed and zero-padded: "3" becomes "03" and " 12 " becomes "12". moisA
            // then equals moisDe, so the range covers that month only; with a blank month it runs
            // from 00 to 99, covering the whole year.
            moisDe = String.valueOf(Integer.parseInt(moisDe.trim()));
            if (moisDe.length() == 1) {
                moisDe = "0" + moisDe;
            }
            moisA = moisDe;
        }

        // For 2001 and 2005, only the 516001 clause is written.
        if ("2001".equals(annee) || "2005".equals(annee)) {
            forDateRente = " (HPDNAI between " + anneeNaissanceHomme + moisDe + "00 and " + anneeNaissanceHomme
                    + moisA + "99  and HPTSEX = 516001) ";
        } else {
            // The offset for anneeNaissanceFemme depends on the year: 64 from 2006 on, 63 for 2002
            // to 2004, and 62 before 2001.
            int iAnnee = Integer.parseInt(annee);
            if (iAnnee >= 2006) {
                anneeNaissanceFemme = (Integer.parseInt(annee) - 64) + "";
            } else if (iAnnee >= 2002) {
                anneeNaissanceFemme = (Integer.parseInt(annee) - 63) + "";
            } else {
                anneeNaissanceFemme = (Integer.parseInt(annee) - 62) + "";
            }
            // Year and month are concatenated straight into digits, so the bounds run from
            // year+month+00 to year+month+99.
            forDateRente = "((HPDNAI between " + anneeNaissanceFemme + moisDe + "00 and " + anneeNaissanceFemme + moisA
                    + "99 and HPTSEX = 516002) " + "or  (HPDNAI between " + anneeNaissanceHomme + moisDe + "00 and "
                    + anneeNaissanceHomme + moisA + "99  and HPTSEX = 516001)) ";
        }
    }

    public void setForDeclarationSalaireIn(String forDeclarationSalaireIn) {
        this.forDeclarationSalaireIn = forDeclarationSalaireIn;
    }

    public void setForEtatReleveIn(String forEtatReleveIn) {
        this.forEtatReleveIn = forEtatReleveIn;
    }

    public void setForGenreAffiliation(String forGenreAffiliation) {
        this.forGenreAffiliation = forGenreAffiliation;
    }

    public void setForGenreAffiliationIn(String forGenreAffiliationIn) {
        this.forGenreAffiliationIn = forGenreAffiliationIn;
    }

    public void setForIdTiersExterneLike(String forIdTiersExterneLike) {
        this.forIdTiersExterneLike = forIdTiersExterneLike;
    }

    /**
     * false adds HPDDEC = 0 to the query; null would fail when _getWhere unboxes it.
     */
    public void setForInclurePersonnesDecedees(Boolean forInclurePersonnesDecedees) {
        this.forInclurePersonnesDecedees = forInclurePersonnesDecedees;
    }

    public void setForNumAffilie(String forNumAffilie) {
        this.forNumAffilie = forNumAffilie;
    }
    
    /**
     * When set, _getWhere copies this value into forNumAffilie and also matches the IDE column
     * with a CHE prefix.
     */
    public void setForNumAffilieOrIDE(String forNumAffilieOrIDE) {
        this.forNumAffilieOrIDE = forNumAffilieOrIDE;
    }

    public void setForNumAffilieActuel(String forNumAffilieActuel) {
        this.forNumAffilieActuel = forNumAffilieActuel;
    }

    public void setForNumAffilieEq(String forNumAffilieEq) {
        this.forNumAffilieEq = forNumAffilieEq;
    }

    public void setForNumAffilieIn(String forNumAffilieIn) {
        this.forNumAffilieIn = forNumAffilieIn;
    }

    public void setForNumAvs(String forNumAvs) {
        this.forNumAvs = forNumAvs;
    }

    public void setForNumAvsActuel(String forNumAvsActuel) {
        this.forNumAvsActuel = forNumAvsActuel;
    }

    /**
     * Both bounds are needed for the BETWEEN on HXNAVS; either one alone has no effect.
     */
    public void setForNumAvsActuelBetween(String fromNumAvs, String toNumAvs) {
        this.fromNumAvs = fromNumAvs;
        this.toNumAvs = toNumAvs;
    }

    public void setForNumContribuable(String forNumContribuable) {
        this.forNumContribuable = forNumContribuable;
    }

    public void setForNumContribuableActuel(String forNumContribuableActuel) {
        this.forNumContribuableActuel = forNumContribuableActuel;
    }

    public void setForNumContribuableActuelLike(String forNumContribuableActuelLike) {
        this.forNumContribuableActuelLike = forNumContribuableActuelLike;
    }

    public void setForNumContribuableLike(String forNumContribuableLike) {
        this.forNumContribuableLike = forNumContribuableLike;
    }

    public void setForParticulariteAffiliationIn(String forParticulariteAffiliationIn) {
        this.forParticulariteAffiliationIn = forParticulariteAffiliationIn;
    }

    public void setForPeriodiciteAffiliationIn(String forPeriodiciteAffiliationIn) {
        this.forPeriodiciteAffiliationIn = forPeriodiciteAffiliationIn;
    }

    public void setForPersonaliteJuridiqueIn(String forPersonaliteJuridiqueIn) {
        this.forPersonaliteJuridiqueIn = forPersonaliteJuridiqueIn;
    }

    public void setForSexe(String forSexe) {
        this.forSexe = forSexe;
    }

    /**
     * true makes forSingleAdresseModeCourrier irrelevant; null would fail when _getFromJoins
     * unboxes it.
     */
    public void setForSingleAdresseMode(Boolean forSingleAdresseMode) {
        this.forSingleAdresseMode = forSingleAdresseMode;
    }

    /**
     * Voir getForSingleAdresseModeCourrier().
     */
    public void setForSingleAdresseModeCourrier(Boolean forSingleAdresseModeCourrier) {
        this.forSingleAdresseModeCourrier = forSingleAdresseModeCourrier;
    }

    public void setForTypeAssocieIn(String forTypeAssocieIn) {
        this.forTypeAssocieIn = forTypeAssocieIn;
    }

    public void setForTypeLienAffiliationIn(String forTypeLienAffiliationIn) {
        this.forTypeLienAffiliationIn = forTypeLienAffiliationIn;
    }

    public void setForTypeLienTiersIn(String forTypeLienTiersIn) {
        this.forTypeLienTiersIn = forTypeLienTiersIn;
    }

    /**
     * true makes both query builders load the external filter classes registered for this class.
     */
    public void setForUseFilters(Boolean forUseFilters) {
        this.forUseFilters = forUseFilters;
    }

    /**
     * Sets the hasContentieuxAccess.
     * 
     * @param hasContentieuxAccess
     *            The hasContentieuxAccess to set
     */
    public void setHasContentieuxAccess(Boolean hasContentieuxAccess) {
        // null makes the address join fall back to TIApplication.hasContentieuxAccess for the
        // session user.
        this.hasContentieuxAccess = hasContentieuxAccess;
    }

    @Override
    public void setOrderBy(String orderBy) {
        // A blank value makes _getOrder rebuild and store the default order on the next query.
        this.orderBy = orderBy;
    }

    /**
     * Sets the typeRechercheAvs.
     * 
     * @param typeRechercheAvs
     *            The typeRechercheAvs to set
     */
    public void setTypeRechercheAvs(String typeRechercheAvs) {
        // "EAN13" and "AVS" select a TINSSFormater format; any other value uses the application's
        // AVS formatter, if it has one.
        this.typeRechercheAvs = typeRechercheAvs;
    }

}
