/*
 * Manager for locality groups whose _newEntity gives the inherited list logic a new
 * TIGroupeLocalite per row.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.pyxis.db.location.TIGroupeLocationManager;

public class TIGroupeLocaliteManager extends TIGroupeLocationManager {

    private static final long serialVersionUID = 1L;

	/**
	 * @see brisaren.globall.db.BManager#_newEntity()
	 */
	@Override
    protected BEntity _newEntity() throws Exception {
		return new TIGroupeLocalite();
	}

}
