/*
 * Exercises the tiers data layer against the shared session S. It covers managers filtered with
 * set…For methods and then find, entities loaded with setId…/retrieve and saved with update, and
 * screen actions run through TIScreen.run. The person helper creates a tiers with defaults and
 * links a Fribourg domicile address, and tiers() reloads a tiers by id for checks. Each test
 * creates its own rows under a distinctive name, then asserts counts, computed values and
 * formatted descriptions. Some tests check S.hasErrors afterwards, so errors one test leaves on S
 * would be seen by later checks.
 */
package brisaren.pyxis.db.tiers;

import static brisaren.pyxis.TIDonneesPaiement.localite;
import static brisaren.pyxis.TIDonneesPaiement.session;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.db.BSession;
import brisaren.globall.util.JACalendar;
import brisaren.pyxis.TIDonneesPaiement;
import brisaren.pyxis.TIScreen;
import brisaren.pyxis.db.alternate.TIPAvsAdrLienAdminManager;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseViewBean;
import brisaren.pyxis.db.divers.TIPaiementData;
import java.io.StringReader;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * Tiers: searches, persons, communication means, history, administrations, spouses and their descriptions.
 */
class TITiersJobsTest {

    /**
     * One session serves every test here, so errors recorded on it stay until clearErrors is
     * called, as the history test does at its end.
     */
    private static final BSession S = TIScreen.SESSION;

    /** An AVS person with a domicile in 1701 Fribourg; pairs add or replace request values. */
    private static String person(String nom, String... pairs) {
        // TIScreen.plus merges the caller's pairs over these defaults. For example, the AVS-age
        // test replaces the birth date 15.06.1959 with 15.06.1941.
        String id = TIScreen.tiers(TIScreen.plus(new String[] { "designation1", nom, "designation2", "Anna", "sexe",
                "516002", "dateNaissance", "15.06.1959", "titreTiers", "502002", "personnePhysique", "true",
                "typeTiers", "500001" }, pairs));
        // The first address line is the person's name, which the quick search test later finds in
        // the mail address as "Quickia\nRue Neuve 3\n1701 Fribourg".
        TIScreen.lien(id, TIScreen.adresse("1701", "Fribourg", "ligneAdresse1", nom, "rue", "Rue Neuve", "numeroRue",
                "3"), "508008");
        return id;
    }

    /**
     * Uses retrieve to load the row by id. When no row exists, the entity stays new (isNew is
     * true), which the spouse test relies on after deleting a link.
     */
    private static TITiers tiers(String id) throws Exception {
        TITiers t = new TITiers();
        t.setSession(S);
        t.setIdTiers(id);
        t.retrieve();
        return t;
    }

