/*
 * Builds the by-bank payment address process from the bank's tiers id and the e-mail address on
 * the view bean, gives it the session and starts it through BProcessLauncher.
 */
package brisaren.pyxis.helpers.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.process.adressepaiement.TIAdressePaiementParBanqueProcess;
import brisaren.pyxis.vb.adressepaiement.TIAdressePaiementLieBanqueViewBean;

/**
 * Starts the list of the payment addresses linked to one bank.
 */
public class TIAdressePaiementLieBanqueHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIAdressePaiementLieBanqueViewBean vb = (TIAdressePaiementLieBanqueViewBean) viewBean;

        TIAdressePaiementParBanqueProcess process = new TIAdressePaiementParBanqueProcess();
        process.setForIdTiersBanque(vb.getIdTiersBanque());
        process.setEMailAddress(vb.getEMailAddress());
        process.setSession((BSession) session);

        try {
            // A failure to start is only logged as a warning; the view bean receives no error
            // message.
            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
