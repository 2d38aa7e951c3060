/*
 * Checks the reference-data imports that the maintenance screen starts, and how each one reports
 * its changes by mail. run() writes the given lines into the upload store, starts the screen with
 * a type and a simulation flag, and returns the mail sent to a fresh outbox address. Type 3
 * imports the post's localities, 2 the streets, 1 the banks, and 0 is refused. Each import test
 * runs the same file in three passes: a simulation, a real run and a second simulation. The first
 * simulation must report the changes yet leave the tables as they were. The real run must apply
 * them, and the second simulation must then find nothing left to do.
 */
package brisaren.pyxis.process.maintenance;

import static brisaren.pyxis.TIDonneesPaiement.adressePaiement;
import static brisaren.pyxis.TIDonneesPaiement.execute;
import static brisaren.pyxis.TIDonneesPaiement.id;
import static brisaren.pyxis.TIDonneesPaiement.ligne;
import static brisaren.pyxis.TIDonneesPaiement.sql;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.db.BrisarenServer;
import brisaren.pyxis.TIDonneesPaiement;
import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The reference-data imports started from the maintenance screen: the post's locality and street file, the bank file.
 */
class TIMaintenanceProcessTest {

    /** Puts the file into the upload store (jdbc://PYXIS/name), starts the maintenance on it: its mail. */
    private static String run(String file, List<String> lines, String type, String simulation) throws Exception {
        // The store folder is read from the server setting and created if absent, so the screen
        // finds the file there by its bare name.
        Path store = Paths.get(BrisarenServer.getSetting("dir.filestore"));
        Files.createDirectories(store);
        Files.write(store.resolve(file), lines, StandardCharsets.UTF_8);
        String to = TIOutbox.address("maintenance");
        // The screen gets only the file name. The mail address keeps each test's report in its own
        // outbox.
        Map<String, String> page = TIScreen.run("pyxis.maintenance.maintenance.executer", "filename", file, "type",
                type, "simulation", simulation, "eMailAddress", to);
        // An empty msgType means the screen took the request without error. The message becomes
        // the failure text otherwise.
        assertEquals("", page.get("msgType"), page.get("message"));
        // a bank merge mails the same address
        return TIOutbox.mail(to, "Subject: Maintenance");
    }

    private static String localite(String onrp, String npa, String nom, String inactif) throws Exception {
        // Seeds a locality whose ONRP (HJNAGG) and HJNOPO both hold the given number, so the
        // import can match it. The postal code is stored with its two-digit complement, for
        // example 800100 for code 8001. An inactif of "S" marks the row inactive.
        return TIDonneesPaiement.localite(npa, nom, "HJICAN", 505001, "HJPFIL", 1, "HJTNPA", 10, "HJLANG", 1,
                "HJAFTR", 1, "HJNAGG", onrp, "HJNOFS", 261, "HJDVAL", 19880301, "HJNOPO", onrp, "HJACTI", inactif);
    }

    /** A NEW_PLZ1 record of the post's file. */
    private static String plz(String onrp, String npa, String nom, String date) {
        // Builds a semicolon-separated record with the code and a two-digit "00" complement as
        // separate fields, and again joined (npa + "00"). The import combines code and complement,
        // so code 8004 with complement 00 is stored as 800400.
        return "01;" + onrp + ";261;10;" + npa + ";00;" + npa + ";" + nom + ";" + nom + ";ZH;1;;" + onrp + ";" + date
                + ";" + npa + "00;J";
    }

