package brisaren.pyxis.process.maintenance;

import brisaren.globall.db.BSession;
import brisaren.pyxis.process.maintenance.banque.TIBanqueFileEnumeration;
import brisaren.pyxis.process.maintenance.localitemutation.TISortedLocaliteMutationFileEnumeration;
import brisaren.pyxis.process.maintenance.rue.TIRueFileEnumeration;
import brisaren.pyxis.util.ITIFileLineEnumeration;

public abstract class TIMaintenanceFileIterartorFactory {

    /**
     * Crée une instance d'itérator sur fichier selon le type passé. 
     * @param type string definissant le type d'itérator à créer.
     * @return un ITIFileLineEnumeration.
     */       
	public static ITIFileLineEnumeration newInstance(String type, BSession session) throws Exception {
		// Uses the same type codes as TIMaintenanceFactory, so both factories must change
		// together. Only the rue enumeration takes the session.
		if (type.equals(TIMaintenanceProcess.TYPE_BANQUE))
			return new TIBanqueFileEnumeration();
		else if (type.equals(TIMaintenanceProcess.TYPE_LOCALITE))
			return new TISortedLocaliteMutationFileEnumeration();
		else if (type.equals(TIMaintenanceProcess.TYPE_RUE))
			return new TIRueFileEnumeration(session);
		else
			throw new Exception("Unknown type");
	}
}
