/*
 * Tests the lister action of the fusiontiers selectTiers screen through TIScreen.run. Each test
 * builds its own person with a name and numbers made unique by a nanoTime suffix. The first test
 * runs the screen once per search criterion and checks that exactly the one person comes back,
 * with the expected columns. The second test links an address to the person, sets the user.info
 * system property, runs the same action through FWDispatcher, and checks that the address text is
 * absent from the page.
 */
package brisaren.pyxis.db.fusiontiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.framework.controller.FWDispatcher;
import brisaren.pyxis.TIDonneesPaiement;
import brisaren.pyxis.TIScreen;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The search of a tiers to choose for a merge (screen fusiontiers.selectTiers, lister).
 */
class TISelectTiersListViewBeanTest {

    @Test
    void tiersIsFoundByNameNssAffiliateNumberAndBirthDate() throws Exception {
        // The nanoTime suffix goes into the name, the NSS and the affiliate number, so the
        // "size=1" checks count only the person made by this run.
        String n = String.valueOf(System.nanoTime());
        String nss = TIDonneesPaiement.nss(n, 11);
        String id = TIScreen.tiers("designation1", "Choisi" + n, "designation2", "Eva", "sexe", "516002",
                "dateNaissance", "03.04.1971", "personnePhysique", "true", "numAvsActuel", nss, "numAffilieActuel",
                "A" + n);

        // Each inner array is a flat name/value list of request parameters. The last one sends
        // birth date and affiliate number together, so both filters must match at once.
        String[][] criteres = { { "forDesignation1Like", "Choisi" + n }, { "forNumAvs", nss },
                { "forNumAffilie", "A" + n }, { "forDateNaissance", "03.04.1971", "forNumAffilie", "A" + n } };
        for (String[] critere : criteres) {
            Map<String, String> page = TIScreen.run("pyxis.fusiontiers.selectTiers.lister", critere);
            assertEquals("", page.get("msgType"), page.get("message"));
            // The criterion name is the failure message, so a wrong count shows which filter
            // returned it.
            assertEquals("1", page.get("size"), critere[0]);
            // The five screen columns are joined with spaces and compared as one string, so a
            // mismatch prints every value at once.
            assertEquals(id + " Choisi" + n + " Eva " + nss + " A" + n + " 03.04.1971",
                    page.get("[0].idTiersPerssonne") + " " + page.get("[0].nom") + " " + page.get("[0].numAvsActuel")
                            + " " + page.get("[0].numAffilieActuel") + " " + page.get("[0].dateNaissance"));
        }
        // The affiliate number is the same but the birth date is one day later, which gives zero
        // rows. This shows the date is applied together with the affiliate number and not ignored.
        assertEquals("0", TIScreen.run("pyxis.fusiontiers.selectTiers.lister", "forDateNaissance", "04.04.1971",
                "forNumAffilie", "A" + n).get("size"));
    }

    @Test
    void litigationAddressIsHiddenFromAUserWithoutTheLitigationRole() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String id = TIScreen.tiers("designation1", "Litige" + n, "designation2", "Eva", "sexe", "516002",
                "personnePhysique", "true");
        // The address is linked to the tiers with extra idApplication request values. The check
        // below shows that this line of the address must not be rendered.
        TIScreen.lien(id, TIScreen.adresse("1000", "Lausanne", "rue", "Rue du Litige"), "508001", "idApplication",
                "519013");
        // The previous value is saved so the finally block can restore it, or clear it when it was
        // unset, and other tests in the same JVM do not see the changed property.
        String info = System.getProperty("user.info");
        System.setProperty("user.info", "PYXIS_CONTENTIEUX_LECTURE");
        try {
            // FWDispatcher.dispatch returns the page as plain text, so the assertions search it
            // for a "size=1" line and for the street name instead of reading a map.
            String page = new FWDispatcher(TIDonneesPaiement.session()).dispatch("pyxis.fusiontiers.selectTiers.lister",
                    Map.of("forDesignation1Like", new String[] { "Litige" + n }));
            assertTrue(page.contains("\nsize=1\n"), page);
            assertFalse(page.contains("Rue du Litige"), page);
        } finally {
            if (info == null) {
                System.clearProperty("user.info");
            } else {
                System.setProperty("user.info", info);
            }
        }
    }
}
