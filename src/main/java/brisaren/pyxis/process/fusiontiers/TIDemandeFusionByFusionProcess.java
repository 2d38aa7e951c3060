package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

/**
 * Loads every fusion request linked to one idFusion, without filtering by module. The result is
 * read back through getTabDemandeFusionTiers once the process has run.
 */
public class TIDemandeFusionByFusionProcess extends BProcess {
    private static final long serialVersionUID = 1L;

    private TIFusionTiers[] tabDemandeFusionTiers = null;
    private String idFusion = null;

    public TIDemandeFusionByFusionProcess() {
        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);
    }

    public TIDemandeFusionByFusionProcess(BProcess parent) {
        super(parent);

        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);
    }

    public TIDemandeFusionByFusionProcess(BSession session) {
        super(session);

        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);
    }

    /**
     * @see brisaren.globall.db.BProcess#_executeCleanUp()
     */
    @Override
    protected void _executeCleanUp() {
    }

    /**
     * Point d'entré du traitement.
     * 
     * @return true si des erreurs ont été enregistrées dans le log mémoire, false sinon.
     * @throws Exception
     *             si une exception est lancée
     */
    @Override
    protected boolean _executeProcess() throws Exception {
        processDemandeFusion();

        return getMemoryLog().hasErrors();
    }

    /**
     * Récupère les demandes de fusion associées à l'idFusion
     * 
     * @throws Exception
     * 
     */
    @SuppressWarnings("deprecation")
    public void processDemandeFusion() throws Exception {
        // The query uses the transaction of the session in the thread context, not this process's
        // own session.
        tabDemandeFusionTiers = TIFusionTiersServiceLocator.getFusionTiersService().demandeFusion(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), getIdFusion());
    }

    /**
     * Null until processDemandeFusion has run. After that it holds whatever array the service
     * returned.
     */
    public TIFusionTiers[] getTabDemandeFusionTiers() {
        return tabDemandeFusionTiers;
    }

    @Override
    protected String getEMailObject() {
        return "Process demande fusion par fusion " + Jade.getInstance().getDefaultJdbcSchema();
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    public String getIdFusion() {
        return idFusion;
    }

    public void setIdFusion(String idFusion) {
        this.idFusion = idFusion;
    }

}
