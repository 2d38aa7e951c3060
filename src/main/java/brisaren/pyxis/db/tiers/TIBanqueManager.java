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

    @Override
    protected String _getFrom(BStatement statement) {
        String banque = _getCollection() + "TIBANQP";
        String tiers = _getCollection() + "TITIERP";

        return banque + " INNER JOIN " + tiers + " ON (" + banque + ".HTITIE=" + tiers + ".HTITIE)";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return "HUCLEA, HUNFIL";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForClearing())) {
            sql.append("HUCLEA=").append(_dbWriteNumeric(statement.getTransaction(), getForClearing()));
        }

        if (!JadeStringUtil.isBlank(getForNumMiseAjour())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HUNMAJ=").append(_dbWriteString(statement.getTransaction(), getForNumMiseAjour()));
        }

        // A head office is a bank whose main-seat clearing is its own clearing.
        if ((getForSiegeOnly() != null) && getForSiegeOnly().booleanValue()) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HUSIEC=HUCLEA");
        }

        // Only false restricts the search to active banks; true and null keep them all.
        if ((getForIncludeInactif() != null) && !getForIncludeInactif().booleanValue()) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HTINAC=").append(_dbWriteBoolean(statement.getTransaction(), Boolean.FALSE, 0));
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