    @Test
    void tiersPersonsAndAvsPersonsAreFoundAlsoWithTheirAddress() throws Exception {
        // The same person is then reached through three managers: by name prefix on tiers and on
        // persons, and by current NSS on AVS persons.
        String id = person("Searchmann", "numAvsActuel", "756.4101.2202.33", "numAffilieActuel", "410.220");

        TITiersManager tiers = new TITiersManager();
        tiers.setSession(S);
        tiers.setForDesignation1Like("Searchm");
        tiers.find();
        TIPersonneManager personnes = new TIPersonneManager();
        personnes.setSession(S);
        personnes.setForDesignation1Like("Searchm");
        personnes.find();
        TIPersonneAvsManager avs = new TIPersonneAvsManager();
        avs.setSession(S);
        avs.setForNumAvsActuel("756.4101.2202.33");
        avs.find();
        assertEquals(id, tiers.getEntity(0).getId());
        assertEquals("15.06.1959", ((TIPersonne) personnes.getEntity(0)).getDateNaissance());
        assertEquals("410.220", ((TITiersViewBean) avs.getEntity(0)).getNumAffilieActuel());

        // by name, by the start of the NSS (history) and by the current affiliate number
        String[][] criteria = { { "forDesignationUpper1Like", "searchm" }, { "forNumAvs", "756.4101.220" },
                { "forNumAffilie", "410.22" } };
        for (String[] c : criteria) {
            TIPersonneAvsAdresseListViewBean list = new TIPersonneAvsAdresseListViewBean();
            list.setSession(S);
            // Builds the setter name from the criterion and calls it by reflection, for example
            // "forNumAvs" becomes setForNumAvs("756.4101.220"). The shorter value is a prefix of
            // the stored NSS "756.4101.2202.33".
            list.getClass().getMethod("set" + c[0].substring(0, 1).toUpperCase() + c[0].substring(1), String.class)
                    .invoke(list, c[1]);
            list.find();
            assertEquals(1, list.size(), c[0] + " " + S.getErrors());
            assertEquals("Fribourg", ((TIPersonneAvsAdresseViewBean) list.getEntity(0)).getLocalite());
        }
        TIPersonneAvsAdresseListViewBean pmt = new TIPersonneAvsAdresseListViewBean();
        pmt.setSession(S);
        pmt.setForDesignation1Like("Searchm");
        // Adding this payment code filter to the same name search narrows it to zero rows. The
        // next check shows that the extra filter records no error on the session.
        pmt.setForCodeAdrPmtIn("999999");
        pmt.find();
        assertEquals(0, pmt.size());
        assertFalse(S.hasErrors(), S.getErrors().toString());

        TIPAvsAdrLienAdminManager liens = new TIPAvsAdrLienAdminManager();
        liens.setSession(S);
        liens.setForDesignation1Like("Searchm");
        liens.setForNumAffilie("410.22");
        liens.find();
        assertEquals(1, liens.size(), S.getErrors().toString());
        TIPAvsAdrLienAdminManager avsLike = new TIPAvsAdrLienAdminManager();
        avsLike.setSession(S);
        // "756.4101.22" is a prefix of the stored NSS, so a like-style match is needed to find the
        // one row.
        avsLike.setForNumeroAvsLike("756.4101.22");
        avsLike.find();
        assertEquals(1, avsLike.size(), S.getErrors().toString());
        // Alias and contribuable filters are added to the same manager only to show that the query
        // runs without session errors. The row count is not checked.
        avsLike.setForAliasLike("Searchm");
        avsLike.setForNumeroContribuableLike("1");
        avsLike.find();
        assertFalse(S.hasErrors(), S.getErrors().toString());

        TITiersAdresseManager roles = new TITiersAdresseManager();
        roles.setSession(S);
        roles.setForIdTiers(id);
        // Several role codes are passed as one comma-separated string. The person's single address
        // link must match one of them.
        roles.setForRoleIn("517002,517003");
        roles.find();
        assertEquals(1, roles.size(), S.getErrors().toString());
    }

    @Test
    void tiersAreOrderedByDesignation1Then2() throws Exception {
        // The three tiers are created out of order. The expected order z, a, b comes from "Ordrew"
        // sorting before "Ordrex", and then, inside "Ordrex", from "Anna" sorting before "Berta".
        String b = TIScreen.tiers("designation1", "Ordrex", "designation2", "Berta", "personnePhysique", "true");
        String a = TIScreen.tiers("designation1", "Ordrex", "designation2", "Anna", "personnePhysique", "true");
        String z = TIScreen.tiers("designation1", "Ordrew", "designation2", "Zora", "personnePhysique", "true");
        TITiersManager tiers = new TITiersManager();
        tiers.setSession(S);
        tiers.setForDesignation1Like("Ordre");
        tiers.orderByDesignation1();
        tiers.find();
        assertEquals(z + a + b, tiers.getEntity(0).getId() + tiers.getEntity(1).getId() + tiers.getEntity(2).getId());
    }

