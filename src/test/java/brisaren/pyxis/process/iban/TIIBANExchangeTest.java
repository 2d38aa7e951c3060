/*
 * Exercises the IBAN conversion round trip. The export runs as a screen action, and its file
 * arrives as a mail attachment through TIOutbox. The import writes a CSV to a temporary file and
 * runs TIAdressePaiementUpdaterProcess through JadeJobRunner, and the TIIBANTool converter is also
 * called directly. Tiers, banks, payment addresses and relations come from the TIDonneesPaiement
 * helpers. Each test asks for its own clearing number, so its rows can be picked out of exports
 * covering the whole database. Expected IBANs are computed with iban over bban.
 */
package brisaren.pyxis.process.iban;

import static brisaren.pyxis.TIDonneesPaiement.adressePaiement;
import static brisaren.pyxis.TIDonneesPaiement.amj;
import static brisaren.pyxis.TIDonneesPaiement.avoirPaiement;
import static brisaren.pyxis.TIDonneesPaiement.banque;
import static brisaren.pyxis.TIDonneesPaiement.clearing;
import static brisaren.pyxis.TIDonneesPaiement.iban;
import static brisaren.pyxis.TIDonneesPaiement.id;
import static brisaren.pyxis.TIDonneesPaiement.jour;
import static brisaren.pyxis.TIDonneesPaiement.ligne;
import static brisaren.pyxis.TIDonneesPaiement.session;
import static brisaren.pyxis.TIDonneesPaiement.tiers;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.framework.controller.FWDispatcher;
import brisaren.globall.db.BrisarenServer;
import brisaren.jade.job.JadeJobRunner;
import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;
import brisaren.pyxis.process.iban.tool.TIIBANRecord;
import brisaren.pyxis.process.iban.tool.TIIBANTool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The IBAN conversion: export of the active payment addresses, import of the converted file, the converter.
 */
class TIIBANExchangeTest {

    /**
     * Builds the domestic part from the clearing, taken modulo 100000 and padded to five digits,
     * and the address id padded to twelve; for example, clearing "9000" and id "42" give
     * "09000000000000042".
     */
    private static String bban(String clearing, String id) {
        return String.format("%05d%012d", Integer.parseInt(clearing) % 100000, Long.parseLong(id));
    }

    /** Runs the import of the file as the job runner does: [exit code, mail]. */
    private static String[] importer(String contenu, boolean simulation) throws Exception {
        // The job reads the file named in its filename argument, so the content must sit on disk
        // first.
        Path fichier = Files.createTempFile("conversion_", ".csv");
        Files.writeString(fichier, contenu);
        String adresse = TIOutbox.address("import");
        // Arguments after the class name are name=value pairs, as the job server passes them; the
        // mail to the outbox address is the only report of what was done.
        int code = JadeJobRunner.run(new String[] { TIAdressePaiementUpdaterProcess.class.getName(),
                "filename=" + fichier, "isBatch=true", "simulation=" + simulation, "eMailAddress=" + adresse });
        return new String[] { String.valueOf(code), TIOutbox.withAttachments(TIOutbox.mail(adresse)) };
    }

    /**
     * An open relation is one whose end date is "0"; the assertion also fails when a tiers has
     * none or several.
     */
    private static TIAvoirPaiement relationOuverte(String idTiers) throws Exception {
        TIAvoirPaiementManager manager = new TIAvoirPaiementManager();
        manager.setSession(session());
        manager.setForIdTiers(idTiers);
        manager.setForDateFinRelation("0");
        manager.find();
        assertEquals(1, manager.size());
        return (TIAvoirPaiement) manager.getFirstEntity();
    }

