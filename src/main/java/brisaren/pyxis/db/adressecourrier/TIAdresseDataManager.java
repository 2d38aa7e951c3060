/*
 * Turns the criteria held in this manager's fields into the pieces of one SELECT for TIAdresseData
 * rows. _getFields and _getFrom take their columns and joins from a new TIAdresseData, _getOrder
 * hands back orderBy unchanged, and _getWhere builds the filter. The setters must be called before
 * the search runs, because _getWhere reads the fields only when the statement is built. In
 * _getWhere every set criterion adds one condition through _and, and the conditions are joined by
 * AND. Text prefix searches may be wrapped in ucase() when the PYXIS application's sqlUCase flag
 * is on, and the name criteria are sent to the name history when forHistoriqueNom is set.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;

import java.io.Serializable;

/**
 * Recherche des adresses avec leur tiers, leur localité et leur pays (<code>TIAdresseData</code>: TIADREP, TIAADRP,
 * TITIERP, TILOCAP, TIPAYSP). Un critère vide n'ajoute aucune condition.
 * <p>
 * Les sous-classes construisent d'autres jointures (tiers, personnes AVS, liens...) mais reprennent la liste des colonnes
 * et les critères de cette classe: chaque colonne d'une table jointe plusieurs fois est donc qualifiée par le nom
 * complet de sa table. Certains critères portent sur des tables que seules les sous-classes joignent quand le critère
 * est renseigné: les alias (TIALIAP), les historiques des numéros AVS (TIHAVSP), d'affilié et de contribuable
 * (TIHCONP), l'historique des noms (TIHISTP) et les administrations (alias <code>adm</code>).
 * </p>
 */
