package brisaren.pyxis.services.adressecourrier.service;

import brisaren.globall.api.BISession;
import brisaren.pyxis.db.adressecourrier.TIAvoirGroupeLocalite;
import brisaren.pyxis.db.adressecourrier.TIAvoirGroupeLocaliteManager;

/**
 * Liens datés et typés entre un tiers et un groupe de localités (TITGRLP). Une opération refusée lève une exception
 * avec les erreurs, qui restent aussi dans la session.
 */
public class TITiersGroupeLocaliteService {

    /**
     * Lie un tiers à un groupe: le groupe, le type de lien et une date de fin non antérieure au début sont exigés.
     */
    public TIAvoirGroupeLocalite addTiersGroupeLocalite(BISession session, String idTiers, String idGroupeLocalite,
            String csType, String startDate, String endDate) throws Exception {
        TIAvoirGroupeLocalite avoir = new TIAvoirGroupeLocalite();
        avoir.setISession(session);
        return save(avoir, idTiers, idGroupeLocalite, csType, startDate, endDate);
    }

    /**
     * @return les liens du tiers (tous les liens si l'identifiant est vide)
     */
    public TIAvoirGroupeLocaliteManager getGroupeLocaliteForTiersId(BISession session, String idTiers)
            throws Exception {
        TIAvoirGroupeLocaliteManager manager = new TIAvoirGroupeLocaliteManager();
        manager.setISession(session);
        manager.setForIdTiers(idTiers);
        manager.find();
        return manager;
    }

    public void removeAvoirGroupeLocalite(BISession session, String id) throws Exception {
        TIAvoirGroupeLocalite avoir = new TIAvoirGroupeLocalite();
        avoir.setISession(session);
        avoir.setIdAvoirGroupeLocation(id);
        avoir.delete();
        TIGroupeLocaliteService.check(avoir);
    }

    /**
     * @return le lien avec son groupe, nouveau (isNew) s'il n'existe pas
     */
    public TIAvoirGroupeLocalite retrieveAvoirGroupeLocalite(BISession session, String id) throws Exception {
        TIAvoirGroupeLocalite avoir = new TIAvoirGroupeLocalite();
        avoir.setISession(session);
        avoir.setIdAvoirGroupeLocation(id);
        avoir.retrieve();
        return avoir;
    }

    /**
     * Modifie un lien lu auparavant.
     */
    public TIAvoirGroupeLocalite updateAvoirGroupeLocalite(BISession session, TIAvoirGroupeLocalite avoir,
            String idTiers, String idGroupeLocalite, String csType, String startDate, String endDate) throws Exception {
        if ((avoir == null) || avoir.isNew()) {
            throw new Exception("Le lien entre le tiers et le groupe de localités n'a pas été lu");
        }
        avoir.setISession(session);
        return save(avoir, idTiers, idGroupeLocalite, csType, startDate, endDate);
    }

    private TIAvoirGroupeLocalite save(TIAvoirGroupeLocalite avoir, String idTiers, String idGroupeLocalite,
            String csType, String startDate, String endDate) throws Exception {
        avoir.setIdTiers(idTiers);
        avoir.setIdGroupeLocation(idGroupeLocalite);
        avoir.setCsLinkType(csType);
        avoir.setStartDate(startDate);
        avoir.setEndDate(endDate);
        if (avoir.isNew()) {
            avoir.add();
        } else {
            avoir.update();
        }
        TIGroupeLocaliteService.check(avoir);
        return avoir;
    }
}
