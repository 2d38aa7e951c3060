/*
 * Lists tiers together with their address, locality and country, narrowed by role, person kind,
 * activity state and today's changes. _getFrom builds the join chain and _getWhere adds conditions
 * to those of the parent manager. Both read the filter fields, so the setters must be called
 * before the query is built. The role table enters the FROM clause only when forRole or forRoleIn
 * is non-blank, which is exactly when _getWhere refers to TYTROL, so the two tests must stay in
 * step. Each fetched row becomes a TITiersAdresse through _newEntity.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAdresseDataManager;

public class TITiersAdresseManager extends TIAdresseDataManager {

	private static final long serialVersionUID = 1L;
    
    /**
     * With these defaults every tiers is kept, active or not. The Boolean filters must not be
     * null, because _getWhere unboxes them with booleanValue and would throw a
     * NullPointerException.
     */
    private Boolean forIncludeInactif = true;
    private Boolean forPersonneMorale = false;
    private Boolean forPersonnePhysique = false;
    private String forRole = "";
    /**
     * Comma-separated role ids for an IN list. This filter can be set together with forRole, and
     * then both TYTROL conditions are ANDed.
     */
    private String forRoleIn = "";
    private Boolean forTodaySpy = false;

	@Override
	protected String _getFrom(BStatement statement) {
		String tiers = _getCollection() + "TITIERP";
		String avoirAdresse = _getCollection() + "TIAADRP";
		String adresse = _getCollection() + "TIADREP";
		String localite = _getCollection() + "TILOCAP";
		String pays = _getCollection() + "TIPAYSP";
		String role = _getCollection() + "TIROLEP";

		StringBuilder from = new StringBuilder();
		from.append(" ").append(tiers);

		// The role table is joined only when a role is requested. With an inner join, tiers
		// lacking that role disappear from the result.
		if (!JadeStringUtil.isBlank(getForRole()) || !JadeStringUtil.isBlank(getForRoleIn())) {
			from.append(" INNER JOIN ");
			from.append(role);
			from.append(" ON (");
            from.append(role).append(".").append("HTITIE");
			from.append("=");
			from.append(tiers).append(".").append("HTITIE");
			from.append(")");
		}
		
		// The outer joins keep tiers that have no address link, address, locality or country; the
		// columns of the missing tables come back null. The unqualified HEIADR=HEIAAU term limits
		// which address links are joined.
		from.append(" LEFT OUTER JOIN ");
		from.append(avoirAdresse);
		from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HTITIE");
		from.append("=");
		from.append(tiers).append(".").append("HTITIE");
		from.append(" and ").append("HEIADR").append("=").append("HEIAAU");
		from.append(")");
		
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
		
		
		return from.toString();
	}

	@Override
	protected String _getWhere(BStatement statement) {
		StringBuilder sql = new StringBuilder();

		// The parent's conditions come first. Each later block adds " AND " only when something
		// already precedes it, so the clause never starts with AND.
		String superWhere = super._getWhere(statement);
		if (superWhere != null) {
			sql.append(superWhere);
		}
		if (!JadeStringUtil.isBlank(getForRole())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("TYTROL");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForRole()));
		}
		if (!JadeStringUtil.isBlank(getForRoleIn())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("TYTROL");
			sql.append(" IN(");
			// comma-separated list of role codes, each written as a numeric value
			String[] roles = getForRoleIn().split(",");
			for (int i = 0; i < roles.length; i++) {
				if (i > 0) {
					sql.append(",");
				}
				sql.append(_dbWriteNumeric(statement.getTransaction(), roles[i].trim()));
			}
			sql.append(")");
		}
		if (getForPersonnePhysique().booleanValue()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTPPHY");
			sql.append("=");
			sql.append(_dbWriteBoolean(statement.getTransaction(), getForPersonnePhysique(), 0));
		}
		// Legal persons are not read from a column of their own here: they are the rows whose
		// HTPPHY differs from the written true value.
		if (getForPersonneMorale().booleanValue()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTPPHY");
			sql.append("<>");
			sql.append(_dbWriteBoolean(statement.getTransaction(), getForPersonneMorale(), 0));
		}
		// Inactive tiers are left out only when forIncludeInactif is false; HTINAC must then equal
		// the written false value.
		if (!getForIncludeInactif().booleanValue()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HTINAC");
			sql.append("=");
			sql.append(_dbWriteBoolean(statement.getTransaction(), new Boolean(false), 0));
		}

		// tiers modified today or having an announcement dated today
		if (getForTodaySpy().booleanValue()) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append(" (");
			// PSPY is compared as a quoted string greater than today's toStrAMJ date, while the
			// subquery compares DATEANNONCE with the same date unquoted. The whole OR sits in
			// parentheses so it does not escape the surrounding ANDs.
			sql.append(_getCollection()).append("TITIERP").append(".").append("PSPY");
			sql.append(">");
			sql.append("'").append(JACalendar.today().toStrAMJ()).append("'");
			sql.append(" OR ");
			sql.append(_getCollection()).append("TITIERP").append(".").append("HTITIE");
			sql.append(" IN (");
			sql.append("SELECT ");
			sql.append("HTITIE");
			sql.append(" FROM ");
			sql.append(_getCollection()).append("TIANNOP");
			sql.append(" WHERE ");
			sql.append("DATEANNONCE");
			sql.append("=");
			sql.append(JACalendar.today().toStrAMJ());
			sql.append("))");
		}


		return sql.toString();
	}

    @Override
    protected BEntity _newEntity() throws Exception {
		return new TITiersAdresse();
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

	public String getForRoleIn() {
		return forRoleIn;
	}

    public Boolean getForTodaySpy(){
        return forTodaySpy;
    }
	
	public void setForIncludeInactif(Boolean forIncludeInactif) {
		this.forIncludeInactif = forIncludeInactif;
	}

	public void setForPersonneMorale(Boolean forPersonneMorale) {
		this.forPersonneMorale = forPersonneMorale;
	}

	public void setForPersonnePhysique(Boolean forPersonnePhysique) {
		this.forPersonnePhysique = forPersonnePhysique;
	}

	public void setForRole(String forRole) {
		this.forRole = forRole;
	}

	public void setForRoleIn(String forRoleIn) {
		this.forRoleIn = forRoleIn;
	}

	public void setForRoleUserCode(String forRoleUserCode)
		{
			// Turns a user-facing role code into the role id through the session's "PYROLE" system
			// codes and stores it as forRole, replacing any role set before. A session must be
			// available.
			setForRole(getSession().getSystemCode("PYROLE",forRoleUserCode));
		}

    public void setForTodaySpy(Boolean newForTodaySpy){

        forTodaySpy = newForTodaySpy;
    }
}
