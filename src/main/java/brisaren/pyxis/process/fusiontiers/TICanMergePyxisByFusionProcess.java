/*
 * Runs the can-merge step for one tiers merge, limited to merge requests of module "pyxis".
 * processCanMergePyxisByFusion loads the requests for idFusion through
 * TIDemandeFusionByFusionPyxisProcess, keeps only the first one and asks the matching
 * ITITiersFusionnable whether it can merge. getRetourDemandeFusion then checks the answer against
 * a clone of the request and records either the answer or an error through
 * TIRetourDemandeFusionProcess, committing or rolling back the JadeThread session. idFusion,
 * modulesOnError and fusionnables must be set before running, and a "bsession" temporary object
 * must exist on JadeThread. Callers read isTermineTraitementFusion afterwards to know whether the
 * merge goes on.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.jade.context.JadeThread;
import brisaren.jade.i18n.JadeI18n;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <H1>Description</H1>. Process spécifique au module Pyxis, lancé par un autre process.
 * <p>
 * Il va récupérer la demande de fusion, appeler la méthode canMerge du module concerné et
 * enfin traiter la réponse via le traitement du retour demande fusion.
 * </p>
 */
public class TICanMergePyxisByFusionProcess extends BProcess {
    private static final long serialVersionUID = 1L;

    /**
     * Merge id passed to the request query; it stays null unless setIdFusion is called.
     */
    private String idFusion = null;
    /**
     * Module id mapped to an error comment; requests for a module listed here never reach canMerge
     * and get status 526004 with this comment.
     */
    private HashMap<String, String> modulesOnError = null;
    /**
     * Keyed by module id; demandeByModule calls canMerge on the entry for the request's module.
     */
    private Map<String, ITITiersFusionnable> fusionnables;
    /**
     * Receives every translated message and stack trace; logMessages writes to it unguarded, so it
     * must not be null.
     */
    PrintStream msgPrint = null;
    /**
     * Stays false only when a request was found, the answer passed every check, was recorded and
     * committed, and its status is 526002.
     */
    boolean isTermineTraitementFusion = false;

    /**
     * Builds the process with no parent or session; only the error mail flag and the output stream
     * are set.
     */
    public TICanMergePyxisByFusionProcess(PrintStream msgPrint) {
        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);

