/*
 * Selects tiers from the tiers table, optionally joined with the role table, and returns each row
 * as a TITiers. Callers set filter fields through the setters, and optionally call
 * orderByDesignation1, before the query is built from _getFrom, _getWhere and _getOrder; each
 * non-blank filter adds one condition ANDed with the others. The role join appears only when
 * forRole is non-blank, the same test that makes _getWhere filter on TYTROL. The external id
 * filter asks the PYXIS application's id generator to strip formatting from the typed value.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.format.IFormatData;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.util.ITIIdTiersExterneGenerator;

import java.io.Serializable;

public class TITiersManager extends BManager implements Serializable{
	private static final long serialVersionUID = 1L;
	private String forDesignation1 = "";
	private String forDesignation1Like = "";
	private String forDesignation2 = "";

	private String forDesignation2Like = "";
	private String forIdTiers = "";
	/**
	 * Holds an external id prefix that may still be formatted; _getWhere unformats it before using
	 * it in the LIKE.
	 */
	private String ForIdTiersExterneLike = "";
	/**
	 * A true forIncludeInactif adds no activity filter. The three Booleans must not be null, since
	 * _getWhere unboxes them.
	 */
	private Boolean forIncludeInactif = true;
	private Boolean forPersonneMorale = false;
	private Boolean forPersonnePhysique = false;

	private String forRole = "";
	private String forTypeTiers = "";
	/**
	 * The from* bounds filter with >=, so the result starts at that value. For example,
	 * fromDesignation1 "M" keeps designations from "M" upward.
	 */
	private String fromDesignation1 = "";
	private String fromDesignation2 = "";
	private String fromIdPays = "";
	private String fromTypeTiers = "";
	/**
	 * This stays empty unless orderByDesignation1 sets it. It is protected, so subclasses can
	 * assign it too.
	 */
	protected String order = "";

	protected String _getFrom(BStatement statement) {
		String tiers = _getCollection() + "TITIERP";
		String role = _getCollection() + "TIROLEP";

		StringBuilder sql = new StringBuilder();
		sql.append(tiers);

		// The join is made only when a role filter applies. The inner join on HTITIE yields one
		// row per role of a tiers, and the TYTROL condition in _getWhere then keeps the matching
		// role.
		if (!JadeStringUtil.isBlank(getForRole())) {
			sql.append(" INNER JOIN ");
			sql.append(role);
			sql.append(" ON (");
			sql.append(tiers).append(".").append("HTITIE");
			sql.append("=");
			sql.append(role).append(".").append("HTITIE");
			sql.append(")");
		}

		return sql.toString();
	}

	protected String _getOrder(BStatement statement) {
		// An empty string is returned until orderByDesignation1 runs.
		return order;
	}

	@Override
	protected String _getWhere(BStatement statement) {
		// Unlike the address manager, no parent conditions are included. The clause is built only
		// from this class's fields and is empty when no filter is set.
		StringBuilder sql = new StringBuilder();


		if (!JadeStringUtil.isBlank(getForIdTiers())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTITIE");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
		}
		if (!JadeStringUtil.isBlank(getFromIdPays())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HNIPAY");
			sql.append(">=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdPays()));
		}
		// The type lower bound uses >= while forTypeTiers uses =. When both are set, both
		// conditions apply.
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
		// The Like filters append % so they match prefixes. For example, forDesignation1Like "Dup"
		// becomes HTLDE1 LIKE with "Dup%" written through _dbWriteString.
		if (!JadeStringUtil.isBlank(getForDesignation1Like())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTLDE1");
			sql.append(" LIKE ");
			sql.append(_dbWriteString(statement.getTransaction(), getForDesignation1Like() + "%"));
		}
		if (!JadeStringUtil.isBlank(getFromDesignation1())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTLDE1");
			sql.append(">=");
			sql.append(_dbWriteString(statement.getTransaction(), getFromDesignation1()));
		}
		if (!JadeStringUtil.isBlank(getForDesignation2())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTLDE2");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForDesignation2()));
		}
		if (!JadeStringUtil.isBlank(getForDesignation2Like())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTLDE2");
			sql.append(" LIKE ");
			sql.append(_dbWriteString(statement.getTransaction(), getForDesignation2Like() + "%"));
		}

		if (!JadeStringUtil.isBlank(getFromDesignation2())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTLDE2");
			sql.append(">=");
			sql.append(_dbWriteString(statement.getTransaction(), getFromDesignation2()));
		}

		if (getForPersonnePhysique().booleanValue()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTPPHY");
			sql.append("=");
			sql.append(_dbWriteBoolean(statement.getTransaction(), getForPersonnePhysique(), 0));
		}

		// Legal persons are matched on their own column HTPMOR being true, whereas physical
		// persons are matched on HTPPHY.
		if (getForPersonneMorale().booleanValue()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTPMOR");
			sql.append("=");
			sql.append(_dbWriteBoolean(statement.getTransaction(), getForPersonneMorale(), 0));
		}
		if (!JadeStringUtil.isBlank(getForRole())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("TYTROL");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
		}

		// HTINAC must equal the written false value only when inactive tiers are not wanted.
		if (!getForIncludeInactif().booleanValue()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTINAC");
			sql.append("=");
			sql.append(_dbWriteBoolean(statement.getTransaction(), new Boolean(false), 0));
		}

		if (!JadeStringUtil.isBlank(getForIdTiersExterneLike())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			// strip the formatting of the external id when the generator supports it
			String idTiersExternUnformatedLike = getForIdTiersExterneLike();
			try {
				TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication(
						"PYXIS");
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

		return sql.toString();
	}

	protected BEntity _newEntity() throws Exception {
		return new TITiers();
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

	public String getForIdTiers() {
		return forIdTiers;
	}

	public String getForIdTiersExterneLike() {
		return ForIdTiersExterneLike;
	}

	public Boolean getForIncludeInactif() {
		return forIncludeInactif;
	}

	public Boolean getForPersonneMorale() {
		return forPersonneMorale;
	}

	public Boolean getForPersonnePhysique() {
		return forPersonnePhysique;
	}

	public String getForRole() {
		return forRole;
	}

	public String getForTypeTiers() {
		return forTypeTiers;
	}

	public String getFromDesignation1() {
		return fromDesignation1;
	}

	public String getFromDesignation2() {
		return fromDesignation2;
	}

	public String getFromIdPays() {
		return fromIdPays;
	}

	public String getFromTypeTiers() {
		return fromTypeTiers;
	}

	public void orderByDesignation1() {
		// The sort is by HTLDE1, then HTLDE2. The order stays set for later queries on this
		// manager until order is reassigned.
		StringBuilder orderBy = new StringBuilder();
		orderBy.append("HTLDE1").append(",");
		orderBy.append("HTLDE2");
		order = orderBy.toString();
	}

	public void setForDesignation1(String newForDesignation1) {
		forDesignation1 = newForDesignation1;
	}

	public void setForDesignation1Like(String newForDesignation1Like) {
		forDesignation1Like = newForDesignation1Like;
	}

	public void setForDesignation2(String newForDesignation2) {
		forDesignation2 = newForDesignation2;
	}

	public void setForDesignation2Like(String newForDesignation2Like) {
		forDesignation2Like = newForDesignation2Like;
	}

	public void setForIdTiers(String newForIdTiers) {
		forIdTiers = newForIdTiers;
	}

	public void setForIdTiersExterneLike(String newForIdTiersExterneLike) {
		ForIdTiersExterneLike = newForIdTiersExterneLike;
	}

	public void setForIncludeInactif(Boolean forIncludeInactif) {
		this.forIncludeInactif = forIncludeInactif;
	}

	public void setForPersonneMorale(Boolean newForPersonneMorale) {
		forPersonneMorale = newForPersonneMorale;
	}

	public void setForPersonnePhysique(Boolean newForPersonnePhysique) {
		forPersonnePhysique = newForPersonnePhysique;
	}

	public void setForRole(String newForRole) {
		forRole = newForRole;
	}

	public void setForRoleUserCode(String forRoleUserCode) {
		// Looks up the role id for a user role code in the session's "PYROLE" system codes and
		// stores it through setForRole, so a session must be available.
		setForRole(getSession().getSystemCode("PYROLE", forRoleUserCode));
	}

	public void setForTypeTiers(String newForTypeTiers) {
		forTypeTiers = newForTypeTiers;
	}

	public void setFromDesignation1(String newFromDesignation1) {
		fromDesignation1 = newFromDesignation1;
	}

	public void setFromDesignation2(String newFromDesignation2) {
		fromDesignation2 = newFromDesignation2;
	}

	public void setFromIdPays(String newFromIdPays) {
		fromIdPays = newFromIdPays;
	}

	public void setFromTypeTiers(String newFromTypeTiers) {
		fromTypeTiers = newFromTypeTiers;
	}
}
