/*
 * Runs the merge of tiers pairs belonging to one fusion: it loads the pending pairs, hands each
 * one to the merger registered for its module, checks the merger's returned record against a copy
 * taken before the merge, and records the outcome through TIRetourAFusionnerProcess.
 * processMergeByFusion drives the loop; aFusionnerByModule does the per-module merge and
 * getRetourAFusionner validates, commits or rolls back, and writes the result. The thread's
 * JadeThread session is shared by all steps, so each pair ends in exactly one commit or rollback
 * before the next starts. idFusion, modulesOnError and fusionnables must be set before the process
 * runs, and the loop stops at the first pair whose result cannot be recorded as successful.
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
import brisaren.pyxis.db.fusiontiers.TIFusionTiersEtatManager;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TIMergeByFusionProcess extends BProcess {
    private static final long serialVersionUID = 1L;

    /**
     * Fusion whose pending pairs are loaded by getAFusionnerByFusion; a null value is passed
     * through to TIAFusionneProcess unchanged.
     */
    private String idFusion = null;
    /**
     * Module id mapped to a configuration error text; any entry blocks the whole merge loop and is
     * only logged.
     */
    private HashMap<String, String> modulesOnError = null;
    /**
     * Module id mapped to the merger used for pairs of that module; a module without an entry
     * makes the lookup return null.
     */
    private Map<String, ITITiersFusionnable> fusionnables;

    /**
     * Destination of every log line and stack trace written by this process.
     */
    PrintStream msgPrint = null;

    /**
     * Set once the loop must stop: after a pair fails, on a module configuration error, or on an
     * unexpected exception.
     */
    boolean isTermineTraitementFusion = false;

    /**
     * Each constructor turns on error mails and keeps the stream that receives the process log.
     */
    public TIMergeByFusionProcess(PrintStream msgPrint) {
        super();
        setSendMailOnError(true);
        this.msgPrint = msgPrint;
    }

    public TIMergeByFusionProcess(BProcess parent, PrintStream msgPrint) {
        super(parent);
        setSendMailOnError(true);
        this.msgPrint = msgPrint;
    }

    public TIMergeByFusionProcess(BSession session, PrintStream msgPrint) {
        super(session);
        setSendMailOnError(true);
        this.msgPrint = msgPrint;
    }

    @Override
    protected void _executeCleanUp() {
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        processMergeByFusion();
        return getMemoryLog().hasErrors();
    }

    /**
     * Must not be called before setModulesOnError and setFusionnables, since both maps are read
     * without a null check.
     */
    public void processMergeByFusion() throws Exception {
        try {
            // execution de la requete pour recuperer les groupes de fusion a fusionner
            TIFusionTiers[] tabAFusionne = getAFusionnerByFusion(idFusion);

            // si le tableau de configuration des modules ne contient pas d'erreur
            if (modulesOnError.isEmpty()) {
                // Boucle sur les fusions
                for (int e = 0; (e < tabAFusionne.length) && (!isTermineTraitementFusion); e++) {
                    // On a besoin d'un clone de la fusion mais avec id proceed. non forcer a zero, et
                    // special pour l'appel de la methode getRetourAFusionner
                    TIFusionTiers cloneFusionTiers = tabAFusionne[e].clone();

                    // Fusionne avec l'import correspondant
                    TIFusionTiers fusionTiers = aFusionnerByModule(tabAFusionne[e]);
                    // Annule les modifications si le statut retourne n'est pas 526002
                    if (!"526002".equals(fusionTiers.getStatut())) {
                        // Discards whatever the merger wrote for this pair so a failed merge
                        // leaves no partial changes before the result is recorded.
                        rollback();
                    }

                    // Mise a jour de la fusion.
                    isTermineTraitementFusion = !(getRetourAFusionner(cloneFusionTiers, fusionTiers));
                }
            } else {
                // Configuration errors are only reported when there is at least one pair to merge;
                // with an empty result nothing is logged.
                if (tabAFusionne.length > 0) {
                    logMessages("pyxis.fusionTiers.retourAFusionner.config.erreur");
                    isTermineTraitementFusion = true;
                    Iterator<String> it = modulesOnError.keySet().iterator();
                    while (it.hasNext()) {
                        String idModule = it.next();
                        logMessages(idModule + " " + modulesOnError.get(idModule));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop and discards the open transaction; a failure of the
            // rollback itself is printed but does not hide the original exception, which is still
            // logged below.
            try {
                isTermineTraitementFusion = true;
                rollback();
            } catch (Exception e1) {
                e1.printStackTrace(msgPrint);
            }
            JadeCodingUtil.catchException(this, "merge process", e);
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
        }
    }

    // **********************************************************************************************************************************
    // private methods
    // **********************************************************************************************************************************
    //
    // Methodes qui effectue la requete sql
    private TIFusionTiers[] getAFusionnerByFusion(String idFusion) {
        // Stays null when the query process reports an error or throws, so callers receive null
        // rather than an empty array in those cases.
        TIFusionTiers[] tabAFusionne = null;
        try {
            TIAFusionneProcess aFusionneProcess = new TIAFusionneProcess();
            // The query runs in the session stored on the current thread, the same one that commit
            // and rollback act on.
            aFusionneProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
            aFusionneProcess.setIdFusion(idFusion);
            aFusionneProcess.setEMailAddress(getEMailAddress());

            aFusionneProcess.executeProcess();
            if (!aFusionneProcess.isOnError()) {
                tabAFusionne = aFusionneProcess.getTabAFusionne();
                logMessages("pyxis.fusionTiers.aFusionne.requeteSql.info");
            } else {
                logMessages("pyxis.fusionTiers.aFusionne.requeteSql.erreur");
            }
        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.aFusionne.requeteSql.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
        }
        return tabAFusionne;
    }

    // Methode qui fusionne les tiers par module
    private TIFusionTiers aFusionnerByModule(TIFusionTiers fusionTiers) {
        // The merger is chosen by the pair's module id, e.g. a pair with module "X" goes to
        // fusionnables.get("X").
        ITITiersFusionnable merger = null;
        String idModule = fusionTiers.getIdModule();
        merger = fusionnables.get(idModule);
        try {
            // A missing merger makes this call throw a NullPointerException, which lands in the
            // generic handler below and marks the pair with status 526004.
            return merger.merge(fusionTiers);
        } catch (TIFusionTiersCannotMergeException e) {
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
            // The pair is returned as received, keeping the status it had, so the status check in
            // getRetourAFusionner decides how it is recorded.
            return fusionTiers;
        } catch (Exception e) {
            logMessages(fusionTiers.getIdModule() + ": " + e.toString());
            // Overwrites the status and comment so the caller sees a value other than 526002 and
            // rolls back the pair.
            fusionTiers.setStatut("526004");
            fusionTiers.setCommentaire(getSession().getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"));
            e.printStackTrace(msgPrint);
            return fusionTiers;
        }
    }

    // Insert des nouveaux tiers a fusionner ou mise a jour des status
    private boolean getRetourAFusionner(TIFusionTiers fusionTiers, TIFusionTiers aFusionneTiers) {
        boolean result = true;
        try {
            logMessages(((BSession) JadeThread.getTemporaryObject("bsession")).getLabel("TRAITEMENT_RETOUR_A_FUSIONNER")
                    + " --> " + "idFusion = " + fusionTiers.getIdFusion());
            boolean success = true;
            StringBuffer msgErreur = new StringBuffer();

            // Verifier l'idFusion du retour a fusionner
            if (!fusionTiers.getIdFusion().equals(aFusionneTiers.getIdFusion())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idFusion.erreur");

                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.idFusion.erreur", null)).append("\n");
            }
            // Verifier l'idTiersMaster du retour a fusionner
            if (!fusionTiers.getIdTiersMasters().equals(aFusionneTiers.getIdTiersMasters())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idTiersMaster.erreur");

                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.idTiersMaster.erreur", null)).append("\n");
            }
            // Verifier l'idTiersSlave du retour a fusionner
            if (!fusionTiers.getIdTiersSlave().equals(aFusionneTiers.getIdTiersSlave())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idTiersSlave.erreur");

                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.idTiersSlave.erreur", null)).append("\n");
            }
            // Verifier l'idTiersModule du retour a fusionner
            if (!fusionTiers.getIdModule().equals(aFusionneTiers.getIdModule())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idModule.erreur");

                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.idModule.erreur", null)).append("\n");
            } else {
                // Builds the list of module ids from the registered client mergers, e.g. mergers
                // for "A" and "B" give ["A", "B"].
                Collection<String> collListModule = new ArrayList<String>();
                Collection<TITiersMerger> collListClient = new ArrayList<TITiersMerger>();

                collListClient.addAll(TIApplication.LIST_CLIENTS_MERGER);
                if (collListClient.size() > 0) {
                    Iterator<TITiersMerger> it = collListClient.iterator();
                    while (it.hasNext()) {
                        String module = it.next().getIdModule();
                        collListModule.add(module);
                    }
                }

                // Verifier si l'IdModule du tiers fusionne fait partie de la liste pour ce client
                boolean findModule = false;
                // Linear search that stops at the first match; with ["A", "B"] and module "B" it
                // ends on the second item with findModule true.
                if ((collListModule.size() > 0) && (!findModule)) {
                    Iterator<String> it = collListModule.iterator();
                    while ((it.hasNext()) && (!findModule)) {
                        String moduleCurrent = it.next();
                        if (moduleCurrent.equals(aFusionneTiers.getIdModule())) {
                            findModule = true;
                        }
                    }
                }
                // The module check runs only when the module id was unchanged, so a changed module
                // id produces just the mismatch message, not this one too.
                if (!findModule) {
                    success = false;
                    logMessages("pyxis.fusionTiers.retourAFusionner.moduleNotExist.erreur");

                    msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                            .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                            .append(": ")
                            .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                    "pyxis.fusionTiers.retourAFusionner.moduleNotExist.erreur", null)).append("\n");
                }
            }
            // Verifer la statut saisie
            if (JadeStringUtil.isEmpty(aFusionneTiers.getStatut())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.statut.erreur");

                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.statut.erreur", null)).append("\n");
            }

            // Verifier si tout s'est bien passe
            if (!"526002".equals(aFusionneTiers.getStatut())) {
                success = false;
                if (!JadeStringUtil.isEmpty(aFusionneTiers.getCommentaire())) {
                    msgErreur.append(aFusionneTiers.getCommentaire());
                    logMessages("\t" + aFusionneTiers.getCommentaire());
                }
            }

            // Lancement du process si toutes les validations sont passees OK
            if (success) {
                // On success the result is recorded with the values returned by the merger, and
                // the merge and the record are committed together.
                TIRetourAFusionnerProcess retourAFusionnerProcess = new TIRetourAFusionnerProcess();
                retourAFusionnerProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                retourAFusionnerProcess.setEMailAddress(getEMailAddress());
                retourAFusionnerProcess.setIdFusion(aFusionneTiers.getIdFusion());
                retourAFusionnerProcess.setIdModule(aFusionneTiers.getIdModule());
                retourAFusionnerProcess.setIdTiersMasters(aFusionneTiers.getIdTiersMasters());
                retourAFusionnerProcess.setIdTiersSlave(aFusionneTiers.getIdTiersSlave());
                retourAFusionnerProcess.setCommentaire(aFusionneTiers.getCommentaire());
                retourAFusionnerProcess.setStatut(aFusionneTiers.getStatut());
                retourAFusionnerProcess.setType(aFusionneTiers.getType());

                if (retourAFusionnerProcess.processRetourAFusionner()) {
                    logMessages("pyxis.fusionTiers.retourAFusionner.traitement.info");
                    commit();
                } else {
                    logMessages("pyxis.fusionTiers.retourAFusionner.traitement.erreur");
                    // The merge changes are discarded and false is returned, which stops the loop
                    // in processMergeByFusion.
                    rollback();
                    result = false;
                }
            } else {
                // The merge work is rolled back first so that the error record written below is
                // the only change committed for this pair.
                rollback();
                result = false;

                TIRetourAFusionnerProcess retourAFusionnerProcess = new TIRetourAFusionnerProcess();
                retourAFusionnerProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                retourAFusionnerProcess.setEMailAddress(getEMailAddress());
                // The error record uses the values from the pre-merge copy, because the returned
                // ones may be the very values that failed the checks.
                retourAFusionnerProcess.setIdFusion(fusionTiers.getIdFusion());
                retourAFusionnerProcess.setIdModule(fusionTiers.getIdModule());
                retourAFusionnerProcess.setIdTiersMasters(fusionTiers.getIdTiersMasters());
                retourAFusionnerProcess.setIdTiersSlave(fusionTiers.getIdTiersSlave());
                retourAFusionnerProcess.setCommentaire(msgErreur.toString());
                retourAFusionnerProcess.setStatut("526004");
                retourAFusionnerProcess.setType(fusionTiers.getType());

                // Counts state rows of this fusion having status 526002 and type 527002; when any
                // exist the fusion is marked as not finished, otherwise as finished.
                TIFusionTiersEtatManager manager = new TIFusionTiersEtatManager();
                manager.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                manager.setForIdFusionsTiers(fusionTiers.getIdFusion());
                manager.setForCsStatut("526002");
                manager.setForCsType("527002");
                if (manager.getCount() > 0) {
                    retourAFusionnerProcess.setTermine(false);
                } else {
                    retourAFusionnerProcess.setTermine(true);
                }

                if (retourAFusionnerProcess.processRetourAFusionner()) {
                    logMessages("pyxis.fusionTiers.retourAFusionner.traitement.info");
                    // Commits the error record on its own; result stays false even when it is
                    // written, so the loop still stops.
                    commit();
                } else {
                    logMessages("pyxis.fusionTiers.retourAFusionner.traitement.erreur");
                    rollback();
                }
            }
        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.retourAFusionner.traitement.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
            // An exception in any step rolls back the open transaction and returns false; if the
            // rollback throws, result keeps its earlier value.
            try {
                rollback();
                result = false;
            } catch (Exception e1) {
                JadeLogger.warn(this, "Exception thrown during rollback session ! Exception : " + e1.toString());
                e1.printStackTrace(msgPrint);
            }
        }
        return result;
    }

    /**
     * Commits the thread session and clears the thread log, so messages of one pair are not
     * carried into the next.
     */
    private void commit() throws Exception {
        JadeThread.commitSession();
        JadeThread.logClear();
    }

    /**
     * Rolls back the thread session and clears the thread log so the next pair starts from an
     * empty log.
     */
    private void rollback() throws Exception {
        JadeThread.rollbackSession();
        JadeThread.logClear();
    }

    /**
     * Every message passes through a JadeI18n lookup in the thread's current language before being
     * written, both resource keys and already formatted texts such as exception strings.
     */
    private void logMessages(String msg) {
        msgPrint.append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
    }

    @Override
    @SuppressWarnings("deprecation")
    protected String getEMailObject() {
        // The mail subject includes the default JDBC schema so mails from different databases can
        // be told apart.
        return "Process merge fusion par fusion " + Jade.getInstance().getDefaultJdbcSchema();
    }

    // *******************************************************************************************************************************************
    // GETTERS et SETTERS
    // *******************************************************************************************************************************************
    public BrisarenJobQueue jobQueue() {
        // The process is always queued on the short update job queue.
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    public String getIdFusion() {
        return idFusion;
    }

    public void setIdFusion(String idFusion) {
        this.idFusion = idFusion;
    }

    public void setModulesOnError(HashMap<String, String> modulesOnError) {
        this.modulesOnError = modulesOnError;
    }

    public void setFusionnables(Map<String, ITITiersFusionnable> fusionnables) {
        this.fusionnables = fusionnables;
    }

    /**
     * Lets the caller learn whether the loop was cut short by a failed pair, a configuration error
     * or an exception.
     */
    public boolean isTermineTraitementFusion() {
        return isTermineTraitementFusion;
    }

}
