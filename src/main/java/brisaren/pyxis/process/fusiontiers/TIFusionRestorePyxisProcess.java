/*
 * Lists, for a fusion and a module, the fusion requests to restore, as a background process on the
 * UPDATE_SHORT queue. setIdFusion and setIdModule must be called before execution, since their
 * values go straight to the service. _executeProcess runs processFusionRestorePyxis, which stores
 * the service's answer in tabFusionRestore for getTabFusionRestore to return afterwards. On
 * failure a mail is sent, with a subject naming the default JDBC schema.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

/**
 * Charge la demande d'une fusion pour un module (le module des tiers), dont la restauration termine la fusion.
 */
public class TIFusionRestorePyxisProcess extends BProcess {
    private static final long serialVersionUID = 1L;
    private TIFusionTiers[] tabFusionRestore = null;
    private String idFusion = null;
    private String idModule = null;

    public TIFusionRestorePyxisProcess() {
        super();
        // With this flag, a failing run mails the error, and getEMailObject gives that mail its
        // subject.
        setSendMailOnError(true);
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        processFusionRestorePyxis();
        // Success depends only on the memory log, not on the array read: an empty or null result
        // with no logged error still returns true.
        return !getMemoryLog().hasErrors();
    }

    /**
     * Lit la demande dans la transaction du thread.
     */
    public void processFusionRestorePyxis() throws Exception {
        // The read runs in the transaction already bound to the current thread's session, not in
        // one opened here; ids never set are passed as null.
        tabFusionRestore = TIFusionTiersServiceLocator.getFusionTiersService().demandeFusionPyxis(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), getIdFusion(), getIdModule());
    }

    /**
     * La demande à restaurer (au plus une); null avant le traitement.
     */
    public TIFusionTiers[] getTabFusionRestore() {
        return tabFusionRestore;
    }

    @Override
    protected String getEMailObject() {
        return "Process restauration fusion pyxis " + Jade.getInstance().getDefaultJdbcSchema();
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