    @Test
    void activePaymentAddressesAreExportedInBothFormats() throws Exception {
        String clearing = clearing();
        String banque = banque("Banque de la Broye", clearing, clearing);
        String[] t = tiers("Gay", "Lucie", "Rue des Alpes", "01.01.2020");
        String compte = adressePaiement(t[0], t[1], banque, "33-4455", "", "0");
        avoirPaiement(t[0], compte, "01.01.2020");
        // This second address gets a relation inserted directly with an end date, so it is closed
        // and must be left out of the export.
        String fermee = adressePaiement(t[0], t[1], banque, "33-9999", "", "0");
        ligne("TIAPAIP", "HCIAIU", id("TIAPAIP"), "HIIAPA", fermee, "HTITIE", t[0], "HFIAPP", 519004, "HCDDRE",
                20200101, "HCDFRE", 20210101);
        // A postal account: no bank ("0") and the account given as a CCP number.
        String ccp = adressePaiement(t[0], t[1], "0", "", "100007254", "0");
        avoirPaiement(t[0], ccp, "01.01.2020");

        // The internal format, filtered on the test's clearing, has a three-column header followed
        // by id, account and clearing.
        String fichier = TIOutbox.withAttachments(TIOutbox.run("pyxis.iban.adressePaiementExport.executer", "clearing",
                clearing, "format", "interne"));
        assertTrue(fichier.contains("\nidAdressePmt;noCompte;noClearing\n" + compte + ";33-4455;" + clearing + "\n"),
                fichier);
        assertFalse(fichier.contains("33-9999"), fichier);

        // The bank format is not filtered here, so the test scans for the 11-field line whose
        // second field is the postal address id.
        String[] v = null;
        for (String ligne : TIOutbox.withAttachments(TIOutbox.run("pyxis.iban.adressePaiementExport.executer", "format",
                "banque")).split("\n")) {
            String[] valeurs = ligne.split(";", -1);
            if ((valeurs.length == 11) && valeurs[1].equals(ccp)) {
                v = valeurs;
            }
        }
        // A postal account is exported under clearing 9000, with the CCP number in the account
        // column.
        assertEquals("9000", v[8]);
        assertEquals("100007254", v[9]);
        // The first field is a key built from "brisaren-" plus the institution setting, over
        // fields 1 to 9 (copyOfRange excludes index 10).
        assertEquals(TIIBANExchangeFileConstants.buildKey("brisaren-" + BrisarenServer.getSetting("pyxis.noInstitution"),
                Arrays.copyOfRange(v, 1, 10)), v[0]);
    }

    @Test
    void exportKeepsTheChosenStatuses() throws Exception {
        String clearing = clearing();
        String banque = banque("Banque de Payerne", clearing, clearing);
        String[] t = tiers("Favre", "Luc", "Rue du Lac", "01.01.2020");
        // Three addresses with statuses 524002, 524008 and 0, each with an open relation.
        for (String[] compte : new String[][] { { "44-1", "524002" }, { "44-2", "524008" }, { "44-3", "0" } }) {
            avoirPaiement(t[0], adressePaiement(t[0], t[1], banque, compte[0], "", compte[1]), "01.01.2020");
        }
        String adresse = TIOutbox.address("statut");
        // Dispatched directly because statut takes several values, given as a String array.
        new FWDispatcher(TIScreen.SESSION).dispatch("pyxis.iban.adressePaiementExport.executer", Map.of("clearing",
                new String[] { clearing }, "format", new String[] { "interne" }, "statut", new String[] { "524002",
                        "524008" }, "eMailAddress", new String[] { adresse }));

        String fichier = TIOutbox.withAttachments(TIOutbox.mail(adresse));
        assertTrue(fichier.contains(";44-1;") && fichier.contains(";44-2;") && !fichier.contains(";44-3;"), fichier);
    }

    @Test
    void exportWithoutEMailIsRefused() throws Exception {
        // Without an e-mail address the export process stops in error and logs the EMAIL_VIDE
        // label.
        TIListePaiementIBANInputProcess process = new TIListePaiementIBANInputProcess();
        process.setSession(session());
        process.setFormat("interne");
        process.setEMailAddress("");
        process.executeProcess();
        assertTrue(process.isOnError());
        assertTrue(process.getMemoryLog().toString().contains(TIScreen.SESSION.getLabel("EMAIL_VIDE")));
    }

