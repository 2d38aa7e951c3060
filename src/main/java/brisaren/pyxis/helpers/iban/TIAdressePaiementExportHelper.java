/*
 * Turns the export form into a TIListePaiementIBANInputProcess and hands it to BProcessLauncher.
 * The clearing goes to the head-office filter or to the plain clearing filter, depending on the
 * grouping flag. The selected statuses are joined into one comma list of codes. Any exception
 * while building or launching the process is only logged as a warning and nothing is written back
 * to the view bean.
 */
package brisaren.pyxis.helpers.iban;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.iban.TIListePaiementIBANInputProcess;
import brisaren.pyxis.vb.iban.TIAdressePaiementExportViewBean;

/**
 * Starts the export of the active payment addresses for the IBAN conversion: the clearing is the head office's one
 * when the export is grouped, the chosen statuses become the list of codes.
 */
public class TIAdressePaiementExportHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIAdressePaiementExportViewBean vb = (TIAdressePaiementExportViewBean) viewBean;

        try {
            TIListePaiementIBANInputProcess process = new TIListePaiementIBANInputProcess();
            // Boolean.TRUE.equals treats a null grouping flag as false, so an unset flag falls
            // back to the plain clearing filter without a NullPointerException.
            if (Boolean.TRUE.equals(vb.getRegroupement())) {
                process.setForClearingSiege(vb.getClearing());
            } else {
                process.setForClearing(vb.getClearing());
            }
            // Joins the codes with commas and no trailing separator: statuses 1, 2, 3 give
            // "1,2,3", a single status gives only its code, and an empty selection gives "".
            StringBuilder codes = new StringBuilder();
            for (Object code : vb.getStatut()) {
                codes.append(codes.length() > 0 ? "," : "").append(code);
            }
            process.setForCodeIn(codes.toString());
            process.setFormat(vb.getFormat());
            process.setEMailAddress(vb.getEMailAddress());
            process.setSession((BSession) session);

            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
