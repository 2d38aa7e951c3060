/*
 * Exercises the affiliate-number list over a range: tiers are created through the screen, the list
 * is requested with bounds, and the mailed text attachment or error mail is checked.
 */
package brisaren.pyxis.process.listenumaffilie;

import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;
import org.junit.jupiter.api.Test;

/**
 * The list of affiliate numbers in a range (screen divers.listeNumerosAffilie, executer).
 */
class TIListeNumerosAffilieProcessTest {

    /**
     * Creates a tiers with the given affiliate number; all share one NSS and the same start of
     * activity.
     */
    private static void affilie(String numero, String nom) {
        TIScreen.tiers("designation1", nom, "numAffilieActuel", numero, "numAvsActuel", "756.1111.2222.33",
                "debutActivite", "01.01.2020");
    }

    @Test
    void theNumbersOfTheRangeAreMailedInOrder() throws Exception {
        // Created out of order, with one number on each side of the range, so the check covers
        // sorting as well as both inclusive bounds.
        affilie("920.0002", "Deuxieme");
        affilie("920.0001", "Premier");
        affilie("920.0003", "Hors liste");
        affilie("919.9999", "Avant");
        String mail = TIOutbox.run("pyxis.divers.listeNumerosAffilie.executer", "fromNumAffilie", "920.0001",
                "toNumAffilie", "920.0002");
        assertTrue(mail.contains("\nSubject: Liste des numéros d'affilié - Terminé avec succès\n"), mail);
        String liste = TIOutbox.attachment(mail);
        assertTrue(liste.endsWith("N° affilié\tNom\tNSS\tDébut d'activité\tFin d'activité\n"
                + "920.0001\tPremier\t756.1111.2222.33\t01.01.2020\t\n"
                + "920.0002\tDeuxieme\t756.1111.2222.33\t01.01.2020\t\n"), liste);
    }

    @Test
    void anInvertedRangeIsRefused() throws Exception {
        // A lower bound above the upper one is refused with LISTE_NUMAFF_BORNES_INVERSEES, and
        // nothing is attached.
        String mail = TIOutbox.run("pyxis.divers.listeNumerosAffilie.executer", "fromNumAffilie", "930",
                "toNumAffilie", "929");
        assertTrue(mail.contains(TIScreen.SESSION.getLabel("LISTE_NUMAFF_BORNES_INVERSEES")), mail);
        assertTrue(mail.contains("\nAttachments: \n"), mail);
    }
}
