package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusion;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

/**
 * Charge les fusions de tiers en demande, que le process de fusion contrôle puis fusionne l'une après l'autre.
 */
public class TIDemandeFusionProcess extends BProcess {
    private static final long serialVersionUID = 1L;
    private TIFusion[] tabDemandeFusionTiers = null;

    public TIDemandeFusionProcess() {
        super();
        setSendMailOnError(true);
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        processDemandeFusion();
        return !getMemoryLog().hasErrors();
    }

    /**
     * Lit les demandes dans la transaction du thread.
     */
    public void processDemandeFusion() throws Exception {
        tabDemandeFusionTiers = TIFusionTiersServiceLocator.getFusionTiersService().demandeFusion(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction());
    }

    /**
     * Les fusions en demande; null avant le traitement.
     */
    public TIFusion[] getTabDemandeFusionTiers() {
        return tabDemandeFusionTiers;
    }

    @Override
    protected String getEMailObject() {
        return "Process demande fusion " + Jade.getInstance().getDefaultJdbcSchema();
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }
}
