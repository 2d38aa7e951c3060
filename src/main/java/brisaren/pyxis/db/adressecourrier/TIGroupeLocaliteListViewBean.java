/*
 * List bean for locality groups; _newEntity supplies TIGroupeLocaliteViewBean rows, so the
 * inherited manager yields view beans.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BEntity;

public class TIGroupeLocaliteListViewBean extends TIGroupeLocaliteManager implements FWListViewBeanInterface {

    private static final long serialVersionUID = 1L;

	/**
	 * @see brisaren.globall.db.BManager#_newEntity()
	 */
	@Override
    protected BEntity _newEntity() throws Exception {
		return new TIGroupeLocaliteViewBean();
	}

}
