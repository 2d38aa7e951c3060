/*
 * Copies the source and target bank ids, the simulation flag and the e-mail address onto a
 * TIFusionBanqueProcess and launches it under the caller's session; a failed launch is only logged
 * as a warning.
 */
package brisaren.pyxis.helpers.tiers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.fusionbanque.TIFusionBanqueProcess;
import brisaren.pyxis.vb.tiers.TIFusionBanqueViewBean;

/**
 * Starts the merge of the two banks given on the view bean.
 */
public class TIFusionBanqueHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIFusionBanqueViewBean vb = (TIFusionBanqueViewBean) viewBean;

        TIFusionBanqueProcess process = new TIFusionBanqueProcess();
        process.setIdBanqueFrom(vb.getIdBanqueFrom());
        process.setIdBanqueTo(vb.getIdBanqueTo());
        // TIFusionBanqueProcess rejects a null simulation flag during validation, so the form has
        // to send an explicit true or false.
        process.setSimulation(vb.getSimulation());
        process.setEMailAddress(vb.getEMailAddress());
        process.setSession((BSession) session);

        try {
            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
