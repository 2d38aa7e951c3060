/*
 * Asks the fusion-tiers service for the tiers to merge under one fusion id and keeps the returned
 * array for the caller. setIdFusion is meant to be called before running, and getTabAFusionne
 * gives null until processAFusionne has run. Each constructor turns on error mails.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

public class TIAFusionneProcess extends BProcess {

    private static final long serialVersionUID = 1L;
    /**
     * Null until processAFusionne stores the service result.
     */
    private TIFusionTiers[] tabAFusionne = null;
    private String idFusion = null;

    public TIAFusionneProcess() {
        super();
        setSendMailOnError(true);
    }

    public TIAFusionneProcess(BProcess parent) {

        super(parent);
        setSendMailOnError(true);
    }

    public TIAFusionneProcess(BSession session) {

        super(session);
        setSendMailOnError(true);
    }

    @Override
    protected void _executeCleanUp() {
        // ne rien faire...

    }

    /**
     * @return boolean - vrai si le journal contient des erreurs.
     */
    @Override
    protected boolean _executeProcess() throws Exception {
        processAFusionne();
        // The result is whether the memory log holds errors; the lookup itself logs nothing here.
        return getMemoryLog().hasErrors();
    }

    /*
     * Charge dans tabAFusionne les tiers à fusionner pour la fusion courante
     */
    public void processAFusionne() throws Exception {

        // Uses the transaction of the session bound to the current thread, not this process's own
        // getTransaction().
        tabAFusionne = TIFusionTiersServiceLocator.getFusionTiersService().aFusionner(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), getIdFusion());

    }

    public TIFusionTiers[] getTabAFusionne() {
        return tabAFusionne;
    }

    @Override
    protected String getEMailObject() {

        // The subject carries the default JDBC schema name, which tells apart mails from different
        // databases.
        return "Process a fusionne " + Jade.getInstance().getDefaultJdbcSchema();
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
