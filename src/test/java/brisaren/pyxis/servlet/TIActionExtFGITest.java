/*
 * Drives the FGI export through the servlet in the same way a browser would. An afficher* action
 * checks the tiers and puts a form into the session as viewBean. The matching generer* action
 * reads that form, validates the posted fields, writes a fixed-width record to the folder of the
 * chosen environment, adds a PERFGI row and gives the person the FGI role. generer* must come
 * after afficher* on the same TIWebCall, because it works on the session's viewBean. The other
 * tests cover the configuration page and a refusal for missing rights.
 */
package brisaren.pyxis.servlet;

import static brisaren.pyxis.TIDonneesPaiement.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.db.BrisarenServer;
import brisaren.pyxis.TIScreen;
import brisaren.pyxis.TIWebCall;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TIRole;
import brisaren.pyxis.ext.FGIChef;
import brisaren.pyxis.ext.FGIMembre;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FGI export (pyxis.ext.fgi.*) through the servlet: the head and member forms, the records they generate, the
 * PERFGI rows and the FGI role, the configuration test and the right.
 */
class TIActionExtFGITest {

    /**
     * Records are written under this folder, in one sub-folder per environment (TEST, PROD).
     */
    private static final String DOSSIER = "target/test-fgi/";
    private static TIApplication app;

    @BeforeAll
    static void settings() throws Exception {
        // The external table lives in the tests' database; the records go to a folder of their own.
        System.setProperty("ext.fgi.url", BrisarenServer.getSetting("jdbc.url"));
        System.setProperty("ext.fgi.dossier", DOSSIER);
        app = TIApplication.pyxisApp();
    }

    private static String person(String nom, String prenom, String sexe, String naissance, String avs) {
        return TIScreen.tiers("designation1", nom, "designation2", prenom, "sexe", sexe, "dateNaissance", naissance,
                "etatCivil", "515002", "numAvsActuel", avs, "idPays", "100", "personnePhysique", "true");
    }

    /** Gives the tiers a home address in 1510 Moudon. */
    private static String domicile(String idTiers) {
        TIScreen.lien(idTiers, TIScreen.adresse("1510", "Moudon", "rue", "Rue du Temple", "numeroRue", "4"), "508008");
        return idTiers;
    }

