/*
 * Builds one SQL query that returns tiers rows together with their address, locality, country, the
 * administrations reached through the tiers composition table, and AVS, affiliation and personal
 * data, narrowed by the filter fields set through the setters. _getFields, _getFrom, _getWhere and
 * _getOrder each return one clause, and _newEntity supplies the row object. The filter fields are
 * shared state read by more than one hook: forNumAvs, forNumContribuable, forAlias, forRole and
 * forNumAffilie each add a join in _getFrom and a matching condition in _getWhere, so both must
 * see the same values. Setters must therefore be called before the query is built. _getOrder also
 * writes its result back into orderBy.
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

import java.util.Enumeration;
import java.util.Properties;

/**
 *
 * <p>
 * Description : Cette classe permet de retourner un tiers avec l'adresse, les administrations et les liens.
 * </p>
 *
 */
public class TIPAvsAdrLienAdminManager extends TITiersAdresseManager {

    private static final long serialVersionUID = 1L;

    /**
     * Date compared with the activity start and end columns of TIPAVSP; a blank value adds no
     * condition, as for every String filter here that defaults to "".
     */
    private String forActiviteEntreDebutEtFin = "";
    private String forAlias = "";
    private String forCodeAdministration = "";
    /**
     * Date that must fall inside the composition link's HGDDRE..HGDFRE range, or after HGDDRE when
     * HGDFRE is 0.
     */
    private String forDateLienEntreDebutEtFin = "";
    private String forDateNaissance = "";
    /**
     * Four-digit year as text; _getWhere trims it and turns it into exclusive numeric bounds on
     * HPDNAI.
     */
    private String forDateNaissanceYear = "";
    /**
     * Holds a ready-made SQL fragment written by setForDateRente, not a date; _getWhere appends it
     * unchanged.
     */
    private String forDateRente = "";
    private String forGenreAdministration = "";
    private String forGenreAffiliation = "";
    /**
     * Defaults to true, which adds no condition; false restricts the result to rows whose HPDDEC
     * is 0.
     */
    private Boolean forInclurePersonnesDecedees = new Boolean(true);
    /**
     * Besides its LIKE condition, this filter switches the affiliation history join from LEFT
     * OUTER to INNER and makes _getWhere append a GROUP BY.
     */
    private String forNumAffilie = "";
    /**
     * Prefix match on the mapper's affiliate number column, without the formatter and without any
     * change to the joins.
     */
    private String forNumAffilieActuel = "";
    /**
     * Adds an INNER JOIN on TIHAVSP in _getFrom and a prefix LIKE on HVNAVS in _getWhere after the
     * AVS formatter has run.
     */
    private String forNumAvs = "";
    /**
     * Prefix match on HXNAVS, the number stored in TIPAVSP, with no extra join.
     */
    private String forNumAvsActuel = "";
    private String forNumContribuable = "";
    private String forNumContribuableActuel = "";
    private String forSexe = "";
    /**
     * When true, the address join only keeps the address assignment with two fixed type and
     * application codes that is valid today, so each tiers gets at most that address.
     */
    private Boolean forSingleAdresseMode = new Boolean(false);
    private String forTypeLien = "";
    /**
     * Comma-separated list of link type codes; each entry is trimmed and written as a number
     * inside an IN list.
     */
    private String forTypeLienIn = "";
    /**
     * When true, external filter classes registered for this class add their own FROM and WHERE
     * text.
     */
    private Boolean forUseFilters = new Boolean(false);

    /**
     * Lower bound of an inclusive BETWEEN on HXNAVS; it is ignored unless toNumAvs is also
     * non-blank.
     */
    private String fromNumAvs = "";

    /**
     * Empty until _getOrder fills it with the default order or the PSPY order; the stored value
     * then persists for later queries.
     */
    private String orderBy = "";

    private String toNumAvs = "";

    /**
     * When true, _getOrder replaces any other order with the composition PSPY column, newest
     * first.
     */
    private Boolean orderByLienPspy = new Boolean(false);

    /**
     * The String overload changeManagerSize below parses its text and delegates to the same int
     * method used here.
     */
    public TIPAvsAdrLienAdminManager() {
        changeManagerSize(50);
    }

