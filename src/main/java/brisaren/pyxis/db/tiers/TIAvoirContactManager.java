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

    private String forIdContact = "";
    private String forIdTiers = "";
    private String orderBy = "";

    public TIAvoirContactManager() {
        super();
    }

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
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTITIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForIdContact())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HLICON");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdContact()));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIAvoirContact();
    }

    public String getForIdContact() {
        return forIdContact;
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setForIdContact(String forIdContact) {
        this.forIdContact = forIdContact;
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
