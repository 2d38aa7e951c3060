package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des banques (TIBANQP avec leur tiers TITIERP). Un critère vide n'ajoute aucune condition; par défaut les
 * banques inactives sont comprises.
 */
public class TIBanqueManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forClearing = "";
    private Boolean forIncludeInactif = true;
    private String forNumMiseAjour = "";
    private Boolean forSiegeOnly = false;

    public TIBanqueManager() {
        super();
    }

    @Override
    protected String _getFrom(BStatement statement) {
        String banque = _getCollection() + "TIBANQP";
        String tiers = _getCollection() + "TITIERP";

        StringBuilder from = new StringBuilder();
        from.append(banque);
        from.append(" INNER JOIN ");
        from.append(tiers);
        from.append(" ON (");
        from.append(banque).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");
        return from.toString();
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return "HUCLEA, HUNFIL";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForClearing())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HUCLEA");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForClearing()));
        }

        if (!JadeStringUtil.isBlank(getForNumMiseAjour())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HUNMAJ");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumMiseAjour()));
        }

        // A head office is a bank whose main-seat clearing is its own clearing.
        if ((getForSiegeOnly() != null) && getForSiegeOnly().booleanValue()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HUSIEC");
            sql.append("=");
            sql.append("HUCLEA");
        }

        // Only false restricts the search to active banks; true and null keep them all.
        if ((getForIncludeInactif() != null) && !getForIncludeInactif().booleanValue()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTINAC");
            sql.append("=");
            sql.append(_dbWriteBoolean(statement.getTransaction(), Boolean.FALSE, 0));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIBanqueViewBean();
    }

    public String getForClearing() {
        return forClearing;
    }

    public Boolean getForIncludeInactif() {
        return forIncludeInactif;
    }

    public String getForNumMiseAjour() {
        return forNumMiseAjour;
    }

    public Boolean getForSiegeOnly() {
        return forSiegeOnly;
    }

    public void setForClearing(String forClearing) {
        this.forClearing = forClearing;
    }

    public void setForIncludeInactif(Boolean forIncludeInactif) {
        this.forIncludeInactif = forIncludeInactif;
    }

    /**
     * @param forNumMiseAjour
     *            numéro de mise à jour de la banque (clearing et filiale)
     */
    public void setForNumMiseAjour(String forNumMiseAjour) {
        this.forNumMiseAjour = forNumMiseAjour;
    }

    public void setForSiegeOnly(Boolean forSiegeOnly) {
        this.forSiegeOnly = forSiegeOnly;
    }
}
