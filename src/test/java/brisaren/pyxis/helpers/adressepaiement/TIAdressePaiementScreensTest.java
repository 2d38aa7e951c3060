/*
 * Tests the payment address screens and jobs. Fixture rows are built with the TIDonneesPaiement
 * helpers: tiers with an address, banks, payment addresses, relations and domiciles. Actions run
 * through TIScreen.run, or through TIOutbox.run when the result is sent by mail. Results are
 * checked by reading columns with valeur, through TIAvoirPaiementManager, or as mail text with
 * attachments searched for semicolon-separated lines. Dates are written with jour offsets from
 * today and compared as numbers with amj.
 */
package brisaren.pyxis.helpers.adressepaiement;

import static brisaren.pyxis.TIDonneesPaiement.adresse;
import static brisaren.pyxis.TIDonneesPaiement.adressePaiement;
import static brisaren.pyxis.TIDonneesPaiement.amj;
import static brisaren.pyxis.TIDonneesPaiement.avoirPaiement;
import static brisaren.pyxis.TIDonneesPaiement.banque;
import static brisaren.pyxis.TIDonneesPaiement.clearing;
import static brisaren.pyxis.TIDonneesPaiement.domicile;
import static brisaren.pyxis.TIDonneesPaiement.id;
import static brisaren.pyxis.TIDonneesPaiement.jour;
import static brisaren.pyxis.TIDonneesPaiement.ligne;
import static brisaren.pyxis.TIDonneesPaiement.session;
import static brisaren.pyxis.TIDonneesPaiement.tiers;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The payment screens: moving a relation onto the domicile, the lists of payment addresses per bank, the summary.
 */
class TIAdressePaiementScreensTest {

    @Test
    void relationMovesOntoTheAddressTheTiersLivesAtToday() throws Exception {
        // tiers returns an array whose first element is the tiers id and whose second is its
        // address id, as used for idTiersAdresse and idAdresse later on.
        String[] t = tiers("Muller", "Anna", "Rue du Lac", "01.01.2020");
        String banque = banque("Banque du Lac", clearing(), "0");
        String ancienne = adressePaiement(t[0], t[1], banque, "12-345-678", "", "0");
        String relation = avoirPaiement(t[0], ancienne, "01.01.2020");
        String nouvelle = adresse("Avenue de la Gare");
        // The new domicile starts ten days ago, so the moved relation must start on that day and
        // the old one must end the day before.
        domicile(t[0], nouvelle, jour(-10));

        Map<String, String> page = TIScreen.run("pyxis.adressepaiement.avoirPaiement.executer", "idAdrPmtIntUnique",
                relation);

        assertEquals("", page.get("msgType"), page.get("message"));
        // The old relation's end column holds the amj number for eleven days ago, one day before
        // the domicile start.
        assertEquals(String.valueOf(amj(jour(-11))), valeur("TIAPAIP", "HCDFRE", "HCIAIU", relation));
        TIAvoirPaiementManager ouvertes = new TIAvoirPaiementManager();
        ouvertes.setSession(session());
        ouvertes.setForIdTiers(t[0]);
        // An end date of "0" selects relations that are still open. Only the new relation must
        // match.
        ouvertes.setForDateFinRelation("0");
        ouvertes.find();
        assertEquals(1, ouvertes.size());
        TIAvoirPaiement suivante = (TIAvoirPaiement) ouvertes.getFirstEntity();
        assertEquals(jour(-10), suivante.getDateDebutRelation());
        assertEquals("519004", suivante.getIdApplication());
        TIAdressePaiement adresse = new TIAdressePaiement().getAdressePaiement(session(),
                suivante.getIdAdressePaiement());
        // The new payment address uses the domicile address but keeps the bank and the account
        // number of the old one.
        assertEquals(nouvelle, adresse.getIdAdresse());
        assertEquals(banque, adresse.getIdTiersBanque());
        assertEquals("12-345-678", adresse.getNumCompteBancaire());
    }

