/*
 * Exposes TIAdministrationAdresseManager as a list view bean through FWListViewBeanInterface,
 * adding no behaviour of its own.
 */
package brisaren.pyxis.vb.tiers;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.pyxis.db.tiers.TIAdministrationAdresseManager;

public class TIAdministrationAdresseListViewBean extends TIAdministrationAdresseManager implements FWListViewBeanInterface {

	private static final long serialVersionUID = 1L;

	public TIAdministrationAdresseListViewBean() {
		super();
	}
}
