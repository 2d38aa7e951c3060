/*
 * Launches the background export of payment addresses for a bank clearing, with the result sent to
 * the view bean's e-mail address. When grouping is asked for, the clearing is looked up among
 * banks and the first match's siegePrincipal becomes the process filter; otherwise the clearing as
 * typed is the filter. Lookup problems become session errors, and a failed launch is only logged.
 */
package brisaren.pyxis.helpers.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWHelper;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BProcessLauncher;
import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.db.tiers.TIBanqueManager;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.process.adressepaiement.TIAdressePaiementParBanqueProcess;
import brisaren.pyxis.vb.adressepaiement.TIAdressePaiementParBanqueViewBean;

public class TIAdressePaiementParBanqueHelper extends FWHelper {

    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        TIAdressePaiementParBanqueViewBean vb = (TIAdressePaiementParBanqueViewBean) viewBean;

        TIAdressePaiementParBanqueProcess process = new TIAdressePaiementParBanqueProcess();
        process.setEMailAddress(vb.getEMailAddress());
        process.setSession((BSession) session);

        // A null regroupement counts as false, so grouping is skipped.
        if ((vb.getRegroupement() != null) && vb.getRegroupement().booleanValue()) {
            String clearingSiege = "";

            if (!JadeStringUtil.isBlank(vb.getClearing())) {
                TIBanqueManager mgr = new TIBanqueManager();
                mgr.setSession((BSession) session);
                mgr.setForClearing(vb.getClearing());

                try {
                    mgr.find();
                } catch (Exception e) {
                    ((BSession) session)
                            .addError("Une erreur technique est survenue lors du lancement de l'export des adresses de paiement : "
                                    + e.toString());
                    // A failed search stops here: no process is launched and the session carries
                    // the error.
                    return;
                }

                // No bank records an error and leaves the seat empty; with one or more banks, the
                // first entity's siegePrincipal is used whatever the count.
                switch (mgr.size()) {
                    case 0:
                        ((BSession) session).addError("Aucune banque trouvée pour le clearing " + vb.getClearing());
                        break;

                    default:
                        TIBanqueViewBean bq = (TIBanqueViewBean) mgr.getFirstEntity();
                        clearingSiege = bq.getSiegePrincipal();
                }
            }

            // This error is also recorded when the clearing is blank, because no search runs then;
            // execution still goes on to the launch below.
            if (JadeStringUtil.isEmpty(clearingSiege)) {
                ((BSession) session)
                        .addError("Le regroupement n'est pas possible, le siège principal n'a pas pu être identifié pour le clearing : "
                                + vb.getClearing());
            }

            process.setForClearingSiege(clearingSiege);
        }

        // When the seat is blank, for example with grouping off or no bank found, the process
        // filters on the clearing instead.
        if (JadeStringUtil.isBlank(process.getForClearingSiege())) {
            process.setForClearing(vb.getClearing());
        }

        try {
            BProcessLauncher.start(process);
        } catch (Exception e) {
            JadeLogger.warn(this, e.toString());
        }
    }
}
