package brisaren.pyxis.process.fusionlocalite;

import static brisaren.pyxis.TIDonneesPaiement.id;
import static brisaren.pyxis.TIDonneesPaiement.ligne;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;

import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * Merging two localities from its screen: the addresses of the first move to the second.
 */
class TIFusionLocaliteProcessTest {

    private static String localite(String npa, String nom) throws Exception {
        String id = id("TILOCAP");
        ligne("TILOCAP", "HJILOC", id, "HJICAN", 505002, "HJTNPA", 10, "HJNPA", npa, "HJLOCC", nom, "HJLOCA", nom,
                "HNIPAY", 100, "HJNOPO", id);
        return id;
    }

    private static String adresse(String idLocalite) throws Exception {
        String id = id("TIADREP");
        ligne("TIADREP", "HAIADU", id, "HAIADR", id, "HJILOC", idLocalite, "HADDAD", 20200101, "HATLAN", 503001,
                "HAADR1", "Famille Test", "HARUE", "Rue du Test", "HANRUE", "1");
        return id;
    }

    private static String run(String from, String to, String simulation) throws Exception {
        String address = TIOutbox.address("fusionlocalite");
        Map<String, String> page = TIScreen.run("pyxis.maintenance.fusionLocalite.executer", "idLocaliteFrom", from,
                "idLocaliteTo", to, "simulation", simulation, "eMailAddress", address);
        assertEquals("", page.get("msgType"), page.get("message"));
        return TIOutbox.mail(address);
    }

    @Test
    void everyAddressMovesToTheSecondLocalityAfterASimulationThatChangesNothing() throws Exception {
        String from = localite("300100", "Ancienne commune"), to = localite("300200", "Nouvelle commune");
        String first = adresse(from), second = adresse(from);

        String simulation = run(from, to, "true");
        assertTrue(simulation.contains("2 adresse(s) à changer") && simulation.contains("[SIMULATION]"), simulation);
        assertEquals(from, valeur("TIADREP", "HJILOC", "HAIADU", first));

        String done = run(from, to, "false");
        assertTrue(done.contains("2 succès sur 2") && done.contains("0 erreur(s) sur 2"), done);
        assertEquals(to, valeur("TIADREP", "HJILOC", "HAIADU", first));
        assertEquals(to, valeur("TIADREP", "HJILOC", "HAIADU", second));
    }
}
