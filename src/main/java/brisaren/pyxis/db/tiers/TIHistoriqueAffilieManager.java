/*
 * Builds the search over the affiliate-number history table TIHAFFP: the from, where and order
 * parts handed to the BManager base, and a new TIHistoriqueAffilie for each row read. Set the
 * criteria before the search; each non-blank one adds an equality condition.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche dans l'historique des numéros d'affilié (TIHAFFP). Les numéros sont rendus dans l'ordre de leur entrée en
 * vigueur.
 */
public class TIHistoriqueAffilieManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forIdTiers = "";
    private String forNumAffilie = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIHAFFP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // Rows with the same effective date are ordered by HVHAFF, so the order among them stays
        // stable.
        return "HVDEVI, HVHAFF";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        // A blank tiers id adds no condition, so a search with neither criterion gets an empty
        // where clause.
        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            sql.append("HTITIE=").append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        // The number is compared as stored, that is formatted by the application's formatter.
        if (!JadeStringUtil.isBlank(getForNumAffilie())) {
            // The AND is written only when the tiers condition came first, so both criteria give
            // HTITIE=n AND HVNAFF=number.
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HVNAFF=").append(_dbWriteString(statement.getTransaction(), getForNumAffilie()));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIHistoriqueAffilie();
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getForNumAffilie() {
        return forNumAffilie;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }

    public void setForNumAffilie(String forNumAffilie) {
        this.forNumAffilie = forNumAffilie;
    }
}
