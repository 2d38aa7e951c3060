package brisaren.pyxis.db.fusiontiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import brisaren.pyxis.TIScreen;
import brisaren.pyxis.db.tiers.TITiersViewBean;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The search of a tiers to choose for a merge (screen fusiontiers.selectTiers, lister).
 */
class TISelectTiersListViewBeanTest {

    @Test
    void tiersIsFoundByNameNssAffiliateNumberAndBirthDate() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String nss = "756." + n.substring(n.length() - 8, n.length() - 4) + "." + n.substring(n.length() - 4) + ".11";
        TITiersViewBean personne = new TITiersViewBean();
        personne.setSession(TIScreen.SESSION);
        personne.setDesignation1("Choisi" + n);
        personne.setDesignation2("Eva");
        personne.setSexe("516002");
        personne.setDateNaissance("03.04.1971");
        personne.setPersonnePhysique(Boolean.TRUE);
        personne.setNumAvsActuel(nss);
        personne.setNumAffilieActuel("A" + n);
        personne.add();
        assertFalse(personne.hasErrors(), personne.getErrors().toString());

        String[][] criteres = { { "forDesignation1Like", "Choisi" + n }, { "forNumAvs", nss },
                { "forNumAffilie", "A" + n }, { "forDateNaissance", "03.04.1971", "forNumAffilie", "A" + n } };
        for (String[] critere : criteres) {
            Map<String, String> page = TIScreen.run("pyxis.fusiontiers.selectTiers.lister", critere);
            assertEquals("", page.get("msgType"), page.get("message"));
            assertEquals("1", page.get("size"), critere[0]);
            assertEquals(personne.getIdTiers() + " Choisi" + n + " Eva " + nss + " A" + n + " 03.04.1971",
                    page.get("[0].idTiersPerssonne") + " " + page.get("[0].nom") + " " + page.get("[0].numAvsActuel")
                            + " " + page.get("[0].numAffilieActuel") + " " + page.get("[0].dateNaissance"));
        }
        assertEquals("0", TIScreen.run("pyxis.fusiontiers.selectTiers.lister", "forDateNaissance", "04.04.1971",
                "forNumAffilie", "A" + n).get("size"));
    }
}
