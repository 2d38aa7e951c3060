/*
 * Runs one payment-address insertion and the transfer of its current links in a single
 * transaction. openTransaction reuses the thread's transaction or opens one; _add adds the payment
 * address, finds the links on the old payment address that are current today, hands each to
 * TIAvoirPaiementHelper.manageAdresse and commits. On an exception it rolls back and puts the
 * message on the bean. closeTransaction closes the transaction only when openTransaction created
 * it, through an instance flag that the two calls share.
 */
package brisaren.pyxis.helpers.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementViewBean;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;

/**
 * Ajout d'une adresse de paiement depuis son écran. Avec doSynchroAvoirPaiement à true et oldIdAdressePaiement, les
 * liens courants du tiers idTiers dans le domaine idApplication sur l'ancienne adresse de paiement passent sur la
 * nouvelle (ou sur l'adresse identique réutilisée) par TIAvoirPaiementHelper.manageAdresse du paquet divers. Le tout en
 * une transaction. Sans cela, l'adresse de paiement est ajoutée seule.
 */
public class TIAdressePaiementHelper extends FWHelper {

    /**
     * Set by openTransaction and read by closeTransaction; a transaction taken from the current
     * thread is never closed here.
     */
    private boolean hasOpenedTransaction = false;

    protected void _add(FWViewBeanInterface viewBean, FWAction action, BISession session) throws Exception {
        TIAdressePaiementViewBean adressePaiement = (TIAdressePaiementViewBean) viewBean;
        // Without the sync flag equal to exactly "true", or without an old payment address id, the
        // framework's plain add runs and no transaction is opened here.
        if (!"true".equals(adressePaiement.getDoSynchroAvoirPaiement())
                || JadeStringUtil.isIntegerEmpty(adressePaiement.getOldIdAdressePaiement())) {
            super._add(viewBean, action, session);
            return;
        }

        BTransaction transaction = null;

        try {
            transaction = openTransaction((BSession) session);

            adressePaiement.add(transaction);

            // Links are moved only if adding the payment address left no error on the transaction.
            if (!transaction.hasErrors()) {
                TIAvoirPaiementManager liens = new TIAvoirPaiementManager();
                liens.setSession((BSession) session);
                liens.changeManagerSize(0);
                liens.setForIdTiers(adressePaiement.getIdTiers());
                liens.setForIdApplication(adressePaiement.getIdApplication());
                liens.setForIdAdressePaiement(adressePaiement.getOldIdAdressePaiement());
                liens.setForDateEntreDebutEtFin(JACalendar.todayJJsMMsAAAA());
                liens.find(transaction);

                for (int i = 0; i < liens.size(); i++) {
                    TIAvoirPaiement ancien = (TIAvoirPaiement) liens.getEntity(i);
                    // Each old link is passed on with the id of the payment address kept (new or
                    // reused identical), null as the fourth argument, and the old link's tiers,
                    // application and external id, all inside the same transaction.
                    brisaren.pyxis.db.divers.TIAvoirPaiementHelper.manageAdresse(transaction, ancien.getIdTiers(),
                            adressePaiement.getIdAdressePmtUnique(), null, ancien.getIdApplication(),
                            ancien.getIdExterne());
                }
            }

            transaction.commit();
        } catch (Exception e) {
            // Rollback failures are swallowed so that the original exception message reaches the
            // screen.
            try {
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
