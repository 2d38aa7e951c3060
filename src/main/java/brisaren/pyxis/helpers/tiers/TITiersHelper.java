package brisaren.pyxis.helpers.tiers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresseManager;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;
import brisaren.pyxis.db.tiers.TIPersonneAvsManager;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.db.tiers.TITiersListViewBean;
import brisaren.pyxis.db.tiers.TITiersManager;
import brisaren.pyxis.db.tiers.TITiersViewBean;

/**
 * Recherche rapide des tiers (pyxis.tiers.tiers.lister ou chercher): remplit TITiersListViewBean, une ligne par tiers
 * trouvé (au plus nbRowMax), avec son nom, sa localité, ses numéros AVS et d'affilié, sa période d'activité et le
 * nombre de ses adresses courrier et de paiement valables à la date reqDate (aujourd'hui par défaut) dans le domaine
 * idApplication (tous les domaines s'il est vide).
 * <p>
 * Le texte cherché est reqLibelle, pris selon reqCritere: "AVS" début du numéro AVS actuel, "AFF" numéro d'affilié
 * actuel, sinon début du nom (tel qu'il est écrit). reqQuickSearch est un texte dont la nature est reconnue: un numéro commençant
 * par 756 est un numéro AVS, un autre numéro un numéro d'affilié, un texte un nom. reqRole restreint au rôle donné.
 * </p>
 * Les autres écrans des tiers sont traités par le helper par défaut.
 */
public class TITiersHelper extends FWHelper {

    @Override
    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        if (!(viewBean instanceof TITiersListViewBean)) {
            super._start(viewBean, action, session);
            return;
        }
        TITiersListViewBean vb = (TITiersListViewBean) viewBean;
        try {
            chercher(vb, (BSession) session);
        } catch (Exception e) {
            vb.setMsgType("ERROR");
            vb.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private void chercher(TITiersListViewBean vb, BSession session) throws Exception {
        String critere = vb.getReqCritere();
        String texte = vb.getReqLibelle();
        if (JadeStringUtil.isBlank(texte) && !JadeStringUtil.isBlank(vb.getReqQuickSearch())) {
            texte = vb.getReqQuickSearch().trim();
            critere = !texte.matches("[0-9][0-9 ./-]*") ? "" : texte.replaceAll("[^0-9]", "").startsWith("756") ? "AVS"
                    : "AFF";
        }
        if (JadeStringUtil.isBlank(texte)) {
            return;
        }

        TITiersManager mgr;
        if ("AVS".equalsIgnoreCase(critere) || "AFF".equalsIgnoreCase(critere)) {
            TIPersonneAvsManager avsMgr = new TIPersonneAvsManager();
            if ("AVS".equalsIgnoreCase(critere)) {
                avsMgr.setForNumAvsActuelLike(texte.trim());
            } else {
                avsMgr.setForNumAffilieActuel(texte.trim());
            }
            mgr = avsMgr;
        } else {
            mgr = new TITiersManager();
            mgr.setForDesignation1Like(texte.trim());
        }
        mgr.setSession(session);
        if (!JadeStringUtil.isBlank(vb.getReqRole())) {
            mgr.setForRole(vb.getReqRole());
        }
        mgr.changeManagerSize(vb.getNbRowMax());
        mgr.find();
        if (session.hasErrors()) {
            return;
        }
        vb.setNbRowFound(mgr.getCount());

        String date = JadeStringUtil.isBlank(vb.getReqDate()) ? JACalendar.todayJJsMMsAAAA() : vb.getReqDate();
        for (int i = 0; i < mgr.size(); i++) {
            TITiers tiers = (TITiers) mgr.getEntity(i);
            TITiersViewBean avs = new TITiersViewBean();
            avs.setSession(session);
            avs.setIdTiers(tiers.getIdTiers());
            avs.retrieve();

            vb.addIdTiers(tiers.getIdTiers());
            vb.addNom(tiers.getNom());
            vb.addLocalite(tiers.getLocalite());
            vb.addNumAvs(avs.getNumAvsActuel());
            vb.addNumAffilie(avs.getNumAffilieActuel());
            vb.addActivite(JadeStringUtil.isBlank(avs.getDebutActivite() + avs.getFinActivite()) ? ""
                    : avs.getDebutActivite() + " - " + avs.getFinActivite());

            TIAvoirAdresseManager courriers = new TIAvoirAdresseManager();
            courriers.setSession(session);
            courriers.setForIdTiers(tiers.getIdTiers());
            courriers.setForIdApplication(vb.getIdApplication());
            courriers.setForDateEntreDebutEtFin(date);
            vb.addNbAdressesCourrier(String.valueOf(courriers.getCount()));

            TIAvoirPaiementManager paiements = new TIAvoirPaiementManager();
            paiements.setSession(session);
            paiements.setForIdTiers(tiers.getIdTiers());
            paiements.setForIdApplication(vb.getIdApplication());
            paiements.setForDateEntreDebutEtFin(date);
            vb.addNbAdressesPaiement(String.valueOf(paiements.getCount()));
        }
    }
}
