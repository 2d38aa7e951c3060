/*
 * Links a tiers to an address, either by repointing an existing link record or by creating a new
 * one. When an existing link is repointed and payment handling is requested, each payment link of
 * the same tiers filtered on an end date of "0" is checked. If its payment address was built on
 * the old address, that payment address is copied onto the new one and the link is switched to the
 * copy. All writes go through the caller's transaction, so the caller decides commit or rollback.
 */
package brisaren.pyxis.db.divers;

import brisaren.globall.api.BITransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresseManager;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;

public class TIAvoirAdresseHelper {

    public static void manageAdresse(BITransaction trans, String idTiers, String idAdresse, String idAvoirAdresse,
            String idApplication, String typeAdresse, boolean handleAdressePaiement) throws Exception {

        // Rejects the call only when all three are null; a single non-null value is enough to go
        // on, and null idAvoirAdresse then leads to the creation branch.
        if ((idAvoirAdresse == null) && (idApplication == null) && (typeAdresse == null)) {
            throw new Exception("ERREUR : TIAvoirAdresseHelper.manageAdresse, données non valabales");
        }

        if (!JadeStringUtil.isIntegerEmpty(idAvoirAdresse)) {
            TIAvoirAdresse currentAvoirAdresse = new TIAvoirAdresse();
            currentAvoirAdresse.setISession(trans.getISession());
            currentAvoirAdresse.setIdAdresseIntUnique(idAvoirAdresse);
            currentAvoirAdresse.retrieve();

            // The old address id must be captured before setIdAdresse overwrites it, because the
            // payment loop below matches payment addresses against this old value.
            String currentIdAdresse = currentAvoirAdresse.getIdAdresse();


            currentAvoirAdresse.setIdAdresse(idAdresse);
            currentAvoirAdresse.update(trans);


            if (handleAdressePaiement) {

                TIAvoirPaiementManager avPaiementManager = new TIAvoirPaiementManager();
                avPaiementManager.setISession(trans.getISession());
                avPaiementManager.setForDateFinRelation("0");
                avPaiementManager.setForIdTiers(idTiers);
                avPaiementManager.find();

                if (avPaiementManager.size() > 0) {
                    for (int i = 0; i < avPaiementManager.size(); i++) {
                        TIAvoirPaiement avPmt = (TIAvoirPaiement) avPaiementManager.getEntity(i);
                        String idAdressePmt = avPmt.getIdAdressePaiement();

                        TIAdressePaiement adrPmt = new TIAdressePaiement();
                        adrPmt.setISession(trans.getISession());
                        adrPmt.setIdAdressePmtUnique(idAdressePmt);
                        adrPmt.retrieve();

                        // Only payment addresses whose mail address is the old one are duplicated;
                        // the others and their links are left as they are.
                        if (currentIdAdresse.equals(adrPmt.getIdAdresse())) {

                            // Clearing both ids turns the retrieved object into a template, so add
                            // inserts a new record and leaves the original payment address row
                            // untouched.
                            adrPmt.setIdAdressePmtUnique("");
                            adrPmt.setIdAdressePaiement("");
                            adrPmt.setIdAdresse(idAdresse);
                            // The copy keeps the status of the original, IBAN conversion included.
                            adrPmt.setAllowModification(true);
                            adrPmt.add(trans);

                            // Reads the id that add assigned to the copy and points this payment
                            // link at it.
                            avPmt.setIdAdressePaiement(adrPmt.getIdAdressePmtUnique());
                            avPmt.update(trans);
                        }
                    }
                }
            }
        } else {



            TIAvoirAdresseManager manager = new TIAvoirAdresseManager();
            manager.setISession(trans.getISession());
            manager.setForIdTiers(idTiers);
            manager.setForIdApplication(idApplication);
            manager.setForTypeAdresse(typeAdresse);
            manager.find();

            // The start date stays empty when the tiers has no link yet for this application and
            // type; otherwise it is today's date from JACalendar.todayJJsMMsAAAA.
            String dateDeb = "";
            if (manager.size() > 0) {
                dateDeb = JACalendar.todayJJsMMsAAAA();
            }

            TIAvoirAdresse newAvoirAdresse = new TIAvoirAdresse();
            newAvoirAdresse.setISession(trans.getISession());

            newAvoirAdresse.setDateDebutRelation(dateDeb);
            newAvoirAdresse.setIdTiers(idTiers);
            newAvoirAdresse.setIdAdresse(idAdresse);
            newAvoirAdresse.setTypeAdresse(typeAdresse);
            newAvoirAdresse.setIdApplication(idApplication);
            // In this branch payment handling is passed to the new record instead of being done
            // here.
            newAvoirAdresse.setWantUpdatePaiement(handleAdressePaiement);

            newAvoirAdresse.add(trans);
        }
    }
}
