/*
 * Builds tiers, a bank and payment addresses with the TIDonneesPaiement helpers, then reads them
 * back. TIAdressePaiement is read by id, by find criteria and as formatted text.
 * TIAdressePaiementData is read as a tiers' relation at a date, together with its previous
 * relation.
 */
package brisaren.pyxis.db.adressepaiement;

import static brisaren.pyxis.TIDonneesPaiement.adressePaiement;
import static brisaren.pyxis.TIDonneesPaiement.avoirPaiement;
import static brisaren.pyxis.TIDonneesPaiement.clearing;
import static brisaren.pyxis.TIDonneesPaiement.iban;
import static brisaren.pyxis.TIDonneesPaiement.id;
import static brisaren.pyxis.TIDonneesPaiement.jour;
import static brisaren.pyxis.TIDonneesPaiement.ligne;
import static brisaren.pyxis.TIDonneesPaiement.session;
import static brisaren.pyxis.TIDonneesPaiement.tiers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.db.BManager;
import brisaren.globall.db.BSession;
import brisaren.pyxis.db.tiers.TITiers;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * A payment address and a payment relation as other modules read them.
 */
class TIAdressePaiementReadTest {

    @Test
    void paymentAddressIsReadFoundAndDescribed() throws Exception {
        String[] t = tiers("Blanc", "Marc", "Rue du Port", "01.01.2020");
        String banque = id("TITIERP"), clearing = clearing();
        // The bank's tiers row carries two name parts, and the detail texts below expect them on
        // one line, joined by a space.
        ligne("TITIERP", "HTITIE", banque, "HTLDE1", "Banque Cantonale", "HTLDE2", "Vaudoise", "HTTTIE", 500005,
                "HNIPAY", 100);
        // The clearing number given to the bank is the one the payment detail must print.
        ligne("TIBANQP", "HTITIE", banque, "HUCLEA", clearing, "HUNFIL", "0000");
        String compte = iban("00762011623852957");
        // The first address is an account at the bank with no CCP. The second has no bank ("0")
        // and no account, only a CCP number.
        String id = adressePaiement(t[0], t[1], banque, compte, "", "524002");
        String ccp = adressePaiement(t[0], t[1], "0", "", "100007254", "0");

        BSession session = session();
        TIAdressePaiement adresse = new TIAdressePaiement().getAdressePaiement(session, id);
        assertEquals(compte, adresse.getNumero());
        // The IBAN is printed in groups of four characters, with the last group holding what is
        // left.
        assertEquals("CH93 0076 2011 6238 5295 7", adresse.getNumCompteBancaireFormateIban());
        String detail = adresse.getDetailPaiement(session, jour(0));
        assertTrue(detail.startsWith("Compte : " + compte + "\nClearing : " + clearing + "\nBanque Cantonale Vaudoise\n"),
                detail);
        assertTrue(detail.contains("Rue du Port 1"), detail);
        assertTrue(adresse.getDetailPaiementHorizontale(session).contains(",Banque Cantonale Vaudoise,"));
        // The nine-digit CCP 100007254 is shown as 10-000725-4: two digits, then six digits, then
        // the last digit, joined by hyphens.
        assertEquals("10-000725-4", new TIAdressePaiement().getAdressePaiement(session, ccp).getNumero());
        String mixte = adressePaiement(t[0], t[1], "0", compte, "100007254", "0");
        String horizontale = new TIAdressePaiement().getAdressePaiement(session, mixte)
                .getDetailPaiementHorizontale(session);
        // When both a CCP and an account are present, the CCP comes first, then the account, then
        // a slash.
        assertTrue(horizontale.startsWith("CCP : 100007254 Compte:" + compte + " / "), horizontale);

        TIAdressePaiement api = new TIAdressePaiement();
        api.setSession(session);
        Hashtable<String, String> criteres = new Hashtable<String, String>();
        criteres.put("setForIdTiersBanque", banque);
        BManager trouvees = api.find(criteres);
        // The bank tiers is new to this test, so exactly one payment address refers to it.
        assertEquals(1, trouvees.size());
        assertEquals(id, ((TIAdressePaiement) trouvees.getFirstEntity()).getIdAdressePmtUnique());
    }

    @Test
    void relationIsReadWithItsJoinedDataAndItsPreviousRelation() throws Exception {
        String[] t = tiers("Noir", "Lea", "Place Centrale", "01.01.2020");
        String premiere = avoirPaiement(t[0], adressePaiement(t[0], t[1], "0", "", "100007254", "0"), "01.01.2020");
        // These are two relations to equal CCP addresses, one from 2020 and one from 2024. At
        // jour(0) the later one is current, and the earlier one is its previous relation.
        String seconde = avoirPaiement(t[0], adressePaiement(t[0], t[1], "0", "", "100007254", "0"), "01.01.2024");

        BSession session = session();
        TIAdressePaiementData actuelle = TITiers.getAdressePaiementData("519004", jour(0), t[0], null, session);
        assertEquals(seconde, actuelle.getIdAvoirPaiementUnique());
        assertEquals("100007254", actuelle.getCcp());
        assertEquals("Noir", actuelle.getNomTiers1());
        assertEquals("Lausanne", actuelle.getLocalite());
        assertEquals(premiere, actuelle.findPreviousRelation().getIdAvoirPaiementUnique());

        TIAdressePaiementData data = new TIAdressePaiementData();
        data.setSession(session);
        data.setIdAvoirPaiementUnique(premiere);
        data.retrieve();
        assertEquals("01.01.2020", data.getDateDebutRelation());
        // The earliest relation has no previous one, so the result is null.
        assertNull(data.findPreviousRelation());
    }
}
