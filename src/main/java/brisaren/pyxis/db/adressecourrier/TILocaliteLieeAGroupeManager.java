/*
 * Lists the localities linked to a group. It extends the group-link manager, passing it
 * TILocalite's class name, and adds TILOCAP to the parent's FROM list. It joins that table on
 * HJILOC = HGREID and loads each row into a TILocaliteLieeAGroupe, sorted by HJNPA.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.pyxis.db.location.TILocationLieeAGroupeManager;

/**
 * Recherche des localités liées à un groupe.
 *
 * @see brisaren.pyxis.db.location.TILocationLieeAGroupeManager
 *
 */
public class TILocaliteLieeAGroupeManager extends TILocationLieeAGroupeManager {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for TILocaliteLieeAGroupeManager.
     *
     *
     */
    public TILocaliteLieeAGroupeManager() {
        super(TILocalite.class.getName());
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.globall.db.BManager#_newEntity()
     */
    @Override
    protected BEntity _newEntity() throws Exception {
        return new TILocaliteLieeAGroupe();
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.globall.db.BManager#_getFrom(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getFrom(BStatement statement) {
        // TILOCAP is appended as a comma-separated table after whatever the parent builds, so the
        // link between the tables comes only from the condition added in _getWhere.
        return super._getFrom(statement) + ", " + _getCollection() + "TILOCAP";
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.globall.db.BManager#_getWhere(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        sql.append(super._getWhere(statement));

        // AND is added only when the parent produced a condition; an empty parent clause leaves
        // just HJILOC=HGREID.
        if (sql.length() > 0) {
            sql.append(" AND ");
        }

        sql.append("HJILOC");
        sql.append("=");
        sql.append("HGREID");

        return sql.toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see brisaren.globall.db.BManager#_getOrder(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getOrder(BStatement statement) {
        // This fixed ascending order on HJNPA replaces whatever order the parent would return.
        return "HJNPA ASC ";
    }
}
