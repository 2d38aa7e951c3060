package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

/**
 * Loads the fusion requests for one idFusion, restricted to one module.
 * TICanMergePyxisByFusionProcess calls it with the module "pyxis" and reads the result back after
 * running.
 */
public class TIDemandeFusionByFusionPyxisProcess extends BProcess {
    private static final long serialVersionUID = 1L;

    private TIFusionTiers[] tabDemandeFusionTiers = null;
    private String idFusion = null;
    private String idModule = null;

    public TIDemandeFusionByFusionPyxisProcess() {
        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);
    }

    public TIDemandeFusionByFusionPyxisProcess(BProcess parent) {
        super(parent);

        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);
    }

    public TIDemandeFusionByFusionPyxisProcess(BSession session) {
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
     * Récupère les demandes de fusion associées à l'idFusion pour le module donné
     * 
     * @throws Exception
     * 
     */
    @SuppressWarnings("deprecation")
    public void processDemandeFusion() throws Exception {
        // Both idFusion and idModule are passed as set. The query uses the transaction of the
        // session in the thread context.
        tabDemandeFusionTiers = TIFusionTiersServiceLocator.getFusionTiersService().demandeFusionPyxis(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), getIdFusion(), getIdModule());
    }

    /**
     * Null until processDemandeFusion has run, and still null if that call threw.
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

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

}