    @Test
    void personIsMaintainedAndReachesTheAvsAgeAtTheEndOfTheMonth() throws Exception {
        String id = person("Rentiere", "dateNaissance", "15.06.1941");
        TIPersonne femme = new TIPersonne();
        femme.setSession(S);
        femme.setIdTiers(id);
        femme.retrieve();
        // A death date is set and saved with update, then reloaded with retrieve, so the check
        // reads the stored value and not the field just set.
        femme.setDateDeces("02.03.2031");
        femme.update();
        femme.retrieve();
        assertEquals("02.03.2031", femme.getDateDeces());
        // Birth 15.06.1941 gives 30.06.2004, which is 63 years on and moved to the last day of
        // that month.
        assertEquals("30.06.2004", femme.getDateAvs());
        // The birth date is changed only in memory, without update. getDateAvs is recomputed from
        // the fields: 15.02.1960 gives 29.02.2024, which is 64 years on and the last day of a leap
        // February.
        femme.setDateNaissance("15.02.1960");
        assertEquals("29.02.2024", femme.getDateAvs());
        // isRentier is true from the year of the AVS date, 2024 here, and false for the year
        // before.
        assertTrue(femme.isRentier(2024));
        assertFalse(femme.isRentier(2023));
        // Changing the sex code gives 28.02.2025, which is 65 years after 15.02.1960 and the last
        // day of a non-leap February, so the age depends on this code.
        femme.setSexe("516001");
        assertEquals("28.02.2025", femme.getDateAvs());
    }

    @Test
    void communicationMeansAreAddedChangedListedAndDeleted() throws Exception {
        String id = person("Telefonia");
        // Two means of different types are added, then the first is changed through modifier,
        // which also sends idApplication 519004.
        TIScreen.run("pyxis.tiers.moyenCommunication.ajouter", "idContact", id, "typeCommunication", "511005",
                "moyen", "anna@example.ch");
        TIScreen.run("pyxis.tiers.moyenCommunication.ajouter", "idContact", id, "typeCommunication", "511001",
                "moyen", "021 555 11 11");
        TIScreen.run("pyxis.tiers.moyenCommunication.modifier", "idContact", id, "typeCommunication", "511005",
                "idApplication", "519004", "moyen", "anna@example.org");

        // a new type is written on the row that was read
        TIMoyenCommunication prive = new TIMoyenCommunication();
        // The row is read by contact, type and application, so all three must be set before
        // retrieve.
        prive.setSession(S);
        prive.setIdContact(id);
        prive.setTypeCommunication("511001");
        prive.setIdApplication("519004");
        prive.retrieve();
        prive.setTypeCommunication("511002");
        prive.update();
        // After the update, a lookup by the new type finds the number and the old type gives an
        // empty string, so the row was changed rather than copied.
        assertEquals("021 555 11 11", prive.getNumeroMoyenCommunication(id, "511002"));
        assertEquals("", prive.getNumeroMoyenCommunication(id, "511001"));

        Map<String, String> list = TIScreen.run("pyxis.tiers.moyenCommunication.lister", "forIdContact", id);
        assertEquals("2", list.get("size"));
        // In the list order the changed email comes second, at index 1.
        assertEquals("anna@example.org", list.get("[1].moyen"));
        TIScreen.run("pyxis.tiers.moyenCommunication.supprimer", "idContact", id, "typeCommunication", "511005",
                "idApplication", "519004");
        assertEquals("1", TIScreen.run("pyxis.tiers.moyenCommunication.lister", "forIdContact", id).get("size"));

        // delMoyenCommunication on the tiers removes the means that remain, so the list drops to
        // zero.
        tiers(id).delMoyenCommunication();
        assertEquals("0", TIScreen.run("pyxis.tiers.moyenCommunication.lister", "forIdContact", id).get("size"));
    }