        // Recupération du flux d'affichage
        this.msgPrint = msgPrint;
    }

    /**
     * Same setup as the other constructors, with a parent process.
     */
    public TICanMergePyxisByFusionProcess(BProcess parent, PrintStream msgPrint) {
        super(parent);

        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);

        // Recupération du flux d'affichage
        this.msgPrint = msgPrint;
    }

    /**
     * Same setup as the other constructors, with an explicit session.
     */
    public TICanMergePyxisByFusionProcess(BSession session, PrintStream msgPrint) {
        super(session);

        // Envoi d'un email en cas d'exception non catchée
        setSendMailOnError(true);

        // Recupération du flux d'affichage
        this.msgPrint = msgPrint;
    }

    /**
     * @see brisaren.globall.db.BProcess#_executeCleanUp()
     */
    @Override
    protected void _executeCleanUp() {
    }

    /**
     * Point d'entré du traitement.
     * 
     * @return true si des erreurs ont été enregistrées dans le log mémoire, false sinon.
     * @throws Exception
     *             si une exception est lancée
     */
    @Override
    protected boolean _executeProcess() throws Exception {
        // Exceptions from the flow are caught inside processCanMergePyxisByFusion and written to
        // msgPrint, so the returned flag depends only on the memory log.
        processCanMergePyxisByFusion();

        return getMemoryLog().hasErrors();
    }

    /**
     * Fonction principale du process.
     * 
     * @throws Exception
     */
    public void processCanMergePyxisByFusion() throws Exception {

        // The clone is taken before the module is asked because demandeByModule can change and
        // return the same object. For example, for a module in modulesOnError the request comes
        // back with status 526004, so the ids still match the clone and the error is committed as
        // a normal answer. If the query returned null, the length check throws and the catch below
        // ends the processing.
        try {
            // ----------------------------------------------------------------------------------------------------
            // On va lancer la requéte pour récupérer les demandes de fusion.

            TIFusionTiers[] tabDemandeFusionTiersPyxis = getDemandeFusionPyxisByFusion(idFusion, "pyxis");
            // ----------------------------------------------------------------------------------------------------
            // Appel de la méthode canMerge du module concerné
            if (tabDemandeFusionTiersPyxis.length > 0) {
                // Seule la première demande est traitée
                TIFusionTiers cloneFusionTiersPyxis = tabDemandeFusionTiersPyxis[0].clone();

                // --> envoyer au module
                TIFusionTiers fusionTiersReponse = demandeByModule(tabDemandeFusionTiersPyxis[0]);

                // Le traitement est terminé si le retour n'indique pas de poursuivre
                isTermineTraitementFusion = !getRetourDemandeFusion(cloneFusionTiersPyxis, fusionTiersReponse);
            } else {
                // No request for this merge and module, so there is nothing to ask and the
                // processing ends.
                isTermineTraitementFusion = true;
            }
        } catch (Exception e) {
            // Si erreur , rollback la session
            try {
                // Set before the rollback so the flag is true even if the rollback itself throws.
                isTermineTraitementFusion = true;
                rollback();
            } catch (Exception e1) {
                // A failed rollback is only printed; the original exception is still reported
                // below.
                e1.printStackTrace(msgPrint);
            }
            JadeCodingUtil.catchException(this, "canMerge process", e);
            // logMessages looks its argument up as a message key, so the raw exception text also
            // goes through the JadeI18n lookup before it is written.
            logMessages(e.toString());
            e.printStackTrace(msgPrint);

        }
    }

    /**
     * Permet de récupérer les demandes de fusion (pyxis) pour une fusion donnée
     * 
     * @return les demandes de fusion, ou null en cas d'erreur
     */
    private TIFusionTiers[] getDemandeFusionPyxisByFusion(String idFusion, String idModule) {
        // Stays null unless the query process finishes without error, so the caller gets null both
        // on a reported error and on an exception.
        TIFusionTiers[] tabDemandeFusionTiersPyxis = null;

        // Every exception from the query process is logged and swallowed here rather than thrown
        // to the caller.
        try {
            // On lance le process qui va faire la requéte

            TIDemandeFusionByFusionPyxisProcess demandeFusionProcess = new TIDemandeFusionByFusionPyxisProcess();

            // The query runs on the BSession stored under "bsession" on the current JadeThread
            // rather than on getSession().
            demandeFusionProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
            demandeFusionProcess.setIdFusion(idFusion);
            // The caller passes "pyxis", which limits the query to requests of that module.
            demandeFusionProcess.setIdModule(idModule);
            // Mails from the query process go to the same address as this process.
            demandeFusionProcess.setEMailAddress(getEMailAddress());

            // isOnError and getTabDemandeFusionTiers are read just after this call.
            demandeFusionProcess.executeProcess();

            // Traitement des messages, et récupération du tableau de demandes de fusion Pyxis si ok
            if (!demandeFusionProcess.isOnError()) {
                // -----------------------------------------------------------------------------------------------------
                // On mémorise les demandes de fusion
                tabDemandeFusionTiersPyxis = demandeFusionProcess.getTabDemandeFusionTiers();

                // Argument is a message key, translated by logMessages.
                logMessages("pyxis.fusionTiers.demandeFusionByFusionPyxis.requeteSql.info");
            } else {
                // On a reported error the array is left null.
                logMessages("pyxis.fusionTiers.demandeFusionByFusionPyxis.requeteSql.erreur");
            }

        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.demandeFusionByFusionPyxis.requeteSql.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
        }

        // May be null, empty, or hold several requests, of which the caller uses only the first.
        return tabDemandeFusionTiersPyxis;
    }

    /**
     * Permet de vérifier si toutes les conditions pour merge sont remplies
     * 
     * @param fusionTiers
     * @return
     */
    private TIFusionTiers demandeByModule(TIFusionTiers fusionTiers) {
        String idModule = fusionTiers.getIdModule();
        // Short-circuit for modules already on error: the request itself gets status 526004 and
        // the stored comment, and the same object is returned without asking any merger.
        if (modulesOnError.containsKey(fusionTiers.getIdModule())) {
            fusionTiers.setStatut("526004");
            fusionTiers.setCommentaire(modulesOnError.get(fusionTiers.getIdModule()));
            return fusionTiers;
        }

        // When no merger is registered for the module this is null, canMerge throws a
        // NullPointerException, and the generic catch below marks the request 526004.
        ITITiersFusionnable merger = fusionnables.get(idModule);

        try {
            // The module's answer is returned as is; it may be a new object or the request itself.
            return merger.canMerge(fusionTiers);

        } catch (TIFusionTiersCannotCheckMergeException e) {
            // The request is returned with its status untouched, so getRetourDemandeFusion only
            // accepts it if the status loaded by the query is not empty.
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
            return fusionTiers;
        } catch (Exception e) {
            // Unlike other messages, this one is prefixed with the module id and the error label
            // comes from getSession().
            logMessages(fusionTiers.getIdModule() + ": " + e.toString());
            e.printStackTrace(msgPrint);
            // Same error status as the modulesOnError path, so the error is stored as a regular
            // answer.
            fusionTiers.setStatut("526004");
            fusionTiers.setCommentaire(getSession().getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"));
            return fusionTiers;
        }

    }

    /**
     * Permet de traiter la réponse de la méthode canMerge en contenant toutes les infos.
     * 
     * @param fusionTiers
     * @param retourFusionTiers
     * @return
     */
    private boolean getRetourDemandeFusion(TIFusionTiers fusionTiers, TIFusionTiers retourFusionTiers) {
        // true tells the caller to continue. It becomes false when a check fails, when recording
        // the answer fails, when the recorded status is not 526002, or after an exception once
        // rollback returns.
        boolean result = true;

        try {
            // -------------------------------------------------------------------------------------------------------
            // Log du traitement de la réponse
            logMessages(((BSession) JadeThread.getTemporaryObject("bsession")).getLabel("TRAITEMENT_RETOUR_DEMANDE_FUSION")
                    + " --> " + "idFusion = " + fusionTiers.getIdFusion());

            // On part du principe que tout se passe bien.
            boolean succes = true;

            // StringBuffer pour générer les messages d'erreurs
            StringBuffer msgErreur = new StringBuffer();

            // -------------------------------------------------------------------------------------------------------
            // Controle
            // idFusion
            if (!fusionTiers.getIdFusion().equals(retourFusionTiers.getIdFusion())) {
                // Each failed check clears succes but the later checks still run, so msgErreur
                // gets one line per problem; a wrong idFusion plus an empty status gives two
                // lines.
                succes = false;

                logMessages("pyxis.fusionTiers.retourDemandeFusion.idFusion.erreur");
                // Each error line joins the session label and the translated key, ended by a
                // newline; the whole text becomes the comment of the recorded error.
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE")
                        + ": "
                        + JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourDemandeFusion.idFusion.erreur", null)).append("\n");
            }
            // idTiersMasters
            if (!fusionTiers.getIdTiersMasters().equals(retourFusionTiers.getIdTiersMasters())) {
                // The master tiers ids are compared as strings, as returned by getIdTiersMasters.
                succes = false;

                logMessages("pyxis.fusionTiers.retourDemandeFusion.idTiersMaster.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE")
                        + ": "
                        + JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourDemandeFusion.idTiersMaster.erreur", null)).append("\n");
            }
            // idTiersSlave
            if (!fusionTiers.getIdTiersSlave().equals(retourFusionTiers.getIdTiersSlave())) {
                // The slave tiers id must come back unchanged.
                succes = false;

                logMessages("pyxis.fusionTiers.retourDemandeFusion.idTiersSlave.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE")
                        + ": "
                        + JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourDemandeFusion.idTiersSlave.erreur", null)).append("\n");
            }
            // idModule
            if (!fusionTiers.getIdModule().equals(retourFusionTiers.getIdModule())) {
                // The module check is done only when the module ids match; the else branch then
                // checks that the module is a known merge client.
                succes = false;

                logMessages("pyxis.fusionTiers.retourDemandeFusion.idModule.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE")
                        + ": "
                        + JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourDemandeFusion.idModule.erreur", null)).append("\n");
            } else {
                // Récupération de la liste des modules des CLIENT_MERGER
                Collection<String> collListModule = new ArrayList<String>();

                // Module ids are taken from every TITiersMerger in
                // TIApplication.LIST_CLIENTS_MERGER.
                Collection<TITiersMerger> collListClient = new ArrayList<TITiersMerger>();

                // Ajout des element du tableau LIST_CLIENTS_MERGER de la classe TIApplication dans la collection
                // collListClient
                collListClient.addAll(TIApplication.LIST_CLIENTS_MERGER);

                // An empty client list leaves collListModule empty, so findModule stays false and
                // the module is reported as not existing.
                if (collListClient.size() > 0) {
                    Iterator<TITiersMerger> it = collListClient.iterator();
                    while (it.hasNext()) {
                        String module = it.next().getIdModule();
                        collListModule.add(module);
                    }
                }

                boolean findModule = false;

                if ((collListModule.size() > 0) && (!findModule)) {
                    Iterator<String> it = collListModule.iterator();

                    // Stops at the first module id equal to the answer's.
                    while (it.hasNext() && !findModule) {
                        String moduleCurrent = it.next();

                        if (moduleCurrent.equals(retourFusionTiers.getIdModule())) {
                            findModule = true;
                        }
                    }
                }

                // A module that is not in the client list fails the answer even though its id
                // matched the request.
                if (!findModule) {
                    succes = false;
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.moduleNotExist.erreur");
                    msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                            .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE")
                            + ": "
                            + JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                    "pyxis.fusionTiers.retourDemandeFusion.moduleNotExist.erreur", null)).append("\n");
                }
            }

            // Statut
            if (JadeStringUtil.isEmpty(retourFusionTiers.getStatut())) {
                // An answer without status is refused, which also covers a request returned
                // untouched by demandeByModule with an empty status.
                succes = false;

                logMessages("pyxis.fusionTiers.retourDemandeFusion.statut.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE")
                        + ": "
                        + JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourDemandeFusion.statut.erreur", null)).append("\n");
            }

            // ---------------------------------------------------------------------------------------------------------------------
            // On lance le traitement du retour ou rollback de la session
            if (succes) {
                // Success path: the module's answer, not the clone, is recorded.
                TIRetourDemandeFusionProcess retourDemandeFusionProcess = new TIRetourDemandeFusionProcess();
                retourDemandeFusionProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                retourDemandeFusionProcess.setEMailAddress(getEMailAddress());

                retourDemandeFusionProcess.setIdFusion(retourFusionTiers.getIdFusion());
                retourDemandeFusionProcess.setIdModule(retourFusionTiers.getIdModule());
                retourDemandeFusionProcess.setIdTiersMasters(retourFusionTiers.getIdTiersMasters());
                retourDemandeFusionProcess.setIdTiersSlave(retourFusionTiers.getIdTiersSlave());
                // Comment, status and type come from the answer, including the status 526004 set
                // by demandeByModule.
                retourDemandeFusionProcess.setCommentaire(retourFusionTiers.getCommentaire());
                retourDemandeFusionProcess.setStatut(retourFusionTiers.getStatut());
                retourDemandeFusionProcess.setType(retourFusionTiers.getType());

                // Only a true return from the recording leads to a commit.
                if (retourDemandeFusionProcess.processRetourDemandeFusion()) {
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.info");
                    commit();

                    // Only status 526002 lets the merge continue; any other accepted status, such
                    // as 526004, is committed but ends the processing.
                    if (!"526002".equals(retourFusionTiers.getStatut())) {
                        result = false;
                    }

                } else {
                    // Recording failed, so the session is rolled back and the processing stops.
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.erreur");

                    rollback();

                    result = false;
                }
            } else {
                // Rolls back before recording the error, so the error record is committed alone.
                rollback();

                // The processing stops whether or not the error can be recorded.
                result = false;

                TIRetourDemandeFusionProcess retourDemandeFusionProcess = new TIRetourDemandeFusionProcess();
                retourDemandeFusionProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                retourDemandeFusionProcess.setEMailAddress(getEMailAddress());

                // The ids come from the clone, because the answer's ids may be the ones that
                // failed the checks.
                retourDemandeFusionProcess.setIdFusion(fusionTiers.getIdFusion());
                retourDemandeFusionProcess.setIdModule(fusionTiers.getIdModule());
                retourDemandeFusionProcess.setIdTiersMasters(fusionTiers.getIdTiersMasters());
                retourDemandeFusionProcess.setIdTiersSlave(fusionTiers.getIdTiersSlave());
                // All the error lines gathered by the checks above.
                retourDemandeFusionProcess.setCommentaire(msgErreur.toString());
                // Same error status used by demandeByModule.
                retourDemandeFusionProcess.setStatut("526004");
                retourDemandeFusionProcess.setType(fusionTiers.getType());

                // A recorded error is committed; if recording it fails, everything is rolled back.
                if (retourDemandeFusionProcess.processRetourDemandeFusion()) {
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.info");

                    commit();
                } else {
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.erreur");

                    rollback();
                }
            }

        } catch (Exception e) {
            // Any exception from the checks or the recording lands here, including one thrown by
            // commit.
            logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);

            try {
                rollback();
                // result is cleared only after rollback returns; if rollback throws, it keeps its
                // current value.
                result = false;

            } catch (Exception e1) {
                // A rollback failure is only logged as a warning and printed; the method still
                // returns normally.
                JadeLogger.warn(this, "Exception thrown during rollback session ! Exception : " + e1.toString());
                e1.printStackTrace(msgPrint);
            }
        }

        return result;
    }

    /**
     * Effectue un commit sur la session de Jade
     * 
     * @throws Exception
     */
    private void commit() throws Exception {
        // Commits the JadeThread session and then clears the thread log.
        JadeThread.commitSession();
        JadeThread.logClear();
    }

    /**
     * Effectue un rollback sur la session de Jade
     * 
     * @throws Exception
     */
    private void rollback() throws Exception {
        // Rolls back the JadeThread session and then clears the thread log.
        JadeThread.rollbackSession();
        JadeThread.logClear();
    }

    /**
     * Écrit le message traduit dans le flux d'affichage.
     * 
     * @param msg
     */
    private void logMessages(String msg) {
        // Translates the key in the current thread language through JadeI18n and writes it on its
        // own line to msgPrint.
        msgPrint.append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
    }

    @Override
    protected String getEMailObject() {
        // The mail subject includes the default JDBC schema.
        return "Process canMerge fusion par fusion pour le module pyxis " + Jade.getInstance().getDefaultJdbcSchema();
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        // Runs in the short update job queue.
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    public String getIdFusion() {
        return idFusion;
    }

    /**
     * Must be set before running, because it selects the requests to process.
     */
    public void setIdFusion(String idFusion) {
        this.idFusion = idFusion;
    }

    /**
     * Must be set before running; demandeByModule reads it without a null check.
     */
    public void setModulesOnError(HashMap<String, String> modulesOnError) {
        this.modulesOnError = modulesOnError;
    }

    /**
     * Must hold an entry for the request's module, otherwise the request is marked 526004.
     */
    public void setFusionnables(Map<String, ITITiersFusionnable> fusionnables) {
        this.fusionnables = fusionnables;
    }

    /**
     * Indique si le traitement de la fusion est terminé
     * 
     * @return
     */
    public boolean isTermineTraitementFusion() {
        // Read by the caller after the run; true means the merge processing stops here.
        return isTermineTraitementFusion;
    }

}
