/*
 * Exercises the tiers merge batch and its restore batch, each started by class name through
 * JadeJobRunner, plus the merge service, the merger configuration and the listing of unanswered
 * requests. The helpers personne, alias and demande seed persons, aliases and merge requests
 * straight into the database, and sql reads the results back. Each request carries a state code:
 * tests seed 525002 (pending), 525003 (interrupted) or 525005 (to restore), and a successful run
 * leaves 525004. Per-application outcomes are checked in TIEFUSP and their history in TIHFUSP. A
 * nanoTime suffix keeps names and NSS numbers distinct between runs on a shared database.
 */
package brisaren.pyxis.process.fusiontiers;

import static brisaren.pyxis.TIDonneesPaiement.execute;
import static brisaren.pyxis.TIDonneesPaiement.nss;
import static brisaren.pyxis.TIDonneesPaiement.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.util.JACalendar;
import brisaren.jade.common.Jade;
import brisaren.jade.context.JadeContextImplementation;
import brisaren.jade.context.JadeThread;
import brisaren.jade.context.JadeThreadActivator;
import brisaren.jade.job.JadeJobRunner;
import brisaren.pyxis.TIScreen;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TIAlias;
import brisaren.pyxis.db.tiers.TIHistoriqueAvs;
import brisaren.pyxis.process.fusiontiers.util.ConfigReader;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.services.fusionTiers.service.TIFusion;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIPyxisFusion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The tiers merge batches as the job server starts them: requests stored in TIFUSIP, states in TIEFUSP and TIHFUSP.
 */
class TIFusionTiersProcessTest {

    /**
     * Both batches are passed to JadeJobRunner as the fully qualified class name, the first
     * element of the argument array.
     */
    private static final String FUSION = "brisaren.pyxis.process.fusiontiers.TIFusionTiersProcess";
    private static final String RESTAURE = "brisaren.pyxis.process.fusiontiers.TIFusionTiersRestoreProcess";

    /**
     * Clears the flag after every test so that the NSS-history check runs only in the test that
     * sets it, whatever order JUnit picks.
     */
    @AfterEach
    void defaultSettings() {
        System.clearProperty("pyxis.wantValideFusionTiers");
    }