    @Test
    void historyEntriesAndAffiliateNumbersAreKept() throws Exception {
        String id = person("Historia");
        // Adds a designation1 history entry for field "1", starting 01.01.2030. The list then
        // holds the original value as well as the new one.
        Map<String, String> added = TIScreen.run("pyxis.tiers.histoTiers.ajouter", "idTiers", id, "champ", "1",
                "valeurDesignation1", "Historia-Neu", "motif", "506001", "dateDebut", "01.01.2030");
        assertEquals("", added.get("msgType"), added.get("message"));
        Map<String, String> list = TIScreen.run("pyxis.tiers.histoTiers.lister", "forIdTiers", id, "forChamp", "1");
        assertEquals("2", list.get("size"));
        assertEquals("Historia", list.get("[0].valeur"));
        // The original entry at index 0 is flagged as not modifiable. Only the added entry at
        // index 1 can be changed or deleted below.
        assertEquals("false", list.get("[0].modifiable"));
        TIScreen.run("pyxis.tiers.histoTiers.modifier", "idHistorique", list.get("[1].idHistorique"),
                "valeurDesignation1", "Historia-Neuer");
        assertEquals("Historia-Neuer", TIScreen.run("pyxis.tiers.histoTiers.afficher", "idHistorique",
                list.get("[1].idHistorique")).get("valeur"));
        // Trying to modify the original entry returns this message instead of saving.
        assertEquals("Modification non autorisée", TIScreen.run("pyxis.tiers.histoTiers.modifier",
                "idHistorique", list.get("[0].idHistorique"), "valeurDesignation1", "X").get("message"));
        TIScreen.run("pyxis.tiers.histoTiers.supprimer", "idHistorique", list.get("[1].idHistorique"));
        assertEquals("1", TIScreen.run("pyxis.tiers.histoTiers.lister", "forIdTiers", id, "forChamp", "1").get("size"));

        TIHistoriqueAffilie affilie = new TIHistoriqueAffilie();
        affilie.setSession(S);
        affilie.setIdTiers(id);
        affilie.setNumAffilie("520.801");
        affilie.setEntreeVigueur("01.01.2020");
        affilie.setMotifHistorique("506001");
        affilie.add();
        Map<String, String> affilies = TIScreen.run("pyxis.tiers.historiqueAffilie.lister", "forIdTiers", id);
        assertEquals("520.801", affilies.get("[0].numAffilie"));
        // _ctrlCodeSaisi returns the id of the tiers that holds the affiliate number. For an
        // unknown number it returns an empty string and records label 290 on the session.
        assertEquals(id, affilie._ctrlCodeSaisi(null, "", "520.801"));
        assertEquals("", affilie._ctrlCodeSaisi(null, "", "520.809"));
        assertEquals(S.getLabel("290"), S.getErrors().toString().trim());
        // Clears the label 290 error recorded by the lookup above from the shared session.
        S.clearErrors();
    }

    @Test
    void administrationIsCreatedChangedAndFound() throws Exception {
        // Adding an administration returns its new id in idTiersAdministration, which the later
        // actions take as their key.
        Map<String, String> added = TIScreen.run("pyxis.tiers.administration.ajouter", "designation1",
                "Caisse Adminia", "codeAdministration", "ADM51", "genreAdministration", "509001", "canton", "505010");
        assertEquals("", added.get("msgType"), added.get("message"));
        String id = added.get("idTiersAdministration");
        TIScreen.run("pyxis.tiers.administration.modifier", "idTiersAdministration", id, "designation2",
                "de Fribourg", "motifModifDesignation2", "506001", "dateModifDesignation2", "01.01.2030");
        Map<String, String> shown = TIScreen.run("pyxis.tiers.administration.afficher", "idTiersAdministration", id);
        // codeNom joins the code and both designations as "code - designation1 designation2". The
        // designation2 added by modifier is included.
        assertEquals("ADM51 - Caisse Adminia de Fribourg", shown.get("codeNom"));
        // The type 500004 is set by the add action, because the request did not send typeTiers.
        assertEquals("500004", shown.get("typeTiers"));
        Map<String, String> list = TIScreen.run("pyxis.tiers.administrationAdresse.lister",
                "forCodeAdministrationLike", "ADM5");
        assertEquals("1", list.get("size"));

        TIAdministrationManager admins = new TIAdministrationManager();
        admins.setSession(S);
        admins.setForTypeTiers(TITiers.CS_ADMINISTRATION);
        admins.setForCodeAdministration("ADM51");
        admins.find();
        assertEquals(1, admins.size());
        TIAdministrationViewBean finder = new TIAdministrationViewBean();
        finder.setSession(S);
        // rechIdAdministration looks the administration up by its code alone and returns its id.
        assertEquals(id, finder.rechIdAdministration("ADM51"));

        TITiers admin = tiers(id);
        assertTrue(admin.hasRoleAdministation());
        // getNomEtNumero puts the name first and the code last, the opposite order from codeNom on
        // the screen.
        assertEquals("Caisse Adminia de Fribourg - ADM51", admin.getNomEtNumero());
        assertTrue(admin.getEnteteAsHtml().contains("<td align='left'>ADM51</td>"));
        TIHistoriqueTiersManager historique = new TIHistoriqueTiersManager();
        historique.setSession(S);
        historique.setForIdTiers(id);
        historique.find();
        assertEquals(5, historique.size());
    }