    @Test
    void localityFileAddsUpdatesInactivatesAndReactivatesAfterASimulationThatChangesNothing() throws Exception {
        // Four fresh ONRP numbers. a, b and c are seeded below, while d exists only in the file
        // and must be created.
        String a = id("TILOCAP"), b = id("TILOCAP"), c = id("TILOCAP"), d = id("TILOCAP");
        String idA = localite(a, "800100", "Ancien-A", "");
        String idB = localite(b, "800200", "Absent-B", "");
        String idC = localite(c, "800300", "Revenu-C", "S");
        // The file names a (renamed), c (inactive, to be reactivated) and d (new). b, stored but
        // absent from the file, is to be inactivated.
        List<String> lines = List.of("00;20260101;header", plz(a, "8001", "Nouveau-A", "19880301"),
                plz(c, "8003", "Revenu-C", "19880301"), plz(d, "8004", "L'Isle-D", ""));
        // The run inactivates every Swiss locality absent from the file: the other tests' ones come back after it.
        String others = sql("SELECT LISTAGG(HJILOC, ',') FROM PYXIS.TILOCAP WHERE HNIPAY=100 AND"
                + " COALESCE(HJACTI,'')<>'S' AND HJILOC<>?", idB);
        // The name carries a's unique number, so reruns of the test never share a file.
        String file = "plz-" + a + ".txt";
        try {
            // Simulation: the counts show one add (d) and one change (a), while the checks below
            // show the table untouched.
            String sim = run(file, lines, "3", "true");
            assertTrue(sim.contains("1 ajout(s) de localité(s)") && sim.contains("1 modification(s) de localité(s)"),
                    sim);
            assertEquals("Ancien-A", valeur("TILOCAP", "HJLOCA", "HJILOC", idA));
            // d must not be stored yet after the simulation.
            assertEquals("", valeur("TILOCAP", "HJILOC", "HJNOPO", d));
            assertEquals("", valeur("TILOCAP", "HJACTI", "HJILOC", idB));
            assertEquals("S", valeur("TILOCAP", "HJACTI", "HJILOC", idC));

            // The same file run for real now applies every change the simulation announced.
            String done = run(file, lines, "3", "false");
            assertTrue(done.contains("Subject: Maintenance - Terminé avec succès") && done.contains("0134GTI"), done);
            // The report sent as an attachment names the reactivation of c.
            assertTrue(TIOutbox.attachment(done).contains("Cette localité a été réactivée"));
            assertEquals("Nouveau-A", valeur("TILOCAP", "HJLOCA", "HJILOC", idA));
            // The name with an apostrophe is stored as written.
            assertEquals("L'Isle-D", valeur("TILOCAP", "HJLOCA", "HJNOPO", d));
            assertEquals("800400", valeur("TILOCAP", "HJNPA", "HJNOPO", d));
            // d's record has an empty date, so its validity date is stored as 0.
            assertEquals("0", valeur("TILOCAP", "HJDVAL", "HJNOPO", d));
            // b is absent from the file, so the run inactivates it.
            assertEquals("S", valeur("TILOCAP", "HJACTI", "HJILOC", idB));
            // c was inactive ("S") and the file lists it, so it is active again.
            assertEquals("", valeur("TILOCAP", "HJACTI", "HJILOC", idC));

            // The same file again finds nothing to do, the locality without a date and with a quote included.
            String again = run(file, lines, "3", "true");
            // Zero adds and zero changes prove that the first run stored every field as the file
            // holds it.
            assertTrue(again.contains("0 ajout(s) de localité(s)") && again.contains("0 modification(s) de localité(s)"),
                    again);

            // A locality stored abroad that the file places in Zurich moves there; a one-digit complement is padded.
            String e = id("TILOCAP"), f = id("TILOCAP");
            String idE = localite(e, "800700", "Etranger-E", "");
            // Gives e another HJICAN than the 505001 that localite() set. After the import it must
            // be back to 505001.
            execute("UPDATE PYXIS.TILOCAP SET HJICAN=505027 WHERE HJILOC=?", idE);
            run("plz-" + e + ".txt", List.of(plz(e, "8007", "Etranger-E", "19880301"),
                    plz(f, "8008", "Complement-F", "19880301").replace(";8008;00;", ";8008;5;")), "3", "false");
            assertEquals("505001", valeur("TILOCAP", "HJICAN", "HJILOC", idE));
            // Code 8008 with complement 5 becomes 800805.
            assertEquals("800805", valeur("TILOCAP", "HJNPA", "HJNOPO", f));
        } finally {
            // Reactivates the localities that were active before the run and that the run
            // inactivated because they were absent from the file.
            execute("UPDATE PYXIS.TILOCAP SET HJACTI='' WHERE HJILOC IN (" + others + ")");
        }
    }

