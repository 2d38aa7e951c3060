package brisaren.pyxis.vb.tiers;

import brisaren.pyxis.db.tiers.TIAdministrationAdresseManager;

/**
 * List view that adds no behaviour to the administration address manager.
 */
public class TIAdministrationAdresseListViewBean extends TIAdministrationAdresseManager {

	private static final long serialVersionUID = 1L;

	public TIAdministrationAdresseListViewBean() {
		super();
	}
}
