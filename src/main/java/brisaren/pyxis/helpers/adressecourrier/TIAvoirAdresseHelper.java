/*
 * Copies an address relation to another application inside one database transaction. _start
 * borrows the thread's current transaction or opens one through openTransaction, clears the unique
 * id, sets the copy-target application and a fixed type, then adds and commits. On any exception
 * it rolls back and puts the message on the view bean, and finally passes the transaction to
 * closeTransaction.
 */
package brisaren.pyxis.helpers.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresseViewBean;

public class TIAvoirAdresseHelper extends FWHelper {

    /**
     * Reset on every openTransaction call and read by closeTransaction, so a transaction borrowed
     * from the current thread is left open for its owner.
     */
    private boolean hasOpenedTransaction = false;

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {

        BTransaction transaction = null;

        try {
            transaction = openTransaction((BSession) session);

            TIAvoirAdresseViewBean avoirAdresse = (TIAvoirAdresseViewBean) viewBean;

            avoirAdresse.setIdAdresseIntUnique("");
            avoirAdresse.setIdApplication(avoirAdresse.getCopyToIdApplication());
            avoirAdresse.setTypeAdresse("508001");

            avoirAdresse.add(transaction);
            transaction.commit();
        } catch (Exception e) {
            try {
                // If openTransaction threw, transaction is still null here; the empty catch
                // absorbs that failure so the original message still reaches the view bean.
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
