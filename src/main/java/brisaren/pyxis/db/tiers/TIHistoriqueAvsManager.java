package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche dans l'historique des numéros AVS (TIHAVSP). Les numéros sont rendus dans l'ordre de leur entrée en
 * vigueur.
 */
public class TIHistoriqueAvsManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forIdTiers = "";
    private String forNumAvs = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIHAVSP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return "HVDEVI, HVHAVS";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            sql.append("HTITIE=").append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        // The number is compared in the form it is stored in, the same form as TIPAVSP.HXNAVS.
        if (!JadeStringUtil.isBlank(getForNumAvs())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HVNAVS=").append(_dbWriteString(statement.getTransaction(), getForNumAvs()));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIHistoriqueAvs();
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getForNumAvs() {
        return forNumAvs;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }

    public void setForNumAvs(String forNumAvs) {
        this.forNumAvs = forNumAvs;
    }
}
