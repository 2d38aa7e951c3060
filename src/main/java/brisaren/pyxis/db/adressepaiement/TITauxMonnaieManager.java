/*
 * Lists exchange-rate rows from the collection's TITMONP table, turning each row into a
 * TITauxMonnaie through _newEntity. Callers set up to four string filters through the setters;
 * when the inherited manager runs the query, _getFrom, _getWhere and _getOrder supply the SQL
 * pieces. A blank filter adds no condition.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

public class TITauxMonnaieManager extends BManager implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Filters start as empty strings, so an unset filter stays blank and is skipped by _getWhere.
	 */
	private String forDateValeurTaux = "";
	private String forIdMonnaie = "";
	private String forIdTauxMonnaie = "";
	private String fromIdMonnaie = "";

	public TITauxMonnaieManager() {
		super();
	}

	protected String _getFrom(BStatement statement) {
		return _getCollection() + "TITMONP";
	}

	/**
	 * No ORDER BY is supplied, so rows come back in whatever order the database returns them.
	 */
	protected String _getOrder(BStatement statement) {
		return "";
	}

	@Override
	protected String _getWhere(BStatement statement) {
		// Conditions are joined with AND in a fixed order, and the length check before each one
		// keeps a leading AND off the first. With only forIdMonnaie and fromIdMonnaie set, the
		// result is HKIMON=… AND HKIMON>=…, both values formatted by _dbWriteNumeric. With no
		// filter set, the string is empty and no row is excluded.
		StringBuilder sql = new StringBuilder();

		if (!JadeStringUtil.isBlank(getForIdTauxMonnaie())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HWITMO");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTauxMonnaie()));
		}

		if (!JadeStringUtil.isBlank(getForIdMonnaie())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HKIMON");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdMonnaie()));
		}

		if (!JadeStringUtil.isBlank(getForDateValeurTaux())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HWDVTA");
			sql.append("=");
			// The value date goes through _dbWriteDateAMJ rather than _dbWriteNumeric, so it is
			// written in the framework's year-month-day date form.
			sql.append(_dbWriteDateAMJ(statement.getTransaction(), getForDateValeurTaux()));
		}

		if (!JadeStringUtil.isBlank(getFromIdMonnaie())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HKIMON");
			sql.append(">=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdMonnaie()));
		}

		return sql.toString();
	}

	protected BEntity _newEntity() throws Exception {
		return new TITauxMonnaie();
	}

	/**
	 * @return la date de valeur du taux
	 */
	public String getForDateValeurTaux() {
		return forDateValeurTaux;
	}

	/**
	 * @return l'identifiant de la monnaie
	 */
	public String getForIdMonnaie() {
		return forIdMonnaie;
	}

	/**
	 * @return l'identifiant du taux de change (unique, PK)
	 */
	public String getForIdTauxMonnaie() {
		return forIdTauxMonnaie;
	}

	public String getFromIdMonnaie() {
		return fromIdMonnaie;
	}

	public void setForDateValeurTaux(String newForDateValeurTaux) {
		forDateValeurTaux = newForDateValeurTaux;
	}

	public void setForIdMonnaie(String newForIdMonnaie) {
		forIdMonnaie = newForIdMonnaie;
	}

	/**
	 * @param forIdTauxMonnaie
	 *            l'identifiant du taux de change (unique, PK)
	 */
	public void setForIdTauxMonnaie(String forIdTauxMonnaie) {
		this.forIdTauxMonnaie = forIdTauxMonnaie;
	}

	public void setFromIdMonnaie(String newFromIdMonnaie) {
		fromIdMonnaie = newFromIdMonnaie;
	}

}
