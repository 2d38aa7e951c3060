/*
 * Builds the search over TIPAYSP from two optional filters, ISO code and currency id, joined by
 * AND. It sorts the rows by French name and turns each one into a TIPays.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des pays (TIPAYSP). Un critère vide n'ajoute aucune condition.
 */
public class TIPaysManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forCodeIso = "";
    private String forIdMonnaie = "";

    @Override
    protected String _getFrom(BStatement statement) {
        // The table name gets the collection prefix returned by _getCollection.
        return _getCollection() + "TIPAYSP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // HNLFR is the column TIPays reads as libelleFr, so results are sorted by French name
        // whatever the session language.
        return "HNLFR";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        // ISO codes are stored in upper case, so the filter is upper-cased too: "ch" finds CH.
        if (!JadeStringUtil.isBlank(getForCodeIso())) {
            sql.append("HNCISO=")
                    .append(_dbWriteString(statement.getTransaction(), getForCodeIso().trim().toUpperCase()));
        }

        if (!JadeStringUtil.isBlank(getForIdMonnaie())) {
            // " AND " is added only when the ISO condition is already there; with both filters
            // blank the method returns an empty string.
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("HKIMON=").append(_dbWriteNumeric(statement.getTransaction(), getForIdMonnaie()));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIPays();
    }

    public String getForCodeIso() {
        return forCodeIso;
    }

    public String getForIdMonnaie() {
        return forIdMonnaie;
    }

    public void setForCodeIso(String forCodeIso) {
        this.forCodeIso = forCodeIso;
    }

    public void setForIdMonnaie(String forIdMonnaie) {
        this.forIdMonnaie = forIdMonnaie;
    }
}