public class TIAdresseDataManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every String criterion starts as "", which _getWhere reads as no condition. The ...Like
     * criteria are prefixes: _getWhere appends "%" to the typed value, so "Lau" becomes the
     * pattern 'Lau%'.
     */
    private String forAliasLike = "";
    private String forAttentionLike = "";
    private String forCantonAdm = "";
    private String forCasePostaleLike = "";
    private String forCodeAdm = "";
    /**
     * Converted by _dbWriteDateAMJ before being compared with the link's start column HEDDAD and
     * end column HEDFAD.
     */
    private String forDateEntreDebutEtFin = "";
    private String forDesignation1 = "";
    private String forDesignation1Like = "";
    private String forDesignation2 = "";
    private String forDesignation2Like = "";
    /**
     * Matched against the upper-case name columns HTLDU1/HTLDU2. The value is upper-cased and
     * passed through convertSpecialChars before the comparison, unlike forDesignation1Like.
     */
    private String forDesignationUpper1Like = "";
    private String forDesignationUpper2Like = "";
    private String forGenreAdm = "";
    /**
     * When true the name criteria are searched in the name history (TIHISTP), which the subclass joins.
     */
    private Boolean forHistoriqueNom = false;
    private String forIdAdresse = "";
    private String forIdApplication = "";
    /**
     * A comma-separated list of domain ids. Each item is trimmed and written as a number inside a
     * NOT IN list.
     */
    private String forIdApplicationNotIn = "";
    private String forIdCanton = "";
    /**
     * Null, not blank, turns this filter off; an empty string selects the links without external id.
     */
    private String forIdExternAvoirAdresse = null;
    private String forIdLocalite = "";
    private String forIdPays = "";
    private String forIdPaysTiers = "";
    private String forIdTiers = "";
    private String forLigneAdresse1Like = "";
    private String forLigneAdresse2Like = "";
    private String forLigneAdresse3Like = "";
    private String forLocalite = "";
    private String forLocaliteLike = "";
    private String forNpa = "";
    private String forNpaLike = "";
    private String forNumero = "";
    private String forNumeroAffilieLike = "";
    private String forNumeroAvsLike = "";
    private String forNumeroContribuableLike = "";
    private String forRueLike = "";
    private String forTitreAdresse = "";
    /**
     * A Boolean that may be null. getForTodaySpyAdresse reads null as false, so only an explicit
     * true adds the spy condition.
     */
    private Boolean forTodaySpyAdresse = false;
    private String forTypeAdresse = "";
    private String fromDesignation1 = "";
    private String fromDesignation2 = "";
    private String fromLocalite = "";
    private String fromNpa = "";
    /**
     * Used as the ORDER BY text with no check. The empty default leaves the order to BManager.
     */
    private String orderBy = "";

    /**
     * Ajoute une condition, précédée de AND s'il y en a déjà une.
     */
    private static void _and(StringBuilder sql, String condition) {
        // The first condition finds the buffer empty and gets no AND before it. The finished text
        // therefore has neither a leading AND nor the WHERE keyword.
        sql.append(sql.length() == 0 ? "" : " AND ");
        sql.append(condition);
    }

    /**
     * Condition sur un nom du tiers. Avec la recherche dans l'historique, elle porte sur les valeurs historisées du
     * champ donné (1 désignation 1, 2 désignation 2) au lieu de la colonne du tiers.
     */
    private String _conditionNom(String champ, String colonneTiers, String operateur, String valeur, boolean majuscules) {
        // How a name condition is built. With the history off, the result is the tiers column, the
        // operator and the value, for example TITIERP.HTLDE1='Muller'. With it on, the tiers
        // column is ignored, along with any ucase() around it, and the history table is filtered
        // on both the field and the value: (TIHISTP.CHAMP=1 AND TIHISTP.VALEUR='Muller'). Both
        // table names carry the _getCollection prefix. With majuscules the history value is
        // wrapped in UPPER() so it can be compared with an upper-cased value.
        if (isForHistoriqueNom()) {
            String histTiers = _getCollection() + "TIHISTP";
            String colonneHist = histTiers + ".VALEUR";
            if (majuscules) {
                colonneHist = "UPPER(" + colonneHist + ")";
            }
            return "(" + histTiers + ".CHAMP=" + champ + " AND " + colonneHist + operateur + valeur + ")";
        }
        return colonneTiers + operateur + valeur;
    }

    /**
     * La liste des colonnes, avec leurs alias, est celle de <code>TIAdresseData</code>.
     */
    @Override
    protected String _getFields(BStatement statement) {
        // The entity is given this manager's session before it is asked for its SQL, so its
        // columns are built in the same context as the query. The same class is created by
        // _newEntity, so each selected column has a field to be read into.
        TIAdresseData data = new TIAdresseData();
        data.setSession(getSession());
        return data._getFields(statement);
    }

    @Override
    protected String _getFrom(BStatement statement) {
        // The joins come from the same entity as the columns, so the select list and the FROM
        // clause stay in step. Subclasses that join more tables replace this method.
        TIAdresseData data = new TIAdresseData();
        data.setSession(getSession());
        return data._getFrom(statement);
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // Returned as set, without validation. A wrong column name shows up only when the query is
        // executed.
        return orderBy;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // Each table name gets the _getCollection prefix and is used to qualify the columns of
        // tables joined more than once. Columns of the tiers-address link (HEDDAD, HEDFAD, HFIAPP,
        // HETTAD, HEIDEX) are written without a table name further down.
        String tiers = _getCollection() + "TITIERP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";

        // With the application's flag, the text searches ignore case: both sides go through
        // ucase(). Without the application they stay case-sensitive.
        String ucasePrefix = "";
        String ucaseSufix = "";
        try {
            if (TIApplication.pyxisApp().hasSQLUCase()) {
                ucasePrefix = "ucase(";
                ucaseSufix = ")";
            }
        } catch (Exception e) {
            // no application: case-sensitive
        }

        // Collects the conditions in the order the criteria are tested. Any number of criteria can
        // be combined, and all of them must hold for a row to be kept.
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            // Ids are written with _dbWriteNumeric, so they appear in the SQL as numbers and not
            // as quoted text.
            _and(sql, tiers + ".HTITIE=" + _dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForIdAdresse())) {
            _and(sql, adresse + ".HAIADU=" + _dbWriteNumeric(statement.getTransaction(), getForIdAdresse()));
        }

        if (!JadeStringUtil.isBlank(getForIdPays())) {
            _and(sql, pays + ".HNIPAY=" + _dbWriteNumeric(statement.getTransaction(), getForIdPays()));
        }

        if (!JadeStringUtil.isBlank(getForIdPaysTiers())) {
            // Filters on the tiers' own country column in TITIERP, while forIdPays above filters
            // on the country joined to the address through TIPAYSP.
            _and(sql, tiers + ".HNIPAY=" + _dbWriteNumeric(statement.getTransaction(), getForIdPaysTiers()));
        }

        if (!JadeStringUtil.isBlank(getForIdLocalite())) {
            _and(sql, localite + ".HJILOC=" + _dbWriteNumeric(statement.getTransaction(), getForIdLocalite()));
        }

        if (!JadeStringUtil.isBlank(getForIdCanton())) {
            // The canton is taken from the locality of the address, not from the tiers.
            _and(sql, localite + ".HJICAN=" + _dbWriteNumeric(statement.getTransaction(), getForIdCanton()));
        }

        // Postal numbers are compared as stored, Swiss ones with their complement ("100002").
        if (!JadeStringUtil.isBlank(getForNpa())) {
            _and(sql, localite + ".HJNPA=" + _dbWriteString(statement.getTransaction(), getForNpa()));
        }

        if (!JadeStringUtil.isBlank(getForNpaLike())) {
            // A prefix search: forNpaLike "10" becomes '10%', which matches "1000" and "100002".
            _and(sql, localite + ".HJNPA LIKE " + _dbWriteString(statement.getTransaction(), getForNpaLike() + "%"));
        }

        if (!JadeStringUtil.isBlank(getFromNpa())) {
            // A lower bound compared as text, character by character. With fromNpa "2000", "2500"
            // and "999" both pass, while "1500" does not.
            _and(sql, localite + ".HJNPA>=" + _dbWriteString(statement.getTransaction(), getFromNpa()));
        }

        if (!JadeStringUtil.isBlank(getForLocalite())) {
            _and(sql, localite + ".HJLOCA=" + _dbWriteString(statement.getTransaction(), getForLocalite()));
        }

        if (!JadeStringUtil.isBlank(getFromLocalite())) {
            // Inclusive lower bound on the locality name, also compared as text. It can be
            // combined with the exact and prefix locality criteria.
            _and(sql, localite + ".HJLOCA>=" + _dbWriteString(statement.getTransaction(), getFromLocalite()));
        }

        if (!JadeStringUtil.isBlank(getForLocaliteLike())) {
            // With the flag on, both sides are upper-cased, so "lau" gives ucase(TILOCAP.HJLOCA)
            // LIKE ucase('lau%') and matches "Lausanne". With the flag off, the comparison is
            // case-sensitive.
            _and(sql, ucasePrefix + localite + ".HJLOCA" + ucaseSufix + " LIKE " + ucasePrefix
                    + _dbWriteString(statement.getTransaction(), getForLocaliteLike() + "%") + ucaseSufix);
        }

        if (!JadeStringUtil.isBlank(getForRueLike())) {
            _and(sql, ucasePrefix + adresse + ".HARUE" + ucaseSufix + " LIKE " + ucasePrefix
                    + _dbWriteString(statement.getTransaction(), getForRueLike() + "%") + ucaseSufix);
        }

        if (!JadeStringUtil.isBlank(getForNumero())) {
            // Exact match on the house number, written as text because numbers can carry letters.
            _and(sql, adresse + ".HANRUE=" + _dbWriteString(statement.getTransaction(), getForNumero()));
        }

        if (!JadeStringUtil.isBlank(getForCasePostaleLike())) {
            // Prefix search on the post office box. It never gets the ucase() wrapping, so it
            // stays case-sensitive even with the flag on.
            _and(sql, adresse + ".HACPOS LIKE "
                    + _dbWriteString(statement.getTransaction(), getForCasePostaleLike() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForTitreAdresse())) {
            // The address title is a code, written as a number.
            _and(sql, adresse + ".HATTAD=" + _dbWriteNumeric(statement.getTransaction(), getForTitreAdresse()));
        }

        if (!JadeStringUtil.isBlank(getForAttentionLike())) {
            _and(sql, ucasePrefix + adresse + ".HAATTE" + ucaseSufix + " LIKE " + ucasePrefix
                    + _dbWriteString(statement.getTransaction(), getForAttentionLike() + "%") + ucaseSufix);
        }

        if (!JadeStringUtil.isBlank(getForLigneAdresse1Like())) {
            _and(sql, ucasePrefix + adresse + ".HAADR1" + ucaseSufix + " LIKE " + ucasePrefix
                    + _dbWriteString(statement.getTransaction(), getForLigneAdresse1Like() + "%") + ucaseSufix);
        }

        if (!JadeStringUtil.isBlank(getForLigneAdresse2Like())) {
            _and(sql, ucasePrefix + adresse + ".HAADR2" + ucaseSufix + " LIKE " + ucasePrefix
                    + _dbWriteString(statement.getTransaction(), getForLigneAdresse2Like() + "%") + ucaseSufix);
        }

        if (!JadeStringUtil.isBlank(getForLigneAdresse3Like())) {
            _and(sql, ucasePrefix + adresse + ".HAADR3" + ucaseSufix + " LIKE " + ucasePrefix
                    + _dbWriteString(statement.getTransaction(), getForLigneAdresse3Like() + "%") + ucaseSufix);
        }

        // Address changed after the start of today: the spy text begins with yyyyMMdd.
        if (getForTodaySpyAdresse()) {
            // A strict greater-than. A spy value made of today's date followed by more characters
            // is longer than the bare date and compares greater, while any earlier day compares
            // smaller.
            _and(sql, adresse + ".PSPY>'" + JACalendar.today().toStrAMJ() + "'");
        }

        // Link in force at the date: start and end inclusive, an end of 0 leaves the link open
        // from its start on.
        if (!JadeStringUtil.isBlank(getForDateEntreDebutEtFin())) {
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());
            // The date is written once and used in both branches. A link with an end date matches
            // only between its start and end. A link whose end is 0 matches any date from its
            // start on.
            _and(sql, "((" + date + " BETWEEN HEDDAD AND HEDFAD) OR (HEDFAD=0 AND HEDDAD<=" + date + "))");
        }

        if (!JadeStringUtil.isBlank(getForIdApplication())) {
            // Unqualified domain column of the tiers-address link.
            _and(sql, "HFIAPP=" + _dbWriteNumeric(statement.getTransaction(), getForIdApplication()));
        }

        // Comma-separated ids, each written as a number: "519013,519014".
        if (!JadeStringUtil.isBlank(getForIdApplicationNotIn())) {
            // The trim lets spaces follow the commas: " 519013, 519014" gives HFIAPP NOT IN
            // (519013,519014).
            StringBuilder notIn = new StringBuilder();
            String[] idsApplication = getForIdApplicationNotIn().split(",");
            for (int i = 0; i < idsApplication.length; i++) {
                if (i > 0) {
                    notIn.append(",");
                }
                notIn.append(_dbWriteNumeric(statement.getTransaction(), idsApplication[i].trim()));
            }
            _and(sql, "HFIAPP NOT IN (" + notIn + ")");
        }

        if (!JadeStringUtil.isBlank(getForTypeAdresse())) {
            // Address type of the link, written as a number.
            _and(sql, "HETTAD=" + _dbWriteNumeric(statement.getTransaction(), getForTypeAdresse()));
        }

        // The null test is the switch. The value is then written as text even when empty, so ""
        // yields HEIDEX=''.
        if (getForIdExternAvoirAdresse() != null) {
            _and(sql, "HEIDEX=" + _dbWriteString(statement.getTransaction(), getForIdExternAvoirAdresse()));
        }

        if (!JadeStringUtil.isBlank(getForDesignation1())) {
            // Exact name match. It is never upper-cased, even with the ucase flag, so it stays
            // case-sensitive.
            _and(sql, _conditionNom("1", tiers + ".HTLDE1", "=",
                    _dbWriteString(statement.getTransaction(), getForDesignation1()), false));
        }

        if (!JadeStringUtil.isBlank(getForDesignation2())) {
            _and(sql, _conditionNom("2", tiers + ".HTLDE2", "=",
                    _dbWriteString(statement.getTransaction(), getForDesignation2()), false));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation1())) {
            // Inclusive lower bound on the name, compared as text. With the name history it
            // applies to the historised values of field 1.
            _and(sql, _conditionNom("1", tiers + ".HTLDE1", ">=",
                    _dbWriteString(statement.getTransaction(), getFromDesignation1()), false));
        }

        if (!JadeStringUtil.isBlank(getFromDesignation2())) {
            _and(sql, _conditionNom("2", tiers + ".HTLDE2", ">=",
                    _dbWriteString(statement.getTransaction(), getFromDesignation2()), false));
        }

        if (!JadeStringUtil.isBlank(getForDesignation1Like())) {
            // With the flag on, the value becomes ucase('mül%') and the column is passed already
            // wrapped in ucase(). In history mode majuscules is true, so UPPER(TIHISTP.VALEUR) is
            // compared with that value. With the flag off, neither side is wrapped.
            String valeur = ucasePrefix + _dbWriteString(statement.getTransaction(), getForDesignation1Like() + "%")
                    + ucaseSufix;
            _and(sql, _conditionNom("1", ucasePrefix + tiers + ".HTLDE1" + ucaseSufix, " LIKE ", valeur,
                    ucasePrefix.length() > 0));
        }

        if (!JadeStringUtil.isBlank(getForDesignation2Like())) {
            // Same construction as forDesignation1Like, but with field "2" of the history and
            // column HTLDE2.
            String valeur = ucasePrefix + _dbWriteString(statement.getTransaction(), getForDesignation2Like() + "%")
                    + ucaseSufix;
            _and(sql, _conditionNom("2", ucasePrefix + tiers + ".HTLDE2" + ucaseSufix, " LIKE ", valeur,
                    ucasePrefix.length() > 0));
        }

        // The upper-case columns hold the designations in capitals without accents, so the value
        // is put in that form too.
        if (!JadeStringUtil.isBlank(getForDesignationUpper1Like())) {
            // The whole quoted literal is upper-cased and passed through convertSpecialChars after
            // _dbWriteString has written it, so "müller" is turned into the form of HTLDU1 before
            // "%" ends the pattern. In history mode the history value is wrapped in UPPER(), not
            // the tiers column.
            String valeur = JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(),
                    getForDesignationUpper1Like() + "%").toUpperCase());
            _and(sql, _conditionNom("1", tiers + ".HTLDU1", " LIKE ", valeur, true));
        }

        if (!JadeStringUtil.isBlank(getForDesignationUpper2Like())) {
            String valeur = JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(),
                    getForDesignationUpper2Like() + "%").toUpperCase());
            // Same as the designation 1 case, but with field "2" and column HTLDU2.
            _and(sql, _conditionNom("2", tiers + ".HTLDU2", " LIKE ", valeur, true));
        }

        if (!JadeStringUtil.isBlank(getForAliasLike())) {
            // The alias, AVS, affiliate and taxpayer columns are written without a table name, so
            // each must have a unique name across the tables joined by the subclass.
            _and(sql, "HZLALI LIKE " + _dbWriteString(statement.getTransaction(), getForAliasLike() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForNumeroAvsLike())) {
            // Only "%" is added to the typed value, with no formatting, so it must start the way
            // the number is stored in the column.
            _and(sql, "HVNAVS LIKE " + _dbWriteString(statement.getTransaction(), getForNumeroAvsLike() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForNumeroAffilieLike())) {
            _and(sql, "HVNAFF LIKE " + _dbWriteString(statement.getTransaction(), getForNumeroAffilieLike() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForNumeroContribuableLike())) {
            _and(sql, "HVNCON LIKE "
                    + _dbWriteString(statement.getTransaction(), getForNumeroContribuableLike() + "%"));
        }

        if (!JadeStringUtil.isBlank(getForGenreAdm())) {
            // Administration criteria use the alias adm. Genre and canton are written as numbers,
            // and the code as text.
            _and(sql, "adm.HBTGEN=" + _dbWriteNumeric(statement.getTransaction(), getForGenreAdm()));
        }

        if (!JadeStringUtil.isBlank(getForCodeAdm())) {
            _and(sql, "adm.HBCADM=" + _dbWriteString(statement.getTransaction(), getForCodeAdm()));
        }

        if (!JadeStringUtil.isBlank(getForCantonAdm())) {
            _and(sql, "adm.HBTCAN=" + _dbWriteNumeric(statement.getTransaction(), getForCantonAdm()));
        }

        // Returned without the WHERE keyword. When no criterion is set the text is empty.
        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        // Each row is read into a TIAdresseData, the class whose _getFields gave the select list.
        return new TIAdresseData();
    }

    public String getForAliasLike() {
        return forAliasLike;
    }

    public String getForAttentionLike() {
        return forAttentionLike;
    }

    public String getForCantonAdm() {
        return forCantonAdm;
    }

    public String getForCasePostaleLike() {
        return forCasePostaleLike;
    }

    public String getForCodeAdm() {
        return forCodeAdm;
    }

    public String getForDateEntreDebutEtFin() {
        return forDateEntreDebutEtFin;
    }

    public String getForDesignation1() {
        return forDesignation1;
    }

    public String getForDesignation1Like() {
        return forDesignation1Like;
    }

    public String getForDesignation2() {
        return forDesignation2;
    }

    public String getForDesignation2Like() {
        return forDesignation2Like;
    }

    public String getForDesignationUpper1Like() {
        return forDesignationUpper1Like;
    }

    public String getForDesignationUpper2Like() {
        return forDesignationUpper2Like;
    }

    public String getForGenreAdm() {
        return forGenreAdm;
    }

    public String getForIdAdresse() {
        return forIdAdresse;
    }

    public String getForIdApplication() {
        return forIdApplication;
    }

    public String getForIdApplicationNotIn() {
        return forIdApplicationNotIn;
    }

    public String getForIdCanton() {
        return forIdCanton;
    }

    public String getForIdExternAvoirAdresse() {
        return forIdExternAvoirAdresse;
    }

    public String getForIdLocalite() {
        return forIdLocalite;
    }

    public String getForIdPays() {
        return forIdPays;
    }

    public String getForIdPaysTiers() {
        return forIdPaysTiers;
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getForLigneAdresse1Like() {
        return forLigneAdresse1Like;
    }

    public String getForLigneAdresse2Like() {
        return forLigneAdresse2Like;
    }

    public String getForLigneAdresse3Like() {
        return forLigneAdresse3Like;
    }

    public String getForLocalite() {
        return forLocalite;
    }

    public String getForLocaliteLike() {
        return forLocaliteLike;
    }

    public String getForNpa() {
        return forNpa;
    }

    public String getForNpaLike() {
        return forNpaLike;
    }

    public String getForNumero() {
        return forNumero;
    }

    public String getForNumeroAffilieLike() {
        return forNumeroAffilieLike;
    }

    public String getForNumeroAvsLike() {
        return forNumeroAvsLike;
    }

    public String getForNumeroContribuableLike() {
        return forNumeroContribuableLike;
    }

    public String getForRueLike() {
        return forRueLike;
    }

    public String getForTitreAdresse() {
        return forTitreAdresse;
    }

    public boolean getForTodaySpyAdresse() {
        // Null-safe: a null Boolean counts as false.
        return (forTodaySpyAdresse != null) && forTodaySpyAdresse.booleanValue();
    }

    public String getForTypeAdresse() {
        return forTypeAdresse;
    }

    public String getFromDesignation1() {
        return fromDesignation1;
    }

    public String getFromDesignation2() {
        return fromDesignation2;
    }

    public String getFromLocalite() {
        return fromLocalite;
    }

    public String getFromNpa() {
        return fromNpa;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public boolean isForHistoriqueNom() {
        // Null-safe like getForTodaySpyAdresse. The result decides, in _conditionNom, whether name
        // criteria go to TIHISTP.
        return (forHistoriqueNom != null) && forHistoriqueNom.booleanValue();
    }

    public void setForAliasLike(String forAliasLike) {
        this.forAliasLike = forAliasLike;
    }

    public void setForAttentionLike(String forAttentionLike) {
        this.forAttentionLike = forAttentionLike;
    }

    public void setForCantonAdm(String forCantonAdm) {
        this.forCantonAdm = forCantonAdm;
    }

    public void setForCasePostaleLike(String forCasePostaleLike) {
        this.forCasePostaleLike = forCasePostaleLike;
    }

    public void setForCodeAdm(String forCodeAdm) {
        this.forCodeAdm = forCodeAdm;
    }

    /**
     * @param date
     *            date (jj.mm.aaaa) à laquelle le lien avec l'adresse doit être valable
     */
    public void setForDateEntreDebutEtFin(String date) {
        forDateEntreDebutEtFin = date;
    }

    public void setForDesignation1(String forDesignation1) {
        this.forDesignation1 = forDesignation1;
    }

    public void setForDesignation1Like(String forDesignation1Like) {
        this.forDesignation1Like = forDesignation1Like;
    }

    public void setForDesignation2(String forDesignation2) {
        this.forDesignation2 = forDesignation2;
    }

    public void setForDesignation2Like(String forDesignation2Like) {
        this.forDesignation2Like = forDesignation2Like;
    }

    public void setForDesignationUpper1Like(String forDesignationUpper1Like) {
        this.forDesignationUpper1Like = forDesignationUpper1Like;
    }

    public void setForDesignationUpper2Like(String forDesignationUpper2Like) {
        this.forDesignationUpper2Like = forDesignationUpper2Like;
    }

    public void setForGenreAdm(String forGenreAdm) {
        this.forGenreAdm = forGenreAdm;
    }

    /**
     * Null is accepted and read as false by isForHistoriqueNom.
     */
    public void setForHistoriqueNom(Boolean forHistoriqueNom) {
        this.forHistoriqueNom = forHistoriqueNom;
    }

    public void setForIdAdresse(String forIdAdresse) {
        this.forIdAdresse = forIdAdresse;
    }

    public void setForIdApplication(String forIdApplication) {
        this.forIdApplication = forIdApplication;
    }

    /**
     * @param forIdApplicationNotIn
     *            domaines exclus, séparés par des virgules
     */
    public void setForIdApplicationNotIn(String forIdApplicationNotIn) {
        this.forIdApplicationNotIn = forIdApplicationNotIn;
    }

    public void setForIdCanton(String forIdCanton) {
        this.forIdCanton = forIdCanton;
    }

    /**
     * @param forIdExternAvoirAdresse
     *            identifiant externe du lien avec l'adresse, null pour ne pas filtrer
     */
    public void setForIdExternAvoirAdresse(String forIdExternAvoirAdresse) {
        this.forIdExternAvoirAdresse = forIdExternAvoirAdresse;
    }

    public void setForIdLocalite(String forIdLocalite) {
        this.forIdLocalite = forIdLocalite;
    }

    public void setForIdPays(String forIdPays) {
        this.forIdPays = forIdPays;
    }

    public void setForIdPaysTiers(String forIdPaysTiers) {
        this.forIdPaysTiers = forIdPaysTiers;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }

    public void setForLigneAdresse1Like(String forLigneAdresse1Like) {
        this.forLigneAdresse1Like = forLigneAdresse1Like;
    }

    public void setForLigneAdresse2Like(String forLigneAdresse2Like) {
        this.forLigneAdresse2Like = forLigneAdresse2Like;
    }

    public void setForLigneAdresse3Like(String forLigneAdresse3Like) {
        this.forLigneAdresse3Like = forLigneAdresse3Like;
    }

    public void setForLocalite(String forLocalite) {
        this.forLocalite = forLocalite;
    }

    public void setForLocaliteLike(String forLocaliteLike) {
        this.forLocaliteLike = forLocaliteLike;
    }

    public void setForNpa(String forNpa) {
        this.forNpa = forNpa;
    }

    public void setForNpaLike(String forNpaLike) {
        this.forNpaLike = forNpaLike;
    }

    public void setForNumero(String forNumero) {
        this.forNumero = forNumero;
    }

    public void setForNumeroAffilieLike(String forNumeroAffilieLike) {
        this.forNumeroAffilieLike = forNumeroAffilieLike;
    }

    public void setForNumeroAvsLike(String forNumeroAvsLike) {
        this.forNumeroAvsLike = forNumeroAvsLike;
    }

    public void setForNumeroContribuableLike(String forNumeroContribuableLike) {
        this.forNumeroContribuableLike = forNumeroContribuableLike;
    }

    public void setForRueLike(String forRueLike) {
        this.forRueLike = forRueLike;
    }

    public void setForTitreAdresse(String forTitreAdresse) {
        this.forTitreAdresse = forTitreAdresse;
    }

    /**
     * Null is accepted and read as false by getForTodaySpyAdresse.
     */
    public void setForTodaySpyAdresse(Boolean forTodaySpyAdresse) {
        this.forTodaySpyAdresse = forTodaySpyAdresse;
    }

    public void setForTypeAdresse(String forTypeAdresse) {
        this.forTypeAdresse = forTypeAdresse;
    }

    public void setFromDesignation1(String fromDesignation1) {
        this.fromDesignation1 = fromDesignation1;
    }

    public void setFromDesignation2(String fromDesignation2) {
        this.fromDesignation2 = fromDesignation2;
    }

    public void setFromLocalite(String fromLocalite) {
        this.fromLocalite = fromLocalite;
    }

    public void setFromNpa(String fromNpa) {
        this.fromNpa = fromNpa;
    }

    /**
     * @param orderBy
     *            clause ORDER BY sans le mot-clef, par exemple "HFIAPP,HETTAD,HEIDEX,HEDDAD"
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
