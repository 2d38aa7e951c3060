/*
 * Same lookup as the plain fusion process, but the fusion-tiers service is also given a module id,
 * so the tiers returned are those for one fusion and one module. Both ids are set through setters
 * before running; unset ones are passed as null. getTabAFusionne gives null until processAFusionne
 * has run, and each constructor turns on error mails.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

public class TIAFusionnePyxisProcess extends BProcess {

    private static final long serialVersionUID = 1L;
    /**
     * Null until processAFusionne stores the service result.
     */
    private TIFusionTiers[] tabAFusionne = null;
    private String idFusion = null;
    /**
     * Module id passed to the service next to the fusion id; it stays null unless setIdModule is
     * called.
     */
    private String idModule = null;

    public TIAFusionnePyxisProcess() {
        super();
        setSendMailOnError(true);
    }

    public TIAFusionnePyxisProcess(BProcess parent) {

        super(parent);
        setSendMailOnError(true);
    }

    public TIAFusionnePyxisProcess(BSession session) {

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
     * Charge dans tabAFusionne les tiers à fusionner pour la fusion et le module courants
     */
    public void processAFusionne() throws Exception {

        // Uses the transaction of the session bound to the current thread, not this process's own
        // getTransaction().
        tabAFusionne = TIFusionTiersServiceLocator.getFusionTiersService().aFusionnerPyxis(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), getIdFusion(), getIdModule());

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

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

}
