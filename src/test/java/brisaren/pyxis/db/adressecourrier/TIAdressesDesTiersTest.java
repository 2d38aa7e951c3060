/*
 * Each test builds its tiers, addresses and links through TIScreen screens, using a postal code of
 * its own. It then reads the result back through list and display screens or, in the last test,
 * through the find API of the entity classes.
 */
package brisaren.pyxis.db.adressecourrier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIScreen;
import java.util.Hashtable;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * A tiers' postal addresses: copy of a link, the XML of the addresses tab, the tiers using an address, the address
 * search and the find API.
 */
class TIAdressesDesTiersTest {

    private static String adresse(String rue, String npa) {
        // When TIScreen has to add the locality, it names it after the postal code: 6472 gives
        // Ville 6472, which the XML and list assertions expect. Every address gets street number
        // 7.
        return TIScreen.adresse(npa, "Ville " + npa, "rue", rue, "numeroRue", "7");
    }

    private static String personne(String nom) {
        return TIScreen.tiers("designation1", nom, "designation2", "Anne", "sexe", "516002", "langue", "503001",
                "personnePhysique", "true");
    }

    @Test
    void linkIsCopiedToAnotherDomainAsPostalAddressButNotWithoutTiers() {
        String tiers = personne("Copie");
        String adresse = adresse("Chemin de la Copie", "6471");
        Map<String, String> lien = TIScreen.lien(tiers, adresse, "508008");
        // The link is identified by the idAdresseIntUnique the lien screen answered, and
        // copyToIdApplication names the domain that receives the copy.
        Map<String, String> copie = TIScreen.run("pyxis.adressecourrier.avoirAdresse.executer", "idTiers", tiers,
                "idAdresse", adresse, "idApplication", "519004", "typeAdresse", "508008", "dateDebutRelation",
                "01.01.2020", "idAdresseIntUnique", lien.get("idAdresseIntUnique"), "copyToIdApplication", "519013");
        assertEquals("", copie.get("msgType"), copie.get("message"));
        Map<String, String> liens = TIScreen.run("pyxis.adressecourrier.avoirAdresse.lister", "forIdTiers", tiers,
                "forIdApplication", "519013");
        assertEquals("1", liens.get("size"));
        // The source link has type 508008, yet the copy is expected under 508001.
        assertEquals("508001", liens.get("[0].typeAdresse"));
        assertEquals(adresse, liens.get("[0].idAdresse"));

        // Without idTiers the copy is refused, with the ID_TIERS_VIDE label as its message.
        Map<String, String> refused = TIScreen.run("pyxis.adressecourrier.avoirAdresse.executer", "idAdresse", adresse,
                "copyToIdApplication", "519013");
        assertEquals(TIScreen.SESSION.getLabel("ID_TIERS_VIDE"), refused.get("message"));
    }

    @Test
    void addressChangedFromItsScreenTakesOverTheTiersLinkFromItsStartDate() {
        String tiers = personne("Demenage");
        String ancienne = adresse("Rue du Depart", "6476");
        TIScreen.lien(tiers, ancienne, "508008");
        Map<String, String> page = TIScreen.run("pyxis.adressecourrier.adresse.ajouter", "rue", "Rue de l'Arrivee",
                "numeroRue", "7", "localiteCode", "6476", "doSynchroAvoirAdresse", "true", "idTiers", tiers,
                "idApplication", "519004", "oldIdAdresse", ancienne, "dateDebutRelation", "01.03.2026");
        assertEquals("", page.get("msgType"), page.get("message"));
        Map<String, String> liens = TIScreen.run("pyxis.adressecourrier.avoirAdresse.lister", "forIdTiers", tiers);
        assertEquals("2", liens.get("size"));
        // The old link is expected to end the day before the new address starts: 01.03.2026 gives
        // 28.02.2026, across the month end.
        assertEquals("28.02.2026", liens.get("[0].dateFinRelation"));
        assertEquals(page.get("idAdresseUnique"), liens.get("[1].idAdresse"));
        assertEquals("01.03.2026", liens.get("[1].dateDebutRelation"));
    }

