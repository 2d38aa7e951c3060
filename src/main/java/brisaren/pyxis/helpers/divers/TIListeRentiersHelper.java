/*
 * Starts the background rentiers list for the view bean's year, month and canton, reported to its
 * e-mail address; a failed launch is only logged and not shown on the view bean.
 */
package brisaren.pyxis.helpers.divers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.listerentiers.TIListeRentiersProcess;
import brisaren.pyxis.vb.divers.TIListeRentiersViewBean;

public class TIListeRentiersHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIListeRentiersViewBean vb = (TIListeRentiersViewBean) viewBean;

        TIListeRentiersProcess process = new TIListeRentiersProcess();
        process.setAnnee(vb.getAnnee());
        process.setCanton(vb.getCanton());
        process.setMois(vb.getMois());
        process.setEMailAddress(vb.getEMailAddress());
        process.setSession((BSession) session);

        // Copies the process's session back onto the view bean, which only works after setSession
        // has run, so the order of these two steps matters.
        vb.setISession(process.getSession());

        try {
            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
