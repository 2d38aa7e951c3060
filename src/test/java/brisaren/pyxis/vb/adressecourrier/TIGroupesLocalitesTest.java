/*
 * Checks groups of localities through the TIThe* service screens and through the entity screens. A
 * group is created, localities are linked to it by postal code or by locality id, and the group is
 * linked to a tiers for a period. The tests cover these refusals: an unknown postal code, deleting
 * a group that a tiers still uses, and an end date before the start date.
 */
package brisaren.pyxis.vb.adressecourrier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brisaren.pyxis.TIScreen;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * Groups of localities through their services (TIThe* screens) and through the entity screens.
 */
class TIGroupesLocalitesTest {

    /**
     * Creates a group with the same name in three languages and returns its id.
     */
    private static String groupe(String nom) {
        return TIScreen.run("pyxis.adressecourrier.theGroupeLocalite.ajouter", "csType", "522001", "nomFr", nom,
                "nomDe", nom + " (de)", "nomIt", nom + " (it)").get("id");
    }

    private static String tiers(String nom) {
        return TIScreen.tiers("designation1", nom, "designation2", "Agence", "langue", "503001", "personnePhysique",
                "false");
    }

    @Test
    void groupGetsLocalitiesByPostalCodeAndIsLinkedToATiers() {
        TIScreen.localite("6461", "Isenthal");
        String seedorf = TIScreen.localite("6462", "Seedorf");
        String groupe = groupe("Uri centre");
        // The locality is given by postal code only. The service finds the locality with that
        // code.
        Map<String, String> lien = TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.ajouter",
                "idGroupeLocalite", groupe, "numPostal", "6461");
        assertEquals("", lien.get("msgType"), lien.get("message"));
        // Changing the code to 6462 moves the link to Seedorf.
        String moved = TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.modifier", "id", lien.get("id"),
                "numPostal", "6462").get("id");
        Map<String, String> shown = TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.afficher", "id", moved);
        assertEquals("Seedorf", shown.get("localite"));
        assertEquals("Suisse", shown.get("pays"));
        Map<String, String> localites = TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.lister",
                "forIdGroupeLocalite", groupe);
        assertEquals("1", localites.get("size"));
        // The listed link carries Seedorf's locality id, not the postal code.
        assertEquals(seedorf, localites.get("[0].linkedEntityId"));
        assertEquals("Uri centre", TIScreen.run("pyxis.adressecourrier.theGroupeLocalite.lister", "nom", "Uri centre",
                "type", "522001").get("[0].nomFr"));

        String tiers = tiers("Uri");
        // Links the tiers to the group for one year.
        String avoir = TIScreen.run("pyxis.adressecourrier.theAvoirGroupeLocalite.ajouter", "idTiers", tiers,
                "idGroupeLocalite", groupe, "csType", "523001", "startDate", "01.01.2026", "endDate", "31.12.2026")
                .get("id");
        Map<String, String> avoirShown = TIScreen.run("pyxis.adressecourrier.theAvoirGroupeLocalite.afficher", "id", avoir);
        assertEquals("Uri centre", avoirShown.get("nom"));
        // The group was created with type 522001, which the screen shows as "Arrondissement".
        assertEquals("Arrondissement", avoirShown.get("type"));
        assertEquals("31.12.2026", avoirShown.get("endDate"));
        Map<String, String> groupes = TIScreen.run("pyxis.adressecourrier.theAvoirGroupeLocalite.lister", "forIdTiers",
                tiers);
        assertEquals("1", groupes.get("size"));
        assertEquals("523001", groupes.get("[0].csLinkType"));
    }

    @Test
    void unknownPostalCodeKeepsTheLinkAndAGroupLinkedToATiersIsNotRemoved() {
        String groupe = groupe("Uri sud");
        String lien = TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.ajouter", "idGroupeLocalite", groupe,
                "idLocalite", TIScreen.localite("6463", "Gurtnellen")).get("id");
        // 6469 matches no locality seeded here, so the change is refused.
        Map<String, String> refused = TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.modifier", "id", lien,
                "numPostal", "6469");
        assertEquals("ERROR", refused.get("msgType"));
        // Emptying the locality id as well does not let the unknown code through.
        Map<String, String> cleared = TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.modifier", "id", lien,
                "idLocalite", "", "numPostal", "6469");
        assertEquals("ERROR", cleared.get("msgType"));
        // After both refusals the group still holds the original link.
        assertEquals(lien, TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.lister", "forIdGroupeLocalite",
                groupe).get("[0].id"));

        String avoir = TIScreen.run("pyxis.adressecourrier.theAvoirGroupeLocalite.ajouter", "idTiers", tiers("Uri sud"),
                "idGroupeLocalite", groupe, "csType", "523002", "startDate", "01.01.2026").get("id");
        // The group is still linked to a tiers, so deletion is refused with this label.
        assertEquals(TIScreen.SESSION.getLabel("GROUPE_LOCALITE_LIE_A_TIERS"),
                TIScreen.run("pyxis.adressecourrier.theGroupeLocalite.supprimer", "id", groupe).get("message"));
        // Once the tiers link is removed, deletion succeeds and takes the group's locality links
        // with it.
        TIScreen.run("pyxis.adressecourrier.theAvoirGroupeLocalite.supprimer", "id", avoir);
        assertEquals("", TIScreen.run("pyxis.adressecourrier.theGroupeLocalite.supprimer", "id", groupe).get("msgType"));
        assertEquals("0", TIScreen.run("pyxis.adressecourrier.theLocaliteLieeGroupe.lister", "forIdGroupeLocalite",
                groupe).get("size"));
    }

    @Test
    void entityScreensLinkLocalitiesAndTiersButNotAnEndBeforeTheStart() {
        // The entity screens name the group id idGroupeLocation.
        String groupe = TIScreen.run("pyxis.adressecourrier.groupeLocalite.ajouter", "nomFr", "Uri nord", "nomDe",
                "Uri Nord", "nomIt", "Uri nord", "csType", "522002").get("idGroupeLocation");
        String altdorf = TIScreen.localite("6464", "Altdorf");
        TIScreen.run("pyxis.adressecourrier.localiteLieeAGroupe.ajouter", "idGroupeLocation", groupe, "linkedEntityId",
                altdorf);
        Map<String, String> localites = TIScreen.run("pyxis.adressecourrier.localiteLieeAGroupe.lister",
                "forIdGroupeLocation", groupe);
        assertEquals(altdorf, localites.get("[0].linkedEntityId"));

        String tiers = tiers("Uri nord");
        // The end date 01.01.2026 is before the start 01.02.2026, so the link is refused. The next
        // call with a later end date is accepted.
        Map<String, String> refused = TIScreen.run("pyxis.adressecourrier.avoirGroupeLocalite.ajouter", "idTiers", tiers,
                "idGroupeLocation", groupe, "csLinkType", "523001", "startDate", "01.02.2026", "endDate", "01.01.2026");
        assertEquals(TIScreen.SESSION.getLabel("DATE_FIN_SUP_DATE_DEB"), refused.get("message"));
        TIScreen.run("pyxis.adressecourrier.avoirGroupeLocalite.ajouter", "idTiers", tiers, "idGroupeLocation", groupe,
                "csLinkType", "523001", "startDate", "01.02.2026", "endDate", "28.02.2026");
        Map<String, String> liens = TIScreen.run("pyxis.adressecourrier.avoirGroupeLocalite.lister", "forIdTiers", tiers);
        assertEquals("1", liens.get("size"));
        assertEquals("28.02.2026", liens.get("[0].endDate"));
    }
}
