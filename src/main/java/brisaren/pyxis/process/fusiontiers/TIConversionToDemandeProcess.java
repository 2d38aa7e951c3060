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
 * Moves a fusion back to state 525002. Its existing state rows are deleted first, then the new
 * state is written.
 */
public class TIConversionToDemandeProcess extends BProcess {
    private static final long serialVersionUID = 1L;

    private String idFusion = null;

    public TIConversionToDemandeProcess() {
        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);
    }

    public TIConversionToDemandeProcess(BProcess parent) {
        super(parent);

        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);
    }

    public TIConversionToDemandeProcess(BSession session) {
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
        processConversionFusionToDemande();

        return getMemoryLog().hasErrors();
    }

    /**
     * Permet de mettre a jours l'état d'une FUSION DE TIERS
     * 
     * @return
     * @throws Exception
     * 
     */
    @SuppressWarnings("deprecation")
    public boolean processConversionFusionToDemande() throws Exception {
        // Définition du l'attribus success
        boolean success = true;

        // An empty id throws instead of returning, so the method only ever returns true or throws.
        if (JadeStringUtil.isEmpty(getIdFusion())) {
            success = false;

            throw new TIFusionTiersException(this.getClass() + " - " + "conversionEnDemande" + " - "
                    + "idFusion is null");
        }

        if (success) {
            // Both statements run in the thread context's current transaction, and this method
            // does not commit. Committing or rolling back is left to the caller.
            TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                    TIFusionTiersSqlProvider.deleteFusionTiersEtat(getIdFusion(), ""));

            // The delete must run before this update, so that only the new state remains for the
            // fusion.
            TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                    TIFusionTiersSqlProvider.updateFusionTiersEtat(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), getIdFusion(), "525002"));
        }

        return success;
    }

    @Override
    protected String getEMailObject() {
        return "Process conversion en demande " + Jade.getInstance().getDefaultJdbcSchema();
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
