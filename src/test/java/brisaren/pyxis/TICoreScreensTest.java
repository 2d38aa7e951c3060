/*
 * Drives the tiers, locality and address screens through TIScreen.run, which takes a user action
 * and name/value pairs and returns the bean's fields as a map: list rows come as "[i].field" with
 * a "size", and errors as "message" and "msgType". Rows created by the screens are then read back
 * through the TITiers entity, whose formatted address and payment strings must match what the
 * screens stored.
 */
package brisaren.pyxis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.db.tiers.TITiers;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * Persons, localities, postal and payment addresses and their links to a tiers.
 */
class TICoreScreensTest {

    /**
     * Natural person with a fixed first name, birth date, language and NSS. Only designation1
     * varies between calls.
     */
    private static String person(String name) {
        return TIScreen.tiers("designation1", name, "designation2", "Hans", "sexe", "516001", "dateNaissance",
                "12.03.1960", "langue", "503002", "numAvsActuel", "756.1234.5678.97", "personnePhysique", "true");
    }

    /**
     * The locality name is "Ville " plus the postal code, so "1007" gives "Ville 1007", which the
     * formatted address at the end relies on.
     */
    private static String address(String line, String npa) {
        return TIScreen.adresse(npa, "Ville " + npa, "ligneAdresse1", line, "rue", "Rue du Lac", "numeroRue", "12");
    }

    @Test
    void personIsCreatedChangedAndShownButNotWithoutAName() {
        String id = person("Muster");
        // Only designation1 is sent; the asserts below show the fields not sent keep their values.
        TIScreen.run("pyxis.tiers.tiers.modifier", "idTiers", id, "designation1", "Muster-Meier");
        Map<String, String> shown = TIScreen.run("pyxis.tiers.tiers.afficher", "idTiers", id);
        assertEquals("Muster-Meier", shown.get("designation1"));
        assertEquals("Hans", shown.get("designation2"));
        assertEquals("12.03.1960", shown.get("dateNaissance"));
        assertEquals("756.1234.5678.97", shown.get("numAvsActuel"));
        Map<String, String> refused = TIScreen.run("pyxis.tiers.tiers.ajouter", "designation2", "Anna");
        // The whole message must equal the label, so a missing name is the only error here.
        assertEquals(TIScreen.SESSION.getLabel("NOM_OBLIGATOIRE"), refused.get("message"));
    }

    @Test
    void localitiesAreFoundByPostalCodeAndByName() {
        TIScreen.run("pyxis.adressecourrier.localite.ajouter", "numPostal", "1950", "localite", "Sion", "idCanton",
                "505023", "idPays", "100");
        Map<String, String> byNpa = TIScreen.run("pyxis.adressecourrier.localite.chercher", "forNumPostal", "1950");
        assertEquals("Sion", byNpa.get("[0].localite"));
        // "Sio" finds Sion, so forLocaliteLike matches the start of the name.
        Map<String, String> byName = TIScreen.run("pyxis.adressecourrier.localite.chercher", "forLocaliteLike", "Sio");
        assertEquals("1950", byName.get("[0].numPostal"));
    }

    @Test
    void addressTakesItsLocalityFromThePostalCodeAndIsReusedOrRefused() {
        String id = address("Famille Rochat", "1004");
        // A second identical address gets the id of the first instead of a new row.
        assertEquals(id, address("Famille Rochat", "1004"));
        Map<String, String> shown = TIScreen.run("pyxis.adressecourrier.adresse.afficher", "idAdresseUnique", id);
        assertEquals("1004", shown.get("localiteCode"));
        Map<String, String> refused = TIScreen.run("pyxis.adressecourrier.adresse.ajouter", "ligneAdresse1", "X",
                "localiteCode", "9999");
        // A postal code that gives no locality is refused. The check uses contains, since other
        // messages may come with the label.
        assertTrue(refused.get("message").contains(TIScreen.SESSION.getLabel("LOCALITE_OBLIGATOIRE")));
    }

    @Test
    void onlyAnUnusedAddressCanBeDeleted() {
        String used = address("Famille Dubois", "1005");
        String tiers = person("Dubois");
        // Once linked to a tiers, the address counts as used and its deletion is refused.
        TIScreen.lien(tiers, used, "508001");
        assertEquals(TIScreen.SESSION.getLabel("IMPOSSIBLE_SUP_ADR"),
                TIScreen.run("pyxis.adressecourrier.adresse.supprimer", "idAdresseUnique", used).get("message"));
        String unused = address("Personne", "1006");
        // An empty msgType means the deletion went through, and the display that follows finds no
        // street.
        assertEquals("", TIScreen.run("pyxis.adressecourrier.adresse.supprimer", "idAdresseUnique", unused).get("msgType"));
        assertEquals("", TIScreen.run("pyxis.adressecourrier.adresse.afficher", "idAdresseUnique", unused).get("rue"));
    }

    @Test
    void addressAndPaymentLinksAreListedAndFormatted() throws Exception {
        String tiers = person("Rochat");
        String adresse = address("Famille Rochat", "1007");
        TIScreen.lien(tiers, adresse, "508001");
        Map<String, String> links = TIScreen.run("pyxis.adressecourrier.avoirAdresse.lister", "forIdTiers", tiers);
        assertEquals("1", links.get("size"));
        assertEquals("508001", links.get("[0].typeAdresse"));

        String banque = TIScreen.run("pyxis.tiers.banque.ajouter", "designation1", "Banque du Lac", "clearing", "768",
                "idPays", "100").get("idTiers");
        String paiement = TIScreen.run("pyxis.adressepaiement.adressePaiement.ajouter", "idTiersAdresse", tiers,
                "idAdresse", adresse, "idTiersBanque", banque, "numCompteBancaire", "CH9300762011623852957")
                .get("idAdressePmtUnique");
        // A postal account needs no bank. Its number "10-725-4" is stored with the middle part
        // padded to six digits, giving "10-000725-4".
        Map<String, String> ccp = TIScreen.run("pyxis.adressepaiement.adressePaiement.ajouter", "idTiersAdresse", tiers,
                "idAdresse", adresse, "numCcp", "10-725-4");
        assertEquals("10-000725-4", ccp.get("numCcp"));
        // The relation starts on 01.01.2026, so it applies on 01.06.2026, the date asked at the
        // end.
        TIScreen.run("pyxis.adressepaiement.avoirPaiement.ajouter", "idTiers", tiers, "idAdressePaiement", paiement,
                "idApplication", "519004", "dateDebutRelation", "01.01.2026");
        TITiers t = new TITiers();
        t.setSession(TIScreen.SESSION);
        t.setIdTiers(tiers);
        t.retrieve();
        assertEquals("Famille Rochat\nRue du Lac 12\n1007 Ville 1007", t.getAdresseAsString("508001"));
        // The IBAN is printed in groups of four, followed by the clearing and the bank name.
        // startsWith leaves room for more lines after them.
        assertTrue(t.getAdressePaiementAsString("519004", "01.06.2026").startsWith(
                "Compte : CH93 0076 2011 6238 5295 7\nClearing : 768\nBanque du Lac\n"));
    }
}
