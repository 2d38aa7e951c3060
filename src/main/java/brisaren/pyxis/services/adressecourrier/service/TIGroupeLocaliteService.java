package brisaren.pyxis.services.adressecourrier.service;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.pyxis.db.adressecourrier.TIAvoirGroupeLocaliteManager;
import brisaren.pyxis.db.adressecourrier.TIGroupeLocalite;
import brisaren.pyxis.db.adressecourrier.TIGroupeLocaliteManager;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.adressecourrier.TILocaliteLieeAGroupe;
import brisaren.pyxis.db.adressecourrier.TILocaliteLieeAGroupeManager;

/**
 * Groupes de localités (TIGRPL) et leurs localités (TILGRL). Une opération refusée lève une exception avec les erreurs,
 * qui restent aussi dans la session.
 */
public class TIGroupeLocaliteService {

    /**
     * Lève les erreurs de la dernière opération de l'entité.
     */
    static void check(BEntity entity) throws Exception {
        if (entity.hasErrors()) {
            throw new Exception(entity.getErrors().toString());
        }
    }

    /**
     * Crée un groupe de localités; les trois noms et le type sont obligatoires.
     */
    public TIGroupeLocalite addGroupeLocalite(BISession session, String csType, String nomDe, String nomFr, String nomIt)
            throws Exception {
        TIGroupeLocalite groupe = new TIGroupeLocalite();
        groupe.setISession(session);
        groupe.setCsType(csType);
        groupe.setNomDe(nomDe);
        groupe.setNomFr(nomFr);
        groupe.setNomIt(nomIt);
        groupe.add();
        check(groupe);
        return groupe;
    }

    /**
     * Lie une localité à un groupe; le groupe et la localité doivent exister.
     * 
     * @return le lien créé
     */
    public TILocaliteLieeAGroupe addLocaliteToAGroupe(BISession session, TIGroupeLocalite groupe, TILocalite localite)
            throws Exception {
        if ((groupe == null) || groupe.isNew()) {
            throw new Exception(((BSession) session).getLabel("ID_GROUPE_OBLIGATOIRE"));
        }
        if ((localite == null) || localite.isNew()) {
            throw new Exception(((BSession) session).getLabel("LOCALITE_OBLIGATOIRE"));
        }
        TILocaliteLieeAGroupe lien = new TILocaliteLieeAGroupe();
        lien.setISession(session);
        lien.setIdGroupeLocation(groupe.getIdGroupeLocation());
        lien.setLinkedEntityId(localite.getIdLocalite());
        lien.add();
        check(lien);
        return lien;
    }

    /**
     * Recherche les groupes: les noms sont des bornes inférieures, le type doit être égal; un critère vide n'est pas
     * appliqué.
     */
    public TIGroupeLocaliteManager findGroupeLocalites(BISession session, String nomDe, String nomFr, String nomIt,
            String csType) throws Exception {
        TIGroupeLocaliteManager manager = new TIGroupeLocaliteManager();
        manager.setISession(session);
        manager.setForNomDe(nomDe);
        manager.setForNomFr(nomFr);
        manager.setForNomIt(nomIt);
        manager.setForCsType(csType);
        manager.find();
        return manager;
    }

    /**
     * @return les liens des localités du groupe, par numéro postal
     */
    public TILocaliteLieeAGroupeManager getLocalites(BISession session, String idGroupe) throws Exception {
        TILocaliteLieeAGroupeManager manager = new TILocaliteLieeAGroupeManager();
        manager.setISession(session);
        manager.setForIdGroupeLocation(idGroupe);
        manager.find();
        return manager;
    }

    /**
     * Supprime un groupe et ses liens de localités, en une transaction. Un groupe lié à des tiers n'est pas supprimé.
     */
    public void removeGroupeLocalite(BISession session, String id) throws Exception {
        TIAvoirGroupeLocaliteManager tiers = new TIAvoirGroupeLocaliteManager();
        tiers.setISession(session);
        tiers.setForIdGroupeLocalite(id);
        if (tiers.getCount() > 0) {
            throw new Exception(((BSession) session).getLabel("GROUPE_LOCALITE_LIE_A_TIERS"));
        }

        BTransaction transaction = new BTransaction((BSession) session);
        try {
            transaction.openTransaction();
            TILocaliteLieeAGroupeManager localites = new TILocaliteLieeAGroupeManager();
            localites.setISession(session);
            localites.setForIdGroupeLocation(id);
            localites.changeManagerSize(0);
            localites.find(transaction);
            for (int i = 0; i < localites.size(); i++) {
                localites.getEntity(i).delete(transaction);
            }
            TIGroupeLocalite groupe = new TIGroupeLocalite();
            groupe.setISession(session);
            groupe.setIdGroupeLocation(id);
            groupe.delete(transaction);
            transaction.commit();
        } finally {
            transaction.closeTransaction();
        }
    }

    /**
     * Retire une localité de son groupe.
     * 
     * @param id
     *            l'identifiant du lien
     */
    public void removeLocaliteToAGroupe(BISession session, String id) throws Exception {
        TILocaliteLieeAGroupe lien = new TILocaliteLieeAGroupe();
        lien.setISession(session);
        lien.setIdLocationLieeAGroupe(id);
        lien.delete();
        check(lien);
    }

    /**
     * @return le groupe, nouveau (isNew) s'il n'existe pas
     */
    public TIGroupeLocalite retrieveGroupeLocalite(BISession session, String id) throws Exception {
        TIGroupeLocalite groupe = new TIGroupeLocalite();
        groupe.setISession(session);
        groupe.setIdGroupeLocation(id);
        groupe.retrieve();
        return groupe;
    }

    /**
     * @return le lien, nouveau (isNew) s'il n'existe pas
     */
    public TILocaliteLieeAGroupe retrieveLocaliteLieeAGroupe(BISession session, String id) throws Exception {
        TILocaliteLieeAGroupe lien = new TILocaliteLieeAGroupe();
        lien.setISession(session);
        lien.setIdLocationLieeAGroupe(id);
        lien.retrieve();
        return lien;
    }

    /**
     * Change le type et les noms d'un groupe existant.
     */
    public TIGroupeLocalite updateGroupeLocalite(BISession session, String id, String csType, String nomDe,
            String nomFr, String nomIt) throws Exception {
        TIGroupeLocalite groupe = retrieveGroupeLocalite(session, id);
        if (groupe.isNew()) {
            throw new Exception(((BSession) session).getLabel("ID_GROUPE_OBLIGATOIRE"));
        }
        groupe.setCsType(csType);
        groupe.setNomDe(nomDe);
        groupe.setNomFr(nomFr);
        groupe.setNomIt(nomIt);
        groupe.update();
        check(groupe);
        return groupe;
    }
}
