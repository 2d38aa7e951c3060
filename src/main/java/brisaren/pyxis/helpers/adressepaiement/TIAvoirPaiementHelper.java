/*
 * Ends a tiers' payment relation and opens a new one tied to its current address relation, inside
 * one database transaction. _start reloads the payment relation and finds today's address relation
 * of a fixed type and application. It stops without writing when that relation is missing, when
 * the payment address already uses the address, or when the address is not found. Otherwise it
 * closes the old relation the day before the address relation starts, then reuses or creates a
 * payment address on the new address and links it from that start date.
 */
package brisaren.pyxis.helpers.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JACalendarGregorian;
import brisaren.globall.util.JAUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAdresseViewBean;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementManager;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementViewBean;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementViewBean;

public class TIAvoirPaiementHelper extends FWHelper {

    /**
     * Set by openTransaction and checked by closeTransaction, so only a transaction this helper
     * opened gets closed.
     */
    private boolean hasOpenedTransaction = false;

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {

        BTransaction transaction = null;

        try {
            transaction = openTransaction((BSession) session);

            TIAvoirPaiementViewBean avoirPaiement = (TIAvoirPaiementViewBean) viewBean;
            // The relation as stored: it is ended below with all its other values kept.
            avoirPaiement.retrieve(transaction);

            // The lookup gets today in dot-separated form. A null result means there is nothing to
            // move; the early return leaves the transaction neither committed nor rolled back
            // before finally closes it.
            TIAvoirAdresse avoirAdresse = avoirPaiement.getTiers().findAvoirAdresse("508008", "519004",
                    JACalendar.today().toStr("."));
            if (avoirAdresse == null) {
                return;
            }

            TIAdressePaiementViewBean adressePaiement = new TIAdressePaiementViewBean();
            adressePaiement.setSession((BSession) session);
            adressePaiement.setIdAdressePmtUnique(avoirPaiement.getIdAdressePaiement());
            adressePaiement.retrieve(transaction);

            TIAdresseViewBean adresse = new TIAdresseViewBean();
            adresse.setSession((BSession) session);
            adresse.setIdAdresseUnique(avoirAdresse.getIdAdresse());
            adresse.retrieve(transaction);

            // A payment address already on this address needs no change. A blank id on a still-new
            // bean is taken as the address not being found.
            if (adressePaiement.getIdAdresse().equals(adresse.getIdAdresse())) {
                return;
            } else {
                if (JadeStringUtil.isBlank(adresse.getIdAdresse()) && adresse.isNew()) {
                    return;
                }
            }

            // the current payment relation ends the day before the address relation starts
            JACalendar calendar = new JACalendarGregorian();
            String dateDebutRelation = avoirAdresse.getDateDebutRelation();
            // An empty start date falls back to today, so the old relation then ends yesterday; a
            // start on the first of a month ends it on the last day of the previous month.
            if (JAUtil.isDateEmpty(dateDebutRelation)) {
                dateDebutRelation = JACalendar.today().toStr(".");
            }
            String endDate = calendar.addDays(dateDebutRelation, -1);

            avoirPaiement.setDateFinRelation(endDate);

            avoirPaiement.update(transaction);

            // Looks for a payment address with the same bank tiers, the address relation's tiers
            // and the new address. The first match is reused; otherwise a new one is created with
            // the old payment address's account numbers, LSV flag, country and currency.
            TIAdressePaiementManager adrPmtManager = new TIAdressePaiementManager();
            adrPmtManager.setSession((BSession) session);
            adrPmtManager.setForIdAdresse(adresse.getIdAdresse());
            adrPmtManager.setForIdTiersBanque(adressePaiement.getIdTiersBanque());
            adrPmtManager.setForIdTiersAdresse(avoirAdresse.getIdTiers());
            adrPmtManager.find(transaction);

            TIAdressePaiement adrPmt = null;

            if (adrPmtManager.size() > 0) {
                adrPmt = (TIAdressePaiement) adrPmtManager.getEntity(0);
            } else {
                adrPmt = new TIAdressePaiement();
                adrPmt.setSession((BSession) session);
                adrPmt.setIdTiersBanque(adressePaiement.getIdTiersBanque());
                adrPmt.setIdTiersAdresse(avoirAdresse.getIdTiers());
                adrPmt.setIdAdresse(adresse.getIdAdresse());

                adrPmt.setNumCcp(adressePaiement.getNumCcp());
                adrPmt.setNumCompteBancaire(adressePaiement.getNumCompteBancaire());
                adrPmt.setLsv(adressePaiement.getLsv());
                adrPmt.setIdPays(adressePaiement.getIdPays());
                adrPmt.setIdMonnaie(adressePaiement.getIdMonnaie());

                adrPmt.add(transaction);
            }

            // The new relation keeps the payment relation's tiers and starts on the date the old
            // end date was derived from, so the two relations meet without a gap.
            TIAvoirPaiement avAdrPmt = new TIAvoirPaiement();
            avAdrPmt.setSession((BSession) session);
            avAdrPmt.setIdTiers(avoirPaiement.getIdTiers());
            avAdrPmt.setIdAdressePaiement(adrPmt.getIdAdressePmtUnique());
            avAdrPmt.setIdApplication("519004");
            avAdrPmt.setDateDebutRelation(dateDebutRelation);

            avAdrPmt.add(transaction);

            transaction.commit();
        } catch (Exception e) {
            try {
                // When opening failed, transaction is null and rollback throws; that is absorbed
                // so the original message reaches the view bean.
                transaction.rollback();
            } catch (Exception rollBackException) {
            }

            viewBean.setMsgType("ERROR");
            viewBean.setMessage(e.getMessage());
        } finally {
            closeTransaction(transaction);
        }

    }

    private void closeTransaction(BTransaction transaction) {
        if (hasOpenedTransaction && (transaction != null) && transaction.isOpened()) {
            try {
                transaction.closeTransaction();
            } catch (Exception e) {
            }
        }
    }

    private BTransaction openTransaction(BSession session) throws Exception {
        BTransaction transaction = session.getCurrentThreadTransaction();

        hasOpenedTransaction = false;

        if (transaction == null) {
            transaction = new BTransaction(session);
            transaction.openTransaction();
            hasOpenedTransaction = true;
        }

        return transaction;
    }

}
