/*
 * Runs the locality merge action through TIOutbox.run and checks the mail it sends. First the
 * action runs as a simulation, which reports the count without changing rows. Then it runs for
 * real, after which both addresses point to the target. Address columns are read with valeur to
 * compare the state before and after.
 */
package brisaren.pyxis.process.fusionlocalite;

import static brisaren.pyxis.TIDonneesPaiement.adresse;
import static brisaren.pyxis.TIDonneesPaiement.localite;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;

import org.junit.jupiter.api.Test;

/**
 * Merging two localities from its screen: the addresses of the first move to the second.
 */
class TIFusionLocaliteProcessTest {

    private static String run(String from, String to, String simulation) throws Exception {
        return TIOutbox.run("pyxis.maintenance.fusionLocalite.executer", "idLocaliteFrom", from, "idLocaliteTo", to,
                "simulation", simulation);
    }

    @Test
    void everyAddressMovesToTheSecondLocalityAfterASimulationThatChangesNothing() throws Exception {
        String from = localite("300100", "Ancienne commune"), to = localite("300200", "Nouvelle commune");
        // Two addresses in the source locality give the expected counts of 2 in both mails.
        String first = adresse("Rue du Test", from), second = adresse("Rue du Test", from);

        // With simulation true, the mail reports two addresses to change and carries the
        // [SIMULATION] tag. The next line confirms that the first address still points to the
        // source locality.
        String simulation = run(from, to, "true");
        assertTrue(simulation.contains("2 adresse(s) à changer") && simulation.contains("[SIMULATION]"), simulation);
        assertEquals(from, valeur("TIADREP", "HJILOC", "HAIADU", first));

        String done = run(from, to, "false");
        // The real run reports two successes and zero errors, and both addresses now hold the
        // target locality id.
        assertTrue(done.contains("2 succès sur 2") && done.contains("0 erreur(s) sur 2"), done);
        assertEquals(to, valeur("TIADREP", "HJILOC", "HAIADU", first));
        assertEquals(to, valeur("TIADREP", "HJILOC", "HAIADU", second));
    }

    @Test
    void aMissingSecondLocalityIsToldInTheMail() throws Exception {
        // An empty target locality is not thrown as an error. It is reported in the mail with the
        // text of the label PROCESS_FUSION_LOCALITE_DEST_OBL.
        String mail = run(localite("300300", "Commune seule"), "", "true");
        assertTrue(mail.contains(TIScreen.SESSION.getLabel("PROCESS_FUSION_LOCALITE_DEST_OBL")), mail);
    }
}
