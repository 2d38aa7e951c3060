/*
 * Supplies a payment-address code for an address id in a session.
 */
package brisaren.pyxis.process.iban;

import brisaren.globall.db.BSession;

public interface ITIIBANCodeRule {
    public String getCodeFor(BSession session, String idAdressePaiement) throws Exception;
}