    @Test
    void relationOfATiersWithoutDomicileStaysAsItIs() throws Exception {
        String idTiers = id("TITIERP");
        // The tiers row is written directly, with no address link, so the tiers has no domicile to
        // move onto.
        ligne("TITIERP", "HTITIE", idTiers, "HTLDE1", "Sans domicile", "HTPPHY", true, "HNIPAY", 100);
        String idAdressePaiement = adressePaiement(idTiers, adresse("Rue Perdue"), "0", "", "", "0");
        String relation = avoirPaiement(idTiers, idAdressePaiement, "01.01.2020");

        Map<String, String> page = TIScreen.run("pyxis.adressepaiement.avoirPaiement.executer", "idAdrPmtIntUnique",
                relation);

        assertEquals("", page.get("msgType"), page.get("message"));
        // With no domicile, the relation's end column keeps "0" and the action still reports no
        // error.
        assertEquals("0", valeur("TIAPAIP", "HCDFRE", "HCIAIU", relation));
    }

    @Test
    void paymentAddressChangedFromItsScreenTakesOverTheTiersRelation() throws Exception {
        String[] t = tiers("Rochat", "Paul", "Rue du Port", "01.01.2020");
        String ancienne = adressePaiement(t[0], t[1], "0", "", "10-1-1", "0");
        String relation = avoirPaiement(t[0], ancienne, "01.01.2020");

        // With doSynchroAvoirPaiement true and oldIdAdressePaiement set, creating the payment
        // address ends the relation on the old one and opens one on the new address.
        Map<String, String> page = TIScreen.run("pyxis.adressepaiement.adressePaiement.ajouter", "idTiersAdresse", t[0],
                "idAdresse", t[1], "numCcp", "10-725-4", "doSynchroAvoirPaiement", "true", "idTiers", t[0],
                "idApplication", "519004", "oldIdAdressePaiement", ancienne);

        assertEquals("", page.get("msgType"), page.get("message"));
        // The old relation ends yesterday, jour(-1), and the new one starts today, jour(0), so
        // there is no gap and no overlap.
        assertEquals(String.valueOf(amj(jour(-1))), valeur("TIAPAIP", "HCDFRE", "HCIAIU", relation));
        assertEquals(String.valueOf(amj(jour(0))), valeur("TIAPAIP", "HCDDRE", "HIIAPA", page.get(
                "idAdressePmtUnique")));
    }

    @Test
    void paymentAddressesOfABankAreMailedPerClearingPerHeadOfficeOrForOneBank() throws Exception {
        // The branch bank has its own clearing and points to the main bank's clearing, while the
        // main bank points to itself.
        String siege = clearing(), clearing = clearing();
        String filiale = banque("Banque Alpine Filiale", clearing, siege);
        String principale = banque("Banque Alpine", siege, siege);
        String[] t = tiers("Favre", "Louis", "Chemin Vert", "01.01.2020");
        String aFiliale = adressePaiement(t[0], t[1], filiale, "44-1", "", "0");
        avoirPaiement(t[0], aFiliale, "01.01.2020");
        adressePaiement(t[0], t[1], principale, "44-2", "", "0");

        String liste = TIOutbox.withAttachments(TIOutbox.run("pyxis.adressepaiement.adressePaiementParBanque.executer",
                "clearing", clearing));
        // Each mailed row is semicolon-separated: clearing, bank, payment address id, account, an
        // empty field, tiers id, name, and a trailing count.
        assertTrue(liste.contains(clearing + ";Banque Alpine Filiale;" + aFiliale + ";44-1;;" + t[0] + ";Favre Louis;1"),
                liste);
        // Without regroupement, only the addresses of the bank with the requested clearing are
        // listed, so the main bank's account is absent.
        assertFalse(liste.contains(";44-2;"), liste);

        String parSiege = TIOutbox.withAttachments(TIOutbox.run("pyxis.adressepaiement.adressePaiementParBanque"
                + ".executer", "clearing", clearing, "regroupement", "true"));
        // With regroupement true, the branch's clearing also brings in the addresses of the main
        // bank it points to.
        assertTrue(parSiege.contains(";44-1;") && parSiege.contains(";44-2;"), parSiege);

        String liee = TIOutbox.withAttachments(TIOutbox.run("pyxis.adressepaiement.adressePaiementLieBanque.executer",
                "idTiersBanque", principale));
        // Listing by bank id takes only that bank's addresses and not those of its branches.
        assertTrue(liee.contains(";44-2;") && !liee.contains(";44-1;"), liee);
    }

    @Test
    void summaryScreenAnswers() {
        // Runs the summary display with no parameters and no fixture rows.
        assertEquals("OK", TIScreen.run("pyxis.adressepaiement.summary.afficher").get("msgType"));
    }
}
