/*
 * Lists TIMONNP rows as TIMonnaie entities. They can be filtered by an exact key, by an inclusive
 * lower bound on the key, or by both joined with AND.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Gestion des monnaies
 */

public class TIMonnaieManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forIdMonnaie = "";
    private String fromIdMonnaie = "";

    public TIMonnaieManager() {
        super();
    }

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIMONNP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // Returns an empty string, so this manager supplies no sort columns.
        return "";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // With both filters blank the condition is empty. With both set, both tests apply, so a
        // from value above the exact key matches nothing: for example, 7 with key 5.
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdMonnaie())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HKIMON");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdMonnaie()));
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

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIMonnaie();
    }

    public String getForIdMonnaie() {
        return forIdMonnaie;
    }

    public String getFromIdMonnaie() {
        return fromIdMonnaie;
    }

    public void setForIdMonnaie(String newForIdMonnaie) {
        forIdMonnaie = newForIdMonnaie;
    }

    public void setFromIdMonnaie(String newFromIdMonnaie) {
        fromIdMonnaie = newFromIdMonnaie;
    }

}
