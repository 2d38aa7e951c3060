/*
 * Loads the exchange rates through the manager and copies each rate's id, currency id, currency
 * code, currency label, value date and rate onto the list view bean through its setters.
 */
package brisaren.pyxis.helpers.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.pyxis.db.adressepaiement.TITauxMonnaie;
import brisaren.pyxis.db.adressepaiement.TITauxMonnaieListViewBean;
import brisaren.pyxis.db.adressepaiement.TITauxMonnaieManager;

/**
 * Fills the list of exchange rates, which is no manager, with every rate of TITMONP.
 */
public class TITauxMonnaieHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        try {
            TITauxMonnaieListViewBean list = (TITauxMonnaieListViewBean) viewBean;
            TITauxMonnaieManager manager = new TITauxMonnaieManager();
            manager.setSession((BSession) session);
            manager.changeManagerSize(0);
            manager.find();
            for (int i = 0; i < manager.size(); i++) {
                TITauxMonnaie taux = (TITauxMonnaie) manager.getEntity(i);
                list.setIdTauxMonnaie(taux.getIdTauxMonnaie());
                list.setIdCode(taux.getIdMonnaie());
                // Code and label are both looked up through the session by the currency id.
                list.setCodeMonnaie(((BSession) session).getCode(taux.getIdMonnaie()));
                list.setLibelle(((BSession) session).getCodeLibelle(taux.getIdMonnaie()));
                list.setDateValeurTaux(taux.getDateValeurTaux());
                list.setTauxChange(taux.getTauxChange());
            }
        } catch (Exception e) {
            // Any failure, including a view bean of the wrong type since the cast is inside the
            // try, is reported on the bean as an error message instead of being thrown.
            viewBean.setMsgType("ERROR");
            viewBean.setMessage(e.getMessage());
        }
    }
}
