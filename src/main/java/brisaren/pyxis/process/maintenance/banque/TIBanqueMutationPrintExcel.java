package brisaren.pyxis.process.maintenance.banque;

import brisaren.pyxis.process.maintenance.TIMaintenancePrintExcel;

/**
 * Trace de la mise à jour des banques par le fichier des banques: banques créées, modifiées ou fusionnées, et les
 * lignes en erreur.
 */
public class TIBanqueMutationPrintExcel extends TIMaintenancePrintExcel {

    public TIBanqueMutationPrintExcel() {
        super("Mutations des banques", "");
    }
}
