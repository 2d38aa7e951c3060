/*
 * Runs a batch job that takes every tiers fusion returned by TIRestoreAllFusionProcess and,
 * depending on each fusion's status value, drives it through a chain of merge and restore
 * sub-processes. Before the loop it opens a dated log file, starts a JDBC thread context built
 * from the session, stores that session as the thread temporary object "bsession", and loads one
 * ITITiersFusionnable per configured client module into a static map. Every sub-process gets the
 * same log stream, session, e-mail address, fusion id, error map and fusionnables map. Each one
 * reports through isTermineTraitementFusion, and that result picks the next step. An exception
 * from the main body rolls back the thread session and is logged, and a finally block stops the
 * context and closes the log.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeFileUtil;
import brisaren.jade.client.util.JadeFilenameUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.jade.context.JadeContext;
import brisaren.jade.context.JadeContextImplementation;
import brisaren.jade.context.JadeThread;
import brisaren.jade.context.JadeThreadActivator;
import brisaren.jade.i18n.JadeI18n;
import brisaren.jade.job.AbstractJadeJob;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.fusiontiers.TIFusionTiersEtatManager;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.services.fusionTiers.service.TIFusion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TIFusionTiersRestoreProcess extends AbstractJadeJob {

    private static final long serialVersionUID = 1L;

    /**
     * Module id to fusionnable instance; static, so it is filled once for the loaded class and
     * reused by later job instances, because fillFusionnables returns early once it is set.
     */
    private static Map<String, ITITiersFusionnable> fusionnables;

    private String eMailAddress = null;

    /**
     * Module id to error text for modules whose fusionnable could not be created; one map per job
     * instance, handed to every sub-process.
     */
    private HashMap<String, String> modulesOnError = new HashMap<>();

    /**
     * Log stream over the file opened in processRestaure; null before that, and logMessages writes
     * to it without a null check.
     */
    private PrintStream msgPrint = null;


    protected void _executeCleanUp() {
    }


    /**
     * Fusions whose status is neither 525003 nor 525005 are skipped without running any step or
     * writing any log line.
     */
    public void processRestaure() throws Exception {

        FileOutputStream out = null;
        try {
            // Opened in append mode, so when the date suffix yields the name of an existing file
            // the new run adds to that log instead of replacing it.
            out = new FileOutputStream(Jade.getInstance().getLogDir() + "logFusionTiersRestaure"
                    + JadeFilenameUtil.getDefaultFilenameSuffixDate() + ".log", true);
            msgPrint = new PrintStream(out);

            // The thread context is started before any JadeThread call below; the "bsession"
            // stored next and read back later lives in this context.
            JadeThreadActivator.startUsingJdbcContext(this, initContext(getSession()));

            JadeThread.storeTemporaryObject("bsession", getSession());

            // entête du message log
            msgPrint.append("START PROCESS RESTAURE FUSION DES TIERS").append(" ")
                    .append(JACalendar.todayJJsMMsAAAA()).append(" ")
                    .append(new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime())).append(" ")
                    .append(getSession().getUserId()).append("\n");

            // récupérer les objets fusionnables (liste des clients + plugin)
            fillFusionnables();

            // recherche toutes les fusions à rétablir
            TIFusion[] tabRestoreAllFusion = getRestoreAllFusion();

            // Fusions are handled one after another in array order; the catch sits outside the
            // loop, so an exception in any step ends the loop and leaves the remaining fusions
            // unprocessed.
            for (int i = 0; i < tabRestoreAllFusion.length; i++) {

                boolean isTermineTraitementFusion = false;
                String idFusion = tabRestoreAllFusion[i].getIdFusion();
                String statut = tabRestoreAllFusion[i].getStatut();

                // Example: for a fusion in this status where the merge returns false, the Pyxis
                // merge true and the restore false, four steps run: merge, Pyxis merge, restore,
                // Pyxis restore; if the Pyxis merge returns false instead, only the two merge
                // steps run.
                if ("525003".equals(statut)) {

                    TIMergeByFusionProcess mergeByFusionProcess = new TIMergeByFusionProcess(msgPrint);
                    mergeByFusionProcess.setSession(getSession());
                    mergeByFusionProcess.setEMailAddress(getEMailAddress());
                    mergeByFusionProcess.setIdFusion(idFusion);
                    mergeByFusionProcess.setModulesOnError(modulesOnError);
                    mergeByFusionProcess.setFusionnables(fusionnables);

                    mergeByFusionProcess.processMergeByFusion();

                    // A true result here skips the Pyxis merge and goes straight to the restore
                    // branch in the else below.
                    isTermineTraitementFusion = mergeByFusionProcess.isTermineTraitementFusion();
                    if (!isTermineTraitementFusion) {
                        TIMergePyxisByFusionProcess mergePyxisByFusionProcess = new TIMergePyxisByFusionProcess(
                                msgPrint);
                        mergePyxisByFusionProcess.setSession(getSession());
                        mergePyxisByFusionProcess.setEMailAddress(getEMailAddress());
                        mergePyxisByFusionProcess.setIdFusion(idFusion);
                        mergePyxisByFusionProcess.setModulesOnError(modulesOnError);
                        mergePyxisByFusionProcess.setFusionnables(fusionnables);

                        mergePyxisByFusionProcess.processMergePyxisByFusion();

                        // Only a true result leads on to the restore steps; false ends work on
                        // this fusion after the two merge steps.
                        isTermineTraitementFusion = mergePyxisByFusionProcess.isTermineTraitementFusion();
                        if (isTermineTraitementFusion) {
                            TIRestoreByFusionProcess restoreByFusionProcess = new TIRestoreByFusionProcess(msgPrint);
                            restoreByFusionProcess.setSession(getSession());
                            restoreByFusionProcess.setEMailAddress(getEMailAddress());
                            restoreByFusionProcess.setIdFusion(idFusion);
                            restoreByFusionProcess.setModulesOnError(modulesOnError);
                            restoreByFusionProcess.setFusionnables(fusionnables);

                            restoreByFusionProcess.processRestoreByFusion();

                            // The Pyxis restore runs only when the restore step reports false.
                            isTermineTraitementFusion = restoreByFusionProcess.isTermineTraitementFusion();
                            if (!isTermineTraitementFusion) {
                                TIRestorePyxisByFusionProcess restorePyxisByFusionProcess = new TIRestorePyxisByFusionProcess(
                                        msgPrint);
                                restorePyxisByFusionProcess.setSession(getSession());
                                restorePyxisByFusionProcess.setEMailAddress(getEMailAddress());
                                restorePyxisByFusionProcess.setIdFusion(idFusion);
                                restorePyxisByFusionProcess.setModulesOnError(modulesOnError);
                                restorePyxisByFusionProcess.setFusionnables(fusionnables);

                                restorePyxisByFusionProcess.processRestorePyxisByFusion();
                            }
                        }
                    } else {
                        TIRestoreByFusionProcess restoreByFusionProcess = new TIRestoreByFusionProcess(msgPrint);
                        restoreByFusionProcess.setSession(getSession());
                        restoreByFusionProcess.setEMailAddress(getEMailAddress());
                        restoreByFusionProcess.setIdFusion(idFusion);
                        restoreByFusionProcess.setModulesOnError(modulesOnError);
                        restoreByFusionProcess.setFusionnables(fusionnables);

                        restoreByFusionProcess.processRestoreByFusion();

                        // Same rule as in the branch above: a false result from the restore
                        // triggers the Pyxis restore.
                        isTermineTraitementFusion = restoreByFusionProcess.isTermineTraitementFusion();
                        if (!isTermineTraitementFusion) {
                            TIRestorePyxisByFusionProcess restorePyxisByFusionProcess = new TIRestorePyxisByFusionProcess(
                                    msgPrint);
                            restorePyxisByFusionProcess.setSession(getSession());
                            restorePyxisByFusionProcess.setEMailAddress(getEMailAddress());
                            restorePyxisByFusionProcess.setIdFusion(idFusion);
                            restorePyxisByFusionProcess.setModulesOnError(modulesOnError);
                            restorePyxisByFusionProcess.setFusionnables(fusionnables);

                            restorePyxisByFusionProcess.processRestorePyxisByFusion();
                        }
                    }
                } else if ("525005".equals(statut)) {
                    TIRestoreByFusionProcess restoreByFusionProcess = new TIRestoreByFusionProcess(msgPrint);
                    restoreByFusionProcess.setSession(getSession());
                    restoreByFusionProcess.setEMailAddress(getEMailAddress());
                    restoreByFusionProcess.setIdFusion(idFusion);
                    restoreByFusionProcess.setModulesOnError(modulesOnError);
                    restoreByFusionProcess.setFusionnables(fusionnables);

                    restoreByFusionProcess.processRestoreByFusion();

                    // Unlike the branches above, a true result here does not end the fusion; it
                    // leads to the état check in the else.
                    isTermineTraitementFusion = restoreByFusionProcess.isTermineTraitementFusion();
                    if (!isTermineTraitementFusion) {
                        TIRestorePyxisByFusionProcess restorePyxisByFusionProcess = new TIRestorePyxisByFusionProcess(
                                msgPrint);
                        restorePyxisByFusionProcess.setSession(getSession());
                        restorePyxisByFusionProcess.setEMailAddress(getEMailAddress());
                        restorePyxisByFusionProcess.setIdFusion(idFusion);
                        restorePyxisByFusionProcess.setModulesOnError(modulesOnError);
                        restorePyxisByFusionProcess.setFusionnables(fusionnables);

                        restorePyxisByFusionProcess.processRestorePyxisByFusion();
                    } else {
                        // restauration Pyxis seulement si aucun état correspondant n'existe pour cette fusion
                        TIFusionTiersEtatManager manager = new TIFusionTiersEtatManager();
                        // The session is read back from the thread store filled at the start of
                        // processRestaure, so it is the same object as getSession().
                        manager.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                        manager.setForIdFusionsTiers(idFusion);
                        manager.setForCsStatut("526002");
                        manager.setForCsType("527002");
                        // Example: if one état row matches the fusion id, status and type, the
                        // count is 1 and nothing more runs for this fusion; with zero rows the
                        // Pyxis restore runs.
                        if (manager.getCount() == 0) {
                            TIRestorePyxisByFusionProcess restorePyxisByFusionProcess = new TIRestorePyxisByFusionProcess(
                                    msgPrint);
                            restorePyxisByFusionProcess.setSession(getSession());
                            restorePyxisByFusionProcess.setEMailAddress(getEMailAddress());
                            restorePyxisByFusionProcess.setIdFusion(idFusion);
                            restorePyxisByFusionProcess.setModulesOnError(modulesOnError);
                            restorePyxisByFusionProcess.setFusionnables(fusionnables);

                            restorePyxisByFusionProcess.processRestorePyxisByFusion();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The rollback runs first so the session's pending work is dropped before the error is
            // reported; a failing rollback is only printed to the log, and the original exception
            // is still handled after it.
            try {
                rollback();
            } catch (Exception e1) {
                if (msgPrint != null) {
                    e1.printStackTrace(msgPrint);
                }
            }
            JadeCodingUtil.catchException(this, "run", e);
            // Nothing is written when the log file itself could not be opened, because msgPrint is
            // then still null.
            if (msgPrint != null) {
                logMessages(e.toString());
                e.printStackTrace(msgPrint);
            }
        } finally {
            // Runs whether the body finished normally or went through the catch.
            JadeThreadActivator.stopUsingContext(this);
            // fin du message log
            if (msgPrint != null) {
                // The closing line is written before out is closed below, because msgPrint writes
                // into that stream.
                msgPrint.append("END PROCESS RESTAURE FUSION DES TIERS").append(" ").append(JACalendar.todayJJsMMsAAAA())
                        .append(" ").append(new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime()))
                        .append(" ").append(getSession().getUserId()).append("\n");
            }
            if (out != null) {
                try {
                    // Only the underlying file stream is closed; msgPrint wraps it and is not
                    // closed separately.
                    out.close();
                } catch (IOException e) {
                    JadeCodingUtil.catchException(JadeFileUtil.class, "appendFile", e);
                    e.printStackTrace(msgPrint);
                }
            }
        }

    }


    /**
     * fonction qui ajoute la liste des clients et les plugins de chaque client dans la variable <code>fusionnables
     * </code>. Si une erreur survient lors de la création des objets, le module est noté dans <code>modulesOnError
     * </code>.
     */
    private void fillFusionnables() {
        // Because fusionnables is static, a later job instance returns here at once and does not
        // record module errors of its own in modulesOnError.
        if (fusionnables != null) {
            return;
        }

        fusionnables = new HashMap<>();
        Iterator iter = TIApplication.LIST_CLIENTS_MERGER.iterator();
        while (iter.hasNext()) {
            TITiersMerger aMerger = (TITiersMerger) iter.next();
            try {
                String fullClassname = aMerger.getClassName();
                // The class named by the merger must load by name, have an accessible no-argument
                // constructor and implement ITITiersFusionnable; otherwise one of the catches
                // below handles it.
                Class c = Class.forName(fullClassname);
                ITITiersFusionnable anObject = (ITITiersFusionnable) c.newInstance();
                // If two mergers share a module id, only the instance created later stays in the
                // map.
                fusionnables.put(aMerger.getIdModule(), anObject);

            } catch (ClassNotFoundException e) {
                // The failing module is left out of fusionnables, and the loop goes on with the
                // next merger.
                String errorMsg = aMerger.getIdModule() + ": "
                        + getSession().getLabel("ERREUR_FUSION_TIERS_NO_METHODE");
                modulesOnError.put(aMerger.getIdModule(),
                        getSession().getLabel("ERREUR_FUSION_TIERS_NO_METHODE"));
                logMessages(errorMsg);
                e.printStackTrace(msgPrint);
            } catch (Exception e) {
                // Covers instantiation, access and cast failures; what is recorded is the
                // exception's toString, not a localized label.
                String errorMsg = aMerger.getIdModule() + ": " + e.toString();
                modulesOnError.put(aMerger.getIdModule(), e.toString());
                logMessages(errorMsg);
                e.printStackTrace(msgPrint);
            }
        }
    }


    /**
     * Rollback dans la transaction
     **/
    private void rollback() throws Exception {
        // The thread's message log is cleared after the session rollback.
        JadeThread.rollbackSession();
        JadeThread.logClear();
    }


    private void logMessages(String msg) {
        // The text is looked up as a message key in the current thread language with no arguments,
        // so callers pass either a key or, for exceptions, raw text.
        msgPrint.append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
    }


    /**
     * retourne tous les restaure des fusions à rétablir
     **/
    private TIFusion[] getRestoreAllFusion() {
        TIFusion[] tabRestoreFusion = null;
        try {
            // The selection process runs synchronously through executeProcess, and its array is
            // read only when it reports no error.
            TIRestoreAllFusionProcess restoreFusionProcess = new TIRestoreAllFusionProcess();

            restoreFusionProcess.setSession(getSession());

            restoreFusionProcess.setEMailAddress(getEMailAddress());
            restoreFusionProcess.executeProcess();
            if (!(restoreFusionProcess.isOnError())) {
                tabRestoreFusion = restoreFusionProcess.getTabRestaureAllFusionTiers();
                logMessages("pyxis.fusionTiers.allRestoreFusion.requeteSql.info");
            } else {
                logMessages("pyxis.fusionTiers.allRestoreFusion.requeteSql.erreur");
            }
        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.allRestoreFusion.requeteSql.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
        }

        // Null when the selection reported an error or threw, otherwise the array it produced.
        return tabRestoreFusion;
    }


    private JadeContext initContext(BSession session) throws Exception {
        // Copies the application id, ISO language, user e-mail, user id and user name from the
        // session into the context used for the JDBC thread context.
        JadeContextImplementation ctxtImpl = new JadeContextImplementation();
        ctxtImpl.setApplicationId(session.getApplicationId());
        ctxtImpl.setLanguage(session.getIdLangueISO());
        ctxtImpl.setUserEmail(session.getUserEMail());
        ctxtImpl.setUserId(session.getUserId());
        ctxtImpl.setUserName(session.getUserName());

        return ctxtImpl;
    }


    protected String getEMailObject() {
        // The mail subject ends with the default JDBC schema name.
        return "Process termine restaure fusion " + Jade.getInstance().getDefaultJdbcSchema();

    }


    public BrisarenJobQueue jobQueue() {
        // Jobs of this class are queued on the short update queue.
        return BrisarenJobQueue.UPDATE_SHORT;
    }


    @Override
    public void run() {
        try {
            // processRestaure catches exceptions from its main body itself, so only exceptions
            // thrown from its finally block reach this catch and go to standard error.
            processRestaure();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public String getDescription() {
        return "Processus de restaure de fusion des tiers";
    }


    @Override
    public String getName() {
        // Uses the runtime class, so a subclass reports its own name.
        return getClass().getName();
    }


    public String getEMailAddress() {
        return eMailAddress;
    }


    public void setEMailAddress(String mailAdress) {
        eMailAddress = mailAdress;
    }

}
