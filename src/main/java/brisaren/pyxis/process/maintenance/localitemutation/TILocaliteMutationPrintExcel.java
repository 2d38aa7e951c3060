package brisaren.pyxis.process.maintenance.localitemutation;

import brisaren.globall.db.BSession;
import brisaren.pyxis.process.maintenance.TIMaintenancePrintExcel;

/**
 * Trace de la mise à jour des localités par le fichier de la poste: localités créées, modifiées, inactivées ou
 * réactivées, et les lignes en erreur.
 */
public class TILocaliteMutationPrintExcel extends TIMaintenancePrintExcel {

    public TILocaliteMutationPrintExcel(BSession session) {
        super("Mutations des localités", (session == null) ? "" : session.getUserId());
    }
}