    @Test
    void addressesAsXmlAreGroupedByDomainTypeAndExternalId() {
        String tiers = personne("Xml");
        // All three links are in one domain: a plain one of type 508001, one of that type with an
        // external id, and one of type 508008. The XML is requested through the first link only.
        String id = TIScreen.lien(tiers, adresse("Rue Xml", "6472"), "508001").get("idAdresseIntUnique");
        TIScreen.lien(tiers, adresse("Rue Xml affiliation", "6472"), "508001", "idExterne", "100.200");
        TIScreen.lien(tiers, adresse("Rue Xml domicile", "6472"), "508008");
        String xml = TIScreen.run("pyxis.adressecourrier.avoirAdresse.afficher", "idAdresseIntUnique", id)
                .get("avoirAdresseAsXml");
        // Splitting on the tag gives one piece more than there are occurrences. So this checks
        // that all three links sit under a single application element.
        assertEquals(1, xml.split("<application>").length - 1);
        int courrier = xml.indexOf("<id>508001</id>");
        int externe = xml.indexOf("<id>100.200</id>");
        int domicile = xml.indexOf("<id>508008</id>");
        // courrier > 0 also rules out indexOf's -1, so every id must be present, in the order
        // plain type, external id, other type.
        assertTrue(courrier > 0 && courrier < externe && externe < domicile, xml);
        // The doubled backslash in the source means the XML holds a literal backslash followed by
        // n, not a line break, between the name, street and locality lines.
        assertTrue(xml.contains("<value><![CDATA[Xml Anne\\nRue Xml domicile 7\\n6472 Ville 6472]]></value>"), xml);
    }

    @Test
    void tiersUsingAnAddressAreListedWithTheirNames() {
        String adresse = adresse("Place commune", "6473");
        TIScreen.lien(personne("Utilise"), adresse, "508001");
        TIScreen.lien(personne("Partage"), adresse, "508008");
        Map<String, String> page = TIScreen.run("pyxis.adressecourrier.adresseUtilisee.lister", "forIdAdresse", adresse,
                "fromIdAdresse", adresse);
        assertEquals("2", page.get("size"));
        // Rows are expected in the order in which the tiers were linked.
        assertEquals("Utilise Anne", page.get("[0].nom"));
        assertEquals("Courrier", page.get("[0].type"));
        assertEquals("Standard", page.get("[0].libelleApplication"));
        assertEquals("Partage Anne", page.get("[1].nom"));
    }

    @Test
    void addressSearchJoinsTiersLocalityAndLinkOrLeavesTheTiersOut() {
        String adresse = adresse("Sentier du Chercheur", "6474");
        TIScreen.lien(personne("Chercheur"), adresse, "508001");
        TIScreen.lien(personne("Trouveur"), adresse, "508001");
        Map<String, String> page = TIScreen.run("pyxis.adressecourrier.adresseData.lister", "forRueLike",
                "Sentier du Ch");
        assertEquals("", page.get("msgType"), page.get("message"));
        assertEquals("2", page.get("size"));
        assertEquals("Ville 6474", page.get("[0].localite"));
        assertEquals("508001", page.get("[0].typeAdresse"));
        // Both tiers share the address, so either may come first, and the first row's name is
        // matched against both.
        assertTrue("Chercheur Trouveur".contains(page.get("[0].designation1_tiers")));
        Map<String, String> seule = TIScreen.run("pyxis.adressecourrier.adresseData.lister", "forRueLike",
                "Sentier du Ch", "reqCritere", "512011");
        assertEquals("1", seule.get("size"));
        assertEquals("", seule.get("[0].designation1_tiers"));
        assertEquals("6474", seule.get("[0].npa"));
        // A search with no criteria at all must still answer without an error type.
        assertEquals("", TIScreen.run("pyxis.adressecourrier.adresseData.lister").get("msgType"));
    }

    @Test
    void findApiCallsTheManagerSetters() throws Exception {
        String tiers = personne("Api");
        String adresse = adresse("Route de l'Api", "6475");
        TIScreen.lien(tiers, adresse, "508001");
        TIAdresse api = new TIAdresse();
        api.setSession(TIScreen.SESSION);
        // Each key names a setter of the underlying manager, and the value is its argument.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("setForIdAdresse", adresse);
        assertEquals("Route de l'Api", ((TIAdresse) api.find(params).getFirstEntity()).getRue());
        assertEquals(adresse, api.getIdAdresseUniqueForIdAdresse(adresse));
        // An id with no address gives null rather than an exception.
        assertNull(api.getIdAdresseUniqueForIdAdresse("987654321"));

        TIAdresseData data = new TIAdresseData();
        data.setSession(TIScreen.SESSION);
        params = new Hashtable<>();
        params.put("setForIdTiers", tiers);
        params.put("setForTypeAdresse", "508001");
        TIAdresseData found = (TIAdresseData) data.find(params).getFirstEntity();
        assertEquals("Ville 6475", found.getLocalite());
        assertEquals("Api", found.getDesignation1_tiers());
    }
}
