/*
 * Provides the list side of the tiers history screens: each row the manager loads is built as a
 * TIHistoTiersViewBean, and rows come back sorted by field code, then by start date.
 */
package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;

public class TIHistoTiersListViewBean extends TIHistoriqueTiersManager implements FWListViewBeanInterface {

    private static final long serialVersionUID = 1L;

    public TIHistoTiersListViewBean() {
        super();
    }

    public BEntity _newEntity() throws Exception {
        return new TIHistoTiersViewBean();
    }

    /**
     * Tri par champ puis par date de début.
     *
     * @see brisaren.globall.db.BManager#_getOrder(BStatement)
     */
    protected String _getOrder(BStatement statement) {
        StringBuffer sqlOrder = new StringBuffer();
        // Each column is prefixed with the collection and table, giving an order clause shaped
        // like <collection>TIHISTP.CHAMP, <collection>TIHISTP.DDEB.
        sqlOrder.append(_getCollection()).append("TIHISTP").append(".").append("CHAMP").append(
                ", ");
        sqlOrder.append(_getCollection()).append("TIHISTP").append(".").append("DDEB");

        return sqlOrder.toString();
    }

}
