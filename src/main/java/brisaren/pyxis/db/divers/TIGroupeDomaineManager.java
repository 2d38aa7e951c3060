/*
 * Queries TIGPDOM rows as TIGroupeDomaine entities. Up to three filters can apply: a single group,
 * a list of groups and a domain. Each filter that is set becomes a condition joined by AND, and
 * unset filters are skipped. No sort order is defined here.
 */
package brisaren.pyxis.db.divers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

public class TIGroupeDomaineManager extends BManager {
    private static final long serialVersionUID = 1L;

    private String forCsDomaine = "";
    private String forIdGroupe = "";
    /**
     * Null or an empty array means no group-list filter.
     */
    private String[] inIdGroupe = null;

    @Override
    protected String _getFrom(BStatement statement) {

        return _getCollection() + "TIGPDOM";
    }

    @Override
    protected String _getWhere(BStatement statement) {

        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdGroupe())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("KGROUP");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForIdGroupe()));
        }

        // Skipping an empty array avoids producing "KGROUP IN ()". For {"a","b"} the clause is
        // KGROUP IN (a,b), with each value written through _dbWriteString.
        if ((getInIdGroupe() != null) && (getInIdGroupe().length > 0)) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("KGROUP");
            sql.append(" IN (");
            boolean isFirstElement = true;
            // The flag puts a comma before every element except the first.
            for (String element : getInIdGroupe()) {
                if (isFirstElement) {
                    isFirstElement = false;
                } else {
                    sql.append(",");
                }
                sql.append(_dbWriteString(statement.getTransaction(), element));
            }
            sql.append(")");
        }
        // When all three filters are set they combine, e.g. "KGROUP=x AND KGROUP IN (...) AND
        // CSDOM=y".
        if (!JadeStringUtil.isBlank(getForCsDomaine())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("CSDOM");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForCsDomaine()));
        }
        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIGroupeDomaine();
    }

    public String getForCsDomaine() {
        return forCsDomaine;
    }

    public String getForIdGroupe() {
        return forIdGroupe;
    }

    public String[] getInIdGroupe() {
        return inIdGroupe;
    }

    public void setForCsDomaine(String forCsDomaine) {
        this.forCsDomaine = forCsDomaine;
    }

    public void setForIdGroupe(String forIdGroupe) {
        this.forIdGroupe = forIdGroupe;
    }

    public void setInIdGroupe(String[] inIdGroupe) {
        this.inIdGroupe = inIdGroupe;
    }
}
