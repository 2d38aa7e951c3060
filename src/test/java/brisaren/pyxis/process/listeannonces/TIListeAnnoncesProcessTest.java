/*
 * Exercises the announcement list, one line per change of a tiers' name, mail address link or
 * payment address link in a period. A single @BeforeAll builds the data: one person, renamed
 * today, then given a mail address link and a payment address relation. Every test then asks for
 * yesterday to tomorrow, a window that brings today's changes in. The variants are a text list, a
 * spreadsheet restricted to updates, refusals of bad or missing addresses, and a PDF form produced
 * through the job runner. The PDF text is read back with PdfTextExtractor.
 */
package brisaren.pyxis.process.listeannonces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.db.BSession;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JACalendarGregorian;
import brisaren.jade.job.JadeJobRunner;
import brisaren.pyxis.TIOutbox;
import brisaren.pyxis.TIScreen;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The list of announcements of a period (screen divers.annonce, executer; the report form through the runner): one
 * line per change of a tiers' name, of a mail address link or of a payment address link.
 */
class TIListeAnnoncesProcessTest {

    /**
     * The nanoTime suffix makes the name unique, so assertions match only this run's lines.
     */
    private static final String NOM = "Annonce" + System.nanoTime();
    private static final String HIER = new JACalendarGregorian().addDays(JACalendar.todayJJsMMsAAAA(), -1);
    private static final String DEMAIN = new JACalendarGregorian().addDays(JACalendar.todayJJsMMsAAAA(), 1);

    /** A person renamed, then given its first mail address and its first payment address. */
    @BeforeAll
    static void changes() {
        String tiers = TIScreen.tiers("designation1", NOM, "designation2", "Anna", "sexe", "516002", "dateNaissance",
                "12.03.1960", "langue", "503001", "numAvsActuel", "756.1234.5678.97", "numAffilieActuel", "111.222",
                "personnePhysique", "true");
        // The rename is dated today, so it falls inside the queried window.
        TIScreen.run("pyxis.tiers.tiers.modifier", "idTiers", tiers, "designation1", NOM + "-Neu",
                "motifModifDesignation1", "506001", "dateModifDesignation1", JACalendar.todayJJsMMsAAAA());
        String adresse = TIScreen.adresse("1110", "Morges", "ligneAdresse1", "Famille " + NOM, "rue", "Rue du Lac",
                "numeroRue", "3");
        TIScreen.lien(tiers, adresse, "508001", "dateDebutRelation", "01.01.2026");
        // Returns the id of the new payment address, which the next call links to the tiers as its
        // first payment relation.
        String paiement = TIScreen.run("pyxis.adressepaiement.adressePaiement.ajouter", "idTiersAdresse", tiers,
                "idAdresse", adresse, "numCcp", "10-725-4").get("idAdressePmtUnique");
        TIScreen.run("pyxis.adressepaiement.avoirPaiement.ajouter", "idTiers", tiers, "idAdressePaiement", paiement,
                "idApplication", "519004", "dateDebutRelation", "01.01.2026");
    }

    @Test
    void allChangesOfThePeriodAreMailedAsAList() throws Exception {
        // noDelete mails the whole list as a tab-separated text attachment.
        String liste = TIOutbox.attachment(TIOutbox.run("pyxis.divers.annonce.executer", "dateDebut", HIER, "dateFin",
                DEMAIN, "typeChangement", "noDelete"));
        // Every line for this tiers starts with the date, the visa pyxis, then the current name,
        // first name, affiliate number and NSS.
        String debut = JACalendar.todayJJsMMsAAAA() + "\tpyxis\t" + NOM + "-Neu Anna 111.222 756.1234.5678.97\t";
        assertTrue(liste.startsWith("Liste des annonces\nDate\tVisa\tNom\tType\tAncienne valeur\tNouvelle valeur\n"));
        assertTrue(liste.contains(debut + "Nom / Raison soc.\t" + NOM + "\t" + NOM + "-Neu\n"), liste);
        assertTrue(liste.contains(debut + "Adresse de courrier\t\tStandard, Courrier 01.01.2026 - ... Famille " + NOM
                + " Rue du Lac 3 1110 Morges\n"), liste);
        // the first payment relation of the tiers: no previous one
        assertTrue(liste.contains(debut + "Adresse de paiement\t\tStandard 01.01.2026 - ... CCP : 10-000725-4 Famille "
                + NOM + " Rue du Lac 3 1110 Morges\n"), liste);
    }

    @Test
    void updatesOnlyAreMailedAsASpreadsheet() throws Exception {
        // updateOnly keeps only the rename, and the xls type yields a spreadsheet XML attachment.
        String mail = TIOutbox.run("pyxis.divers.annonce.executer", "dateDebut", HIER, "dateFin", DEMAIN,
                "typeChangement", "updateOnly", "typeImpression", "xls");
        assertTrue(mail.contains("\nSubject: Liste des annonces - terminée avec succès\n"), mail);
        String feuille = TIOutbox.attachment(mail);
        assertTrue(feuille.contains("<Data ss:Type=\"String\">" + NOM + "</Data></Cell>\n    <Cell><Data ss:Type="
                + "\"String\">" + NOM + "-Neu</Data>"), feuille);
        assertFalse(feuille.contains("Famille " + NOM), feuille);
        // No template placeholder may be left unfilled.
        assertFalse(feuille.contains("${"), feuille);
    }

    @Test
    void anEmptyOrInvalidAddressIsRefused() throws Exception {
        String to = "sans-arobase-" + System.nanoTime();
        // An address without "@" is refused with EMAIL_INVALIDE, and the error mail has no
        // attachment.
        TIScreen.run("pyxis.divers.annonce.executer", "dateDebut", HIER, "dateFin", DEMAIN, "eMailAddress", to);
        String mail = TIOutbox.mail(to);
        assertTrue(mail.contains(TIScreen.SESSION.getLabel("EMAIL_INVALIDE")), mail);
        assertTrue(mail.contains("\nAttachments: \n"), mail);

        // Run directly with no address at all, the process stops in error and logs EMAIL_VIDE.
        TIListeAnnoncesProcess process = new TIListeAnnoncesProcess();
        process.setSession(new BSession("PYXIS"));
        process.setDateDebut(HIER);
        process.executeProcess();
        assertTrue(process.isOnError());
        assertTrue(process.getMemoryLog().toString().contains(TIScreen.SESSION.getLabel("EMAIL_VIDE")));
    }

    @Test
    void theReportFormIsFilledIntoAPdf() throws Exception {
        String to = TIOutbox.address("j18");
        // The report form runs through the runner and is mailed as a PDF containing only the
        // update.
        assertEquals(0, JadeJobRunner.run(new String[] { TIAnnonceListProcess.class.getName(), "dateDebut=" + HIER,
                "dateFin=" + DEMAIN, "typeChangement=updateOnly", "eMailAddress=" + to }));

        String mail = TIOutbox.mail(to);
        assertTrue(mail.contains("\nSubject: Annonces - Terminé avec succès\n"), mail);
        PdfReader pdf = new PdfReader(TIOutbox.attachmentPath(mail).toString());
        StringBuilder texte = new StringBuilder();
        // PdfReader numbers pages from 1.
        for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
            texte.append(new PdfTextExtractor(pdf).getTextFromPage(page)).append('\n');
        }
        pdf.close();
        assertTrue(texte.toString().contains("Liste des annonces"), texte.toString());
        assertTrue(texte.toString().contains(NOM + "-Neu Anna"), texte.toString());
        assertFalse(texte.toString().contains("Famille " + NOM), texte.toString());
    }
}