    @Test
    void streetFileAddsAndUpdatesTheStreetDirectory() throws Exception {
        // The street file links streets to a locality by its ONRP, so a locality is seeded first.
        String onrp = id("TILOCAP");
        String idLocalite = localite(onrp, "800500", "Rues-L", "");
        String connue = id("TIRUEP"), nouvelle = id("TIRUEP");
        // An existing street with id connue, whose short and long names the file will replace.
        ligne("TIRUEP", "HRIRUE", connue, "HRNSTR", connue, "HJILOC", idLocalite, "HRRUEC", "Vieille", "HRRUE",
                "Vieille rue", "HRLANG", 1);
        // Type "2" file: a locality record, then three "04" street records. The first changes
        // connue, the second adds nouvelle, and the third names ONRP 999999999, which matches no
        // locality.
        String done = run("str-" + onrp + ".txt", List.of(plz(onrp, "8005", "Rues-L", "19880301"), "04;" + connue + ";" + onrp
                + ";Nouvelle;Nouvelle rue;;;1;1;;", "04;" + nouvelle + ";" + onrp + ";Gare;Rue de la Gare;;;1;2;;",
                "04;" + id("TIRUEP") + ";999999999;Nulle;Rue sans localité;;;1;2;;"), "2", "false");
        assertTrue(done.contains("1 ajout(s) de rue(s)") && done.contains("1 modification(s) de rue(s)"), done);
        // The street without a locality is named in the mail, not stored.
        assertTrue(done.contains("Rue sans localité : aucune localité"), done);
        assertEquals("Nouvelle rue", valeur("TIRUEP", "HRRUE", "HRIRUE", connue));
        // The new street is linked to the locality found through the record's ONRP.
        assertEquals(idLocalite, valeur("TIRUEP", "HJILOC", "HRNSTR", nouvelle));
        assertEquals("Gare", valeur("TIRUEP", "HRRUEC", "HRNSTR", nouvelle));

        // A record that cannot be read after a good one stops the run and says so.
        String malforme = run("str-bad-" + onrp + ".txt", List.of("04;" + id("TIRUEP") + ";" + onrp
                + ";Haute;Rue Haute;;;1;1;;", "04;" + id("TIRUEP") + ";" + onrp), "2", "false");
        assertTrue(malforme.contains("Le fichier est mal formé, traitement arrêté"), malforme);
    }

    /** A line of the bank file (fixed columns). */
    private static String bank(int cb, String newCb, String name, String rue, String npa, String ort) {
        // One fixed-width line. The clearing number is written with %05d, twice. The new-clearing
        // column is empty for a plain bank, or holds the clearing number of the bank it is merged
        // into.
        return String.format("%-2s%05d%-4s%-5s%-6s%05d%-1s%-8s%-3s%-15s%-60s%-35s%-35s%-10s%-35s%-41s%-2s%-12s%-14s",
                "01", cb, "0000", newCb, "", cb, "1", "20200101", "112", "TEST", name, rue, "", npa, ort, "", "CH", "",
                "TESTCHZZ80A");
    }

    private static String banque(int clearing, String name) throws Exception {
        // A fresh tiers id. The bank row is then added under the same HTITIE.
        String id = id("TITIERP");
        ligne("TITIERP", "HTITIE", id, "HTLDE1", name, "HTTTIE", 500005, "HNIPAY", 100, "HTTLAN", 503001, "HTPMOR",
                true);
        // HUCLEA and HUSIEC both hold the clearing number, and HUNMAJ holds it padded to five
        // digits plus "0000". For 97936 that gives "979360000".
        ligne("TIBANQP", "HTITIE", id, "HUCLEA", clearing, "HUSIEC", clearing, "HUCSWI", "TESTCHZZ80A", "HUNFIL",
                "0000", "HUNMAJ", String.format("%05d0000", clearing));
        return id;
    }

