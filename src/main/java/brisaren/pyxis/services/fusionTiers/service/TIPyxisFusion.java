package brisaren.pyxis.services.fusionTiers.service;

import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenServer;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.context.JadeThread;
import brisaren.jade.log.business.renderer.JadeBusinessMessageRenderer;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TIHistoriqueAvsManager;
import brisaren.pyxis.db.tiers.TITiersViewBean;
import brisaren.pyxis.process.fusiontiers.ITITiersFusionnable;
import brisaren.pyxis.process.fusiontiers.TIFusionTiersCannotCheckMergeException;
import brisaren.pyxis.process.fusiontiers.TIFusionTiersCannotMergeException;
import brisaren.pyxis.process.fusiontiers.TITermineFusionProcess;
import brisaren.pyxis.process.fusiontiers.TITermineRestoreFusion;

/**
 * Classe permettant de valider, de terminer ou de restaurer les fusion de production dans l'application PYXIS.
 * 
 */
public class TIPyxisFusion implements ITITiersFusionnable {

    /**
     * Contrôle l'existence du nss slave dans la table des historiques master.
     * 
     * @param fusion à contrôler.
     * @return la fusion contrôlée.
     * @throws TIFusionTiersCannotCheckMergeException si une erreur survient.
     */
    @Override
    public TIFusionTiers canMerge(TIFusionTiers fusion) throws TIFusionTiersCannotCheckMergeException {

        try {
            // Any failure in this block, including a missing PYXIS application or a failed
            // retrieve, is caught below. The declared exception is never thrown; the fusion comes
            // back with status "526004" and the exception text as its comment.
            TIApplication pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
            // Fusion AVS En action
            if (pyxisApp.isWantValideFusionTiers()) {
                // Set only when both tiers exist, both have a current NSS, and the master's
                // history lacks the slave's NSS. Every other path ends with "526002".
                boolean isWaite = false;
                StringBuffer msgErreur = new StringBuffer();

                // Recuperation des tiersMaster & tiersSlave
                TITiersViewBean tiersSlave = new TITiersViewBean();
                tiersSlave.setSession(BSessionUtil.getSessionFromThreadContext());
                tiersSlave.setIdTiers(fusion.getIdTiersSlave());
                tiersSlave.retrieve();

                TITiersViewBean tiersMaster = new TITiersViewBean();
                tiersMaster.setSession(BSessionUtil.getSessionFromThreadContext());
                tiersMaster.setIdTiers(fusion.getIdTiersMasters());
                tiersMaster.retrieve();

                // Si existe un idTiers c'est qu'il y a un tiers dans la base
                if (!tiersSlave.isNew() && !tiersMaster.isNew()) {
                    String nssMaster = tiersMaster.getNumAvsActuel();
                    // An empty NSS on either side also skips the check rather than blocking the
                    // fusion.
                    if (!JadeStringUtil.isEmpty(nssMaster)) {
                        String nssSlave = tiersSlave.getNumAvsActuel();
                        if (!JadeStringUtil.isEmpty(nssSlave)) {

                            // Counts the master's AVS history rows that carry the slave's current
                            // NSS. Zero means the master never held that number.
                            TIHistoriqueAvsManager histAvsManager = new TIHistoriqueAvsManager();
                            histAvsManager.setSession(BSessionUtil.getSessionFromThreadContext());
                            histAvsManager.setForIdTiers(fusion.getIdTiersMasters());
                            histAvsManager.setForNumAvs(nssSlave);

                            if (histAvsManager.getCount() == 0) {
                                isWaite = true;
                                msgErreur.append(
                                        BSessionUtil.getSessionFromThreadContext().getLabel("ERREUR_FUSION_NSS_SLAVE_NOT_IN_HISTORIQUE_NSS_MASTER"))
                                        .append(".").append("\n");
                            }
                        }
                    }
                }

                // The comment is always overwritten, so a message from an earlier check does not
                // remain on a fusion that now passes.
                if (isWaite) {
                    fusion.setCommentaire(msgErreur.toString());
                    fusion.setStatut("526003");
                } else {
                    fusion.setCommentaire("");
                    fusion.setStatut("526002");
                }

            }
            // Fusion AVS Hors Action
            else {
                // With validation turned off, every fusion gets the same status and empty comment
                // as a passing check.
                fusion.setCommentaire("");
                fusion.setStatut("526002");
            }
        } catch (Exception e) {
            fusion.setCommentaire(e.toString());
            fusion.setStatut("526004");
        }
        return fusion;
    }

    /**
     * Execute la fusion (appel directe au processus de fusion).
     * 
     * @param fusion à fusionner.
     * @return la fusion contrôlée.
     * @throws TIFusionTiersCannotMergeException si une erreur survient.
     */
    @Override
    public TIFusionTiers merge(TIFusionTiers fusion) throws TIFusionTiersCannotMergeException {
        try {
            TITermineFusionProcess termineFusionProcess = new TITermineFusionProcess();
            termineFusionProcess.setSession(BSessionUtil.getSessionFromThreadContext());
            termineFusionProcess.setIdFusion(fusion.getIdFusion());
            termineFusionProcess.setIdTiersSlave(fusion.getIdTiersSlave());
            termineFusionProcess.setIdTiersMaster(fusion.getIdTiersMasters());
            // The result is read from the thread log after the call, not from an exception, so the
            // log check below is needed to detect a failed fusion.
            termineFusionProcess.processTermineFusion();

            // check si une erreur est survenue lors du processus de fusion
            if (JadeThread.logHasMessagesFromLevel(3)) {
                fusion.setCommentaire(JadeBusinessMessageRenderer.getInstance().getDefaultAdapter()
                        .render(JadeThread.logMessages(), JadeThread.currentLanguage()));
                fusion.setStatut("526004");
            } else {
                fusion.setStatut("526002");
                fusion.setCommentaire("");
            }
        } catch (Exception e) {
            fusion.setCommentaire(e.toString());
            fusion.setStatut("526004");
        }
        return fusion;
    }

    /**
     * Execute une restoration de fusion (appel directe au processus de restauration).
     * 
     * @param fusion à restaurer.
     * @return la fusion contrôlée.
     * @throws TIFusionTiersCannotMergeException si une erreur survient.
     */
    @Override
    public TIFusionTiers restore(TIFusionTiers fusion) throws TIFusionTiersCannotMergeException {
        try {
            TITermineRestoreFusion termineRestoreFusion = new TITermineRestoreFusion();
            termineRestoreFusion.setSession(BSessionUtil.getSessionFromThreadContext());
            termineRestoreFusion.setIdFusion(fusion.getIdFusion());
            // Only the fusion id is passed; the tiers ids are not given to the restore process.
            termineRestoreFusion.processTermineRestore();

            // check si une erreur est survenue lors du processus de restauration
            if (JadeThread.logHasMessagesFromLevel(3)) {
                fusion.setCommentaire(JadeBusinessMessageRenderer.getInstance().getDefaultAdapter()
                        .render(JadeThread.logMessages(), JadeThread.currentLanguage()));
                fusion.setStatut("526004");
            } else {
                fusion.setStatut("526002");
                fusion.setCommentaire("");
            }
        } catch (Exception e) {
            fusion.setCommentaire(e.toString());
            fusion.setStatut("526004");
        }
        return fusion;
    }
}
