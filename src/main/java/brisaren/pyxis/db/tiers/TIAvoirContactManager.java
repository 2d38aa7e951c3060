/*
 * Lists the tiers-contact links of TIACONP, optionally for one tiers only, with each row read into
 * a `TIAvoirContact`. The caller chooses the sort through `setOrderBy`. Both the criterion and the
 * order must be set before the search, since the query is built from them at that point.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des liens entre tiers et contacts (TIACONP).
 */
public class TIAvoirContactManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forIdTiers = "";
    /**
     * Stays empty unless `setOrderBy` is called, in which case no sort column is passed to the
     * search.
     */
    private String orderBy = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIACONP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return orderBy;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // With no tiers given the where clause is empty, so the links of all tiers are returned.
        if (JadeStringUtil.isBlank(getForIdTiers())) {
            return "";
        }
        return "HTITIE=" + _dbWriteNumeric(statement.getTransaction(), getForIdTiers());
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIAvoirContact();
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }

    /**
     * @param orderBy
     *            clause ORDER BY sans le mot-clef, par exemple "HLIDEX"
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