    @Test
    void spouseIsLinkedEditedFromEitherSideAndUnlinked() throws Exception {
        String id = person("Conjointe");
        // The add action creates the spouse as a new tiers from the add… fields and links it to
        // the person. It returns the new tiers id in idTiersEnfant and the link id in
        // idComposition.
        Map<String, String> added = TIScreen.run("pyxis.tiers.conjoint.ajouter", "idTiersParent", id, "addNom",
                "Conjointe", "addPrenom", "Paul", "addSexe", "516001", "addDateNaissance", "01.01.1958", "addIdPays",
                "100", "debutRelation", "01.05.1990");
        assertEquals("", added.get("msgType"), added.get("message"));
        String conjoint = added.get("idTiersEnfant");
        String lien = added.get("idComposition");
        // The new spouse's civil status is set to 515002 without being sent in the request.
        assertEquals("515002", TIScreen.run("pyxis.tiers.tiers.afficher", "idTiers", conjoint).get("etatCivil"));

        // Seen from the spouse with idTiersProvenance, the screen reports the spouse as
        // idTiersParent and describes the other tiers.
        Map<String, String> vuDuConjoint = TIScreen.run("pyxis.tiers.conjoint.afficher", "idComposition", lien,
                "idTiersProvenance", conjoint);
        assertEquals(conjoint, vuDuConjoint.get("idTiersParent"));
        assertEquals("Conjointe Paul", vuDuConjoint.get("descriptionTiers"));
        TIScreen.run("pyxis.tiers.conjoint.modifier", "idComposition", lien, "idTiersProvenance", conjoint,
                "finRelation", "31.12.2025");
        TICompositionTiers stored = new TICompositionTiers();
        stored.setSession(S);
        stored.setIdComposition(lien);
        stored.retrieve();
        // Although the end date was edited from the spouse's side, the stored link keeps the
        // person as parent and the spouse as child.
        assertEquals(id + "/" + conjoint + " " + "31.12.2025",
                stored.getIdTiersParent() + "/" + stored.getIdTiersEnfant() + " " + stored.getFinRelation());

        TIScreen.run("pyxis.tiers.conjoint.supprimer", "idComposition", lien);
        stored.retrieve();
        // After the delete, retrieve finds no row, so the entity reports itself as new.
        assertTrue(stored.isNew());
    }

