/*
 * Runs reference-data screens through TIScreen.run: groups of localities, the mapping of a user
 * group to a domain, domain cascades and exchange rates. Each test checks both a successful add
 * and a refusal. An empty "msgType" means success, and the error label is compared against
 * TIScreen.SESSION.getLabel. The last test also goes through the TIMonnaie entity to show that a
 * currency still in use cannot be deleted.
 */
package brisaren.pyxis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.util.JACalendar;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressepaiement.TIMonnaie;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * Groups of localities, domains of user groups, domain cascades: the screens through the dispatch.
 */
class TIReferenceScreensTest {

    @Test
    void groupeLocaliteIsAddedChangedFoundAndDeleted() {
        Map<String, String> added = TIScreen.run("pyxis.adressecourrier.groupeLocalite.ajouter", "nomFr", "Broye",
                "nomDe", "Broyebezirk", "nomIt", "Broia", "csType", "522001");
        // The third argument shows the screen's message when the add failed.
        assertEquals("", added.get("msgType"), added.get("message"));
        String id = added.get("idGroupeLocation");
        Map<String, String> second = TIScreen.run("pyxis.adressecourrier.groupeLocalite.ajouter", "nomFr", "Gros-de-Vaud",
                "nomDe", "Gros-de-Vaud", "nomIt", "Gros-de-Vaud", "csType", "522001");
        // Two adds in a row get consecutive ids, the counter going up by one per row.
        assertEquals(Integer.parseInt(id) + 1, Integer.parseInt(second.get("idGroupeLocation")));

        // Only nomFr is sent; nomDe stays as added.
        TIScreen.run("pyxis.adressecourrier.groupeLocalite.modifier", "idGroupeLocation", id, "nomFr", "Broye vaudoise");
        Map<String, String> shown = TIScreen.run("pyxis.adressecourrier.groupeLocalite.afficher", "idGroupeLocation", id);
        assertEquals("Broye vaudoise", shown.get("nomFr"));
        assertEquals("Broyebezirk", shown.get("nomDe"));
        // The spy field holds today's date, dot-separated, followed by " pyxis".
        assertEquals(JACalendar.today().toStr(".") + " pyxis", shown.get("spy"));

        Map<String, String> list = TIScreen.run("pyxis.adressecourrier.groupeLocalite.lister", "forNomFr", "Broye v",
                "forCsType", "522001");
        assertEquals("Broye vaudoise", list.get("[0].nomFr"));
        // Gros-de-Vaud follows Broye vaudoise in the list, so forNomFr does not keep only names
        // starting with "Broye v".
        assertEquals("Gros-de-Vaud", list.get("[1].nomFr"));

        TIScreen.run("pyxis.adressecourrier.groupeLocalite.supprimer", "idGroupeLocation", id);
        // After deletion, the display returns an empty name rather than an error map with the old
        // row.
        assertEquals("", TIScreen.run("pyxis.adressecourrier.groupeLocalite.afficher", "idGroupeLocation", id).get("nomFr"));
    }

    @Test
    void groupeLocaliteWithoutNameOrTypeIsRefusedAndNotStored() {
        // An empty nomIt and a missing csType each add their own label to the same message.
        Map<String, String> refused = TIScreen.run("pyxis.adressecourrier.groupeLocalite.ajouter", "nomFr", "Sans type",
                "nomDe", "Ohne Typ", "nomIt", "");
        assertEquals("ERROR", refused.get("msgType"));
        assertTrue(refused.get("message").contains(TIScreen.SESSION.getLabel("ERREUR_GROUPE_LOCALITE_NOM_IT_PAS_DEFINI")));
        assertTrue(refused.get("message").contains(TIScreen.SESSION.getLabel("ERREUR_GROUPE_LOCALITE_TYPE_PAS_DEFINI")));
        // Size "0" shows the refused group was not stored.
        assertEquals("0", TIScreen.run("pyxis.adressecourrier.groupeLocalite.lister", "forNomFr", "Sans type").get("size"));
    }

    @Test
    void groupeDomaineMapsAGroupOnceAndIsReadByTheApplication() throws Exception {
        Map<String, String> added = TIScreen.run("pyxis.divers.groupeDomaine.ajouter", "idGroupe", "PYXIS_ADMIN",
                "csDomaine", "519013");
        assertEquals("", added.get("msgType"), added.get("message"));
        assertEquals("PYXIS_ADMIN", added.get("idGroupes"));
        // The domain just mapped to PYXIS_ADMIN is what the application reads back for "pyxis" in
        // this session.
        assertEquals("519013", TIApplication.findFirstGroupeDomaine(TIScreen.SESSION, "pyxis"));
        Map<String, String> again = TIScreen.run("pyxis.divers.groupeDomaine.ajouter", "idGroupe", "PYXIS_ADMIN",
                "csDomaine", "519014");
        // A second domain for the same group is refused, so a group maps to one domain only.
        assertEquals(TIScreen.SESSION.getLabel("GROUPEDOMAINE_DEJA_AJOUTE"), again.get("message"));
    }

    @Test
    void cascadeDomaineIsUniquePerPair() {
        Map<String, String> added = TIScreen.run("pyxis.divers.cascadeDomaineByDomaine.ajouter", "csDomaineClef", "519013",
                "csDomaine", "519004", "position", "1");
        assertEquals("", added.get("msgType"), added.get("message"));
        Map<String, String> again = TIScreen.run("pyxis.divers.cascadeDomaineByDomaine.ajouter", "csDomaineClef",
                "519013", "csDomaine", "519004", "position", "2");
        // The same pair with another position is refused: uniqueness ignores the position.
        assertEquals("ERROR", again.get("msgType"));
        Map<String, String> list = TIScreen.run("pyxis.divers.cascadeDomaineByDomaine.lister", "forCsDomaineClef", "519013");
        assertEquals("1", list.get("size"));
        assertEquals("519004", list.get("[0].csDomaine"));
    }

    @Test
    void tauxMonnaieIsAddedListedAndItsCurrencyKeptWhileACountryUsesIt() throws Exception {
        Map<String, String> added = TIScreen.run("pyxis.adressepaiement.tauxMonnaie.ajouter", "idMonnaie", "510001",
                "dateValeurTaux", "01.12.2026", "tauxChange", "0.93456");
        assertEquals("", added.get("msgType"), added.get("message"));
        Map<String, String> shown = TIScreen.run("pyxis.adressepaiement.tauxMonnaie.afficher", "idTauxMonnaie",
                added.get("idTauxMonnaie"));
        // The rate keeps all five decimals it was given.
        assertEquals("0.93456", shown.get("tauxChange"));
        assertEquals("01.12.2026", shown.get("dateValeurTaux"));
        Map<String, String> list = TIScreen.run("pyxis.adressepaiement.tauxMonnaie.lister");
        assertEquals("CHF", list.get("[0].codeMonnaie"));

        TIMonnaie franc = new TIMonnaie();
        franc.setSession(TIScreen.SESSION);
        franc.setIdMonnaie("510001");
        franc.delete();
        // The delete does not throw; the refusal is recorded as ELEMENT_UTILISE in the entity's
        // errors.
        assertEquals(TIScreen.SESSION.getLabel("ELEMENT_UTILISE"), franc.getErrors().toString().trim());
        franc.retrieve();
        // The row is still there after the refused delete.
        assertFalse(franc.isNew());
    }
}
