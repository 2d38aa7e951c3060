package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Charge les demandes d'une fusion à restaurer: celles des modules (le module des tiers excepté) dont la fusion a
 * réussi (état 526002 de type 527002). Un module restauré passe à l'état 526005 (TIFusionTiersService.retourARestorer)
 * et n'est plus rendu.
 */
public class TIFusionRestoreProcess extends BProcess {
    private static final long serialVersionUID = 1L;
    private TIFusionTiers[] tabFusionRestore = null;
    private String idFusion = null;

    public TIFusionRestoreProcess() {
        super();
        setSendMailOnError(true);
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        processFusionRestore();
        return !getMemoryLog().hasErrors();
    }

    /**
     * Lit les demandes de la fusion dans la transaction du thread et garde celles des modules fusionnés.
     */
    public void processFusionRestore() throws Exception {
        TIFusionTiers[] demandes = TIFusionTiersServiceLocator.getFusionTiersService().demandeFusion(
                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), getIdFusion());
        List<TIFusionTiers> aRestaurer = new ArrayList<TIFusionTiers>();
        for (TIFusionTiers demande : demandes) {
            if ("526002".equals(demande.getStatut()) && "527002".equals(demande.getType())) {
                aRestaurer.add(demande);
            }
        }
        tabFusionRestore = aRestaurer.toArray(new TIFusionTiers[aRestaurer.size()]);
    }

    /**
     * Les demandes à restaurer; null avant le traitement.
     */
    public TIFusionTiers[] getTabFusionRestore() {
        return tabFusionRestore;
    }

    @Override
    protected String getEMailObject() {
        return "Process restauration fusion " + Jade.getInstance().getDefaultJdbcSchema();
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