    @Test
    void pendingRequestIsCheckedThenMergedIntoTheMaster() throws Exception {
        // Used as a suffix for names and, with a per-person index, as input to nss, so rows from
        // earlier runs are never matched.
        String n = String.valueOf(System.nanoTime());
        String master = personne("Maitre" + n, "Anna", nss(n, 1));
        String slave = personne("Esclave" + n, "Hanna", nss(n, 2));
        // The slave gets two aliases, and the master already holds one of them; this lets the test
        // check both the move and the skip of a duplicate.
        alias(slave, "Dite " + n);
        alias(master, "D'Arc " + n);
        alias(slave, "D'Arc " + n);
        // Inserted in the pending state, so the merge batch picks it up on its run.
        String fusion = demande(master, slave, "525002");

        assertEquals(0, JadeJobRunner.run(new String[] { FUSION }));

        // After a successful merge, the request is finished, the slave's current NSS is emptied
        // and the slave is flagged inactive.
        assertEquals("525004", sql("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", fusion));
        assertEquals("", sql("SELECT HXNAVS FROM PYXIS.TIPAVSP WHERE HTITIE=?", slave));
        assertEquals("TRUE", sql("SELECT HTINAC FROM PYXIS.TITIERP WHERE HTITIE=?", slave));
        // The slave's NSS is copied into the master's NSS history with HVDEVI set to the day
        // before the run, in yyyyMMdd form.
        String veille = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(master + " " + veille,
                sql("SELECT HTITIE || ' ' || HVDEVI FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 2)));
        // Name history rows (CHAMP 1 and 2) are re-pointed from the slave to the master, so none
        // remain on the slave.
        assertEquals(master, sql("SELECT HTITIE FROM PYXIS.TIHISTP WHERE CHAMP=1 AND VALEUR=?", "Esclave" + n));
        assertEquals("0", sql("SELECT COUNT(*) FROM PYXIS.TIHISTP WHERE CHAMP IN (1, 2) AND HTITIE=?", slave));
        assertEquals(master, sql("SELECT HTITIE FROM PYXIS.TIALIAP WHERE HZLALI=?", "Dite " + n));
        // the alias the master already has (quote included) is not copied a second time
        assertEquals(master, sql("SELECT LISTAGG(HTITIE, ',') FROM PYXIS.TIALIAP WHERE HZLALI=?", "D'Arc " + n));
        // LISTAGG joins every state row, so a second pyxis row or a second application would make
        // the string differ.
        assertEquals("pyxis 526002 527002", sql("SELECT LISTAGG(FENAPP || ' ' || FETSTA || ' ' || FETTYP, ',') "
                + "FROM PYXIS.TIEFUSP WHERE FUIFUS=?", fusion));
        // The history, ordered by FEIETA, holds two steps: type 527001 first, then 527002, both in
        // state 526002.
        assertEquals("526002 527001,526002 527002", sql("SELECT LISTAGG(FETSTA || ' ' || FETTYP, ',') WITHIN GROUP "
                + "(ORDER BY FEIETA) FROM PYXIS.TIHFUSP WHERE FUIFUS=? AND FENAPP='pyxis'", fusion));
        // The batch writes one log per day into the Jade log directory, named logFusionTiers_ plus
        // the date as yyyyMMdd.
        String log = Files.readString(Path.of(Jade.getInstance().getLogDir(), "logFusionTiers_"
                + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".log"));
        assertTrue(log.contains("idFusion = " + fusion) && log.contains("END PROCESS FUSION DES TIERS"), log);
    }

    @Test
    void slaveWhoseNssTheMasterNeverHeldIsHeldBackWhenTheApplicationChecksIt() throws Exception {
        // Makes the application require that the slave's NSS already appears in the master's NSS
        // history before it merges.
        System.setProperty("pyxis.wantValideFusionTiers", "true");
        String n = String.valueOf(System.nanoTime());
        String master = personne("Tenu" + n, "Anna", nss(n, 3));
        String slave = personne("Retenu" + n, "Hanna", nss(n, 4));
        // The master of this request never held the slave's NSS, so the check must stop it.
        String retenue = demande(master, slave, "525002");
        String autreMaster = personne("Connu" + n, "Anna", nss(n, 5));
        String autreSlave = personne("Ancien" + n, "Hanna", nss(n, 6));
        // Gives the second master a history row for its slave's NSS, effective from 01.01.2000, so
        // this request passes the check.
        TIHistoriqueAvs ancien = new TIHistoriqueAvs();
        ancien.setSession(TIScreen.SESSION);
        ancien.setIdTiers(autreMaster);
        ancien.setNumAvs(nss(n, 6));
        ancien.setEntreeVigueur("01.01.2000");
        ancien.add();
        String acceptee = demande(autreMaster, autreSlave, "525002");

        assertEquals(0, JadeJobRunner.run(new String[] { FUSION }));

        // The refused request stays pending; its state row (526003, type 527001) carries the
        // session label followed by a period as its comment.
        assertEquals("525002", sql("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", retenue));
        assertEquals("526003 527001 " + TIScreen.SESSION.getLabel("ERREUR_FUSION_NSS_SLAVE_NOT_IN_HISTORIQUE_NSS_MASTER")
                + ".", sql("SELECT FETSTA || ' ' || FETTYP || ' ' || FELCOM FROM PYXIS.TIEFUSP WHERE FUIFUS=?",
                        retenue));
        // The slave is left untouched and keeps its current NSS.
        assertEquals(nss(n, 4), sql("SELECT HXNAVS FROM PYXIS.TIPAVSP WHERE HTITIE=?", slave));
        assertEquals("525004", sql("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", acceptee));
        // the slave's NSS already in the master's history is not copied a second time
        assertEquals(autreMaster + " 20000101",
                sql("SELECT LISTAGG(HTITIE || ' ' || HVDEVI, ',') FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 6)));
    }

    @Test
    void interruptedMergeIsMergedAgainAndMergeToRestoreIsFinished() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String master = personne("Repris" + n, "Anna", nss(n, 7));
        String slave = personne("Reprise" + n, "Hanna", nss(n, 8));
        // Seeded directly in the interrupted state, with no state rows.
        String interrompue = demande(master, slave, "525003");
        String autreMaster = personne("Restaure" + n, "Anna", nss(n, 9));
        String autreSlave = personne("Restauree" + n, "Hanna", nss(n, 10));
        // The request to restore also gets a failed pyxis state row (526004, comment 'echec'); the
        // last nine digits of the suffix serve as its FEIETA.
        String aRestaurer = demande(autreMaster, autreSlave, "525005");
        execute("INSERT INTO PYXIS.TIEFUSP (FEIETA, FUIFUS, FENAPP, FETSTA, FETTYP, FEDTRA, FELCOM, PSPY) "
                + "VALUES (?, ?, 'pyxis', 526004, 527002, 0, 'echec', '')", n.substring(n.length() - 9), aRestaurer);

        // Only the restore batch runs, yet both requests must end finished.
        assertEquals(0, JadeJobRunner.run(new String[] { RESTAURE }));

        // The interrupted request is merged in full, so the slave's NSS lands in the master's
        // history.
        assertEquals("525004", sql("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", interrompue));
        assertEquals(master, sql("SELECT HTITIE FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 8)));
        // The restored request ends finished, with the slave holding its own NSS again, both as
        // current number and in its history.
        assertEquals("525004", sql("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", aRestaurer));
        assertEquals(nss(n, 10), sql("SELECT HXNAVS FROM PYXIS.TIPAVSP WHERE HTITIE=?", autreSlave));
        assertEquals(autreSlave, sql("SELECT HTITIE FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 10)));
    }

    @Test
    void aMergeWithoutSlaveIsRefused() throws Exception {
        // A request with an empty slave id is passed to TIPyxisFusion.merge directly, without any
        // job.
        TIFusionTiers fusion = new TIFusionTiers();
        fusion.setIdFusion("1");
        fusion.setIdTiersMasters("1");
        fusion.setIdTiersSlave("");
        Object job = new Object();
        // merge needs a thread context with JDBC and a session stored under "bsession"; the
        // finally block releases the context even when an assertion fails.
        JadeThreadActivator.startUsingJdbcContext(job, new JadeContextImplementation());
        try {
            JadeThread.storeTemporaryObject("bsession", TIScreen.SESSION);
            TIFusionTiers refusee = new TIPyxisFusion().merge(fusion);
            // The refusal comes back as status 526004 with the reason in the comment, not as an
            // exception.
            assertEquals("526004", refusee.getStatut());
            assertTrue(refusee.getCommentaire().contains("idTiersSlave is null"), refusee.getCommentaire());
        } finally {
            JadeThreadActivator.stopUsingContext(job);
        }
    }

    @Test
    void tiersModuleIsTheModuleTakingPartInMerges() throws Exception {
        // The merger configuration must list exactly one module: pyxis, backed by TIPyxisFusion,
        // labelled Tiers, with its class found on the classpath.
        List<TITiersMerger> modules = ConfigReader.readConfig();
        assertEquals(1, modules.size());
        TITiersMerger pyxis = modules.get(0);
        assertEquals("pyxis " + TIPyxisFusion.class.getName() + " Tiers true", pyxis.getIdModule() + " "
                + pyxis.getClassName() + " " + pyxis.getModuleLabel() + " " + pyxis.isMergerClassExists());
        // The application's merger list must start with that same module.
        assertEquals("pyxis", TIApplication.LIST_CLIENTS_MERGER.iterator().next().getIdModule());
    }

    @Test
    void requestsNoModuleHasAnsweredYetAreListed() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String master = personne("Seule" + n, "Anna", nss(n, 13));
        String slave = personne("Seules" + n, "Hanna", nss(n, 14));
        // The three requests are told apart as follows: nouvelle is pending with no state row,
        // repondue is pending but already has a pyxis answer (526003), and terminee is finished.
        String nouvelle = demande(master, slave, "525002");
        String repondue = demande(master, slave, "525002");
        execute("INSERT INTO PYXIS.TIEFUSP (FEIETA, FUIFUS, FENAPP, FETSTA, FETTYP, FEDTRA, FELCOM, PSPY) "
                + "VALUES (?, ?, 'pyxis', 526003, 527001, 0, '', '')", n.substring(n.length() - 9), repondue);
        String terminee = demande(master, slave, "525004");

        // Runs the listing process in the test thread, with the shared session, instead of through
        // the runner.
        TIOnlyDemandeFusionProcess process = new TIOnlyDemandeFusionProcess();
        process.setSession(TIScreen.SESSION);
        process.executeProcess();

        List<String> ids = new ArrayList<>();
        for (TIFusion fusion : process.getTabDemandeFusionTiers()) {
            ids.add(fusion.getIdFusion());
        }
        // Only a pending request that no module has answered yet may appear in the list.
        assertTrue(ids.contains(nouvelle) && !ids.contains(repondue) && !ids.contains(terminee), ids.toString());
        // Marks both pending requests finished so that later merge runs on the same database leave
        // them alone.
        execute("UPDATE PYXIS.TIFUSIP SET FUTETA=525004 WHERE FUIFUS IN (?, ?)", nouvelle, repondue);
    }

    /**
     * Creates a natural person through the tiers screen, with a fixed birth date and sex code, and
     * returns the new tiers id.
     */
    static String personne(String nom, String prenom, String nss) {
        return TIScreen.tiers("designation1", nom, "designation2", prenom, "sexe", "516002", "dateNaissance",
                "01.02.1970", "personnePhysique", "true", "numAvsActuel", nss);
    }

    /**
     * Adds an alias to the tiers and fails the test if the entity reports errors.
     */
    static void alias(String idTiers, String libelle) throws Exception {
        TIAlias alias = new TIAlias();
        alias.setSession(TIScreen.SESSION);
        alias.setIdTiers(idTiers);
        alias.setLibelle(libelle);
        alias.add();
        assertFalse(alias.hasErrors(), alias.getErrors().toString());
    }

    /** A merge request of slave into master, in the given state; its id. */
    static String demande(String master, String slave, String etat) throws Exception {
        // The next request id is the current maximum plus one, or 1 when the table is empty.
        String id = sql("SELECT COALESCE(MAX(FUIFUS), 0) + 1 FROM PYXIS.TIFUSIP");
        // PSPY is built from today's date in AMJ form followed by "000000test".
        execute("INSERT INTO PYXIS.TIFUSIP (FUIFUS, FUITMA, FUITSL, FUTETA, PSPY) VALUES (?, ?, ?, ?, ?)", id, master,
                slave, etat, JACalendar.today().toStrAMJ() + "000000test");
        return id;
    }
}
