/*
 * Exercises the pensioner list: persons born in the requested month who reach the AVS age in the
 * requested year, restricted to one canton and excluding the dead. Persons are created through the
 * tiers screen, and the mailed text attachment or error mail is checked.
 */
package brisaren.pyxis.process.listerentiers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;
import org.junit.jupiter.api.Test;

/**
 * The pensioner list (screen divers.listeRentiers, executer): the persons who reach the AVS age in the month.
 */
class TIListeRentiersProcessTest {

    /**
     * The NSS is "756.0000." followed by the length of the name, so two names of equal length
     * share one NSS.
     */
    private static void personne(String nom, String naissance, String sexe, String canton, String deces) {
        TIScreen.tiers("designation1", nom, "designation2", "Test", "dateNaissance", naissance, "sexe", sexe, "canton",
                canton, "dateDeces", deces, "numAvsActuel", "756.0000." + nom.length());
    }

    @Test
    void newPensionersOfTheMonthAndCantonAreMailed() throws Exception {
        String n = String.valueOf(System.nanoTime());
        // The man born in March 1966 reaches 65 in March 2031 and is listed with the last day of
        // that month. The others are excluded by birth month, by canton (505025 instead of 505022,
        // the canton the list title names Vaud) or by a date of death.
        personne("Homme" + n, "10.03.1966", "516001", "505022", "");
        personne("Femme" + n, "20.03.1967", "516002", "505022", "");
        personne("Avril" + n, "01.04.1966", "516001", "505022", "");
        personne("Geneve" + n, "10.03.1966", "516001", "505025", "");
        personne("Decede" + n, "12.03.1966", "516001", "505022", "01.01.2030");

        // The canton code limits the list and also sets the name shown in its title.
        String mail = TIOutbox.run("pyxis.divers.listeRentiers.executer", "annee", "2031", "mois", "3", "canton",
                "505022");
        assertTrue(mail.contains("\nSubject: Liste des rentiers - Terminé avec succès\n"), mail);
        String liste = TIOutbox.attachment(mail);
        assertTrue(liste.startsWith("Liste des rentiers 3.2031, Vaud\nNSS\tNom\tDate de naissance\tSexe\t"), liste);
        assertTrue(liste.contains("\tHomme" + n + " Test\t10.03.1966\tHomme\t31.03.2031\n"), liste);
        // a woman born after 1941 reaches the AVS age at 64
        assertTrue(liste.contains("\tFemme" + n + " Test\t20.03.1967\tFemme\t31.03.2031\n"), liste);
        assertFalse(liste.contains("Avril" + n), liste);
        assertFalse(liste.contains("Geneve" + n), liste);
        assertFalse(liste.contains("Decede" + n), liste);
    }

    @Test
    void aMonthOrYearThatIsNotOneIsRefused() throws Exception {
        // A two-digit year and month 13 are both reported in the same error mail, each with its
        // own label, and nothing is attached.
        String mail = TIOutbox.run("pyxis.divers.listeRentiers.executer", "annee", "31", "mois", "13");
        assertTrue(mail.contains("\nSubject: Liste des rentiers - Erreur\n"), mail);
        assertTrue(mail.contains(TIScreen.SESSION.getLabel("LISTE_RENTIERS_ANNEE_INVALIDE")), mail);
        assertTrue(mail.contains(TIScreen.SESSION.getLabel("LISTE_RENTIERS_MOIS_INVALIDE")), mail);
        assertTrue(mail.contains("\nAttachments: \n"), mail);
    }
}
