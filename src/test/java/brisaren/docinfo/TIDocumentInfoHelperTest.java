/*
 * Checks that TIDocumentInfoHelper.fill sets a document's publishing properties from a tiers
 * created through the screens, from its linked address and from the role values passed in, and
 * that a role 517042 on the tiers sets the prevent-from-publish flag. Each test creates its own
 * tiers with personne, so they share only TIScreen.SESSION.
 */
package brisaren.docinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.util.JACalendar;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.TIScreen;
import brisaren.pyxis.db.tiers.TIRole;
import brisaren.pyxis.db.tiers.TITiersViewBean;
import org.junit.jupiter.api.Test;

/**
 * The publishing properties another module's document gets from a tiers, and the blocking of its sending.
 */
class TIDocumentInfoHelperTest {

    /**
     * Creates a natural person with the NSS 756.9217.0769.85 and language 503001, and links it to
     * one address in 6491 Realp (house number 11) with the link type given. Returns the tiers id.
     */
    private static String personne(String nom, String rue, String type) {
        String tiers = TIScreen.tiers("designation1", nom, "designation2", "Marie", "sexe", "516002", "dateNaissance",
                "05.05.1970", "langue", "503001", "numAvsActuel", "756.9217.0769.85", "personnePhysique", "true");
        TIScreen.lien(tiers, TIScreen.adresse("6491", "Realp", "rue", rue, "numeroRue", "11"), type);
        return tiers;
    }

    @Test
    void propertiesComeFromTheTiersItsDomicileAndTheRole() throws Exception {
        String tiers = personne("Danioth", "Furkastrasse", "508008");
        JadePublishDocumentInfo info = new JadePublishDocumentInfo();
        // The role number is passed both formatted and unformatted, and the formatted one comes
        // back unchanged; the name is designation1 then designation2, so "Danioth" and "Marie"
        // give "Danioth Marie".
        TIDocumentInfoHelper.fill(info, tiers, TIScreen.SESSION, "517002", "12.345", "12345");
        assertEquals("Danioth Marie", info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NOM_PRENOM));
        // The unformatted NSS is the stored one without its dots: "756.9217.0769.85" gives
        // "7569217076985".
        assertEquals("7569217076985", info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NSS_NON_FORMATTE));
        assertEquals("Furkastrasse", info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_RUE));
        assertEquals("6491", info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_NUMERO_POSTAL));
        assertEquals("12.345", info.getDocumentProperty(TIDocumentInfoHelper.NUMERO_ROLE_FORMATTE));
        // No 517042 role was added, so the flag is "false".
        assertEquals("false", info.getDocumentProperty(TIDocumentInfoHelper.ROLE_BLOQUER_ENVOI));

        TITiersViewBean bean = new TITiersViewBean();
        bean.setSession(TIScreen.SESSION);
        bean.setIdTiers(tiers);
        bean.retrieve();
        info = new JadePublishDocumentInfo();
        // The other overload takes a retrieved TITiersViewBean and expects the session last rather
        // than after the tiers id. The language 503001 given at creation comes out as ISO "fr".
        TIDocumentInfoHelper.fill(info, bean, "517002", "12.345", "12345", TIScreen.SESSION);
        assertEquals("11", info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_RUE_NUMERO));
        assertEquals("fr", info.getDocumentProperty(TIDocumentInfoHelper.TIERS_LANGUE_ISO));
        assertFalse(info.isPreventFromPublish());
    }

    @Test
    void aTiersWithTheBlockingRoleIsNotPublishedEvenWithoutTheAskedAddress() throws Exception {
        String tiers = personne("Regli", "Bahnhofstrasse", "508001");
        TIRole role = new TIRole();
        role.setSession(TIScreen.SESSION);
        role.setIdTiers(tiers);
        role.setRole("517042");
        // The role starts today, so it is already in force when fill runs.
        role.setDebutRole(JACalendar.todayJJsMMsAAAA());
        role.add();
        JadePublishDocumentInfo info = new JadePublishDocumentInfo();
        // This asks for the link type 508001 the address was created with, so the street is found
        // and the document is still blocked.
        TIDocumentInfoHelper.fill(info, tiers, "508001", "519004", TIScreen.SESSION, "517002", "", "", null);
        assertEquals("Bahnhofstrasse", info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_RUE));
        assertTrue(info.isPreventFromPublish());
        info = new JadePublishDocumentInfo();
        // No link of this tiers has type 508008, yet the document is still blocked: the role alone
        // decides.
        TIDocumentInfoHelper.fill(info, tiers, "508008", "519004", TIScreen.SESSION, "517002", "", "", null);
        assertTrue(info.isPreventFromPublish());
    }
}
