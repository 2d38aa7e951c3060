/*
 * Builds a TIFusionTiers from seven string fields (fusion id, master and slave tiers ids, type,
 * status, comment and module id) and passes it to the fusion-tiers service's retourDemandeFusion,
 * returning the service's answer. The setters must be called before the process runs, because
 * processRetourDemandeFusion reads only these fields. The service call uses the transaction of the
 * session bound to the current thread. Mail on error is switched on in every constructor, and the
 * job is placed on the short update queue.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

public class TIRetourDemandeFusionProcess extends BProcess {
    private static final long serialVersionUID = 1L;
    
    private String idFusion = null;
    private String idTiersMasters = null;
    private String idTiersSlave = null;
    private String type = null;
    private String statut = null;
    private String commentaire = null;
    private String idModule = null;
    
    /**
     * Each constructor enables mail on error, so the process behaves the same on failure however
     * it is created.
     */
    public TIRetourDemandeFusionProcess() {
        super();
        setSendMailOnError(true);
    }
    
    public TIRetourDemandeFusionProcess(BProcess parent) {
        super(parent);
        setSendMailOnError(true);
    }
    
    public TIRetourDemandeFusionProcess(BSession session) {
        super(session);
        setSendMailOnError(true);
    }
    
    @Override
    protected void _executeCleanUp() {
        // RAS
    }
    
    @Override
    protected boolean _executeProcess() throws Exception {
        // The boolean from processRetourDemandeFusion is not used here; the value returned is
        // whether the memory log has recorded errors.
        processRetourDemandeFusion();
        return getMemoryLog().hasErrors();
    }
    
    public boolean processRetourDemandeFusion() throws Exception {
        // No field is checked for null or empty, so whatever was set, including nulls, is copied
        // into the TIFusionTiers and passed on unchanged.
        TIFusionTiers tiersFusion = new TIFusionTiers();
        tiersFusion.setIdFusion(getIdFusion());
        tiersFusion.setIdModule(getIdModule());
        tiersFusion.setIdTiersMasters(getIdTiersMasters());
        tiersFusion.setIdTiersSlave(getIdTiersSlave());
        tiersFusion.setCommentaire(getCommentaire());
        tiersFusion.setStatut(getStatut());
        tiersFusion.setType(getType());
        // The transaction is looked up on the current thread's session context at call time rather
        // than held by this process, so a session must be bound to the running thread.
        return TIFusionTiersServiceLocator.getFusionTiersService().retourDemandeFusion(BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), tiersFusion);
    }

    @Override
    protected String getEMailObject() {
        // The subject includes the default JDBC schema, so a failure report shows which database
        // the run worked on.
        return "Process retour demande fusion " + Jade.getInstance().getDefaultJdbcSchema();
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
    
    public String getIdTiersMasters() {
        return idTiersMasters;
    }
    
    public void setIdTiersMasters(String idTiersMasters) {
        this.idTiersMasters = idTiersMasters;
    }
    
    public String getIdTiersSlave() {
        return idTiersSlave;
    }
    
    public void setIdTiersSlave(String idTiersSlave) {
        this.idTiersSlave = idTiersSlave;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatut() {
        return statut;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }
}
