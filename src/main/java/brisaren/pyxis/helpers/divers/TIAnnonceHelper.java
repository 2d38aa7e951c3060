/*
 * Starts one of two announcement-list processes in the background, chosen by the view bean's print
 * type. Either process gets the same date range, change type, e-mail address and session.
 */
package brisaren.pyxis.helpers.divers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.listeannonces.TIListeAnnonceXmlmlProcess;
import brisaren.pyxis.process.listeannonces.TIListeAnnoncesProcess;
import brisaren.pyxis.vb.divers.TIAnnonceViewBean;

public class TIAnnonceHelper extends FWHelper {

    /**
     * Compared exactly with the view bean's print type: only this value selects the XLS-style
     * process, and any other value, null included, selects the standard list.
     */
    public static final String TYPE_IMPRESSION_XLS = "xls";

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIAnnonceViewBean vb = (TIAnnonceViewBean) viewBean;

        try {

            if (TYPE_IMPRESSION_XLS.equals(vb.getTypeImpression())) {
                TIListeAnnonceXmlmlProcess process = new TIListeAnnonceXmlmlProcess();
                process.setDateDebut(vb.getDateDebut());
                process.setDateFin(vb.getDateFin());
                process.setTypeChangement(vb.getTypeChangement());
                process.setEMailAddress(vb.getEMailAddress());
                process.setSession((BSession) session);

                BProcessLauncher.start(process);
            } else {
                TIListeAnnoncesProcess process = new TIListeAnnoncesProcess();
                process.setDateDebut(vb.getDateDebut());
                process.setDateFin(vb.getDateFin());
                process.setTypeChangement(vb.getTypeChangement());
                process.setEMailAddress(vb.getEMailAddress());
                process.setSession((BSession) session);

                BProcessLauncher.start(process);
            }
        } catch (Exception e) {
            // A failed launch is only logged; the view bean gets no error message.
            JadeLogger.warn(this, e.toString());
        }
    }
}
