package brisaren.pyxis.db.divers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;

/**
 * Écrit l'annonce (TIANNOP) d'un changement fait sur une entité annonçable, dans la transaction du changement: l'annonce
 * n'existe que si le changement est validé.
 */
public class TIAnnonceCreator {

    /** Longueur de la colonne NOUVELLESDONNEES. */
    private static final int LONGUEUR_NOUVELLES_DONNEES = 255;

    /**
     * Ajoute l'annonce du changement.
     * 
     * @param transaction
     *            la transaction du changement
     * @param action
     *            l'action de l'entité (<code>_getAction()</code>: 1 modification, 2 ajout, 3 suppression)
     * @param entity
     *            l'entité changée
     * @throws Exception
     *             en cas de problème avec la base de données
     */
    public static void add(BTransaction transaction, int action, ITIAnnonceable entity) throws Exception {
        if ((transaction == null) || (entity == null)) {
            return;
        }

        // A change that the transaction already refused is not announced.
        if (transaction.hasErrors()) {
            return;
        }

        BSession session = transaction.getSession();
        String idNouveau = "";
        if (entity instanceof BEntity) {
            BEntity bEntity = (BEntity) entity;
            if (bEntity.getSession() != null) {
                session = bEntity.getSession();
            }
            // The announced data is identified by the key of its row.
            idNouveau = bEntity.getId();
        }

        String dateAnnonce = entity.getDateAnnonce();
        if (JadeStringUtil.isBlank(dateAnnonce)) {
            dateAnnonce = JACalendar.todayJJsMMsAAAA();
        }

        String nouvelleDonnee = entity.getNouvelleDonnee();
        if (nouvelleDonnee == null) {
            nouvelleDonnee = "";
        } else if (nouvelleDonnee.length() > LONGUEUR_NOUVELLES_DONNEES) {
            nouvelleDonnee = nouvelleDonnee.substring(0, LONGUEUR_NOUVELLES_DONNEES);
        }

        TIAnnonce annonce = new TIAnnonce();
        annonce.setSession(session);
        annonce.setIdTiers(entity.getIdTiersAnnonce());
        annonce.setDateAnnonce(dateAnnonce);
        annonce.setTypeChangement(String.valueOf(action));
        annonce.setInterfaceName(entity.getInterfaceName());
        annonce.setIdNouveau(idNouveau);
        annonce.setNouvellesDonnee(nouvelleDonnee);
        annonce.add(transaction);
    }

    private TIAnnonceCreator() {
        // classe utilitaire
    }
}