    @Test
    void bankFileCreatesChangesAndMergesBanksAfterASimulationThatChangesNothing() throws Exception {
        String onrp = id("TILOCAP");
        localite(onrp, "800600", "Banque-Ort", "");
        // Four free consecutive clearing numbers derived from the unique ONRP. For onrp 1234: 1234
        // % 250 = 234, and 97000 + 234 * 4 = 97936, so the banks get 97936 to 97939. The largest
        // base is 97996, so base + 3 stays within five digits.
        int base = 97000 + (int) (Long.parseLong(onrp) % 250) * 4;
        String a = banque(base, "Banque A"), b = banque(base + 1, "Banque B"), d = banque(base + 3, "Banque D");
        String[] client = TIDonneesPaiement.tiers("Client", "Banque", "Rue du Client", "01.01.2020");
        // The client's payment address points to bank a. The merge must move it to b.
        String pmt = adressePaiement(client[0], client[1], a, "CH9300762011623852957", "", "524002");
        // Line C is a clearing number with no bank yet (an add). Line D renames an existing bank
        // (a change). Line A carries b's clearing number in the new-clearing column (a merge into
        // b).
        List<String> lines = List.of(bank(base + 2, "", "Banque C", "Rue C 1", "8006", "Banque-Ort"),
                bank(base + 3, "", "Banque D renommée", "", "", ""),
                bank(base, String.valueOf(base + 1), "Banque A", "", "", ""));
        String file = "bank-" + onrp + ".txt";

        String sim = run(file, lines, "1", "true");
        assertTrue(sim.contains("1 ajout(s) de banque(s)") && sim.contains("1 modification(s) de banque(s)")
                && sim.contains("1 fusion(s) de banque(s)"), sim);
        // The simulation has not created C: no bank row carries its clearing number.
        assertEquals("", valeur("TIBANQP", "HTITIE", "HUCLEA", String.valueOf(base + 2)));
        assertEquals("Banque D", valeur("TITIERP", "HTLDE1", "HTITIE", d));
        assertEquals("FALSE", valeur("TITIERP", "HTINAC", "HTITIE", a));
        // In simulation the payment address still points to a.
        assertEquals(a, valeur("TIADRPP", "HTITIE", "HIIADU", pmt));

        String done = run(file, lines, "1", "false");
        assertTrue(done.contains("1 ajout(s) de banque(s)") && done.contains("1 modification(s) de banque(s)")
                && done.contains("1 fusion(s) de banque(s)") && done.contains("0162GTI"), done);
        // The created bank is found by the HUNMAJ key built as in banque(), here from base + 2.
        String c = valeur("TIBANQP", "HTITIE", "HUNMAJ", String.format("%05d0000", base + 2));
        assertEquals("Banque C", valeur("TITIERP", "HTLDE1", "HTITIE", c));
        // The address of C is reached through its link row (TIAADRP) and then the address row
        // (TIADREP).
        String lien = valeur("TIAADRP", "HAIADR", "HTITIE", c);
        assertEquals("Rue C 1", valeur("TIADREP", "HARUE", "HAIADU", lien));
        assertEquals("Banque D renommée", valeur("TITIERP", "HTLDE1", "HTITIE", d));
        // After the merge a is inactive, and the client's payment address now points to b.
        assertEquals("TRUE", valeur("TITIERP", "HTINAC", "HTITIE", a));
        assertEquals(b, valeur("TIADRPP", "HTITIE", "HIIADU", pmt));

        // The same file again finds nothing to do, the address of the created bank included.
        String again = run(file, lines, "1", "true");
        assertTrue(again.contains("0 ajout(s) de banque(s)") && again.contains("0 modification(s) de banque(s)")
                && again.contains("0 fusion(s) de banque(s)"), again);
    }

    @Test
    void unknownTypeIsRefusedInTheMail() throws Exception {
        // Type "0" is no known import: the mail reports the error instead of any counts.
        String refused = run("inconnu-" + id("TILOCAP") + ".txt", List.of("01;1;2"), "0", "false");
        assertTrue(refused.contains("Subject: Maintenance - Erreur")
                && refused.contains("ERROR Type de fichier de maintenance inconnu"), refused);
    }
}
