/*
 * Creates or repoints a payment link for a tiers. A blank idAvoirPaiement creates a new link with
 * the given application and external id. Otherwise the existing link is retrieved and only its
 * payment address id is replaced.
 */
package brisaren.pyxis.db.divers;

import brisaren.globall.api.BITransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;

public class TIAvoirPaiementHelper {

    public static void manageAdresse(BITransaction trans, String idTiers, String idAdressePaiement,
            String idAvoirPaiement, String domaine, String idExterne) throws Exception {
        TIAvoirPaiement avPmt = new TIAvoirPaiement();
        avPmt.setISession(trans.getISession());

        if (JadeStringUtil.isBlank(idAvoirPaiement)) {

            TIAvoirPaiementManager manager = new TIAvoirPaiementManager();
            manager.setISession(trans.getISession());
            manager.setForIdTiers(idTiers);
            manager.setForIdApplication(domaine);

            String dateDebut = "";
            // The start date is today only when the tiers already has links in this application;
            // the first link gets an empty date.
            if (manager.getCount() > 0) {
                dateDebut = JACalendar.todayJJsMMsAAAA();
            }

            avPmt.setIdTiers(idTiers);
            avPmt.setIdAdressePaiement(idAdressePaiement);
            avPmt.setIdApplication(domaine);
            avPmt.setDateDebutRelation(dateDebut);
            avPmt.setIdExterne(idExterne);
            avPmt.add(trans);

        } else {
            // In this branch domaine and idExterne are ignored.
            avPmt.setIdAdrPmtIntUnique(idAvoirPaiement);
            avPmt.retrieve();

            avPmt.setIdAdressePaiement(idAdressePaiement);
            avPmt.update(trans);

        }
    }

}