    /** The record written for this NIP in the environment's folder. */
    private static String record(String environnement, String nip) throws Exception {
        // Records end with the NIP zero-padded to 11 digits. NIP "4521" gives the suffix
        // "-00000004521.txt".
        String suffix = "-" + "0".repeat(11 - nip.length()) + nip + ".txt";
        try (Stream<Path> files = Files.list(Paths.get(DOSSIER, environnement))) {
            // Takes the first file with that suffix, and fails the test if none was written.
            Path p = files.filter(f -> f.getFileName().toString().endsWith(suffix)).findFirst().orElseThrow();
            return new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    void afficherChefFillsTheHeadFormOrListsWhatIsMissing() throws Exception {
        TIWebCall web = new TIWebCall();
        String chef = domicile(person("Favre", "Louis", "516001", "12.03.1960", "123.45.678.901"));
        // individuel=true asks for a single person's head form.
        TIWebCall.Answer shown = web.post("pyxis.ext.fgi.afficherChef", "idTiers", chef, "individuel", "true");
        assertEquals("/pyxis/ext/fgichef.jsp", shown.forward(), shown.body());
        FGIChef form = (FGIChef) web.sessionAttributes.get("viewBean");
        // The AVS number, the name joined as "Favre,Louis", the street and number, and the NPA and
        // locality of the domicile are all copied into the form.
        assertEquals("A|I|M|M|123.45.678.901|Favre,Louis|Rue du Temple 4|1510|Moudon|" + chef,
                String.join("|", form.getFgiGenreTraitement(), form.getIndividuel(), form.getFgiCodeSexeSociete(),
                        form.getFgiCodeEtatCivil(), form.getFgiNeNouveau(), form.getFgiNomPrenom(),
                        form.getFgiRueHameau(), form.getFgiNpa(), form.getFgiLocalite(), form.getFgiNip()));

        String societe = domicile(TIScreen.tiers("designation1", "Scierie Favre SA", "dateNaissance", "01.04.1990",
                "personnePhysique", "false"));
        // A company with the associate link type is shown with the codes S and G.
        assertEquals("/pyxis/ext/fgichef.jsp", web.post("pyxis.ext.fgi.afficherChef", "idTiers", societe,
                "typeLien", app.getExtFgiTypeLienAssocie()).forward());
        form = (FGIChef) web.sessionAttributes.get("viewBean");
        assertEquals("S|G", form.getFgiCodeSexeSociete() + "|" + form.getIndividuel());

        String sansDonnees = TIScreen.tiers("designation1", "Favre", "designation2", "Sans", "personnePhysique", "true");
        TIWebCall.Answer missing = web.post("pyxis.ext.fgi.afficherChef", "idTiers", sansDonnees, "individuel",
                "true");
        // With data missing there is no forward. The answer lists each missing item.
        assertNull(missing.forward());
        assertTrue(missing.body().contains("La date de naissance est obligatoire"), missing.body());
        assertTrue(missing.body().contains("Le sexe de la personne doit être renseigné"), missing.body());
        assertTrue(missing.body().contains("Cette personne doit avoir une adresse"), missing.body());

        // Without individuel and without typeLien, the kind of relation cannot be chosen.
        TIWebCall.Answer sansLien = web.post("pyxis.ext.fgi.afficherChef", "idTiers", chef);
        assertEquals("Le type de relation est indéfini", sansLien.body().trim());
        assertNull(sansLien.forward());
    }

    @Test
    void afficherMembreFillsTheMemberFormOrAnswersItsMessage() throws Exception {
        TIWebCall web = new TIWebCall();
        String chef = person("Cuendet", "Marc", "516001", "02.02.1958", "234.56.789.012");
        String conjoint = person("Cuendet", "Julie", "516002", "05.07.1962", "234.62.456.789");
        // The head and the spouse are posted together with the spouse link type.
        TIWebCall.Answer shown = web.post("pyxis.ext.fgi.afficherMembre", "idTiers", chef, "idTiersEnfant", conjoint,
                "typeLien", app.getExtFgiTypeLienConjoint());
        assertEquals("/pyxis/ext/fgimembre.jsp", shown.forward(), shown.body());
        FGIMembre form = (FGIMembre) web.sessionAttributes.get("viewBean");
        // The year of birth 1962 appears as "62", and the sex code 516002 as "F".
        assertEquals("1|A|62|5|234.56.789.012|234.62.456.789|F", String.join("|", form.getType(),
                form.getFgiGenreTraitement(), form.getFgiNeAnnee(), form.getFgiNeMF(), form.getFgiNoAvsChef(),
                form.getFgiNoAvs(), form.getFgiCodeSexeSociete()));

        assertEquals("Le type de relation est indéfini", web.post("pyxis.ext.fgi.afficherMembre", "idTiers", chef,
                "idTiersEnfant", conjoint).body().trim());
        // The parent (idTiers) is required even when the link type is given.
        assertEquals("L'id du tiers parent ne peut pas être vide.", web.post("pyxis.ext.fgi.afficherMembre",
                "idTiersEnfant", conjoint, "typeLien", app.getExtFgiTypeLienConjoint()).body().trim());
    }

    @Test
    void afficherMembreRefusesAMemberWithSeveralFgiRoles() throws Exception {
        String chef = person("Dutoit", "Henri", "516001", "02.02.1958", "567.56.789.012");
        String conjoint = person("Dutoit", "Anne", "516002", "05.07.1962", "567.62.456.789");
        // Two FGI roles are added directly to the spouse, so the member form is refused.
        for (int i = 0; i < 2; i++) {
            TIRole role = new TIRole();
            role.setSession(TIScreen.SESSION);
            role.setIdTiers(conjoint);
            role.setRole(app.getExtFgiRoleFgi());
            role.add();
        }
        TIWebCall.Answer answer = new TIWebCall().post("pyxis.ext.fgi.afficherMembre", "idTiers", chef,
                "idTiersEnfant", conjoint, "typeLien", app.getExtFgiTypeLienConjoint());
        assertNull(answer.forward());
        assertTrue(answer.body().contains("<li>Erreur technique, cette personne à plusieurs rôles FGI"), answer.body());
    }

    @Test
    void genererChefWritesTheRecordTheRowAndTheRoleOrSendsBackToTheForm() throws Exception {
        TIWebCall web = new TIWebCall();
        String chef = domicile(person("Golay", "Paul", "516001", "12.03.1960", "345.45.678.901"));
        // Puts the head form into the session. genererChef below works on it.
        web.post("pyxis.ext.fgi.afficherChef", "idTiers", chef, "individuel", "true");
        // An empty NPA is refused. The answer sends back to reAfficherChef with the message in the
        // form, and no PERFGI row is written.
        TIWebCall.Answer refused = web.post("pyxis.ext.fgi.genererChef", "fgiCommune", "1", "fgiNpa", "",
                "personnePhysique", "on", "cics", "test");
        assertEquals("/pyxis?userAction=pyxis.ext.fgi.reAfficherChef", refused.redirect());
        assertTrue(((FGIChef) web.sessionAttributes.get("viewBean")).getMessage().contains("Le NPA doit compter 4"));
        assertEquals("/pyxis/ext/fgichef.jsp", web.post("pyxis.ext.fgi.reAfficherChef").forward());
        assertEquals("0", sql("SELECT COUNT(*) FROM PYXIS.PERFGI WHERE NIP = ?", chef));

        TIWebCall.Answer sent = web.post("pyxis.ext.fgi.genererChef", "fgiCommune", "1", "fgiNpa", "1510",
                "personnePhysique", "on", "cics", "test");
        assertEquals("/pyxis?userAction=pyxis.tiers.tiers.chercher", sent.redirect());
        String record = record("TEST", chef);
        // Each record has a fixed length of 320 characters.
        assertEquals(320, record.length());
        assertTrue(record.startsWith("00134545678901A000A"), record);
        assertTrue(record.contains("Golay,Paul"), record);
        assertEquals("1", sql("SELECT COUNT(*) FROM PYXIS.PERFGI WHERE NIP = ? AND NOAVS = '34545678901'"
                + " AND MF = '000' AND TYPENIP = '1'", chef));
        assertEquals("1", sql("SELECT COUNT(*) FROM PYXIS.TIROLEP WHERE HTITIE = ? AND TYTROL = ?", chef,
                app.getExtFgiRoleFgi()));

        // With its FGI role the person is shown for a change (mode C).
        web.post("pyxis.ext.fgi.afficherChef", "idTiers", chef, "individuel", "true");
        FGIChef again = (FGIChef) web.sessionAttributes.get("viewBean");
        assertEquals("C|=", again.getFgiGenreTraitement() + "|" + again.getFgiLpp());
        assertTrue(again.getOldNE().toString().contains("34545678901"), again.getOldNE().toString());
    }

    @Test
    void genererMembreWritesTheRecordAndTheRowOrSendsBackToTheForm() throws Exception {
        TIWebCall web = new TIWebCall();
        String chef = person("Jaquier", "René", "516001", "02.02.1958", "756.4565.6789.01");
        String conjoint = person("Jaquier", "Lise", "516002", "05.07.1962", "456.62.456.789");
        web.post("pyxis.ext.fgi.afficherMembre", "idTiers", chef, "idTiersEnfant", conjoint, "typeLien",
                app.getExtFgiTypeLienConjoint());
        // Type 2 without an MF code and without the head's AVS number is refused with both
        // messages.
        TIWebCall.Answer refused = web.post("pyxis.ext.fgi.genererMembre", "type", "2", "fgiNEcommune", "1",
                "cics", "test");
        assertEquals("/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre", refused.redirect());
        assertTrue(((FGIMembre) web.sessionAttributes.get("viewBean")).getMessage().contains("Le code MF"));
        assertTrue(((FGIMembre) web.sessionAttributes.get("viewBean")).getMessage().contains("Le n° AVS du chef"));

        // cics "prod" writes into the PROD folder. After the export the answer returns to the
        // head's composition.
        TIWebCall.Answer sent = web.post("pyxis.ext.fgi.genererMembre", "type", "1", "fgiNEcommune", "1", "cics",
                "prod", "fgiNoAvsChef", "456.56.789.012");
        assertEquals("/pyxis?userAction=pyxis.tiers.compositionTiers.chercher&idTiers=" + chef, sent.redirect());
        assertTrue(record("PROD", conjoint).startsWith("00145656789012A625A"));
        assertEquals("1", sql("SELECT COUNT(*) FROM PYXIS.PERFGI WHERE NIP = ? AND NOAVS = '45656789012'"
                + " AND MF = '625'", conjoint));
        assertEquals("1", sql("SELECT COUNT(*) FROM PYXIS.TIROLEP WHERE HTITIE = ? AND TYTROL = ?", conjoint,
                app.getExtFgiRoleFgi()));
    }

    @Test
    void testShowsTheSettingsAndCountsTheExternalTable() throws Exception {
        // The test action lists the settings and counts the rows of the external table.
        String body = new TIWebCall().post("pyxis.ext.fgi.test").body();
        assertTrue(body.contains("Type Lien Conjoint : " + app.getExtFgiTypeLienConjoint()), body);
        assertTrue(body.contains("PERFGI table " + app.getExtFgiAs400PerfgiTable()), body);
        assertTrue(body.contains(sql("SELECT COUNT(*) FROM PYXIS.PERFGI")
                + " Enregistrements trouvé dans la table PYXIS.PERFGI"), body);
    }

    @Test
    void aUserWithoutTheRightIsRefused() throws Exception {
        // Rights only to read pyxis.ext.fgi are not enough for afficherChef.
        System.setProperty("user.rights", "pyxis.tiers*=ADD,pyxis.ext.fgi=READ");
        try {
            TIWebCall.Answer answer = new TIWebCall().post("pyxis.ext.fgi.afficherChef", "idTiers", "1",
                    "individuel", "true");
            assertEquals("Vous n'avez pas les droits nécessaires pour effectuer cette action", answer.body().trim());
            assertNull(answer.forward());
        } finally {
            // Cleared so that the other tests run with the default rights.
            System.clearProperty("user.rights");
        }
    }
}
