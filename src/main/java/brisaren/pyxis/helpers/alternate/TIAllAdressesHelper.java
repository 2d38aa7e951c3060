/*
 * Loads the tiers whose id is on the view bean and copies its mail and payment addresses, as XML,
 * onto that same bean. Any failure, an unknown id included, is written on the bean as an ERROR
 * message and is not thrown to the caller.
 */
package brisaren.pyxis.helpers.alternate;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.pyxis.db.alternate.TIAllAdressesViewBean;
import brisaren.pyxis.db.tiers.TITiers;

/**
 * Toutes les adresses d'un tiers (pyxis.alternate.allAdresses.afficher): ses adresses courrier et de paiement, sous la
 * forme XML des écrans d'adresses.
 */
public class TIAllAdressesHelper extends FWHelper {

    @Override
    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIAllAdressesViewBean vb = (TIAllAdressesViewBean) viewBean;
        try {
            TITiers tiers = new TITiers();
            tiers.setSession((BSession) session);
            tiers.setIdTiers(vb.getIdTiers());
            tiers.retrieve();
            // A retrieve that finds no row leaves the entity new, so isNew is how a missing tiers
            // is detected; throwing sends it to the same error path as a database failure.
            if (tiers.isNew()) {
                throw new Exception("Tiers introuvable : " + vb.getIdTiers());
            }
            vb.setAdressesCourrierAsXml(tiers.getAdressesCourriersAsXml());
            vb.setAdressesPaiementAsXml(tiers.getAdressesPaiementAsXml());
        } catch (Exception e) {
            vb.setMsgType("ERROR");
            // Some exceptions carry no message, so toString is used to keep the screen message
            // from being null.
            vb.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }
}
