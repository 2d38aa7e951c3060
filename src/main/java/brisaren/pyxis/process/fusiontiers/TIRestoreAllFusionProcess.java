package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusion;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

/**
 * Runs the fusion service's restaureAllFusion and keeps the resulting TIFusion array for the
 * caller.
 */
public class TIRestoreAllFusionProcess extends BProcess {

    private static final long serialVersionUID = 1L;
    private TIFusion[] tabRestaureAllFusionTiers = null;

    /**
     * Constructeur du process à utiliser pour le batch.
     * 
     */
    public TIRestoreAllFusionProcess() {
        super();

        // Ceci ne s'applique pas si le process est lancé depuis le menu
        // par exemple
        this.setSendMailOnError(true);
    }

    /**
     * Constructeur avec parent process.
     */
    public TIRestoreAllFusionProcess(BProcess parent) {
        super(parent);

        // Mettre à 'true' pour envoyer un email si le process est lancé depuis
        // le logiciel.
        // Ceci ne s'applique pas si le process est lancé depuis une ligne de
        // commande
        this.setSendMailOnError(true);
    }

    /**
     * Constructeur avec session, mais sans transaction
     */
    public TIRestoreAllFusionProcess(BSession session) {
        super(session);
        // Mettre à 'true' pour envoyer un email si le process est lancé depuis
        // le logiciel.
        // Ceci ne s'applique pas si le process est lancé depuis une ligne de
        // commande
        setSendMailOnError(true);
    }

    /**
     * @see brisaren.globall.db.BProcess#_executeCleanUp()
     */
    @Override
    protected void _executeCleanUp() {
    }

    /**
     * Ce getMemoryLog() est 'true' si un message d'erreur a été détecté
     * 
     * @see brisaren.globall.db.BProcess#_executeProcess()
     */
    @Override
    protected boolean _executeProcess() throws Exception {
        processAllRestaureFusion();

        // Errors from the service call are thrown, not logged here, so only memory log errors
        // count.
        return getMemoryLog().hasErrors();
    }

    public void processAllRestaureFusion() throws Exception {

        // Uses the transaction of the session bound to the current thread, so a thread session
        // must exist when this runs.
        tabRestaureAllFusionTiers = TIFusionTiersServiceLocator.getFusionTiersService().restaureAllFusion(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction());

    }

    public TIFusion[] getTabRestaureAllFusionTiers() {
        // Null until processAllRestaureFusion has run.
        return tabRestaureAllFusionTiers;
    }

    /**
     * Retourne le sujet du mail envoyé à la fin du traitement.
     * 
     * @see brisaren.globall.db.BProcess#getEMailObject()
     */
    @Override
    protected String getEMailObject() {

        return "Process restaure all fusion " + Jade.getInstance().getDefaultJdbcSchema();
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BProcess#jobQueue()
     */
    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }
}
