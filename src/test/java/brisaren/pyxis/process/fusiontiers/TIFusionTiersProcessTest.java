package brisaren.pyxis.process.fusiontiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.db.BrisarenServer;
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
import brisaren.pyxis.db.tiers.TITiersViewBean;
import brisaren.pyxis.process.fusiontiers.util.ConfigReader;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.services.fusionTiers.service.TIFusion;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIPyxisFusion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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

    private static final String FUSION = "brisaren.pyxis.process.fusiontiers.TIFusionTiersProcess";
    private static final String RESTAURE = "brisaren.pyxis.process.fusiontiers.TIFusionTiersRestoreProcess";

    @AfterEach
    void defaultSettings() {
        System.clearProperty("pyxis.wantValideFusionTiers");
    }

    @Test
    void pendingRequestIsCheckedThenMergedIntoTheMaster() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String master = personne("Maitre" + n, "Anna", nss(n, 1));
        String slave = personne("Esclave" + n, "Hanna", nss(n, 2));
        alias(slave, "Dite " + n);
        alias(master, "D'Arc " + n);
        alias(slave, "D'Arc " + n);
        String fusion = demande(master, slave, "525002");

        assertEquals(0, JadeJobRunner.run(new String[] { FUSION }));

        assertEquals("525004", valeur("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", fusion));
        assertEquals("", valeur("SELECT HXNAVS FROM PYXIS.TIPAVSP WHERE HTITIE=?", slave));
        assertEquals("TRUE", valeur("SELECT HTINAC FROM PYXIS.TITIERP WHERE HTITIE=?", slave));
        String veille = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(master + " " + veille,
                valeur("SELECT HTITIE || ' ' || HVDEVI FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 2)));
        assertEquals(master, valeur("SELECT HTITIE FROM PYXIS.TIHISTP WHERE CHAMP=1 AND VALEUR=?", "Esclave" + n));
        assertEquals("0", valeur("SELECT COUNT(*) FROM PYXIS.TIHISTP WHERE CHAMP IN (1, 2) AND HTITIE=?", slave));
        assertEquals(master, valeur("SELECT HTITIE FROM PYXIS.TIALIAP WHERE HZLALI=?", "Dite " + n));
        // the alias the master already has (quote included) is not copied a second time
        assertEquals(master, valeur("SELECT LISTAGG(HTITIE, ',') FROM PYXIS.TIALIAP WHERE HZLALI=?", "D'Arc " + n));
        assertEquals("pyxis 526002 527002", valeur("SELECT LISTAGG(FENAPP || ' ' || FETSTA || ' ' || FETTYP, ',') "
                + "FROM PYXIS.TIEFUSP WHERE FUIFUS=?", fusion));
        assertEquals("526002 527001,526002 527002", valeur("SELECT LISTAGG(FETSTA || ' ' || FETTYP, ',') WITHIN GROUP "
                + "(ORDER BY FEIETA) FROM PYXIS.TIHFUSP WHERE FUIFUS=? AND FENAPP='pyxis'", fusion));
        String log = Files.readString(Path.of(Jade.getInstance().getLogDir(), "logFusionTiers_"
                + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".log"));
        assertTrue(log.contains("idFusion = " + fusion) && log.contains("END PROCESS FUSION DES TIERS"), log);
    }

    @Test
    void slaveWhoseNssTheMasterNeverHeldIsHeldBackWhenTheApplicationChecksIt() throws Exception {
        System.setProperty("pyxis.wantValideFusionTiers", "true");
        String n = String.valueOf(System.nanoTime());
        String master = personne("Tenu" + n, "Anna", nss(n, 3));
        String slave = personne("Retenu" + n, "Hanna", nss(n, 4));
        String retenue = demande(master, slave, "525002");
        String autreMaster = personne("Connu" + n, "Anna", nss(n, 5));
        String autreSlave = personne("Ancien" + n, "Hanna", nss(n, 6));
        TIHistoriqueAvs ancien = new TIHistoriqueAvs();
        ancien.setSession(TIScreen.SESSION);
        ancien.setIdTiers(autreMaster);
        ancien.setNumAvs(nss(n, 6));
        ancien.setEntreeVigueur("01.01.2000");
        ancien.add();
        String acceptee = demande(autreMaster, autreSlave, "525002");

        assertEquals(0, JadeJobRunner.run(new String[] { FUSION }));

        assertEquals("525002", valeur("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", retenue));
        assertEquals("526003 527001 " + TIScreen.SESSION.getLabel("ERREUR_FUSION_NSS_SLAVE_NOT_IN_HISTORIQUE_NSS_MASTER")
                + ".", valeur("SELECT FETSTA || ' ' || FETTYP || ' ' || FELCOM FROM PYXIS.TIEFUSP WHERE FUIFUS=?",
                        retenue));
        assertEquals(nss(n, 4), valeur("SELECT HXNAVS FROM PYXIS.TIPAVSP WHERE HTITIE=?", slave));
        assertEquals("525004", valeur("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", acceptee));
        // the slave's NSS already in the master's history is not copied a second time
        assertEquals(autreMaster + " 20000101",
                valeur("SELECT LISTAGG(HTITIE || ' ' || HVDEVI, ',') FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 6)));
    }

    @Test
    void interruptedMergeIsMergedAgainAndMergeToRestoreIsFinished() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String master = personne("Repris" + n, "Anna", nss(n, 7));
        String slave = personne("Reprise" + n, "Hanna", nss(n, 8));
        String interrompue = demande(master, slave, "525003");
        String autreMaster = personne("Restaure" + n, "Anna", nss(n, 9));
        String autreSlave = personne("Restauree" + n, "Hanna", nss(n, 10));
        String aRestaurer = demande(autreMaster, autreSlave, "525005");
        execute("INSERT INTO PYXIS.TIEFUSP (FEIETA, FUIFUS, FENAPP, FETSTA, FETTYP, FEDTRA, FELCOM, PSPY) "
                + "VALUES (?, ?, 'pyxis', 526004, 527002, 0, 'echec', '')", n.substring(n.length() - 9), aRestaurer);

        assertEquals(0, JadeJobRunner.run(new String[] { RESTAURE }));

        assertEquals("525004", valeur("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", interrompue));
        assertEquals(master, valeur("SELECT HTITIE FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 8)));
        assertEquals("525004", valeur("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", aRestaurer));
        assertEquals(nss(n, 10), valeur("SELECT HXNAVS FROM PYXIS.TIPAVSP WHERE HTITIE=?", autreSlave));
        assertEquals(autreSlave, valeur("SELECT HTITIE FROM PYXIS.TIHAVSP WHERE HVNAVS=?", nss(n, 10)));
    }

    @Test
    void tiersModuleHoldsBackAnNssUnknownToTheMasterRefusesAMergeWithoutSlaveAndEndsARestore() throws Exception {
        System.setProperty("pyxis.wantValideFusionTiers", "true");
        String n = String.valueOf(System.nanoTime());
        String master = personne("Module" + n, "Anna", nss(n, 11));
        String slave = personne("Modules" + n, "Hanna", nss(n, 12));
        String id = demande(master, slave, "525005");
        Object job = new Object();
        JadeThreadActivator.startUsingJdbcContext(job, new JadeContextImplementation());
        try {
            JadeThread.storeTemporaryObject("bsession", TIScreen.SESSION);
            TIPyxisFusion pyxis = new TIPyxisFusion();

            TIFusionTiers retenue = pyxis.canMerge(fusion(id, master, slave));
            assertEquals("526003 " + TIScreen.SESSION.getLabel("ERREUR_FUSION_NSS_SLAVE_NOT_IN_HISTORIQUE_NSS_MASTER")
                    + ".\n", retenue.getStatut() + " " + retenue.getCommentaire());
            TIHistoriqueAvs ancien = new TIHistoriqueAvs();
            ancien.setSession(TIScreen.SESSION);
            ancien.setIdTiers(master);
            ancien.setNumAvs(nss(n, 12));
            ancien.add();
            assertEquals("526002", pyxis.canMerge(fusion(id, master, slave)).getStatut());

            TIFusionTiers refusee = pyxis.merge(fusion(id, master, ""));
            assertEquals("526004", refusee.getStatut());
            assertTrue(refusee.getCommentaire().contains("idTiersSlave is null"), refusee.getCommentaire());

            assertEquals("526002", pyxis.restore(fusion(id, master, slave)).getStatut());
            JadeThread.commitSession();
        } finally {
            JadeThreadActivator.stopUsingContext(job);
        }
        assertEquals("525004", valeur("SELECT FUTETA FROM PYXIS.TIFUSIP WHERE FUIFUS=?", id));
        assertEquals(nss(n, 12), valeur("SELECT HXNAVS FROM PYXIS.TIPAVSP WHERE HTITIE=?", slave));
    }

    @Test
    void tiersModuleIsTheModuleTakingPartInMerges() throws Exception {
        List<TITiersMerger> modules = ConfigReader.readConfig();
        assertEquals(1, modules.size());
        TITiersMerger pyxis = modules.get(0);
        assertEquals("pyxis " + TIPyxisFusion.class.getName() + " Tiers true", pyxis.getIdModule() + " "
                + pyxis.getClassName() + " " + pyxis.getModuleLabel() + " " + pyxis.isMergerClassExists());
        assertEquals("pyxis", TIApplication.LIST_CLIENTS_MERGER.iterator().next().getIdModule());
    }

    @Test
    void requestsNoModuleHasAnsweredYetAreListed() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String master = personne("Seule" + n, "Anna", nss(n, 13));
        String slave = personne("Seules" + n, "Hanna", nss(n, 14));
        String nouvelle = demande(master, slave, "525002");
        String repondue = demande(master, slave, "525002");
        execute("INSERT INTO PYXIS.TIEFUSP (FEIETA, FUIFUS, FENAPP, FETSTA, FETTYP, FEDTRA, FELCOM, PSPY) "
                + "VALUES (?, ?, 'pyxis', 526003, 527001, 0, '', '')", n.substring(n.length() - 9), repondue);
        String terminee = demande(master, slave, "525004");

        TIOnlyDemandeFusionProcess process = new TIOnlyDemandeFusionProcess();
        process.setSession(TIScreen.SESSION);
        process.executeProcess();

        List<String> ids = new ArrayList<>();
        for (TIFusion fusion : process.getTabDemandeFusionTiers()) {
            ids.add(fusion.getIdFusion());
        }
        assertTrue(ids.contains(nouvelle) && !ids.contains(repondue) && !ids.contains(terminee), ids.toString());
        execute("UPDATE PYXIS.TIFUSIP SET FUTETA=525004 WHERE FUIFUS IN (?, ?)", nouvelle, repondue);
    }

    // ---------------------------------------------------------------------------------------- data

    static TIFusionTiers fusion(String id, String master, String slave) {
        TIFusionTiers fusion = new TIFusionTiers();
        fusion.setIdFusion(id);
        fusion.setIdTiersMasters(master);
        fusion.setIdTiersSlave(slave);
        fusion.setIdModule("pyxis");
        fusion.setType("527001");
        return fusion;
    }

    static String personne(String nom, String prenom, String nss) throws Exception {
        TITiersViewBean personne = new TITiersViewBean();
        personne.setSession(TIScreen.SESSION);
        personne.setDesignation1(nom);
        personne.setDesignation2(prenom);
        personne.setSexe("516002");
        personne.setDateNaissance("01.02.1970");
        personne.setPersonnePhysique(Boolean.TRUE);
        personne.setNumAvsActuel(nss);
        personne.add();
        assertFalse(personne.hasErrors(), personne.getErrors().toString());
        return personne.getIdTiers();
    }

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
        synchronized (TIFusionTiersProcessTest.class) {
            String id = valeur("SELECT COALESCE(MAX(FUIFUS), 0) + 1 FROM PYXIS.TIFUSIP");
            execute("INSERT INTO PYXIS.TIFUSIP (FUIFUS, FUITMA, FUITSL, FUTETA, PSPY) VALUES (?, ?, ?, ?, ?)", id, master,
                    slave, etat, JACalendar.today().toStrAMJ() + "000000test");
            return id;
        }
    }

    /** A 13-digit number unique to the test run. */
    static String nss(String n, int i) {
        String d = n.substring(n.length() - 8);
        return "756." + d.substring(0, 4) + "." + d.substring(4) + "." + String.format("%02d", i);
    }

    static String valeur(String sql, Object... valeurs) throws Exception {
        try (Connection c = BrisarenServer.newConnection(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < valeurs.length; i++) {
                st.setObject(i + 1, valeurs[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() && rs.getString(1) != null ? rs.getString(1).trim() : "";
            }
        }
    }

    static void execute(String sql, Object... valeurs) throws Exception {
        try (Connection c = BrisarenServer.newConnection(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < valeurs.length; i++) {
                st.setObject(i + 1, valeurs[i]);
            }
            st.executeUpdate();
        }
    }
}