    @Test
    void tiersIsDescribedForScreensAndLetters() throws Exception {
        // Type 500003 replaces the helper's default, and the activity dates appear in the header
        // and in the line-broken description.
        String id = person("Descripta", "numAvsActuel", "756.4101.7707.11", "numAffilieActuel", "700.710",
                "debutActivite", "01.01.2020", "finActivite", "31.12.2030", "typeTiers", "500003");
        TITiers t = tiers(id);
        // getNom joins designation1 and designation2 with a space. getNomEtNumero adds the NSS and
        // the affiliate number, separated by " - ".
        assertEquals("Descripta Anna", t.getNom());
        assertEquals("Descripta Anna - 756.4101.7707.11 - 700.710", t.getNomEtNumero());
        assertTrue(t.getEnteteAsHtml().contains("[01.01.2020-31.12.2030]"), t.getEnteteAsHtml());
        assertTrue(t.getNomEtNumero("<br>").contains("[01.01.2020-31.12.2030]"));
        assertEquals("Madame", t.getFormulePolitesse(TITiers.CS_FRANCAIS));
        assertEquals("Sehr geehrte Frau Descripta", t.getFormulePolitesse(TITiers.CS_ALLEMAND));
        // With the title cleared, the Italian formula becomes a general plural greeting instead of
        // one built from the title and the name.
        t.setTitreTiers("");
        assertEquals("Egregi signori", t.getFormulePolitesse(TITiers.CS_ITALIEN));
        assertTrue(t.hasRole(TITiersViewBean.CS_ROLE_PERSONNE));
        assertFalse(t.hasRoleBanque());
        String today = JACalendar.todayJJsMMsAAAA();
        // The tiers was written today, so a range holding only today reports a change and a range
        // in 2000 does not.
        assertTrue(t.getChange(today, today));
        assertFalse(t.getChange("01.01.2000", "31.12.2000"));

        String banque = TIScreen.run("pyxis.tiers.banque.ajouter", "designation1", "Banque Descripta", "clearing",
                "8451", "codeSwift", "DESCCHZZ", "idPays", "100").get("idTiers");
        // For a bank, getNomEtNumero gives designation, clearing and SWIFT code separated by " -
        // ".
        assertEquals("Banque Descripta - 8451 - DESCCHZZ", tiers(banque).getNomEtNumero());

        // Deleting this tiers from the screen is refused with the label text, and the row stays,
        // so retrieve finds it.
        assertEquals(S.getLabel("SUPPRESSION_TIERS_INTERDITE"),
                TIScreen.run("pyxis.tiers.tiers.supprimer", "idTiers", id).get("message"));
        assertFalse(tiers(id).isNew());
        TIDonneesPaiement.execute("DELETE FROM PYXIS.TIACONP WHERE HTITIE = ?", id);
        // The parse throws when getContactsAsXml is not well-formed XML, which is all this line
        // checks.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                t.getContactsAsXml())));
    }

    @Test
    void quickSearchListsTiersWithTheirNumbersAndAddresses() throws Exception {
        String id = person("Quickia", "numAvsActuel", "756.4101.8808.44", "numAffilieActuel", "880.440");
        // The quick search matches on the NSS prefix. numAffichage AFF makes the numAffichage
        // column carry the affiliate number 880.440.
        Map<String, String> found = TIScreen.run("pyxis.tiers.tiers.chercher", "reqQuickSearch", "756.4101.8808",
                "numAffichage", "AFF");
        assertEquals("1", found.get("size"));
        // The person has one mail address from the helper and no payment address, which gives the
        // 1 and 0 counts.
        assertEquals("Quickia Anna|Fribourg|880.440|1|0", found.get("[0].nom") + "|" + found.get("[0].localite") + "|"
                + found.get("[0].numAffichage") + "|" + found.get("[0].nbAdressesCourrier") + "|"
                + found.get("[0].nbAdressesPaiement"));
        assertEquals(id, TIScreen.run("pyxis.tiers.tiers.lister", "reqLibelle", "Quicki").get("[0].idTiers"));

        Map<String, String> all = TIScreen.run("pyxis.alternate.allAdresses.afficher", "idTiers", id);
        // The Java literal "\\n" is a backslash followed by n, so the address lines in this XML
        // are joined by that two-character sequence, not by real line breaks.
        assertTrue(all.get("adressesCourrierAsXml").contains("Quickia\\nRue Neuve 3\\n1701 Fribourg"),
                all.get("adressesCourrierAsXml"));
        assertTrue(all.get("adressesPaiementAsXml").startsWith("<?xml"));
    }

    @Test
    void paymentAddressIsCreatedWithANewBeneficiaryAddress() throws Exception {
        String id = person("Benefica");
        TIPaiementData data = new TIPaiementData();
        data.setIdLocalite(localite("100300", "Lausanne"));
        data.setLigne1("Benefica Anna");
        data.setRue("Chemin Neuf");
        data.setCcp("100007254");
        TITiers.manageAdressePaiement(session(), id, data, "", true);

        String paiement = valeur("TIAPAIP", "HIIAPA", "HTITIE", id);
        assertEquals("Benefica Anna", valeur("TIADREP", "HAADR1", "HAIADU", valeur("TIADRPP", "HAIADR", "HIIADU",
                paiement)));
    }
}
