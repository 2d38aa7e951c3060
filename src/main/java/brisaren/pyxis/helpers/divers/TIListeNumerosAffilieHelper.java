/*
 * Starts the background process that lists affiliate numbers between the view bean's from and to
 * bounds, with results sent to its e-mail address; a failed launch is only logged.
 */
package brisaren.pyxis.helpers.divers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.listenumaffilie.TIListeNumerosAffilieProcess;
import brisaren.pyxis.vb.divers.TIListeNumerosAffilieViewBean;

public class TIListeNumerosAffilieHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIListeNumerosAffilieViewBean vb = (TIListeNumerosAffilieViewBean) viewBean;

        TIListeNumerosAffilieProcess process = new TIListeNumerosAffilieProcess();
        process.setFromNumAffilie(vb.getFromNumAffilie());
        process.setToNumAffilie(vb.getToNumAffilie());
        process.setEMailAddress(vb.getEMailAddress());
        process.setSession((BSession) session);

        // The view bean gets back the session the process holds after setSession, so both work on
        // the same session.
        vb.setISession(process.getSession());

        try {
            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
