package brisaren.pyxis.process.iban;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;

/**
 * The module's rule (bean "IBANCodeRule" of TIApplication.factory()) for a payment address whose account the
 * conversion could not turn into an IBAN: "524006" (another reason) when its bank has been taken over by another
 * clearing, since the account then has to be asked anew, else "524005".
 */
public class TIIBANCodeRule implements ITIIBANCodeRule {

    @Override
    public String getCodeFor(BSession session, String idAdressePaiement) throws Exception {
        TIAdressePaiement adresse = new TIAdressePaiement();
        adresse.setSession(session);
        adresse.setIdAdressePmtUnique(idAdressePaiement);
        adresse.retrieve();

        if (!JadeStringUtil.isIntegerEmpty(adresse.getIdTiersBanque())) {
            TIBanqueViewBean banque = new TIBanqueViewBean();
            banque.setSession(session);
            banque.setIdTiersBanque(adresse.getIdTiersBanque());
            banque.retrieve();
            if (!JadeStringUtil.isIntegerEmpty(banque.getNouveauClearing())) {
                return TIAdressePaiement.CS_IBAN_CONVERSION_INCORRECT_AUTRE;
            }
        }
        return TIAdressePaiement.CS_IBAN_CONVERSION_INCORRECT;
    }
}
