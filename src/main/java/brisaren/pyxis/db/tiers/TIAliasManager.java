/*
 * Lists the alias rows of TIALIAP, optionally for one tiers only, with each row read into a
 * `TIAlias` through `_newEntity`. The forIdTiers criterion must be set before the search, since
 * `_getWhere` reads it when the query is built.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des alias des tiers (TIALIAP).
 */
public class TIAliasManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forIdTiers = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIALIAP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // The sort is on the label as entered (HZLALI), not on its upper-case copy HZLALU.
        return "HZLALI";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // With no tiers given the where clause is empty, so the aliases of all tiers are returned.
        if (JadeStringUtil.isBlank(getForIdTiers())) {
            return "";
        }
        return "HTITIE=" + _dbWriteNumeric(statement.getTransaction(), getForIdTiers());
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIAlias();
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }
}
