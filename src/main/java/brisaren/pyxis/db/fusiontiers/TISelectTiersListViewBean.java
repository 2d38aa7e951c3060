/*
 * Builds the SQL for a paged search of tiers rows in TITIERP and supplies TISelectTiersViewbean as
 * the entity for the results. The framework calls _getFields, _getFrom (which delegates to
 * _getFromJoins), _getWhere and _getOrder with the same BStatement. Each of these reads the filter
 * fields set beforehand through the setters, so every criterion must be set before the query runs.
 * A blank criterion is skipped, while a set one adds a join, a WHERE predicate or a subquery on
 * HTITIE; some, such as forAlias, add both a join and a predicate. Affiliation table and column
 * names come from TIApplication.getAffMapper(), every table name is prefixed with
 * _getCollection(), and optional external filter classes can append further FROM and WHERE text.
 */
package brisaren.pyxis.db.fusiontiers;

import brisaren.framework.bean.FWListViewBeanInterface;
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

public class TISelectTiersListViewBean extends TITiersAdresseManager implements FWListViewBeanInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * Filter criteria: each String defaults to "" and a blank value leaves its condition out of
	 * the query; the fields ending in In hold comma-separated lists.
	 */
	private java.lang.String forActiviteEntreDebutEtFin = "";
	private java.lang.String forAffiliationProvisoire = "";
	private java.lang.String forAlias = "";
	private java.lang.String forAliasUpper = "";
	private java.lang.String forAssuranceTypeIn = "";
	private java.lang.String forCodeAdrPmtIn = "";
	private java.lang.String forDateNaissance = "";
	private java.lang.String forDateNaissanceYear = "";
	private java.lang.String forDateRente = "";
	private java.lang.String forDeclarationSalaireIn = "";
	private java.lang.String forEtatReleveIn = "";
	private java.lang.String forGenreAffiliation = "";
	private java.lang.String forGenreAffiliationIn = "";
	private java.lang.String forIdTiersExterneLike = "";
	/**
	 * Defaults to true, which adds no condition; false restricts the result to rows with HPDDEC =
	 * 0. _getWhere unboxes it, so it must not be set to null.
	 */
	private java.lang.Boolean forInclurePersonnesDecedees = true;
	private java.lang.String forNumAffilie = "";
	private java.lang.String forNumAffilieActuel = "";
	private java.lang.String forNumAffilieEq = "";
	private java.lang.String forNumAffilieIn = "";
	private java.lang.String forNumAvs = "";
	private java.lang.String forNumAvsActuel = "";
	private java.lang.String forNumContribuable = "";
	private java.lang.String forNumContribuableActuel = "";
	private java.lang.String forNumContribuableActuelLike = "";
	private java.lang.String forNumContribuableLike = "";
	private java.lang.String forParticulariteAffiliationIn = "";
	private java.lang.String forPeriodiciteAffiliationIn = "";
	private java.lang.String forPersonaliteJuridiqueIn = "";
	private java.lang.String forSexe = "";
	/**
	 * When true, the address join is narrowed to one address type valid today. It is tested before
	 * forSingleAdresseModeCourrier, so if both flags are true only this one applies. Both flags
	 * are unboxed in _getFromJoins and must not be null.
	 */
	private java.lang.Boolean forSingleAdresseMode = false;
	private java.lang.Boolean forSingleAdresseModeCourrier = false;
	private java.lang.String forTypeAssocieIn = "";
	private java.lang.String forTypeLienAffiliationIn = "";
	private java.lang.String forTypeLienTiersIn = "";
	/**
	 * When true, external filter classes listed by TIExternalFilterProvider for this class append
	 * text to both the FROM and the WHERE clause.
	 */
	private java.lang.Boolean forUseFilters = false;
	/**
	 * Bounds for the HXNAVS BETWEEN clause, set together by setForNumAvsActuelBetween; the clause
	 * is added only when both bounds are non-blank.
	 */
	private java.lang.String fromNumAvs = "";
	/**
	 * Null means the contentieux right is read from the session user each time the joins are
	 * built; a non-null value overrides that lookup.
	 */
	private java.lang.Boolean hasContentieuxAccess = null;
	/**
	 * Empty until _getOrder fills it with the default order; a non-blank value set through
	 * setOrderBy is used verbatim.
	 */
	private java.lang.String orderBy = "";
	private java.lang.String toNumAvs = "";
	/**
	 * Chooses how forNumAvs is formatted: "EAN13" or "AVS" go through TINSSFormater, and any other
	 * value uses the PYXIS application's AVS formatter.
	 */
	private String typeRechercheAvs = "";


	public TISelectTiersListViewBean() {
		super();

		// Augmentation du nombre d'éléments affichés à 50.
		changeManagerSize(50);
	}

	/**
	 * Builds the SELECT list. The parent's fields are kept, prefixed by DISTINCT, unless the
	 * parent returns null or "*"; in that case only the columns below are selected and no DISTINCT
	 * is added. Affiliation columns come from the mapper but get fixed aliases (HXNAFF, HXDDAC,
	 * HXDFAC, AFFPROV), so the result column names stay the same whichever names the mapper
	 * returns.
	 */
	@Override
	protected String _getFields(BStatement statement) {

		String tiers = _getCollection() + "TITIERP";

		String personne = _getCollection() + "TIPERSP";
		String personneAvs = _getCollection() + "TIPAVSP";

		StringBuilder fields = new StringBuilder();

		String superFields = super._getFields(statement);
		// Only a concrete parent column list is kept, and it ends with a comma so that the columns
		// below follow it.
		if ((superFields != null) && (!"*".equals(superFields))) {
			fields.append(" DISTINCT ").append(superFields).append(",");
		}

		fields.append(tiers).append(".").append("HTNTIE").append(" ").append("HTNTIE").append(
				",");

		fields.append(personneAvs).append(".").append("HXNAVS").append(" ").append(
				"HXNAVS").append(",");

		// Mapper field names are appended directly after _getCollection(), the same way table
		// names are, with no separate table qualifier.
		fields.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName()).append(" ").append(
				"HXNAFF").append(",");

		fields.append(personneAvs).append(".").append("HXNCON").append(" ").append(
				"HXNCON").append(",");

		fields.append(_getCollection()).append(TIApplication.getAffMapper().getDateDebutAffiliationFieldName()).append(
				" ").append("HXDDAC").append(",");

		fields.append(_getCollection()).append(TIApplication.getAffMapper().getDateFinAffiliationFieldName()).append(
				" ").append("HXDFAC").append(",");

		// AFFPROV is selected only when the mapper names an affiliation-provisoire field;
		// _getWhere applies the same test before it filters on that field.
		if (!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())) {
			fields.append(_getCollection()).append(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())
					.append(" AFFPROV,");
		}

		fields.append(personne).append(".").append("HPDNAI").append(" ").append(
				"HPDNAI").append(",");

		fields.append(personne).append(".").append("HPDDEC").append(" ").append(
				"HPDDEC").append(",");

		fields.append(personne).append(".").append("HPTSEX").append(" ").append(
				"HPTSEX").append(",");

		fields.append(personne).append(".").append("HPTETC").append(" ").append(
				"HPTETC").append(", ");

		// HTITIE is selected three times under different aliases. ID_TIERS_ADMIN and
		// ID_TIERS_BANQUE come from left joins and are null when the tiers has no TIADMIP or
		// TIBANQP row.
		fields.append(personne).append(".").append("HTITIE").append(" ").append("ID_TIERS_PERS")
				.append(", ");

		fields.append(_getCollection()).append("TIADMIP").append(".").append("HTITIE").append(" ")
				.append("ID_TIERS_ADMIN").append(", ");

		// The last column has no trailing comma, so a new column must be added before it or be
		// preceded by a comma.
		fields.append(_getCollection()).append("TIBANQP").append(".").append("HTITIE").append(" ")
				.append("ID_TIERS_BANQUE");

		return fields.toString();
	}

	@Override
	protected String _getFrom(BStatement statement) {
		// TITIERP is the driving table, and every join built in _getFromJoins hangs off its
		// HTITIE.
		return _getCollection() + "TITIERP" + _getFromJoins(statement);
	}

	/**
	 * Builds the join chain that follows TITIERP. The person and AVS tables, TIADMIP, TIBANQP and
	 * the address chain TIAADRP, TIADREP, TILOCAP, TIPAYSP are always left-joined. The role,
	 * affiliation history, AVS history, contribuable history and alias tables are joined only
	 * under the conditions below. Outer joins keep tiers that have no matching row; the alias join
	 * is the only inner join.
	 */
	protected String _getFromJoins(BStatement statement) {

		String tiers = _getCollection() + "TITIERP";

		String personne = _getCollection() + "TIPERSP";
		String personneAvs = _getCollection() + "TIPAVSP";
		String histAvs = _getCollection() + "TIHAVSP";
		String histContribuable = _getCollection() + "TIHCONP";
		String histAffilie = _getCollection() + TIApplication.getAffMapper().getTableHistAffName();
		String alias = _getCollection() + "TIALIAP";
		String histTiers = _getCollection() + "TIHISTP";
		String avoirAdresse = _getCollection() + "TIAADRP";
		String adresse = _getCollection() + "TIADREP";
		String localite = _getCollection() + "TILOCAP";
		String pays = _getCollection() + "TIPAYSP";
		String role = _getCollection() + "TIROLEP";

		StringBuilder from = new StringBuilder();
		from.append(" ");

		from.append(" LEFT OUTER JOIN ");
		from.append(personne);
		from.append(" ON (");
		from.append(personne).append(".").append("HTITIE");
		from.append("=");
		from.append(tiers).append(".").append("HTITIE");
		from.append(")");

		from.append(" LEFT OUTER JOIN ");
		from.append(personneAvs);
		from.append(" ON (");
		from.append(personneAvs).append(".").append("HTITIE");
		from.append("=");
		from.append(tiers).append(".").append("HTITIE");
		from.append(")");

		// getForRole and getForRoleIn are inherited; their concatenation is blank only when both
		// are blank.
		if (!JadeStringUtil.isBlank(getForRole() + getForRoleIn())) {
			from.append(" LEFT OUTER JOIN ");
			from.append(role);
			from.append(" ON (");
			from.append(role).append(".").append("HTITIE");
			from.append("=");
			from.append(tiers).append(".").append("HTITIE");
			from.append(")");
		}

		// Both branches add the same affiliation-history join. It is left out only when no
		// affiliate-number criterion is set and the mapper's current affiliation table is named
		// TIPAVSP. The ON clause uses the mapper's id-tiers field after the collection prefix
		// rather than histAffilie as the qualifier.
		if (!JadeStringUtil.isBlank(getForNumAffilie() + getForNumeroAffilieLike())) {
			from.append(" LEFT OUTER JOIN ");
			from.append(histAffilie);
			from.append(" ON (");
			from.append(_getCollection()).append(TIApplication.getAffMapper().getIdTiersFieldName());
			from.append("=");
			from.append(tiers).append(".").append("HTITIE");
			from.append(")");
		}

		else if (!"TIPAVSP".equals(TIApplication.getAffMapper().getTableAffActuelName())) {
			from.append(" LEFT OUTER JOIN ");
			from.append(histAffilie);
			from.append(" ON (");
			from.append(_getCollection()).append(TIApplication.getAffMapper().getIdTiersFieldName());
			from.append("=");
			from.append(tiers).append(".").append("HTITIE");
			from.append(")");
		}

		// AVS history is joined when either the exact or the like AVS criterion is set;
		// contribuable history below follows the same rule with its own pair of criteria.
		if (!JadeStringUtil.isBlank(getForNumAvs()) || !JadeStringUtil.isBlank(getForNumeroAvsLike())) {
			from.append(" LEFT OUTER JOIN ");
			from.append(histAvs);
			from.append(" ON (");
			from.append(histAvs).append(".").append("HTITIE");
			from.append("=");
			from.append(tiers).append(".").append("HTITIE");
			from.append(")");
		}

		if (!JadeStringUtil.isBlank(getForNumContribuable() + getForNumContribuableLike())) {
			from.append(" LEFT OUTER JOIN ");
			from.append(histContribuable);
			from.append(" ON (");
			from.append(histContribuable).append(".").append("HTITIE");
			from.append("=");
			from.append(tiers).append(".").append("HTITIE");
			from.append(")");
		}

		// Inner join: once an alias criterion is set, tiers without an alias row are dropped, and
		// a tiers with several alias rows can appear more than once unless DISTINCT is in effect.
		if (!JadeStringUtil.isBlank(getForAlias() + getForAliasUpper())) {
			from.append(" INNER JOIN ");
			from.append(alias);
			from.append(" ON (");
			from.append(alias).append(".").append("HTITIE");
			from.append("=");
			from.append(tiers).append(".").append("HTITIE");
			from.append(")");
		}

		// TIADMIP and TIBANQP are always left-joined; the TIBANQP join feeds the IS NULL condition
		// that _getWhere always adds.
		from.append(" LEFT OUTER JOIN ");
		from.append(_getCollection()).append("TIADMIP");
		from.append(" ON (");
		from.append(_getCollection()).append("TIADMIP").append(".").append("HTITIE");
		from.append("=");
		from.append(tiers).append(".").append("HTITIE");
		from.append(")");

		from.append(" LEFT OUTER JOIN ");
		from.append(_getCollection()).append("TIBANQP");
		from.append(" ON (");
		from.append(_getCollection()).append("TIBANQP").append(".").append("HTITIE");
		from.append("=");
		from.append(tiers).append(".").append("HTITIE");
		from.append(")");

		// Appliquer conditions si on veut juste l'adresse de domicile ou de courrier

		from.append(" LEFT OUTER JOIN ");
		// The ON clause of this address join stays open through the branches below, so the
		// single-address and contentieux conditions belong to the join and not to WHERE; the ")"
		// appended after the contentieux block closes it. Conditions in an outer join's ON clause
		// only drop address rows, so the tiers row is still returned with null address columns.
		from.append(avoirAdresse);
		from.append(" ON (");
		from.append(avoirAdresse).append(".").append("HTITIE");
		from.append("=");
		from.append(tiers).append(".").append("HTITIE");
		from.append(" AND ");
		from.append("HEIADR").append("=").append("HEIAAU");

		// The domicile branch wins when both flags are true. Each branch pins HETTAD to its own
		// code and HFIAPP to the same code, and requires an empty HEIDEX. It also keeps only
		// addresses valid today: either today lies between HEDDAD and HEDFAD, or HEDFAD is 0 and
		// HEDDAD is on or before today.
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

			// Today's date comes from JACalendar.todayJJsMMsAAAA() and is converted by
			// _dbWriteDateAMJ, so the filter depends on the day the query is built.
			String date = _dbWriteDateAMJ(statement.getTransaction(), JACalendar.todayJJsMMsAAAA());

			from.append(" AND ((");
			from.append(date);
			from.append(" BETWEEN ");
			from.append("HEDDAD").append(" AND ").append("HEDFAD");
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
			from.append("HEDDAD").append(" AND ").append("HEDFAD");
			from.append(") OR (");
			from.append("HEDFAD").append("=").append("0");
			from.append(" AND ");
			from.append("HEDDAD").append("<=").append(date);
			from.append("))");

		}

		// An explicit hasContentieuxAccess value takes precedence; otherwise the right is read
		// from the session user's info through TIApplication.
		boolean hasCtx = false;

		if (getHasContentieuxAccess() != null) {
			hasCtx = getHasContentieuxAccess().booleanValue();
		} else {
			hasCtx = TIApplication.hasContentieuxAccess(getSession().getUserInfo());
		}

		// Without the contentieux right, address links whose HFIAPP is 519013 or 519014 are
		// excluded from the join, which leaves those tiers with null address columns instead of
		// removing them.
		if (!hasCtx) {

			from.append(" AND ");
			from.append("HFIAPP").append(" <> ")
					.append("519013");

			from.append(" AND ");
			from.append("HFIAPP").append(" <> ")
					.append("519014");
		}

		// Closes the ON clause of the TIAADRP join opened above.
		from.append(")");

		// The address, locality and country joins chain from TIAADRP.HAIADR, so all three are null
		// whenever the address link was filtered out of the join.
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

		// Each key of the provider's Properties is taken as a filter class name, instantiated by
		// reflection and given the FROM text built so far; whatever the filter returns is
		// appended. Properties enumerates its keys in no fixed order. A failing filter is recorded
		// with _addError and the loop continues with the next one.
		if (forUseFilters) {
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

	/**
	 * With no explicit order, builds a default of TITIERP.HTLDE1, HTLDE2 and HTITIE, followed by
	 * the mapper's affiliate number and affiliation start date. The text is stored in orderBy, so
	 * later calls and getOrderBy return it until setOrderBy changes it.
	 */
	@Override
	protected String _getOrder(BStatement statement) {
		if (JadeStringUtil.isBlank(orderBy)) {
			StringBuilder orderByBuilder = new StringBuilder();
			// qualified: with DISTINCT, an order column must be one of the selected expressions
			orderByBuilder.append(_getCollection()).append("TITIERP").append(".").append("HTLDE1").append(",");
			orderByBuilder.append(_getCollection()).append("TITIERP").append(".").append("HTLDE2").append(",");
			orderByBuilder.append(_getCollection()).append("TITIERP").append(".").append("HTITIE").append(
					",");
			orderByBuilder.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName()).append(
					", ");
			orderByBuilder.append(_getCollection()).append(
					TIApplication.getAffMapper().getDateDebutAffiliationFieldName());
			orderBy = orderByBuilder.toString();
		}
		return orderBy;
	}

	/**
	 * Builds the WHERE text by appending one predicate per non-blank criterion, joined by AND. It
	 * always begins with the parent's conditions and "TIBANQP.HTITIE IS NULL", which keeps only
	 * tiers without a TIBANQP row. Because that clause is always present, every later length check
	 * adds AND. Formatters from the PYXIS application normalise AVS and affiliate numbers before
	 * they are quoted, and external filter text is appended last.
	 */
	@Override
	protected String _getWhere(BStatement statement) {

		String tiers = _getCollection() + "TITIERP";
		// Falls back to the default search type when the application cannot be reached. The type
		// string is later written as the comparison operator between HVNAVS and the value.
		String nssRechercheType = TIApplication.NSS_RECHERCHE_TYPE_VALEUR_DEFAUT;
		try {
			nssRechercheType = TIApplication.pyxisApp().getNSSRechercheType();
		}
		catch (Exception e) {
			JadeLogger.warn(this, "Ereur lors de l'accès à PYXIS : " + e.getMessage());
		}

		StringBuilder sql = new StringBuilder();

		String superWhere = super._getWhere(statement);
		if (superWhere != null) {
			sql.append(superWhere);
		}

		// The parent may return null or an empty string, so AND is added only after real text.
		if (sql.length() != 0) {
			sql.append(" AND ");
		}

		sql.append(_getCollection()).append("TIBANQP").append(".").append("HTITIE").append(" IS NULL");

		TIApplication pyxisApp = null;

		// With a BSession the running PYXIS application is fetched from the server; otherwise a
		// new TIApplication is created. On failure pyxisApp stays null, and each formatting step
		// below then ends in its catch block, leaving the value unformatted.
		try {
			if (getSession() instanceof BSession) {
				pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
			} else {
				pyxisApp = new TIApplication();
			}
		} catch (Exception e) {
			JadeLogger.error(this, "Unable to get application for PYXIS.");
		}

		if (!JadeStringUtil.isBlank(getForNumAvs())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			// Dots are removed first, for example "12.34" becomes "1234", before the formatter
			// chosen by typeRechercheAvs rewrites the number.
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

				// With the default search type a % is appended, so "1234" becomes "1234%". If
				// formatting throws, this line is skipped as well, and the dot-free value is used
				// without a %.
				numAvs = numAvs + (nssRechercheType.equals(TIApplication.NSS_RECHERCHE_TYPE_VALEUR_DEFAUT) ? "%" : "");
			}
			catch (Exception e) {
				JadeLogger.warn(this, "Ereur lors de l'accès à PYXIS : " + e.getMessage());
			}

			sql.append("HVNAVS");
			sql.append(nssRechercheType);
			sql.append(_dbWriteString(statement.getTransaction(), numAvs));
		}

		// Unboxes forInclurePersonnesDecedees; false keeps only rows whose HPDDEC is 0.
		if (!getForInclurePersonnesDecedees()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HPDDEC").append("=").append("0");
		}

		// Prefix search: the number is passed through the affiliate formatter when one is
		// available, then matched with LIKE number%. A formatting error is printed and the raw
		// value is used.
		if (!JadeStringUtil.isBlank(getForNumAffilie())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			String numAff = getForNumAffilie();
			try {
				IFormatData affilieFormater = pyxisApp.getAffileFormater();
				if (affilieFormater != null) {
					numAff = affilieFormater.format(numAff);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
			sql.append(" LIKE ");
			sql.append(_dbWriteString(statement.getTransaction(), numAff + "%"));
		}

		// Each comma-separated number is trimmed and formatted, and a failing format keeps the
		// trimmed value. For input "x, y" the IN list holds the quoted, formatted forms of "x" and
		// "y" in input order.
		if (!JadeStringUtil.isBlank(getForNumAffilieIn())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			IFormatData affilieFormater = null;
			try {
				affilieFormater = pyxisApp.getAffileFormater();
			} catch (Exception e) {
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

						try {
							if (affilieFormater != null) {
								num = affilieFormater.format(num);
							}
						} catch (Exception e) {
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

			// If no token survives, the list falls back to '' so that the IN clause is never
			// empty.
			if (list.length() == 0) {
				list.append("''");
			}

			sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
			sql.append(" IN (");
			sql.append(list.toString() + ")");
		}

		// Exact match on the formatted affiliate number, unlike the LIKE prefix search of
		// forNumAffilie.
		if (!JadeStringUtil.isBlank(getForNumAffilieEq())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			String numAff = getForNumAffilieEq();
			try {
				IFormatData affilieFormater = pyxisApp.getAffileFormater();
				if (affilieFormater != null) {
					numAff = affilieFormater.format(numAff);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), numAff));
		}

		// The contribuable number is compared exactly here and as a prefix in the next block; both
		// can be set at once and are then ANDed.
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

		// Prefix search on HXNAVS using the value as typed, with no formatting.
		if (!JadeStringUtil.isBlank(getForNumAvsActuel())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HXNAVS").append(" like ").append(
					_dbWriteString(statement.getTransaction(), getForNumAvsActuel() + "%"));
		}

		// The external id is unformatted through the id generator when that generator also
		// implements IFormatData. Any failure is ignored and the raw value is matched as a prefix
		// of HTNTIE.
		if ((getForIdTiersExterneLike() != null) && !JadeStringUtil.isBlank(getForIdTiersExterneLike())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			String idTiersExternUnformatedLike = getForIdTiersExterneLike();
			try {
				TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");

				ITIIdTiersExterneGenerator generator = app.getIdTiersExterneGenerator();
				if (generator instanceof IFormatData) {
					IFormatData formater = (IFormatData) generator;
					idTiersExternUnformatedLike = formater.unformat(getForIdTiersExterneLike());
				}
			} catch (Exception e) {
			}

			sql.append("HTNTIE");
			sql.append(" LIKE ");
			sql.append(_dbWriteString(statement.getTransaction(), idTiersExternUnformatedLike + "%"));
		}

		// Both bounds must be non-blank; with only one set, no range clause is added. The bounds
		// are written as quoted strings by _dbWriteString.
		if (!JadeStringUtil.isBlank(fromNumAvs) && !JadeStringUtil.isBlank(toNumAvs)) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HXNAVS").append(" BETWEEN ").append(
					_dbWriteString(statement.getTransaction(), fromNumAvs)).append(" AND ").append(
					_dbWriteString(statement.getTransaction(), toNumAvs));
		}

		// Same prefix search as forNumAffilie, but on the raw value with no formatter.
		if (!JadeStringUtil.isBlank(getForNumAffilieActuel())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
			sql.append(" LIKE ");
			sql.append(_dbWriteString(statement.getTransaction(), getForNumAffilieActuel() + "%"));
		}

		if (!JadeStringUtil.isBlank(getForGenreAffiliation())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append(_getCollection()).append(TIApplication.getAffMapper().getTypeAffiliationFiledName());
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForGenreAffiliation()));
		}

		// writeNumericList turns a list such as "1,2" into the two numbers written by
		// _dbWriteNumeric.
		if (!JadeStringUtil.isBlank(getForGenreAffiliationIn())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append(_getCollection()).append(TIApplication.getAffMapper().getTypeAffiliationFiledName());
			sql.append(" IN (");
			sql.append(writeNumericList(statement, getForGenreAffiliationIn()));
			sql.append(") ");
		}

		// Skipped when the mapper has no affiliation-provisoire field, which matches the AFFPROV
		// test in _getFields.
		if (!JadeStringUtil.isBlank(getForAffiliationProvisoire())
				&& !JadeStringUtil.isEmpty(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append(_getCollection()).append(TIApplication.getAffMapper().getAffiliationProvisoireFiledName());
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForAffiliationProvisoire()));
		}

		// This criterion and the In criteria after it restrict TITIERP.HTITIE to the HTITIE values
		// of a subquery whose code column is IN the given numeric list. Each criterion adds its
		// own subquery, so several criteria intersect.
		if (!JadeStringUtil.isBlank(getForAssuranceTypeIn())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append(tiers).append(".").append("HTITIE");
			sql.append(" IN (");
			sql.append(" SELECT ");
			sql.append("HTITIE");
			sql.append(" FROM ");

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
			sql.append("aff").append(".").append("maiaff");
			sql.append("=");
			sql.append("par").append(".").append("maiaff");
			sql.append(" AND ");
			sql.append("par").append(".").append("MFTPAR");
			sql.append(" IN (");
			sql.append(writeNumericList(statement, getForParticulariteAffiliationIn()));
			sql.append("))");
		}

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
			sql.append("aff").append(".").append("maiaff");
			sql.append("=");
			sql.append("lienAff").append(".").append("maiaff");
			sql.append(" AND ");
			sql.append("lienAff").append(".").append("MWTLIE");
			sql.append(" IN (");
			sql.append(writeNumericList(statement, getForTypeLienAffiliationIn()));
			sql.append("))");
		}

		// Release state uses a single-table subquery on afrevep, with no join.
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
			sql.append("rel").append(".").append("MMETAT");
			sql.append(" IN (");
			sql.append(writeNumericList(statement, getForEtatReleveIn()));
			sql.append("))");
		}

		// Periodicity, legal form, salary declaration and associate-type criteria each filter
		// afaffip on its own column within an independent subquery.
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
			sql.append("aff").append(".").append("MATPER");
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
			sql.append("aff").append(".").append("MATJUR");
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
			sql.append("aff").append(".").append("MATDEC");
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
			sql.append("aff").append(".").append("MATTAS");
			sql.append(" IN (");
			sql.append(writeNumericList(statement, getForTypeAssocieIn()));
			sql.append("))");
		}

		// The payment-address subquery links TIAPAIP to TIADRPP on HIIAPA and keeps tiers whose
		// HICODE is in the list.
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

		// Keeps tiers that have a TICTIEP row whose HGTTLI is in the list.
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

		// The sex code is written as a number and compared for equality with HPTSEX.
		if (!JadeStringUtil.isBlank(getForSexe())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HPTSEX");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForSexe()));
		}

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

		if (!JadeStringUtil.isBlank(getForAlias())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HZLALI");
			sql.append(" LIKE ");
			sql.append(_dbWriteString(statement.getTransaction(), getForAlias() + "%"));
		}

		// The value is upper-cased, suffixed with %, quoted by _dbWriteString, and only then
		// passed through convertSpecialChars, so that conversion applies to the whole quoted
		// literal.
		if (!JadeStringUtil.isBlank(getForAliasUpper())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HZLALU");
			sql.append(" LIKE ");
			sql.append(JadeStringUtil.convertSpecialChars(_dbWriteString(statement.getTransaction(), getForAliasUpper()
					.toUpperCase()
					+ "%")));
		}

		// Keeps rows whose affiliation covers the given date: either the date lies between the
		// mapper's start and end fields, or the end field is 0 and the start is on or before the
		// date. This has the same shape as today's check in the address join.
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

		// The birth date goes through _dbWriteDateAMJ and is compared for equality with HPDNAI.
		if (!JadeStringUtil.isBlank(getForDateNaissance())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateNaissance());

			sql.append("HPDNAI");
			sql.append("=");
			sql.append(date);
		}

		// The trimmed year is turned into strict bounds; for example, "1950" gives HPDNAI >
		// 19500000 AND HPDNAI < 19509999.
		if (!JadeStringUtil.isBlank(getForDateNaissanceYear())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HPDNAI");
			sql.append(">");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForDateNaissanceYear().trim() + "0000"));

			sql.append(" AND ");

			sql.append("HPDNAI");
			sql.append("<");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForDateNaissanceYear().trim() + "9999"));
		}

		// forDateRente holds ready-made SQL built by setForDateRente and is appended verbatim.
		if (!JadeStringUtil.isBlank(getForDateRente())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append(getForDateRente());
		}

		// Same reflective filter loop as in _getFromJoins, here giving each filter the WHERE text
		// built so far.
		if (forUseFilters) {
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
	 * Splits values on commas, skips blank tokens, trims the rest and writes each one with
	 * _dbWriteNumeric, separated by commas. For " 1, ,2" the result holds two entries; if no token
	 * is left, the result is an empty string.
	 */
	private String writeNumericList(BStatement statement, String values) {
		StringBuilder list = new StringBuilder();
		List<String> tokens = JadeStringUtil.tokenize(values, ",");
		if (tokens != null) {
			for (String token : tokens) {
				if (!JadeStringUtil.isBlank(token)) {
					if (list.length() > 0) {
						list.append(",");
					}
					list.append(_dbWriteNumeric(statement.getTransaction(), token.trim()));
				}
			}
		}
		return list.toString();
	}

	/**
	 * Supplies TISelectTiersViewbean as the entity type the manager creates for its results.
	 */
	@Override
	protected BEntity _newEntity() throws Exception {
		return new TISelectTiersViewbean();
	}

	/**
	 * Change the page size manager
	 * 
	 * @param size
	 *            a <code>String</code> object containing the new size
	 */
	public void changeManagerSize(String size) {
		// Integer.parseInt throws NumberFormatException for a non-numeric size such as "".
		changeManagerSize(Integer.parseInt(size));
	}

	public java.lang.String getForActiviteEntreDebutEtFin() {
		return forActiviteEntreDebutEtFin;
	}

	public java.lang.String getForAffiliationProvisoire() {
		return forAffiliationProvisoire;
	}

	public java.lang.String getForAlias() {
		return forAlias;
	}

	public java.lang.String getForAliasUpper() {
		return forAliasUpper;
	}

	public java.lang.String getForAssuranceTypeIn() {
		return forAssuranceTypeIn;
	}

	public java.lang.String getForCodeAdrPmtIn() {
		return forCodeAdrPmtIn;
	}

	/**
	 * Returns the forDateNaissance.
	 * 
	 * @return String
	 */
	public java.lang.String getForDateNaissance() {
		return forDateNaissance;
	}

	/**
	 * Returns the forDateNaissanceYear.
	 * 
	 * @return String
	 */
	public java.lang.String getForDateNaissanceYear() {
		return forDateNaissanceYear;
	}

	public java.lang.String getForDateRente() {
		return forDateRente;
	}

	public java.lang.String getForDeclarationSalaireIn() {
		return forDeclarationSalaireIn;
	}

	public java.lang.String getForEtatReleveIn() {
		return forEtatReleveIn;
	}

	public java.lang.String getForGenreAffiliation() {
		return forGenreAffiliation;
	}

	public java.lang.String getForGenreAffiliationIn() {
		return forGenreAffiliationIn;
	}

	public java.lang.String getForIdTiersExterneLike() {
		return forIdTiersExterneLike;
	}

	public java.lang.Boolean getForInclurePersonnesDecedees() {
		return forInclurePersonnesDecedees;
	}

	public java.lang.String getForNumAffilie() {
		return forNumAffilie;
	}

	public java.lang.String getForNumAffilieActuel() {
		return forNumAffilieActuel;
	}

	public java.lang.String getForNumAffilieEq() {
		return forNumAffilieEq;
	}

	public java.lang.String getForNumAffilieIn() {
		return forNumAffilieIn;
	}

	public java.lang.String getForNumAvs() {
		return forNumAvs;
	}

	/**
	 * Renvoie le numéro AVS des tiers.
	 * 
	 * @return le numéro AVS des tiers.
	 */
	public java.lang.String getForNumAvsActuel() {
		return forNumAvsActuel;
	}

	public java.lang.String getForNumContribuable() {
		return forNumContribuable;
	}

	/**
	 * Renvoie le numéro de contribuable des tiers.
	 * 
	 * @return le numéro de contribuable des tiers.
	 */
	public java.lang.String getForNumContribuableActuel() {
		return forNumContribuableActuel;
	}

	/**
	 * Renvoie le début du numéro de contribuable des tiers.
	 * 
	 * @return le début du numéro de contribuable des tiers.
	 */
	public java.lang.String getForNumContribuableActuelLike() {
		return forNumContribuableActuelLike;
	}

	public java.lang.String getForNumContribuableLike() {
		return forNumContribuableLike;
	}

	public java.lang.String getForParticulariteAffiliationIn() {
		return forParticulariteAffiliationIn;
	}

	public java.lang.String getForPeriodiciteAffiliationIn() {
		return forPeriodiciteAffiliationIn;
	}

	public java.lang.String getForPersonaliteJuridiqueIn() {
		return forPersonaliteJuridiqueIn;
	}

	/**
	 * Returns the forSexe.
	 * 
	 * @return String
	 */
	public java.lang.String getForSexe() {
		return forSexe;
	}

	public java.lang.Boolean getForSingleAdresseMode() {
		return forSingleAdresseMode;
	}

	public java.lang.Boolean getForSingleAdresseModeCourrier() {
		return forSingleAdresseModeCourrier;
	}

	public java.lang.String getForTypeAssocieIn() {
		return forTypeAssocieIn;
	}

	public java.lang.String getForTypeLienAffiliationIn() {
		return forTypeLienAffiliationIn;
	}

	public java.lang.String getForTypeLienTiersIn() {
		return forTypeLienTiersIn;
	}

	public java.lang.Boolean getForUseFilters() {
		return forUseFilters;
	}

	public java.lang.Boolean getHasContentieuxAccess() {
		return hasContentieuxAccess;
	}

	/**
	 * Returns an empty string until _getOrder has run, and afterwards the cached default or the
	 * value that was set.
	 */
	@Override
	public java.lang.String getOrderBy() {
		return orderBy;
	}

	public String getTypeRechercheAvs() {
		return typeRechercheAvs;
	}

	/**
	 * The date goes through _dbWriteDateAMJ, the same conversion applied to
	 * JACalendar.todayJJsMMsAAAA() in the address join.
	 */
	public void setForActiviteEntreDebutEtFin(java.lang.String forActiviteEntreDebutEtFin) {
		this.forActiviteEntreDebutEtFin = forActiviteEntreDebutEtFin;
	}

	public void setForAffiliationProvisoire(java.lang.String forAffiliationProvisoire) {
		this.forAffiliationProvisoire = forAffiliationProvisoire;
	}

	/**
	 * A non-blank alias also filters through the inner TIALIAP join, not only through the HZLALI
	 * LIKE predicate.
	 */
	public void setForAlias(java.lang.String forAlias) {
		this.forAlias = forAlias;
	}

	public void setForAliasUpper(java.lang.String forAliasUpper) {
		this.forAliasUpper = forAliasUpper;
	}

	public void setForAssuranceTypeIn(java.lang.String forAssuranceTypeIn) {
		this.forAssuranceTypeIn = forAssuranceTypeIn;
	}

	public void setForCodeAdrPmtIn(java.lang.String forCodeAdrPmtIn) {
		this.forCodeAdrPmtIn = forCodeAdrPmtIn;
	}

	/**
	 * Sets the forDateNaissance.
	 * 
	 * @param dateNaissance
	 *            The forDateNaissance to set
	 */
	public void setForDateNaissance(java.lang.String dateNaissance) {
		forDateNaissance = dateNaissance;
	}

	/**
	 * Sets the forDateNaissanceYear.
	 * 
	 * @param dateNaissanceYear
	 *            The forDateNaissanceYear to set
	 */
	public void setForDateNaissanceYear(java.lang.String dateNaissanceYear) {
		// The year is only trimmed, not validated, before it is written with _dbWriteNumeric.
		forDateNaissanceYear = dateNaissanceYear;
	}

	/**
	 * Renseigne le critère de recherche sur les tiers ayant droit à une rente à une date donnée
	 * 
	 * @param annee
	 *            année au format aaaa
	 * @param mois
	 *            mois au format mm
	 */
	public void setForDateRente(String annee, String mois) {

		// moisA is the upper month bound: "99" when no month is given, so the whole year matches;
		// otherwise it equals moisDe.
		String moisDe = mois;
		String moisA = "99";
		// anneeNaissanceHomme is annee minus 65, so 2010 gives 1945; a non-numeric annee throws
		// NumberFormatException.
		String anneeNaissanceHomme = Integer.parseInt(annee) - 65 + "";
		String anneeNaissanceFemme = "";

		if (JadeStringUtil.isBlank(moisDe)) {
			moisDe = "00";
		} else {

			// Parsing and re-printing drops spaces and leading zeros, then a single digit is
			// padded back, so " 3" and "03" both become "03".
			moisDe = String.valueOf(Integer.parseInt(moisDe.trim()));

			if (moisDe.length() == 1) {
				moisDe = "0" + moisDe;
			}

			moisA = moisDe;
		}

		// For annee 2001 or 2005 only the HPTSEX = 516001 range on anneeNaissanceHomme is built;
		// for example, 2005 with month 7 gives HPDNAI between 19400700 and 19400799.
		if (("2001".equals(annee)) || ("2005".equals(annee))) {
			forDateRente = " (HPDNAI between " + anneeNaissanceHomme + moisDe + "00 and " + anneeNaissanceHomme + moisA
					+ "99  and HPTSEX = 516001) ";
		} else {

			int iAnnee = Integer.parseInt(annee);

			// The offset for anneeNaissanceFemme depends on annee: 64 from 2006, 63 from 2002 to
			// 2004, and 62 before 2002. For example, annee 2010 with month 3 gives 19460300 to
			// 19460399 with HPTSEX = 516002, or 19450300 to 19450399 with HPTSEX = 516001.
			if (iAnnee >= 2006) {
				anneeNaissanceFemme = Integer.parseInt(annee) - 64 + "";
			} else if (iAnnee >= 2002) {
				anneeNaissanceFemme = Integer.parseInt(annee) - 63 + "";
			} else {
				anneeNaissanceFemme = Integer.parseInt(annee) - 62 + "";
			}

			forDateRente = "((HPDNAI between " + anneeNaissanceFemme + moisDe + "00 and " + anneeNaissanceFemme
					+ moisA + "99 and HPTSEX = 516002) " + "or  (HPDNAI between " + anneeNaissanceHomme + moisDe
					+ "00 and " + anneeNaissanceHomme + moisA + "99  and HPTSEX = 516001)) ";
		}
	}

	public void setForDeclarationSalaireIn(java.lang.String forDeclarationSalaireIn) {
		this.forDeclarationSalaireIn = forDeclarationSalaireIn;
	}

	public void setForEtatReleveIn(java.lang.String forEtatReleveIn) {
		this.forEtatReleveIn = forEtatReleveIn;
	}

	public void setForGenreAffiliation(java.lang.String forGenreAffiliation) {
		this.forGenreAffiliation = forGenreAffiliation;
	}

	public void setForGenreAffiliationIn(java.lang.String forGenreAffiliationIn) {
		this.forGenreAffiliationIn = forGenreAffiliationIn;
	}

	/**
	 * The value is unformatted through the id generator, when that generator supports it, before
	 * the HTNTIE prefix search.
	 */
	public void setForIdTiersExterneLike(java.lang.String idTiersExterneLike) {
		this.forIdTiersExterneLike = idTiersExterneLike;
	}

	public void setForInclurePersonnesDecedees(java.lang.Boolean forInclurePersonnesDecedees) {
		this.forInclurePersonnesDecedees = forInclurePersonnesDecedees;
	}

	/**
	 * A non-blank value also adds the affiliation-history join in _getFromJoins.
	 */
	public void setForNumAffilie(java.lang.String forNumAffilie) {
		this.forNumAffilie = forNumAffilie;
	}

	public void setForNumAffilieActuel(java.lang.String forNumAffilieActuel) {
		this.forNumAffilieActuel = forNumAffilieActuel;
	}

	public void setForNumAffilieEq(java.lang.String numAffilieEq) {
		this.forNumAffilieEq = numAffilieEq;
	}

	/**
	 * Comma-separated affiliate numbers; each one is trimmed and formatted before the IN list is
	 * built.
	 */
	public void setForNumAffilieIn(java.lang.String forNumAffilieIn) {
		this.forNumAffilieIn = forNumAffilieIn;
	}

	public void setForNumAvs(java.lang.String forNumAvs) {
		this.forNumAvs = forNumAvs;
	}

	/**
	 * Définit le numéro AVS des tiers.
	 * 
	 * @param forNumAvsActuel
	 *            le numéro AVS des tiers.
	 */
	public void setForNumAvsActuel(java.lang.String forNumAvsActuel) {
		this.forNumAvsActuel = forNumAvsActuel;
	}

	/**
	 * Permet de définir le critère where " ... BETWEEN 'from' AND 'to' "
	 * 
	 * @param from
	 *            une <code>String</code> valant la borne minimum.
	 * @param to
	 *            une <code>String</code> valant la borne maximum.
	 */
	public void setForNumAvsActuelBetween(String from, String to) {
		// Both bounds must be non-blank for _getWhere to add the BETWEEN clause.
		fromNumAvs = from;
		toNumAvs = to;
	}

	public void setForNumContribuable(java.lang.String forNumContribuable) {
		this.forNumContribuable = forNumContribuable;
	}

	/**
	 * Définit le numéro de contribuable des tiers.
	 * 
	 * @param forNumContribuableActuel
	 *            le numéro de contribuable des tiers.
	 */
	public void setForNumContribuableActuel(java.lang.String forNumContribuableActuel) {
		this.forNumContribuableActuel = forNumContribuableActuel;
	}

	/**
	 * Définit le début du numéro de contribuable des tiers.
	 * 
	 * @param numContribuableActuelLike
	 *            le début du numéro de contribuable des tiers.
	 */
	public void setForNumContribuableActuelLike(java.lang.String numContribuableActuelLike) {
		this.forNumContribuableActuelLike = numContribuableActuelLike;
	}

	public void setForNumContribuableLike(java.lang.String numContribuableLike) {
		this.forNumContribuableLike = numContribuableLike;
	}

	public void setForParticulariteAffiliationIn(java.lang.String forParticulariteAffiliationIn) {
		this.forParticulariteAffiliationIn = forParticulariteAffiliationIn;
	}

	public void setForPeriodiciteAffiliationIn(java.lang.String forPeriodiciteAffiliationIn) {
		this.forPeriodiciteAffiliationIn = forPeriodiciteAffiliationIn;
	}

	public void setForPersonaliteJuridiqueIn(java.lang.String forPersonaliteJuridiqueIn) {
		this.forPersonaliteJuridiqueIn = forPersonaliteJuridiqueIn;
	}

	/**
	 * Sets the forSexe.
	 * 
	 * @param forSexe
	 *            The forSexe to set
	 */
	public void setForSexe(java.lang.String forSexe) {
		this.forSexe = forSexe;
	}

	/**
	 * Takes precedence over setForSingleAdresseModeCourrier when both are true; null must not be
	 * passed because _getFromJoins unboxes the flag.
	 */
	public void setForSingleAdresseMode(java.lang.Boolean forSingleAdresseMode) {
		this.forSingleAdresseMode = forSingleAdresseMode;
	}

	public void setForSingleAdresseModeCourrier(java.lang.Boolean forSingleAdresseModeCourrier) {
		this.forSingleAdresseModeCourrier = forSingleAdresseModeCourrier;
	}

	public void setForTypeAssocieIn(java.lang.String forTypeAssocieIn) {
		this.forTypeAssocieIn = forTypeAssocieIn;
	}

	public void setForTypeLienAffiliationIn(java.lang.String forTypeLienAffiliationIn) {
		this.forTypeLienAffiliationIn = forTypeLienAffiliationIn;
	}

	public void setForTypeLienTiersIn(java.lang.String forTypeLienTiersIn) {
		this.forTypeLienTiersIn = forTypeLienTiersIn;
	}

	/**
	 * Turns on the reflective external filters for both FROM and WHERE; null must not be passed
	 * because the flag is unboxed.
	 */
	public void setForUseFilters(java.lang.Boolean forUseFilters) {
		this.forUseFilters = forUseFilters;
	}

	/**
	 * Null restores the lookup of the right from the session user at each query.
	 */
	public void setHasContentieuxAccess(java.lang.Boolean hasContentieuxAccess) {
		this.hasContentieuxAccess = hasContentieuxAccess;
	}

	/**
	 * A non-blank string replaces the default order verbatim; a blank one makes _getOrder rebuild
	 * and cache the default.
	 */
	@Override
	public void setOrderBy(java.lang.String string) {
		orderBy = string;
	}

	/**
	 * Only "EAN13" and "AVS" select TINSSFormater; any other value, including the empty default,
	 * uses the application's AVS formatter.
	 */
	public void setTypeRechercheAvs(String typeRechercheAvs) {
		this.typeRechercheAvs = typeRechercheAvs;
	}

}
