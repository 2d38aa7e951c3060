/*
 * Checks the form letters: the list of models offered for a tiers, and the script that fills a
 * model's bookmarks with that tiers' data. buildDocList reads the models, and getScript produces
 * one `call replace ("bookmark","value")` line per bookmark of the model given by its id. The
 * second test checks that quotes inside a value are doubled.
 */
package brisaren.pyxis.services.lettrestype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIScreen;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Form letters: the models of lettrestype.xml and the bookmark script of one tiers.
 */
class TILettreTypeFacadeTest {

    @Test
    void modelsAreListedAndTheirBookmarksFilledForATiers() throws Exception {
        String id = TIScreen.tiers("designation1", "Lettrier", "designation2", "Luc", "numAvsActuel", "756.1618.0339.88",
                "personnePhysique", "true");
        List<TILettreTypeVO> docs = TILettreTypeFacade.buildDocList(id, TIScreen.SESSION);
        // Two models are configured, and the second has id 2.
        assertEquals(2, docs.size());
        TILettreTypeVO lettre = docs.get(1);
        // The expected path holds doubled backslashes once the Java escapes are read.
        assertEquals("2|Attestation d'assurance|C:\\\\modeles\\\\attestation.dot",
                lettre.getIdDoc() + "|" + lettre.getLibelle() + "|" + lettre.getFile());

        String script = TILettreTypeFacade.getScript("2", id, TIScreen.SESSION);
        assertTrue(script.contains("call replace (\"numeroAvs\",\"756.1618.0339.88\")\n"), script);
        assertTrue(script.contains("call replace (\"adresse\",\"\")\n"), script);
        // Model 1's script must be exactly two lines: the name line, and an empty recipient line.
        assertEquals("call replace (\"nom\",\"Lettrier\")\n".length() + "call replace (\"destinataire\",\"\")\n".length(),
                TILettreTypeFacade.getScript("1", id, TIScreen.SESSION).length());
        // An unknown model id gives an empty script, not an error.
        assertEquals("", TILettreTypeFacade.getScript("9", id, TIScreen.SESSION));
    }

    @Test
    void quotesOfTheNameAreDoubledInsideTheScript() throws Exception {
        String id = TIScreen.tiers("designation1", "Café \"Au Lac\"", "personnePhysique", "false");
        String script = TILettreTypeFacade.getScript("1", id, TIScreen.SESSION);
        // Each " inside the name is doubled, so `Café "Au Lac"` is written as `Café ""Au Lac""` in
        // the script string.
        assertTrue(script.contains("call replace (\"nom\",\"Café \"\"Au Lac\"\"\")\n"), script);
    }
}