    @Test
    void convertedAddressesGetTheirIbanAndTheFailedOnesTheirStatus() throws Exception {
        String clearing = clearing();
        String banque = banque("Banque du Rhone", clearing, clearing);
        String[] t = tiers("Pittet", "Jean", "Rue du Four", "01.01.2020");
        String compte = adressePaiement(t[0], t[1], banque, "55-1", "", "0");
        String relation = avoirPaiement(t[0], compte, "01.01.2020");
        // The address at this second bank is the one the file reports as failed: vflag 31 and no
        // IBAN.
        String reprise = banque("Banque reprise", clearing(), "0", clearing);
        String[] u = tiers("Jaquier", "Rose", "Rue du Moulin", "01.01.2020");
        String echec = adressePaiement(u[0], u[1], reprise, "66-1", "", "0");
        avoirPaiement(u[0], echec, "01.01.2020");
        // A bank with clearing 9000 is created only if none exists yet, because postal accounts
        // are converted to that clearing.
        if ("".equals(valeur("TIBANQP", "HTITIE", "HUCLEA", "9000"))) {
            banque("Poste", "9000", "9000");
        }
        String[] w = tiers("Corboz", "Ana", "Rue du Pont", "01.01.2020");
        String ccp = adressePaiement(w[0], w[1], "0", "", "100007254", "0");
        avoirPaiement(w[0], ccp, "01.01.2020");
        String ibanCompte = iban(bban(clearing, compte));
        String ibanCcp = iban(bban("9000", ccp));

        // Three lines: the bank account and the postal account with their IBANs, then the failed
        // address with empty iban and bcpc.
        String[] resultat = importer("idAdressePmt;noCompte;noClearing;iban;bcpc;vflag\n" + compte + ";55-1;" + clearing
                + ";" + ibanCompte + ";" + clearing + ";0\n" + ccp + ";100007254;9000;" + ibanCcp + ";9000;0\n" + echec
                + ";66-1;" + clearing + ";;;31\n", false);

        assertEquals("0", resultat[0], resultat[1]);
        assertTrue(resultat[1].contains("Pittet") && resultat[1].contains("maj réussie"), resultat[1]);
        assertTrue(resultat[1].contains("erreur de conversion"), resultat[1]);
        // Conversion ends the old relation yesterday and opens a new one today on a new address
        // that carries the IBAN, status 524004 and the same bank.
        assertEquals(String.valueOf(amj(jour(-1))), valeur("TIAPAIP", "HCDFRE", "HCIAIU", relation));
        TIAvoirPaiement nouvelle = relationOuverte(t[0]);
        assertEquals(jour(0), nouvelle.getDateDebutRelation());
        String converti = nouvelle.getIdAdressePaiement();
        assertEquals(ibanCompte, valeur("TIADRPP", "HINCBA", "HIIADU", converti));
        assertEquals("524004", valeur("TIADRPP", "HICODE", "HIIADU", converti));
        assertEquals(banque, valeur("TIADRPP", "HTITIE", "HIIADU", converti));
        // A failed conversion only sets status 524006; the original relation stays open.
        assertEquals("524006", valeur("TIADRPP", "HICODE", "HIIADU", echec));
        assertEquals(echec, relationOuverte(u[0]).getIdAdressePaiement());
        // After conversion the postal address has no CCP left and points to the bank with clearing
        // 9000.
        String postal = relationOuverte(w[0]).getIdAdressePaiement();
        assertEquals("", valeur("TIADRPP", "HICCP", "HIIADU", postal));
        assertEquals("9000", valeur("TIBANQP", "HUCLEA", "HTITIE", valeur("TIADRPP", "HTITIE", "HIIADU", postal)));
    }

    @Test
    void bankFileLinesWithoutIbanAndSimulationsChangeNothing() throws Exception {
        String clearing = clearing();
        String banque = banque("Banque de Morges", clearing, clearing);
        String[] t = tiers("Droz", "Max", "Rue Vieille", "01.01.2020");
        String compte = adressePaiement(t[0], t[1], banque, "77-1", "", "0");
        avoirPaiement(t[0], compte, "01.01.2020");
        // A bank-format line: the key computed as in the export, the nine values it covers, then
        // the IBAN field appended per case.
        String hash = "brisaren-" + BrisarenServer.getSetting("pyxis.noInstitution");
        String[] v = { compte, "Droz", "Max", "02.01.1970", "Rue Vieille 1", "1000", "Lausanne", clearing, "77-1" };
        String entete = "key;idAdressePmt;nom;prenom;date naiss.;rue;npa;localite;noClearing;noCompte;iban\n";
        String ligne = TIIBANExchangeFileConstants.buildKey(hash, v) + ";" + String.join(";", v) + ";";

        // With an IBAN of "0", nothing is updated and the line is counted under
        // IBAN_NB_REL_VIDE_BANQUE.
        String[] sansIban = importer(entete + ligne + "0\n", false);
        assertFalse(sansIban[1].contains("maj réussie"), sansIban[1]);
        assertTrue(sansIban[1].contains(TIScreen.SESSION.getLabel("IBAN_NB_REL_VIDE_BANQUE") + "1"), sansIban[1]);
        assertEquals(compte, relationOuverte(t[0]).getIdAdressePaiement());

        // With a valid IBAN in simulation mode, the mail says so and the relation stays unchanged.
        String[] simulation = importer(entete + ligne + iban(bban(clearing, compte)) + "\n", true);
        assertTrue(simulation[1].contains("mode simulation"), simulation[1]);
        assertEquals(compte, relationOuverte(t[0]).getIdAdressePaiement());

        // Changing the first name after the key was computed makes the key check fail
        // (IBAN_KEY_KO), so the address stays unchanged.
        String[] modifiee = importer(entete + ligne.replace(";Max;", ";Maxime;") + iban(bban(clearing, compte)) + "\n",
                false);
        assertTrue(modifiee[1].contains(TIScreen.SESSION.getLabel("IBAN_KEY_KO")), modifiee[1]);
        assertEquals(compte, relationOuverte(t[0]).getIdAdressePaiement());
    }

    @Test
    void converterGivesTheRecordAndTheExpiry() throws Exception {
        TIIBANTool tool = TIIBANTool.newInstance();
        // For this input the converter returns vflag 31 with no IBAN and echoes the bank code; the
        // tool then reports itself expired.
        TIIBANRecord record = tool.convert("100", "415811.00032");
        assertEquals("31", record.vflag);
        assertEquals("", record.iban);
        assertEquals("100", record.bcpc);
        assertTrue(tool.hasExpired());
    }
}