    /**
     * @see brisaren.globall.db.BManager#_getFields(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getFields(BStatement statement) {
        String tiers = TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS;
        // Plain table names; each use below prefixes them with _getCollection(), while the tiers
        // alias is used bare because _getFrom declares it as an alias of TITIERP.
        String avoirAdr = "TIAADRP";
        String adresse = "TIADREP";
        String localite = "TILOCAP";
        String pays = "TIPAYSP";
        String tiersAvs = "TIPAVSP";
        String tiersPerso = "TIPERSP";
        String admin = "TIADMIP";
        String compoTiers = "TICTIEP";
        // Columns are renamed with a table prefix (tiersHNIPAY and paysHNIPAY, locHJILOC,
        // avoirAdrHEIAAU) so that same-named columns from different joined tables stay distinct in
        // the row. The three affiliation columns come from the application's mapper, whose names
        // are appended directly after the collection prefix, so they resolve to whichever table
        // the mapper points to; they keep the fixed aliases HXNAFF, HXDDAC and HXDFAC. The
        // administration tiers designations use the tAdmin alias, and the composition PSPY column
        // is exposed as LIEN_PSPY for the PSPY ordering.
        String fields = tiers + // 1
                "." + "HTITIE  tiersHTITIE," + tiers + // 2
                "." + "HTTLAN  tiersHTTLAN," + tiers + // 3
                "." + "HTPPHY  tiersHTPPHY," + tiers + "." + "HTINAC  tiersHTINAC," + _getCollection() + localite
                + "." + "HJILOC  locHJILOC," + _getCollection() + avoirAdr + // 4
                "." + "HEIAAU  avoirAdrHEIAAU," + _getCollection() + avoirAdr + // 5
                "." + "HFIAPP  avoirAdrHFIAPP," + _getCollection() + avoirAdr + // 6
                "." + "HETTAD  avoirAdrHETTAD," + _getCollection() + avoirAdr + // 7
                "." + "HEDDAD  avoirAdrHEDDAD," + _getCollection() + avoirAdr + // 8
                "." + "HEDFAD  avoirAdrHEDFAD," + _getCollection() + avoirAdr + // 9
                "." + "HEDCAD  avoirAdrHEDCAD," + _getCollection() + avoirAdr + // 10
                "." + "HEIDEX  avoirAdrHEIDEX," + tiers + // 11
                "." + "HTTTTI  tiersHTTTTI," + tiers + // 12
                "." + "HTLDE1  tiersHTLDE1," + tiers + // 13
                "." + "HTLDE2  tiersHTLDE2," + tiers + // 14
                "." + "HTLDE3  tiersHTLDE3," + tiers + // 15
                "." + "HTLDE4  tiersHTLDE4," + tiers + // 16
                "." + "HNIPAY  tiersHNIPAY," + _getCollection() + adresse + // 17
                "." + "HATTAD  adresseHATTAD," + _getCollection() + adresse + // 18
                "." + "HAATTE  adresseHAATTE," + _getCollection() + adresse + // 19
                "." + "HAADR1  adresseHAADR1," + _getCollection() + adresse + // 20
                "." + "HAADR2  adresseHAADR2," + _getCollection() + adresse + // 21
                "." + "HAADR3  adresseHAADR3," + _getCollection() + adresse + // 22
                "." + "HAADR4  adresseHAADR4," + _getCollection() + adresse + // 23
                "." + "HARUE\t  adresseHARUE," + _getCollection() + adresse + // 24
                "." + "HANRUE  adresseHANRUE," + _getCollection() + adresse + // 25
                "." + "HACPOS  adresseHACPOS," + _getCollection() + adresse + // 26
                "." + "HAIADU  adresseHAIADU," + _getCollection() + localite + // 27
                "." + "HJNPA\t  locHJNPA," + _getCollection() + localite + // 28
                "." + "HJCNPA  locHJCNPA," + _getCollection() + localite + // 29
                "." + "HJICAN  locHJICAN," + _getCollection() + localite + // 30
                "." + "HJLOCA  locHJLOCA," + _getCollection() + pays + // 31
                "." + "HNIPAY  paysHNIPAY," + _getCollection() + pays + // 32
                "." + "HNCFCP  paysHNCFCP," + _getCollection() + pays + // 33
                "." + "HNLFR   paysHNLFR," + _getCollection() + pays + // 34
                "." + "HNLAL   paysHNLAL," + _getCollection() + pays + // 35
                "." + "HNLIT   paysHNLIT," + _getCollection() + pays + // 36
                "." + "HNCISO  paysHNCISO, " + _getCollection() + tiersAvs + // 37
                "." + "HXNAVS  HXNAVS," + _getCollection() + // 38
                TIApplication.getAffMapper().getNumAffilieFieldName() + "  HXNAFF," + _getCollection() + tiersAvs + // 39
                "." + "HXNCON  HXNCON," + _getCollection() + // 40
                TIApplication.getAffMapper().getDateDebutAffiliationFieldName() + "  HXDDAC," + _getCollection() + // 41
                TIApplication.getAffMapper().getDateFinAffiliationFieldName() + "  HXDFAC," + _getCollection() + tiersPerso + // 42
                "." + "HPDNAI  HPDNAI," + _getCollection() + tiersPerso + // 43
                "." + "HPDDEC  HPDDEC," + _getCollection() + tiersPerso + // 44
                "." + "HPTSEX  HPTSEX," + _getCollection() + tiersPerso + // 45
                "." + "HPTETC  HPTETC," + _getCollection() + admin + // 46
                "." + "HBCADM  HBCADM, " + "tAdmin.HTLDE1 tAdminHTLDE1,  " + "tAdmin.HTLDE2 tAdminHTLDE2, " + _getCollection()
                + compoTiers + // 47
                ".PSPY LIEN_PSPY";
        // The selected columns match the GROUP BY list built in _getWhere, which needs every
        // non-aggregated column when forNumAffilie is set.
        return fields;

    }

    /**
     * @see brisaren.globall.db.BManager#_getFrom(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getFrom(BStatement statement) {
        // Each table name carries the collection prefix; the tiers table appears twice, once under
        // the main alias and once under the administration alias.
        String tiersList = _getCollection() + "TITIERP";
        String tiers = TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS;
        String tiersPerso = _getCollection() + "TIPERSP";
        String tiersAvsList = _getCollection() + "TIPAVSP";
        String histAvs = _getCollection() + "TIHAVSP";
        String tiersContri = _getCollection() + "TIHCONP";
        String tiersAffil = _getCollection() + TIApplication.getAffMapper().getTableHistAffName();
        String tiersAlias = _getCollection() + "TIALIAP";
        String avoirAdr = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";
        String role = _getCollection() + "TIROLEP";
        String admin = _getCollection() + "TIADMIP";
        String compoTiers = _getCollection() + "TICTIEP";

        StringBuilder from = new StringBuilder();
        // The main tiers table is given an alias so that it can be joined a second time for the
        // administration tiers without ambiguity.
        from.append(" ").append(tiersList).append(" ").append(tiers); // 1

        // Both INNER JOINs drop any tiers that has no TIPERSP row or no TIPAVSP row, so the result
        // only contains tiers present in both tables.
        from.append(" INNER JOIN ");
        from.append(tiersPerso);
        from.append(" ON (");
        from.append(tiersPerso).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");

        from.append(" INNER JOIN ");
        from.append(tiersAvsList);
        from.append(" ON (");
        from.append(tiersAvsList).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");

        /* la jointure avec la composition des tiers */
        from.append(" LEFT OUTER JOIN ");
        // LEFT OUTER keeps tiers without a composition row; the match is the tiers id against the
        // composition's HTITIP column.
        from.append(compoTiers);
        from.append(" ON (");
        from.append(tiers).append(".").append("HTITIE");
        from.append("=");
        from.append(compoTiers).append(".").append("HTITIP");
        from.append(")");
        /* la jointure avec l'administration */
        from.append(" LEFT OUTER JOIN ");
        // The administration is reached through the composition row's HTITIE, not through the main
        // tiers, so it depends on the previous join having been appended first.
        from.append(admin);
        from.append(" ON (");
        from.append(admin).append(".").append("HTITIE");
        from.append("=");
        from.append(compoTiers).append(".").append("HTITIE");
        from.append(")");
        /* la jointure avec le tiers de l'administration */
        from.append(" LEFT OUTER JOIN ");
        // Second copy of TITIERP under the administration alias; it supplies the tAdminHTLDE1 and
        // tAdminHTLDE2 designations read in _getFields.
        from.append(tiersList).append(" ").append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN);
        from.append(" ON (");
        from.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN).append(".").append("HTITIE");
        from.append("=");
        from.append(admin).append(".").append("HTITIE");
        from.append(")");
        // jointure avec la table des rôles (filtre)
        if (!JadeStringUtil.isBlank(getForRole())) {
            // The role table is joined only when forRole is set, because _getWhere then tests
            // TYTROL; an INNER JOIN also removes tiers without a role row.
            from.append(" INNER JOIN ");
            from.append(role);
            from.append(" ON (");
            from.append(role).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }
        // jointure avec la table de l'affilié (filtre)
        // The affiliate number is read where the mapper keeps it: nothing to join when it is TIPAVSP.
        if (!JadeStringUtil.isBlank(getForNumAffilie())
                && !"TIPAVSP".equals(TIApplication.getAffMapper().getTableAffActuelName())) {
            // With an affiliate number filter the join is INNER, so only tiers with an affiliation
            // history row remain; several history rows per tiers are merged by the GROUP BY that
            // _getWhere adds.
            from.append(" INNER JOIN ");
            from.append(tiersAffil);
            from.append(" ON (");
            // The mapper's id field name is appended after the collection prefix, so it must
            // already carry its table qualifier.
            from.append(_getCollection()).append(TIApplication.getAffMapper().getIdTiersFieldName());
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        } else {

            // Without the filter the history table is still LEFT OUTER joined because _getFields
            // and the default order read the mapper's columns; when the mapper points to TIPAVSP
            // those columns come from the inner join above.
            if (!"TIPAVSP".equals(TIApplication.getAffMapper().getTableAffActuelName())) {
                from.append(" LEFT OUTER JOIN ");
                from.append(tiersAffil);
                from.append(" ON (");
                from.append(_getCollection()).append(TIApplication.getAffMapper().getIdTiersFieldName());
                from.append("=");
                from.append(tiers).append(".").append("HTITIE");
                from.append(")");
            }

        }

        // jointure avec l'AVS (filtre)
        if (!JadeStringUtil.isBlank(getForNumAvs()) || !JadeStringUtil.isBlank(getForNumeroAvsLike())) {
            // Joined when either AVS filter is set, because the matching WHERE conditions test
            // HVNAVS; the INNER JOIN also removes tiers without an AVS history row.
            from.append(" INNER JOIN ");
            from.append(histAvs);
            from.append(" ON (");
            from.append(histAvs).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // jointure avec le contribuable (filtre)
        if (!JadeStringUtil.isBlank(getForNumContribuable()) || !JadeStringUtil.isBlank(getForNumeroContribuableLike())) {
            // Same pattern for the contribuable history table, needed by the HVNCON conditions.
            from.append(" INNER JOIN ");
            from.append(tiersContri);
            from.append(" ON (");
            from.append(tiersContri).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // jointure avec l'alias (filtre)
        if (!JadeStringUtil.isBlank(getForAlias()) || !JadeStringUtil.isBlank(getForAliasLike())) {
            // Same pattern for the alias table, needed by the HZLALI conditions.
            from.append(" INNER JOIN ");
            from.append(tiersAlias);
            from.append(" ON (");
            from.append(tiersAlias).append(".").append("HTITIE");
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        // la jointure avec l'adresse
        from.append(" LEFT OUTER JOIN ");
        // LEFT OUTER keeps tiers without an address; the added conditions go inside the ON clause,
        // so they limit which address joins instead of removing the tiers.
        from.append(avoirAdr);
        from.append(" ON (");
        from.append(avoirAdr).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        // Only assignment rows whose HEIADR equals HEIAAU are joined.
        from.append(" AND ").append("HEIADR").append("=")
                .append("HEIAAU");
        if (forSingleAdresseMode.booleanValue()) {
            from.append(" AND ");
            from.append("HETTAD");
            from.append("=");
            // The type and application codes are written through the numeric formatter, so they
            // become numeric literals.
            from.append(_dbWriteNumeric(statement.getTransaction(), "508008"));
            from.append(" AND ");
            from.append("HFIAPP");
            from.append("=");
            from.append(_dbWriteNumeric(statement.getTransaction(), "519004"));
            // Today's date in year-month-day form; an assignment with HEDDAD on or before today
            // and HEDFAD 0 matches through the second branch, one with a closed range matches only
            // if today lies between its bounds.
            String date = _dbWriteDateAMJ(statement.getTransaction(), JACalendar.todayJJsMMsAAAA());
            from.append(" AND ((");
            from.append(date);
            from.append(" BETWEEN ");
            from.append("HEDDAD").append(" AND ")
                    .append("HEDFAD");
            from.append(") OR (");
            // A HEDFAD of 0 marks an assignment with no end date.
            from.append("HEDFAD").append("=").append("0");
            from.append(" AND ");
            from.append("HEDDAD").append("<=").append(date);
            from.append("))");
        }
        // Closes the ON clause opened above; the single-address conditions must be appended before
        // it.
        from.append(")");

        // la jointure avec la table des adresses
        from.append(" LEFT OUTER JOIN ");
        // The address, locality and country joins chain on the previous table, so their order must
        // stay address, locality, country.
        from.append(adresse);
        from.append(" ON (");
        from.append(avoirAdr).append(".").append("HAIADR");
        from.append("=");
        from.append(adresse).append(".").append("HAIADR");
        from.append(")");

        // la jointure avec la localité
        from.append(" LEFT OUTER JOIN ");
        from.append(localite);
        from.append(" ON (");
        from.append(adresse).append(".").append("HJILOC");
        from.append("=");
        from.append(localite).append(".").append("HJILOC");
        from.append(")");

        // la jointure avec le pays
        from.append(" LEFT OUTER JOIN ");
        from.append(pays);
        from.append(" ON (");
        from.append(localite).append(".").append("HNIPAY");
        from.append("=");
        from.append(pays).append(".").append("HNIPAY");
        from.append(")");

        // External filters run last so each one sees the complete FROM text built so far.
        if (this.forUseFilters.booleanValue()) {
            // récupère la liste des filtres enregistrés : tous
            Properties userFilters = TIExternalFilterProvider.getFilters(this.getClass());

            if ((userFilters != null) && (userFilters.size() > 0)) {
                Enumeration<Object> en = userFilters.keys();
                while (en.hasMoreElements()) {
                    String filterClassName = (String) en.nextElement();
                    try {
                        // Each filter is instantiated by reflection from its class name, through
                        // its no-argument constructor.
                        ITIExternalFilter filter = (ITIExternalFilter) Class.forName(filterClassName).newInstance();
                        filter.setCollection(_getCollection());
                        // The filter receives the current FROM text and its returned text is
                        // appended, so a filter can add joins that refer to earlier tables.
                        from.append(filter.getFrom(this.getSession(), from.toString()));
                    } catch (Exception e) {
                        // A failing filter records an error on the transaction instead of
                        // throwing; the remaining filters still run.
                        _addError(statement.getTransaction(), e.toString());// abort la requete sql
                    }
                }
            }

        }

        // Returns the full FROM clause, without the FROM keyword itself.
        return from.toString();
    }

    /**
     * @see brisaren.globall.db.BManager#_getOrder(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getOrder(BStatement statement) {
        // The PSPY order takes priority over any order set through setOrderBy or orderByCodeAdmin.
        if (isOrderByLienPspy().booleanValue()) {
            // The result is stored in the field, so it stays in orderBy even if orderByLienPspy is
            // later set back to false.
            orderBy = "LIEN_PSPY desc";
        } else if (JadeStringUtil.isBlank(orderBy)) {
            // Only a blank order is replaced by the default, so an order set by setOrderBy or
            // orderByCodeAdmin is kept.
            orderBy = getOrderByDefault();
        }
        // Returns the ORDER BY text without the keyword.
        return orderBy;
    }

    /**
     * @see brisaren.globall.db.BManager#_getWhere(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getWhere(BStatement statement) {
        // The bare tiers alias matches the one declared in _getFrom; the other tables carry the
        // collection prefix so their qualified names match the joins.
        String tiers = TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS;
        String avoirAdr = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";
        String tiersPerso = _getCollection() + "TIPERSP";
        String tiersAvs = _getCollection() + "TIPAVSP";
        String admin = _getCollection() + "TIADMIP";
        String compoTiers = _getCollection() + "TICTIEP";
        String tiersAnnonce = _getCollection() + "TIANNOP";

        // Each condition below appends " AND " only when the buffer already holds text, so the
        // first condition has no leading AND and an empty result means no filter at all.
        StringBuilder sql = new StringBuilder();

        // pyxisApp stays null if the lookup below fails; the AVS and affiliate formatting blocks
        // then fail inside their own try and keep the raw number.
        TIApplication pyxisApp = null;
        boolean hasUcase = false;
        String ucasePrefix = "";
        String ucaseSufix = "";
        try {
            // A BSession gets the running PYXIS application; any other session type gets a new
            // TIApplication instance.
            if (getSession() instanceof BSession) {
                pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
            } else {
                pyxisApp = new TIApplication();
            }
            // Decides whether the LIKE conditions marked "avec when upper case" compare both sides
            // in upper case.
            hasUcase = pyxisApp.hasSQLUCase();
        } catch (Exception e) {
            // A lookup failure is logged and case-sensitive comparison is used.
            JadeLogger.error(this, "Unable to get application for PYXIS.");
            hasUcase = false;
        }
        // With ucase, a search for "dup" becomes ucase(column) LIKE ucase('dup%'), so "Dupont"
        // matches.
        if (hasUcase) {
            ucasePrefix = " ucase(";
            ucaseSufix = ")";
        }

        // les bornes dans les dates annotées # sont interprétées comme incluses
        if (!JadeStringUtil.isBlank(getForDateLienEntreDebutEtFin())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The inclusive bound logic matches the one used for addresses: a link with HGDFRE 0
            // counts as open-ended and only needs HGDDRE on or before the date.
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateLienEntreDebutEtFin());
            sql.append("((");
            sql.append(date);
            sql.append(" BETWEEN ");
            sql.append(compoTiers).append(".").append("HGDDRE");
            sql.append(" AND ");
            sql.append(compoTiers).append(".").append("HGDFRE");
            sql.append(") OR (");
            sql.append(compoTiers).append(".").append("HGDFRE").append("=")
                    .append("0");
            sql.append(" AND ");
            sql.append(compoTiers).append(".").append("HGDDRE").append("<=")
                    .append(date);
            sql.append("))");
        }

        // forIdTiers
        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // getForIdTiers and the other getters not declared in this file come from the
            // inherited address manager.
            sql.append(tiers).append(".").append("HTITIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        // forIdAdresse
        if (!JadeStringUtil.isBlank(getForIdAdresse())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The address id filter tests HAIADU on the address table, not the assignment table.
            sql.append(adresse).append(".").append("HAIADU");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdAdresse()));
        }
        // forIdPays
        if (!JadeStringUtil.isBlank(getForIdPays())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(pays).append(".").append("HNIPAY");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdPays()));
        }

        // forIdLocalite
        if (!JadeStringUtil.isBlank(getForIdLocalite())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(localite).append(".").append("HJILOC");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdLocalite()));
        }

        // forRueLike
        if (!JadeStringUtil.isBlank(getForRueLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(adresse).append(".").append("HARUE");
            sql.append(" LIKE ");
            // Each "Like" filter appends "%" to the value, so it is a prefix search: "Haupt"
            // matches "Hauptstrasse".
            sql.append(_dbWriteString(statement.getTransaction(), getForRueLike() + "%"));
        }

        // forCasePostaleLike
        if (!JadeStringUtil.isBlank(getForCasePostaleLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(adresse).append(".").append("HACPOS");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForCasePostaleLike() + "%"));
        }

        // les bornes dans les dates annotées # sont interprétées comme incluses
        if (!JadeStringUtil.isBlank(getForDateEntreDebutEtFin())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // Same inclusive date range test as in the single-address mode of _getFrom, but driven
            // by a caller date and placed in the WHERE clause, so tiers whose joined address does
            // not match are removed.
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());
            sql.append("((");
            sql.append(date);
            sql.append(" BETWEEN ");
            sql.append("HEDDAD").append(" AND ")
                    .append("HEDFAD");
            sql.append(") OR (");
            sql.append("HEDFAD").append("=").append("0");
            sql.append(" AND ").append("HEDDAD").append("<=").append(date);
            sql.append("))");
        }

        // forIdApplication
        if (!JadeStringUtil.isBlank(getForIdApplication())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // Column names without a table qualifier rely on being found in only one of the joined
            // tables.
            sql.append("HFIAPP");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdApplication()));
        }

        // forTypeAdresse
        if (!JadeStringUtil.isBlank(getForTypeAdresse())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HETTAD");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForTypeAdresse()));
        }

        // forNpa
        if (!JadeStringUtil.isBlank(getForNpa())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HJNPA");
            sql.append("=");
            // NPA values are written as strings, so fromNpa compares them as text, not as numbers.
            sql.append(_dbWriteString(statement.getTransaction(), getForNpa()));
        }

        // fromNpa
        if (!JadeStringUtil.isBlank(getFromNpa())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HJNPA");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromNpa()));
        }

        // forLocalite
        if (!JadeStringUtil.isBlank(getForLocalite())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HJLOCA");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForLocalite()));
        }

        // forIdCanton
        if (!JadeStringUtil.isBlank(getForIdCanton())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HJICAN");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdCanton()));
        }

        // fromLocalite
        if (!JadeStringUtil.isBlank(getFromLocalite())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HJLOCA");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromLocalite()));
        }

        // forDesignation1Like (avec when upper case ...)
        if (!JadeStringUtil.isBlank(getForDesignation1Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The tiers designation columns are qualified with the alias because the
            // administration tiers copy of TITIERP has the same columns.
            sql.append(ucasePrefix).append(tiers).append(".").append("HTLDE1").append(ucaseSufix);
            sql.append(" LIKE ");
            sql.append(ucasePrefix)
                    .append(_dbWriteString(statement.getTransaction(), getForDesignation1Like() + "%"))
                    .append(ucaseSufix);
        }

        // forDesignation2Like (avec when upper case ...)
        if (!JadeStringUtil.isBlank(getForDesignation2Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(ucasePrefix).append(tiers).append(".").append("HTLDE2").append(ucaseSufix);
            sql.append(" LIKE ");
            sql.append(ucasePrefix)
                    .append(_dbWriteString(statement.getTransaction(), getForDesignation2Like() + "%"))
                    .append(ucaseSufix);
        }

        // forDesignationUpper1Like (sans when upper case ...)
        if (!JadeStringUtil.isBlank(getForDesignationUpper1Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The upper-case columns HTLDU1 and HTLDU2 are compared without ucase; instead the
            // quoted literal, with its "%", is upper-cased and passed through convertSpecialChars.
            sql.append(tiers).append(".").append("HTLDU1");
            sql.append(" LIKE ");
            sql.append(JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(),
                    getForDesignationUpper1Like() + "%").toUpperCase()));
        }

        // forDesignationUpper2Like (sans when upper case ...)
        if (!JadeStringUtil.isBlank(getForDesignationUpper2Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTLDU2");
            sql.append(" LIKE ");
            sql.append(JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(),
                    getForDesignationUpper2Like() + "%").toUpperCase()));
        }

        // forLigneAdresse1Like (avec when upper case ...)
        if (!JadeStringUtil.isBlank(getForLigneAdresse1Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(ucasePrefix).append("HAADR1").append(ucaseSufix);
            sql.append(" LIKE ");
            sql.append(ucasePrefix)
                    .append(_dbWriteString(statement.getTransaction(), getForLigneAdresse1Like() + "%"))
                    .append(ucaseSufix);
        }

        // forLigneAdresse2Like (avec when upper case ...)
        if (!JadeStringUtil.isBlank(getForLigneAdresse2Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(ucasePrefix).append("HAADR2").append(ucaseSufix);
            sql.append(" LIKE ");
            sql.append(ucasePrefix)
                    .append(_dbWriteString(statement.getTransaction(), getForLigneAdresse2Like() + "%"))
                    .append(ucaseSufix);
        }

        // forLigneAdresse3Like (avec when upper case ...)
        if (!JadeStringUtil.isBlank(getForLigneAdresse3Like())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(ucasePrefix).append("HAADR3").append(ucaseSufix);
            sql.append(" LIKE ");
            sql.append(ucasePrefix)
                    .append(_dbWriteString(statement.getTransaction(), getForLigneAdresse3Like() + "%"))
                    .append(ucaseSufix);
        }

        // forTitreAdresse
        if (!JadeStringUtil.isBlank(getForTitreAdresse())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HATTAD");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForTitreAdresse()));
        }

        // forAttentionLike (avec when upper case ...)
        if (!JadeStringUtil.isBlank(getForAttentionLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(ucasePrefix).append("HAATTE").append(ucaseSufix);
            sql.append(" LIKE ");
            sql.append(ucasePrefix)
                    .append(_dbWriteString(statement.getTransaction(), getForAttentionLike() + "%"))
                    .append(ucaseSufix);
        }

        // forLocaliteLike
        if (!JadeStringUtil.isBlank(getForLocaliteLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HJLOCA");
            sql.append(" LIKE ");
            // Locality and NPA prefix searches are case-sensitive because no ucase wrapping is
            // applied.
            sql.append(_dbWriteString(statement.getTransaction(), getForLocaliteLike() + "%"));
        }

        // forNpaLike
        if (!JadeStringUtil.isBlank(getForNpaLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HJNPA");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNpaLike() + "%"));
        }

        // forDesignation1
        if (!JadeStringUtil.isBlank(getForDesignation1())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // Exact and from-designation filters compare as written, without upper-casing.
            sql.append(tiers).append(".").append("HTLDE1");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForDesignation1()));
        }

        // forDesignation2
        if (!JadeStringUtil.isBlank(getForDesignation2())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTLDE2");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForDesignation2()));
        }

        // fromDesignation1
        if (!JadeStringUtil.isBlank(getFromDesignation1())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTLDE1");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromDesignation1()));
        }

        // fromDesignation2
        if (!JadeStringUtil.isBlank(getFromDesignation2())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HTLDE2");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromDesignation2()));
        }

        // forIdPaysTiers
        if (!JadeStringUtil.isBlank(getForIdPaysTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(tiers).append(".").append("HNIPAY");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdPaysTiers()));
        }

        // forNumero
        if (!JadeStringUtil.isBlank(getForNumero())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HANRUE");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumero()));
        }

        // forTodaySpyAdresse
        if (getForTodaySpyAdresse()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // Only addresses whose PSPY text sorts after today's year-month-day string pass.
            sql.append(adresse).append(".").append("PSPY");
            sql.append(">");
            sql.append("'").append(JACalendar.today().toStrAMJ()).append("'");
        }

        // forAliasLike
        if (!JadeStringUtil.isBlank(getForAliasLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // HZLALI comes from the alias table, joined by _getFrom whenever forAlias or
            // forAliasLike is set.
            sql.append("HZLALI");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForAliasLike() + "%"));
        }

        // forNumeroAvsLike
        if (!JadeStringUtil.isBlank(getForNumeroAvsLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // HVNAVS comes from the AVS history table, joined whenever forNumAvs or this filter is
            // set.
            sql.append("HVNAVS");
            sql.append(" like ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumeroAvsLike() + "%"));
        }

        // forNumeroAffilieLike
        if (!JadeStringUtil.isBlank(getForNumeroAffilieLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HVNAFF");
            sql.append(" like ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumeroAffilieLike() + "%"));
        }

        // forNumeroContribuableLike
        if (!JadeStringUtil.isBlank(getForNumeroContribuableLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // HVNCON comes from the contribuable history table joined by _getFrom for this filter
            // or forNumContribuable.
            sql.append("HVNCON");
            sql.append(" like ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumeroContribuableLike() + "%"));
        }

        // forRole
        if (!JadeStringUtil.isBlank(getForRole())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // TYTROL comes from the role table that _getFrom joins only under the same condition.
            sql.append("TYTROL");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
        }

        // forPersonnePhysique
        if (getForPersonnePhysique()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The condition is added only when the flag is true; false adds nothing rather than
            // requiring HTPPHY to be false.
            sql.append(tiers).append(".").append("HTPPHY");
            sql.append("=");
            sql.append(_dbWriteBoolean(statement.getTransaction(), getForPersonnePhysique(), 0));
        }

        // forPersonneMorale
        if (getForPersonneMorale()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // Same rule for HTPMOR: false means no restriction.
            sql.append(tiers).append(".").append("HTPMOR");
            sql.append("=");
            sql.append(_dbWriteBoolean(statement.getTransaction(), getForPersonneMorale(), 0));
        }

        // forIncludeInactif
        if (!getForIncludeInactif()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // Unless inactive tiers are requested, HTINAC must be false.
            sql.append(tiers).append(".").append("HTINAC");
            sql.append("=");
            sql.append(_dbWriteBoolean(statement.getTransaction(), new Boolean(false), 0));
        }

        // forTodaySpy
        if (getForTodaySpy()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // A tiers passes if its own PSPY is later than today or if TIANNOP has a row for it
            // dated today; the parentheses keep the OR from mixing with the surrounding ANDs.
            sql.append("(");
            sql.append(tiers).append(".").append("PSPY");
            sql.append(">");
            sql.append("'" + JACalendar.today().toStrAMJ() + "'");
            sql.append(" OR ");
            sql.append(tiers).append(".").append("HTITIE");
            sql.append(" IN ");
            sql.append("( SELECT ");
            sql.append("HTITIE");
            sql.append(" FROM ");
            sql.append(tiersAnnonce);
            sql.append(" WHERE ");
            // DATEANNONCE is compared with today's year-month-day value written without quotes.
            sql.append("DATEANNONCE").append("=").append(JACalendar.today().toStrAMJ());
            sql.append("))");
        }

        // forNumAvs
        if (!JadeStringUtil.isBlank(getForNumAvs())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // The number is passed through the AVS formatter when one exists, so an unformatted
            // input is matched in stored form; any formatter failure leaves the input unchanged.
            String numAvs = getForNumAvs();
            try {
                IFormatData avsFormater = pyxisApp.getAvsFormater();
                if (avsFormater != null) {
                    numAvs = avsFormater.format(numAvs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Prefix LIKE, so a partial formatted number also matches.
            sql.append("HVNAVS");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), numAvs + "%"));
        }

        // forInclurePersonnesDecedees
        if (!getForInclurePersonnesDecedees().booleanValue()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // HPDDEC is compared with 0, the value of rows without a death date.
            sql.append("HPDDEC").append("=").append("0");
        }

        // forNumAffilie
        if (!JadeStringUtil.isBlank(getForNumAffilie())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // Formatted like the AVS number, with the same fallback to the raw input on failure.
            String numAff = getForNumAffilie();
            try {
                IFormatData affilieFormater = pyxisApp.getAffileFormater();
                if (affilieFormater != null) {
                    numAff = affilieFormater.format(numAff);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The column name comes from the mapper, so the test reads the affiliation history
            // table joined by _getFrom or TIPAVSP, whichever the mapper names.
            sql.append(_getCollection() + TIApplication.getAffMapper().getNumAffilieFieldName());
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), numAff + "%"));
        }

        // forNumContribuable
        if (!JadeStringUtil.isBlank(getForNumContribuable())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // Exact match, unlike the prefix search of forNumeroContribuableLike.
            sql.append("HVNCON");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumContribuable()));
        }

        // forNumAvsActuel
        if (!JadeStringUtil.isBlank(getForNumAvsActuel())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // HXNAVS is the number stored in TIPAVSP, distinct from the HVNAVS history column
            // tested above.
            sql.append("HXNAVS");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumAvsActuel() + "%"));
        }

        // for num AVS BETWEEN
        if (!JadeStringUtil.isBlank(fromNumAvs) && !JadeStringUtil.isBlank(toNumAvs)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // Both bounds are included; with fromNumAvs "100" and toNumAvs "200" the comparison is
            // textual, so "1500" also passes.
            sql.append("HXNAVS");
            sql.append(" BETWEEN ");
            sql.append(_dbWriteString(statement.getTransaction(), fromNumAvs));
            sql.append(" AND ");
            sql.append(_dbWriteString(statement.getTransaction(), toNumAvs));
        }

        // forNumAffilieActuel
        if (!JadeStringUtil.isBlank(getForNumAffilieActuel())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // No formatter is applied, unlike forNumAffilie, so the value must already be in
            // stored form.
            sql.append(_getCollection() + TIApplication.getAffMapper().getNumAffilieFieldName());
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumAffilieActuel() + "%"));
        }

        // forGenreAffilie
        if (!JadeStringUtil.isBlank(getForGenreAffiliation())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // The mapper's affiliation type column is compared numerically.
            sql.append(_getCollection() + TIApplication.getAffMapper().getTypeAffiliationFiledName());
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForGenreAffiliation()));
        }

        // forSexe
        if (!JadeStringUtil.isBlank(getForSexe())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HPTSEX");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForSexe()));
        }

        // forContribuableActuel
        if (!JadeStringUtil.isBlank(getForNumContribuableActuel())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HXNCON");
            sql.append("=");
            // Exact match on the contribuable number kept in TIPAVSP.
            sql.append(_dbWriteString(statement.getTransaction(), getForNumContribuableActuel()));
        }

        // forAlias
        if (!JadeStringUtil.isBlank(getForAlias())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HZLALI");
            sql.append(" LIKE ");
            // forAlias is a prefix LIKE, the same test as forAliasLike.
            sql.append(_dbWriteString(statement.getTransaction(), getForAlias() + "%"));
        }

        // forActiviteEntreDebutEtFin
        if (!JadeStringUtil.isBlank(getForActiviteEntreDebutEtFin())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The activity range uses the TIPAVSP columns directly, with the same open-end rule:
            // HXDFAC 0 only requires HXDDAC on or before the date.
            String dateDebutField = tiersAvs + "." + "HXDDAC";
            String dateFinField = tiersAvs + "." + "HXDFAC";
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForActiviteEntreDebutEtFin());
            sql.append(" ((");
            sql.append(date);
            sql.append(" BETWEEN ");
            sql.append(dateDebutField).append(" AND ").append(dateFinField);
            sql.append(") OR (");
            sql.append(dateFinField).append("=").append("0");
            sql.append(" AND ");
            sql.append(dateDebutField).append("<=").append(date);
            sql.append("))");
        }

        // forDateNaissance
        if (!JadeStringUtil.isBlank(getForDateNaissance())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateNaissance());
            // HPDNAI must equal the date written in year-month-day form.
            sql.append("HPDNAI");
            sql.append("=");
            sql.append(date);
        }
        // forDateNaissanceYear
        if (!JadeStringUtil.isBlank(getForDateNaissanceYear())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // A year Y gives HPDNAI > Y0000 and HPDNAI < Y9999, so every birth date in that year
            // falls between the exclusive bounds.
            sql.append("HPDNAI").append(">")
                    .append(_dbWriteNumeric(statement.getTransaction(), getForDateNaissanceYear().trim() + "0000"));
            sql.append(" AND ");
            sql.append("HPDNAI").append("<")
                    .append(_dbWriteNumeric(statement.getTransaction(), getForDateNaissanceYear().trim() + "9999"));
        }

        // forDateRente
        if (!JadeStringUtil.isBlank(getForDateRente())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // The fragment from setForDateRente is appended as is, wrapped in its own parentheses.
            sql.append(getForDateRente());
        }

        // forCodeAdministration
        if (!JadeStringUtil.isBlank(getForCodeAdministration())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // HBCADM comes from the administration table, left-joined through the composition row.
            sql.append("HBCADM");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForCodeAdministration()));
        }

        // forGenreAdministration
        if (!JadeStringUtil.isBlank(getForGenreAdministration())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HBTGEN");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForGenreAdministration()));
        }

        // forTypeLien
        if (!JadeStringUtil.isBlank(getForTypeLien())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            // HGTTLI is the composition link type; together with forTypeLienIn both conditions
            // must hold.
            sql.append("HGTTLI");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForTypeLien()));
        }

        // forTypeLienIn
        if (!JadeStringUtil.isBlank(getForTypeLienIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HGTTLI");
            sql.append(" IN (");
            // "1, 2" becomes IN (1,2) after each part is trimmed and written as a number; a single
            // value without commas yields a one-element list.
            String[] typesLien = getForTypeLienIn().split(",");
            for (int i = 0; i < typesLien.length; i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append(_dbWriteNumeric(statement.getTransaction(), typesLien[i].trim()));
            }
            sql.append(") ");
        }

        // External WHERE filters run after all built-in conditions and receive the text so far, so
        // a filter can decide whether to begin with AND.
        if (this.forUseFilters.booleanValue()) {
            // récupère la liste des filtres enregistrés : tous
            Properties userFilters = TIExternalFilterProvider.getFilters(this.getClass());

            if ((userFilters != null) && (userFilters.size() > 0)) {
                Enumeration<Object> en = userFilters.keys();
                while (en.hasMoreElements()) {
                    String filterClassName = (String) en.nextElement();
                    try {
                        ITIExternalFilter filter = (ITIExternalFilter) Class.forName(filterClassName).newInstance();
                        filter.setCollection(_getCollection());
                        // The returned text is appended directly, without the AND handling used
                        // above.
                        sql.append(filter.getWhere(this.getSession(), sql.toString()));
                    } catch (Exception e) {
                        _addError(statement.getTransaction(), e.toString());// abort la requete sql
                    }
                }
            }

        }
        // Si les affiliations sont utilisées, distinction
        if (!JadeStringUtil.isBlank(getForNumAffilie())) {

            // When forNumAffilie is set, _getFrom INNER JOINs the affiliation history table (unless
            // the mapper keeps the number in TIPAVSP), which can return several rows per tiers. Grouping on the selected columns merges rows that
            // differ only in that table. The GROUP BY is appended to the WHERE text, so it must
            // stay the last thing added here, after the external filters. The WHERE text is never
            // empty at this point, because the forNumAffilie condition above has already been
            // appended.
            sql.append(" GROUP BY ");
            /* Table des tiers */
            sql.append(tiers).append(".").append("HTITIE").append(",");
            sql.append(tiers).append(".").append("HTINAC").append(",");
            sql.append(tiers).append(".").append("HTNTIE").append(",");
            sql.append(tiers).append(".").append("HTTLAN").append(",");
            sql.append(tiers).append(".").append("HTPPHY").append(",");
            /* Avoir adresse */
            sql.append(avoirAdr).append(".").append("HEIAAU").append(",");
            sql.append(avoirAdr).append(".").append("HFIAPP").append(",");
            sql.append(avoirAdr).append(".").append("HETTAD").append(",");
            sql.append(avoirAdr).append(".").append("HEDDAD").append(",");
            sql.append(avoirAdr).append(".").append("HEDFAD").append(",");
            sql.append(avoirAdr).append(".").append("HEDCAD").append(",");
            sql.append(avoirAdr).append(".").append("HEIDEX").append(",");
            sql.append(tiers).append(".").append("HTTTTI").append(",");
            sql.append(tiers).append(".").append("HTLDE1").append(",");
            sql.append(tiers).append(".").append("HTLDE2").append(",");
            sql.append(tiers).append(".").append("HTLDE3").append(",");
            sql.append(tiers).append(".").append("HTLDE4").append(",");
            sql.append(tiers).append(".").append("HNIPAY").append(",");
            sql.append(adresse).append(".").append("HATTAD").append(",");
            sql.append(adresse).append(".").append("HAATTE").append(",");
            sql.append(adresse).append(".").append("HAADR1").append(",");
            sql.append(adresse).append(".").append("HAADR2").append(",");
            sql.append(adresse).append(".").append("HAADR3").append(",");
            sql.append(adresse).append(".").append("HAADR4").append(",");
            sql.append(adresse).append(".").append("HARUE").append(",");
            sql.append(adresse).append(".").append("HANRUE").append(",");
            sql.append(adresse).append(".").append("HACPOS").append(",");
            sql.append(adresse).append(".").append("HAIADU").append(",");
            sql.append(localite).append(".").append("HJILOC").append(",");
            sql.append(localite).append(".").append("HJNPA").append(",");
            sql.append(localite).append(".").append("HJCNPA").append(",");
            sql.append(localite).append(".").append("HJICAN").append(",");
            sql.append(localite).append(".").append("HJLOCA").append(",");
            sql.append(pays).append(".").append("HNIPAY").append(",");
            sql.append(pays).append(".").append("HNCFCP").append(",");
            sql.append(pays).append(".").append("HNLFR").append(",");
            sql.append(pays).append(".").append("HNLAL").append(",");
            sql.append(pays).append(".").append("HNLIT").append(",");
            sql.append(pays).append(".").append("HNCISO").append(",");
            sql.append(tiersAvs).append(".").append("HXNAVS").append(",");
            // The mapper's affiliate number and date columns must appear here exactly as selected
            // in _getFields, otherwise the database rejects the grouped query.
            sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName()).append(",");
            sql.append(tiersAvs).append(".").append("HXNCON")
                    .append(",");
            sql.append(_getCollection()).append(TIApplication.getAffMapper().getDateDebutAffiliationFieldName())
                    .append(",");
            sql.append(_getCollection()).append(TIApplication.getAffMapper().getDateFinAffiliationFieldName())
                    .append(",");
            sql.append(tiersPerso).append(".").append("HPDNAI").append(",");
            sql.append(tiersPerso).append(".").append("HPDDEC").append(",");
            sql.append(tiersPerso).append(".").append("HPTSEX").append(",");
            // Personal data columns, one per selected TIPERSP column.
            sql.append(tiersPerso).append(".").append("HPTETC");
            // rajout des administrations
            sql.append(",");
            // The administration code and its tiers designations are grouped too, since a tiers
            // can have several administrations through its composition rows.
            sql.append(admin).append(".").append("HBCADM");
            sql.append(",");
            sql.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN).append(".").append("HTLDE1").append(",");
            sql.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN).append(".").append("HTLDE2").append(",");
            // Matches the LIEN_PSPY column of the select list and is the last entry, so no
            // trailing comma is written.
            sql.append(compoTiers).append(".").append("PSPY");

        }

        // The result may contain a GROUP BY part after the conditions, or be empty when no filter
        // applies.
        return sql.toString();
    }

    /**
     * @see brisaren.globall.db.BManager#_newEntity()
     */
    @Override
    protected BEntity _newEntity() throws Exception {
        // Each row read by this query is placed in a new TIPAvsAdrLienAdmin.
        return new TIPAvsAdrLienAdmin();
    }

    /**
     * Parses the text with Integer.parseInt, so a non-numeric or blank value throws
     * NumberFormatException.
     */
    public void changeManagerSize(String size) {
        changeManagerSize(Integer.parseInt(size));
    }

    public String getForActiviteEntreDebutEtFin() {
        return forActiviteEntreDebutEtFin;
    }

    public String getForAlias() {
        return forAlias;
    }

    public String getForCodeAdministration() {
        return forCodeAdministration;
    }

    public String getForDateLienEntreDebutEtFin() {
        return forDateLienEntreDebutEtFin;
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

    public String getForGenreAdministration() {
        return forGenreAdministration;
    }

    public String getForGenreAffiliation() {
        return forGenreAffiliation;
    }

    public Boolean getForInclurePersonnesDecedees() {
        return forInclurePersonnesDecedees;
    }

    public String getForNumAffilie() {
        return forNumAffilie;
    }

    public String getForNumAffilieActuel() {
        return forNumAffilieActuel;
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

    public String getForSexe() {
        return forSexe;
    }

    public Boolean getForSingleAdresseMode() {
        return forSingleAdresseMode;
    }

    public String getForTypeLien() {
        return forTypeLien;
    }

    public String getForTypeLienIn() {
        return forTypeLienIn;
    }

    public Boolean getForUseFilters() {
        return forUseFilters;
    }

    /**
     * Returns the stored order, which stays empty until _getOrder, setOrderBy or orderByCodeAdmin
     * writes it.
     */
    @Override
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Orders by designation 1, designation 2, tiers id, then the mapper's affiliate number and
     * affiliation start date, so rows of one tiers stay together.
     */
    private String getOrderByDefault() {
        StringBuilder orderByBuilder = new StringBuilder();
        orderByBuilder.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS).append(".").append("HTLDE1").append(",");
        orderByBuilder.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS).append(".").append("HTLDE2").append(",");
        orderByBuilder.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS).append(".").append("HTITIE").append(",");
        orderByBuilder.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName())
                .append(",");
        orderByBuilder.append(_getCollection()).append(
                TIApplication.getAffMapper().getDateDebutAffiliationFieldName());
        return orderByBuilder.toString();
    }

    /**
     * Sort by désignation, date début, numero admin
     *
     */
    public void orderByCodeAdmin() {
        // Extends the default order with the administration code; it applies only while
        // orderByLienPspy is false.
        StringBuilder orderByBuilder = new StringBuilder();
        orderByBuilder.append(getOrderByDefault()).append(",");
        orderByBuilder.append(_getCollection()).append("TIADMIP").append(".")
                .append("HBCADM");

        // Setting the field directly means _getOrder keeps this value instead of the default.
        this.orderBy = orderByBuilder.toString();

    }

    public void setForActiviteEntreDebutEtFin(String forActiviteEntreDebutEtFin) {
        this.forActiviteEntreDebutEtFin = forActiviteEntreDebutEtFin;
    }

    public void setForAlias(String forAlias) {
        this.forAlias = forAlias;
    }

    public void setForCodeAdministration(String codeAdministration) {
        forCodeAdministration = codeAdministration;
    }

    public void setForDateLienEntreDebutEtFin(String forDateLienEntreDebutEtFin) {
        this.forDateLienEntreDebutEtFin = forDateLienEntreDebutEtFin;
    }

    public void setForDateNaissance(String dateNaissance) {
        forDateNaissance = dateNaissance;
    }

    public void setForDateNaissanceYear(String dateNaissanceYear) {
        forDateNaissanceYear = dateNaissanceYear;
    }

    /**
     * Builds the birth-date and sex condition for the given year and optional month and stores it
     * in forDateRente. annee must be a numeric year text, or parseInt throws. For annee "2010" and
     * mois "3", moisDe becomes "03", men must be born between 19450300 and 19450399 with HPTSEX
     * 516001, and women, using 2010 - 64, between 19460300 and 19460399 with HPTSEX 516002.
     */
    public void setForDateRente(String annee, String mois) {
        // par défaut, tous les mois de l'année
        String moisDe = mois;
        // Without a month the range covers the whole year: month part "00" to "99", giving Y0000
        // to Y9999.
        String moisA = "99";

        int iAnnee;
        // The men's birth year is always annee minus 65, whatever the year.
        String anneeNaissanceHomme = Integer.parseInt(annee) - 65 + "";
        String anneeNaissanceFemme = "";
        StringBuilder sql = new StringBuilder();

        if (JadeStringUtil.isBlank(moisDe)) {
            moisDe = "00";
        } else {
            // Parsing drops spaces and leading zeros, then one digit is padded: " 7" and "07" both
            // give "07".
            moisDe = String.valueOf(Integer.parseInt(moisDe.trim()));
            if (moisDe.length() == 1) {
                moisDe = "0" + moisDe;
            }
            // With a month, both bounds use it, so day parts "00" to "99" cover that month only.
            moisA = moisDe;
        }
        // pour ces années, seuls les hommes sont sélectionnés
        if ("2001".equals(annee) || "2005".equals(annee)) {
            sql.append(" (");
            sql.append("HPDNAI");
            sql.append(" BETWEEN ");
            // The bounds are plain digit strings, written without quotes, compared with the
            // numeric HPDNAI.
            sql.append(anneeNaissanceHomme).append(moisDe).append("00");
            sql.append(" AND ");
            sql.append(anneeNaissanceHomme).append(moisA).append("99");
            sql.append("  AND ");
            sql.append("HPTSEX").append("=").append("516001");
            sql.append(") ");
        } else {
            iAnnee = Integer.parseInt(annee);

            // The women's offset depends on the year: 64 from 2006, 63 from 2002 to 2005, 62
            // before; 2001 and 2005 never reach this branch.
            if (iAnnee >= 2006) {
                anneeNaissanceFemme = Integer.parseInt(annee) - 64 + "";
            } else if (iAnnee >= 2002) {
                anneeNaissanceFemme = Integer.parseInt(annee) - 63 + "";
            } else {
                anneeNaissanceFemme = Integer.parseInt(annee) - 62 + "";
            }

            // The two sex-specific ranges are combined with OR inside one outer pair of
            // parentheses, so the fragment joins safely with the other AND conditions.
            sql.append("((");
            sql.append("HPDNAI");
            sql.append(" BETWEEN ");
            sql.append(anneeNaissanceFemme).append(moisDe).append("00");
            sql.append(" AND ");
            sql.append(anneeNaissanceFemme).append(moisA).append("99");
            sql.append(" AND ");
            sql.append("HPTSEX").append("=").append("516002");
            sql.append(") OR (");
            sql.append("HPDNAI");
            sql.append(" BETWEEN ");
            sql.append(anneeNaissanceHomme).append(moisDe).append("00");
            sql.append(" AND ");
            sql.append(anneeNaissanceHomme).append(moisA).append("99");
            sql.append(" AND ");
            sql.append("HPTSEX").append("=").append("516001");
            sql.append(")) ");
        }

        // A later call replaces the previous fragment entirely.
        forDateRente = sql.toString();
    }

    public void setForGenreAdministration(String genreAdministration) {
        forGenreAdministration = genreAdministration;
    }

    public void setForGenreAffiliation(String forGenreAffiliation) {
        this.forGenreAffiliation = forGenreAffiliation;
    }

    public void setForInclurePersonnesDecedees(Boolean forInclurePersonnesDecedees) {
        this.forInclurePersonnesDecedees = forInclurePersonnesDecedees;
    }

    public void setForNumAffilie(String forNumAffilie) {
        this.forNumAffilie = forNumAffilie;
    }

    public void setForNumAffilieActuel(String forNumAffilieActuel) {
        this.forNumAffilieActuel = forNumAffilieActuel;
    }

    public void setForNumAvs(String forNumAvs) {
        this.forNumAvs = forNumAvs;
    }

    public void setForNumAvsActuel(String forNumAvsActuel) {
        this.forNumAvsActuel = forNumAvsActuel;
    }

    /**
     * Both bounds are stored together; the condition only applies when both are non-blank.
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

    public void setForSexe(String forSexe) {
        this.forSexe = forSexe;
    }

    /**
     * Read by _getFrom when the address join is built, not by _getWhere.
     */
    public void setForSingleAdresseMode(Boolean singleAdresseMode) {
        forSingleAdresseMode = singleAdresseMode;
    }

    public void setForTypeLien(String typeLien) {
        forTypeLien = typeLien;
    }

    /**
     * Expects a comma-separated list; spaces around entries are allowed because each entry is
     * trimmed.
     */
    public void setForTypeLienIn(String typeLienIn) {
        forTypeLienIn = typeLienIn;
    }

    public void setForUseFilters(Boolean useFilters) {
        forUseFilters = useFilters;
    }

    /**
     * A non-blank value set here is kept by _getOrder unless orderByLienPspy is true.
     */
    @Override
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Boolean isOrderByLienPspy() {
        return orderByLienPspy;
    }

    /**
     * Checked first in _getOrder, so true overrides any order set earlier.
     */
    public void setOrderByLienPspy(Boolean orderByLienPspy) {
        this.orderByLienPspy = orderByLienPspy;
    }

}
