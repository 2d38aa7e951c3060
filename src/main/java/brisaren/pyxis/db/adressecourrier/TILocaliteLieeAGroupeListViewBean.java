package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BEntity;

/**
 * Bean représentant une liste des localités liées à un groupe
 * 
 */
public class TILocaliteLieeAGroupeListViewBean extends TILocaliteLieeAGroupeManager implements FWListViewBeanInterface {
    private static final long serialVersionUID = 1L;

    /**
     * Rows of this list are built as TILocaliteLieeAGroupeViewBean instead of the plain entity, so
     * each row can serve directly as a view bean.
     */
    @Override
    protected BEntity _newEntity() throws Exception {
        return new TILocaliteLieeAGroupeViewBean();
    }

}
