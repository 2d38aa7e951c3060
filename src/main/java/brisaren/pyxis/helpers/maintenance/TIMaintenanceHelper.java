package brisaren.pyxis.helpers.maintenance;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.maintenance.TIMaintenanceProcess;
import brisaren.pyxis.vb.maintenance.TIMaintenanceViewBean;

/**
 * Starts the maintenance of the file, type and simulation given on the view bean. Only "false" turns the simulation
 * off; any other value, empty included, runs a simulation.
 */
public class TIMaintenanceHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIMaintenanceViewBean vb = (TIMaintenanceViewBean) viewBean;

        TIMaintenanceProcess process = new TIMaintenanceProcess();
        process.setFilename(vb.getFilename());
        process.setType(vb.getType());
        process.setSimulation(Boolean.valueOf(!"false".equalsIgnoreCase(String.valueOf(vb.getSimulation()).trim())));
        process.setEMailAddress(vb.getEMailAddress());
        process.setSession((BSession) session);

        try {
            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
