/*
 * Maps a type code from TIMaintenanceProcess to a new ITIMaintenance. The bank and locality
 * maintenances get an Excel printer, and only the locality printer receives the session.
 */
package brisaren.pyxis.process.maintenance;

import brisaren.globall.db.BSession;
import brisaren.pyxis.process.maintenance.banque.TIBanqueMaintenance;
import brisaren.pyxis.process.maintenance.banque.TIBanqueMutationPrintExcel;
import brisaren.pyxis.process.maintenance.localitemutation.TILocaliteMutationMaintenance;
import brisaren.pyxis.process.maintenance.localitemutation.TILocaliteMutationPrintExcel;
import brisaren.pyxis.process.maintenance.rue.TIRueMaintenance;

public abstract class TIMaintenanceFactory {
	
	/**
	 * Création d'une instance de maintenance selon le type passé
	 * @param type du maintenance à créer
	 * @return une maintenance
	 */
	public static ITIMaintenance newInstance(BSession session, String type) throws Exception {
		// A null type throws NullPointerException. Any other unmatched code throws "Unknown type",
		// which _executeProcess reports as a factory error before it stops.
		if (type.equals(TIMaintenanceProcess.TYPE_BANQUE))
			return new TIBanqueMaintenance(new TIBanqueMutationPrintExcel());
		else if (type.equals(TIMaintenanceProcess.TYPE_LOCALITE))
			return new TILocaliteMutationMaintenance(new TILocaliteMutationPrintExcel(session));
		else if (type.equals(TIMaintenanceProcess.TYPE_RUE))
			return new TIRueMaintenance();
		else
			throw new Exception("Unknown type");		
	}
}
