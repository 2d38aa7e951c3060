/*
 * Overrides the framework add so that one address insertion and the relinking of current links run
 * together. openTransaction reuses the thread's transaction or opens its own; _add then adds the
 * address, searches the old links and adds a replacement link for each, then commits.
 * closeTransaction closes only a transaction this helper opened. The flag set by openTransaction
 * and read by closeTransaction is an instance field, so the two calls must pair within one _add.
 */
package brisaren.pyxis.helpers.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAdresseViewBean;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresseManager;

/**
 * Ajout d'une adresse courrier depuis son écran. Avec doSynchroAvoirAdresse à true et oldIdAdresse, les liens courants
 * du tiers idTiers dans le domaine idApplication sur l'ancienne adresse passent sur la nouvelle (ou sur l'adresse
 * identique réutilisée) dès dateDebutRelation: chaque nouveau lien ferme l'ancien la veille. Le tout en une
 * transaction. Sans cela, l'adresse est ajoutée seule.
 */
public class TIAdresseHelper extends FWHelper {

    /**
     * True only when the last openTransaction created the transaction; it keeps closeTransaction
     * from closing a transaction owned by the thread.
     */
    private boolean hasOpenedTransaction = false;

    protected void _add(FWViewBeanInterface viewBean, FWAction action, BISession session) throws Exception {
        TIAdresseViewBean adresse = (TIAdresseViewBean) viewBean;
        // Without the sync flag equal to exactly "true", or without an old address id, the
        // framework's plain add is used and no transaction is opened here.
        if (!"true".equals(adresse.getDoSynchroAvoirAdresse())
                || JadeStringUtil.isIntegerEmpty(adresse.getOldIdAdresse())) {
            super._add(viewBean, action, session);
            return;
        }

        BTransaction transaction = null;

        try {
            transaction = openTransaction((BSession) session);

            adresse.add(transaction);

            // The add can leave errors on the transaction instead of throwing; links are moved
            // only when the address was added without error.
            if (!transaction.hasErrors()) {
                TIAvoirAdresseManager liens = new TIAvoirAdresseManager();
                liens.setSession((BSession) session);
                liens.changeManagerSize(0);
                liens.setForIdTiers(adresse.getIdTiers());
                liens.setForIdApplication(adresse.getIdApplication());
                liens.setForIdAdresse(adresse.getOldIdAdresse());
                // Only links whose period contains today's date are moved, so ended links keep the
                // old address.
                liens.setForDateEntreDebutEtFin(JACalendar.todayJJsMMsAAAA());
                liens.find(transaction);

                for (int i = 0; i < liens.size(); i++) {
                    TIAvoirAdresse ancien = (TIAvoirAdresse) liens.getEntity(i);
                    TIAvoirAdresse nouveau = new TIAvoirAdresse();
                    nouveau.setSession((BSession) session);
                    nouveau.setIdTiers(ancien.getIdTiers());
                    nouveau.setIdApplication(ancien.getIdApplication());
                    nouveau.setTypeAdresse(ancien.getTypeAdresse());
                    nouveau.setIdExterne(ancien.getIdExterne());
                    // Uses the id of the address actually kept, which can be an identical existing
                    // address rather than the new row.
                    nouveau.setIdAdresse(adresse.getIdAdresseUnique());
                    nouveau.setDateDebutRelation(adresse.getDateDebutRelation());
                    // the new link ends the old one the day before its start
                    nouveau.add(transaction);
                }
            }

            transaction.commit();
        } catch (Exception e) {
            // A failing rollback is ignored so that the bean reports the original exception's
            // message.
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

        // Reset on every call so that the flag always matches the transaction just returned.
        hasOpenedTransaction = false;

        if (transaction == null) {
            transaction = new BTransaction(session);
            transaction.openTransaction();
            hasOpenedTransaction = true;
        }

        return transaction;
    }

}
