/*
 * Copies the source and target locality ids, the simulation flag and the e-mail address from the
 * view bean onto a TIFusionLocaliteProcess, gives it the caller's session and launches it. Only
 * the launch is inside the try, and a failure there is logged as a warning without reaching the
 * bean.
 */
package brisaren.pyxis.helpers.maintenance;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.fusionlocalite.TIFusionLocaliteProcess;
import brisaren.pyxis.vb.maintenance.TIFusionLocaliteViewBean;

/**
 * Starts the merge of the two localities given on the view bean.
 */
public class TIFusionLocaliteHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIFusionLocaliteViewBean vb = (TIFusionLocaliteViewBean) viewBean;

        TIFusionLocaliteProcess process = new TIFusionLocaliteProcess();
        process.setIdLocaliteFrom(vb.getIdLocaliteFrom());
        process.setIdLocaliteTo(vb.getIdLocaliteTo());
        process.setSimulation(vb.getSimulation());
        process.setEMailAddress(vb.getEMailAddress());
        // The cast requires a BSession; any other session type throws here, before the try that
        // guards the launch.
        process.setSession((BSession) session);

        try {
            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
