/*
 * Queries TICADOM rows as TICascadeDomaineByDomaine entities. The optional key domain and domain
 * filters become equality conditions joined by AND, and blank filters are left out. Results are
 * sorted by key domain and then by position.
 */
package brisaren.pyxis.db.divers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

public class TICascadeDomaineByDomaineManager extends BManager {

    private static final long serialVersionUID = 1L;

    private String forCsDomaineClef = "";
    private String forCsDomaine = "";

    @Override
    protected BEntity _newEntity() throws Exception {

        return new TICascadeDomaineByDomaine();
    }

    @Override
    protected String _getFrom(BStatement statement) {

        return _getCollection() + "TICADOM";
    }

    @Override
    protected String _getWhere(BStatement statement) {

        StringBuilder where = new StringBuilder();

        // Blank filters add nothing, so with both blank the where clause is empty and every row is
        // returned.
        if (!JadeStringUtil.isBlank(getForCsDomaineClef())) {
            where.append("CADOCF");
            where.append("=");
            where.append(_dbWriteNumeric(statement.getTransaction(), getForCsDomaineClef()));
        }
        if (!JadeStringUtil.isBlank(getForCsDomaine())) {
            // AND is needed only when the key domain condition was already written, e.g. both set
            // gives "CADOCF=x AND CADOCS=y".
            if (where.length() != 0)
                where.append(" AND ");
            where.append("CADOCS");
            where.append("=");
            where.append(_dbWriteNumeric(statement.getTransaction(), getForCsDomaine()));
        }

        return where.toString();
    }

    @Override
    protected String _getOrder(BStatement statement) {

        // Sorting by CADOCF, CADOPO groups each key domain's entries in position order.
        StringBuilder order = new StringBuilder("CADOCF");
        order.append(",").append("CADOPO");

        return order.toString();
    }

    public String getForCsDomaineClef() {
        return forCsDomaineClef;
    }

    public void setForCsDomaineClef(String forCsDomaineClef) {
        this.forCsDomaineClef = forCsDomaineClef;
    }

    public String getForCsDomaine() {
        return forCsDomaine;
    }

    public void setForCsDomaine(String forCsDomaine) {
        this.forCsDomaine = forCsDomaine;
    }
}
