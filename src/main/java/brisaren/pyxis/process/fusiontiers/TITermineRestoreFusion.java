/*
 * Sets the state of one fusion record to 525004, the same value TITermineFusionProcess writes at
 * the end of a merge, using the transaction of the session bound to the current thread. The fusion
 * id must be set before the run, and an empty id throws TIFusionTiersException before any update
 * is made. No other table is touched.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.pyxis.exception.TIFusionTiersException;
import brisaren.pyxis.service.fusionTiers.adapter.TIFusionTiersSqlProvider;
import brisaren.pyxis.util.sql.TISqlQueryHandler;

/**
 * classe marquant le process de défusion en effectué à la fin du process passé
 */
public class TITermineRestoreFusion extends BProcess {
    private static final long serialVersionUID = 1L;

    private String idFusion = null;

    /**
     * Each constructor enables mail on error, so a failure is reported the same way however the
     * process is created.
     */
    public TITermineRestoreFusion() {
        super();
        setSendMailOnError(true);
    }

    public TITermineRestoreFusion(BProcess parent) {
        super(parent);
        setSendMailOnError(true);
    }

    public TITermineRestoreFusion(BSession session) {
        super(session);
        setSendMailOnError(true);
    }

    @Override
    protected void _executeCleanUp() {
        // RAS
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        // The result of processTermineRestore is not used; the process reports whether its memory
        // log holds errors.
        processTermineRestore();
        return getMemoryLog().hasErrors();
    }

    /**
     * execute le processRestaure
     * 
     * champ requis
     * 
     * <code>idFusion</code> l'id de la fusion
     * 
     * @throws Exception
     */
    public boolean processTermineRestore() throws Exception {
        // An empty idFusion is the only case that stops the run, and it does so by throwing, so
        // this flag is still true whenever the update runs and is returned.
        boolean success = true;
        // *********************************************************************
        // contrôle de la condition nécessaire au déclanchement du process
        // *********************************************************************
        if (JadeStringUtil.isEmpty(getIdFusion())) {
            success = false;
            TIFusionTiersException ex = new TIFusionTiersException(getClass() + " - " + "fusionneTiers" + " - "
                    + "idFusion is null");
            throw ex;
        }

        if (success) {
            // update du statut de la fusion
            TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                    TIFusionTiersSqlProvider.updateFusionTiersEtat(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), getIdFusion(), "525004"));

        }
        return success;
    }

    @Override
    protected String getEMailObject() {
        // The default JDBC schema in the subject shows which database the failed run used.
        return "Process termine restaure " + Jade.getInstance().getDefaultJdbcSchema();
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
