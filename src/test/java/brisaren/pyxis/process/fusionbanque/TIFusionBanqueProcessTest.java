/*
 * Runs the bank merge action through TIOutbox.run and reads the mail it sends as text. The run
 * helper always passes simulation "false", so the changes are written to the database. The tests
 * check the subject and the counts in the mail, and then read the payment address's bank column
 * with valeur.
 */
package brisaren.pyxis.process.fusionbanque;

import static brisaren.pyxis.TIDonneesPaiement.adressePaiement;
import static brisaren.pyxis.TIDonneesPaiement.banque;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIDonneesPaiement;
import brisaren.pyxis.TIOutbox;

import org.junit.jupiter.api.Test;

/**
 * Requesting a bank merge from its screen: the payment addresses of the old bank move to the new one.
 */
class TIFusionBanqueProcessTest {

    private static String run(String from, String to) throws Exception {
        return TIOutbox.run("pyxis.tiers.fusionBanque.executer", "idBanqueFrom", from, "idBanqueTo", to, "simulation",
                "false");
    }

    @Test
    void thePaymentAddressesOfTheOldBankMoveToTheNewOne() throws Exception {
        // Each bank gets its own clearing number, so the two banks and their rows stay apart.
        String from = banque("Banque reprise", "96001", "96001"), to = banque("Banque reprenante", "96002", "96002");
        String[] client = TIDonneesPaiement.tiers("Client", "Fusion", "Rue de la Fusion", "01.01.2020");
        String pmt = adressePaiement(client[0], client[1], from, "CH9300762011623852957", "", "524002");

        String done = run(from, to);
        assertTrue(done.contains("Subject: Fusion de banques - Terminé avec succès") && done.contains("1 succès sur 1"),
                done);
        // After the merge, the payment address row points to the target bank.
        assertEquals(to, valeur("TIADRPP", "HTITIE", "HIIADU", pmt));
    }

    @Test
    void aMergeIntoTheSameBankIsRefused() throws Exception {
        String bank = banque("Banque seule", "96003", "96003");
        // The same bank as both source and target is refused, and the refusal comes back as an
        // error mail instead of an exception.
        String refused = run(bank, bank);
        assertTrue(refused.contains("Subject: Fusion de banques - Erreur") && refused.contains(
                "La banque de destination doit être différente de la banque source"), refused);
    }
}
