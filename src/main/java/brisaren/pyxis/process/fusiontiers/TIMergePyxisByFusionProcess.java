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
 * Merges the tiers of one fusion for the pyxis module. It loads the entries for idFusion, runs the
 * module's merger on the first entry and checks the returned entry against a copy of the input. It
 * then reports the outcome through TIRetourAFusionnerProcess. idFusion, modulesOnError and
 * fusionnables must be set before running, and every log line goes to msgPrint.
 */
public class TIMergePyxisByFusionProcess extends BProcess {
    private static final long serialVersionUID = 1L;
    // id de la table de fusion pour identifier la fusion a fusionnee
    private String idFusion = null;
    /**
     * Required before processing. A non-empty map blocks the merge, and only each module and its
     * message are logged.
     */
    private HashMap<String, String> modulesOnError = null;
    /**
     * Keyed by module id; the merger is looked up with the id of the processed entry.
     */
    private Map<String, ITITiersFusionnable> fusionnables;
    // variable de logs
    PrintStream msgPrint = null;
    // variable pour arret du traitement
    boolean isTermineTraitementFusion = false;

    /**
     * Constructeur du process à utiliser pour le batch.
     * 
     */
    public TIMergePyxisByFusionProcess(PrintStream msgPrint) {

        super();

        // Ceci ne s'applique pas si le process est lancé depuis le menu
        // par exemple
        this.setSendMailOnError(true);
        this.msgPrint = msgPrint;
    }

    /**
     * Constructeur avec parent process.
     */
    public TIMergePyxisByFusionProcess(BProcess parent, PrintStream msgPrint) {

        super(parent);

        // Mettre à 'true' pour envoyer un email si le process est lancé depuis le logiciel.
        // Ceci ne s'applique pas si le process est lancé depuis une ligne de commande
        this.setSendMailOnError(true);

        this.msgPrint = msgPrint;
    }

    /**
     * Constructeur avec session, mais sans transaction
     */
    public TIMergePyxisByFusionProcess(BSession session, PrintStream msgPrint) {

        super(session);
        // Mettre à 'true' pour envoyer un email si le process est lancé depuis le logiciel.
        // Ceci ne s'applique pas si le process est lancé depuis une ligne de commande
        setSendMailOnError(true);

        this.msgPrint = msgPrint;
    }

    /**
     * @see brisaren.globall.db.BProcess#_executeCleanUp()
     */
    @Override
    protected void _executeCleanUp() {
    }

    /**
     * Ce getMemoryLog() est 'true' si un message d'erreur a été détecté
     * 
     * @see brisaren.globall.db.BProcess#_executeProcess()
     */
    @Override
    protected boolean _executeProcess() throws Exception {
        processMergePyxisByFusion();

        // True only when errors reached the memory log; lines written to msgPrint alone do not
        // count.
        return getMemoryLog().hasErrors();
    }

    /**
     * At most one entry is handled per call, since only index 0 of the array is merged.
     * isTermineTraitementFusion becomes true when modules are in error, when the return step
     * fails, or when any exception reaches the catch below.
     */
    public void processMergePyxisByFusion() throws Exception {
        try {
            // Recherche de tous les tiers à fusionner dans la table de fusion en
            // fonction du paramètre IdFusion passé
            TIFusionTiers[] tabAFusionnePyxis = getAFusionnerPyxisByFusion(getIdFusion(), "pyxis");
            // Any module in error blocks the whole merge; nothing is merged or reported back for
            // this fusion.
            if (modulesOnError.isEmpty()) {
                // On cherche à traiter chaque tiers un à un
                if (tabAFusionnePyxis.length > 0) {
                    // The copy is taken before merging because the error path of
                    // aFusionnerByModule changes and returns the same instance. The checks in
                    // getRetourAFusionner need the untouched values.
                    TIFusionTiers cloneFusionTiers = tabAFusionnePyxis[0].clone();
                    TIFusionTiers fusionTiers = aFusionnerByModule(tabAFusionnePyxis[0]);
                    // The merger's work is undone unless it returned status 526002. The return
                    // step still runs afterwards to record the outcome.
                    if (!"526002".equals(fusionTiers.getStatut())) {
                        rollback();
                    }
                    // False only when getRetourAFusionner reports success, meaning the checks
                    // passed and the return processing was committed.
                    isTermineTraitementFusion = !getRetourAFusionner(cloneFusionTiers, fusionTiers);
                }
            } else {
                // The module error list is reported only when this fusion has entries.
                if (tabAFusionnePyxis.length > 0) {
                    logMessages("pyxis.fusionTiers.retourAFusionner.config.erreur");
                    isTermineTraitementFusion = true;
                    Iterator<String> it = modulesOnError.keySet().iterator();
                    // boucle sur tous les modules en erreur
                    while (it.hasNext()) {
                        String idModule = it.next();
                        logMessages(idModule + " " + modulesOnError.get(idModule));
                    }
                }
            }
        } catch (Exception e) {
            // A failing rollback is only printed; the original exception is still the one logged
            // below.
            try {
                isTermineTraitementFusion = true;
                rollback();
            } catch (Exception e1) {
                e1.printStackTrace(msgPrint);
            }
            JadeCodingUtil.catchException(this, "merge process", e);
            logMessages("" + e.toString());
            e.printStackTrace(msgPrint);
        }
    }

    /**
     * Retourne tous les tiers à fusionner du module pyxis. Cette méthode fait appel à
     * TIAFusionné<module>Process pour le module Pyxis afin de recevoir la liste des tiers à fusionner pour le module en
     * question.
     * 
     * 
     * @param idFusion
     *            identifiant de la tâche de fusion (id de la table fusion tiers)
     * @param idModule
     * 
     * @return le tableau d'instances de TIFusionTiers pour chaque tiers à fusionner du module pyxis
     */
    private TIFusionTiers[] getAFusionnerPyxisByFusion(String idFusion, String idModule) {

        // Stays null when the query reports an error or throws.
        TIFusionTiers[] tabAFusionne = null;
        try {
            // on instancie un process qui retourne une liste de tiers à fusionner en retour de la requete
            // selon l'idFusion et IdModule.
            TIAFusionnePyxisProcess aFusionneProcess = new TIAFusionnePyxisProcess();

            // The session comes from the thread context, not from this process.
            aFusionneProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
            aFusionneProcess.setIdFusion(idFusion);
            aFusionneProcess.setIdModule(idModule);

            aFusionneProcess.setEMailAddress(getEMailAddress());

            // appele la méthode de service qui permet de récupérer la liste des
            // tiers
            // à fusionner pour le module pyxis

            aFusionneProcess.executeProcess();
            if (!aFusionneProcess.isOnError()) {

                tabAFusionne = aFusionneProcess.getTabAFusionne();
                logMessages("pyxis.fusionTiers.aFusionnePyxis.requeteSql.info");
            } else {

                logMessages("pyxis.fusionTiers.aFusionnePyxis.requeteSql.erreur");
            }
        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.aFusionnePyxis.requeteSql.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
        }

        return tabAFusionne;
    }

    /**
     * Déclenche le traitement de fusion de tiers selon le module concerné.
     * 
     * @return TIFusionTiers l'instance de tiers fusionné
     */
    private TIFusionTiers aFusionnerByModule(TIFusionTiers fusionTiers) {

        // A module with no merger in fusionnables ends in the generic catch below, so the entry
        // gets status 526004.
        String idModule = fusionTiers.getIdModule();
        TIFusionTiers newFusionTiers;

        ITITiersFusionnable merger = fusionnables.get(idModule);
        try {
            newFusionTiers = merger.merge(fusionTiers);

        } catch (TIFusionTiersCannotMergeException e) {
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
            newFusionTiers = fusionTiers;

        } catch (Exception e) {
            logMessages(fusionTiers.getIdModule() + ": " + e.toString());
            e.printStackTrace(msgPrint);
            newFusionTiers = fusionTiers;
            newFusionTiers.setStatut("526004");
            newFusionTiers.setCommentaire(getSession().getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"));

        }

        return newFusionTiers;
    }

    /**
     * 
     * @return boolean (true if no error occured, false otherwise)
     */
    private boolean getRetourAFusionner(TIFusionTiers fusionTiers, TIFusionTiers aFusionneTiers) {

        // The returned entry must match the copy on idFusion, idTiersMasters, idTiersSlave and
        // idModule. It must also name a module from TIApplication.LIST_CLIENTS_MERGER and carry
        // status 526002. Each failed check adds one labelled line to msgErreur.
        boolean result = true;

        try {
            logMessages(((BSession) JadeThread.getTemporaryObject("bsession")).getLabel("TRAITEMENT_RETOUR_A_FUSIONNER")
                    + " --> " + "idFusion = " + fusionTiers.getIdFusion());
            boolean success = true;
            StringBuffer msgErreur = new StringBuffer();
            // The copy's values call equals, so a null id there throws and is handled by the catch
            // at the end (rollback, false).
            if (!(fusionTiers.getIdFusion().equals(aFusionneTiers.getIdFusion()))) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idFusion.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.idFusion.erreur", null)).append("\n");
            }
            if (!(fusionTiers.getIdTiersMasters().equals(aFusionneTiers.getIdTiersMasters()))) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idTiersMaster.erreur");
                msgErreur
                        .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance()
                                .getMessage(JadeThread.currentLanguage(),
                                        "pyxis.fusionTiers.retourAFusionner.idTiersMaster.erreur", null)).append("\n");
            }
            if (!(fusionTiers.getIdTiersSlave().equals(aFusionneTiers.getIdTiersSlave()))) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idTiersSlave.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.idTiersSlave.erreur", null)).append("\n");
            }
            if (!(fusionTiers.getIdModule().equals(aFusionneTiers.getIdModule()))) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.idModule.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.idModule.erreur", null)).append("\n");
            } else {
                // Comparaison dans la table les modules disponibles avec ceux retournes (String)
                Collection<String> collListModule = new ArrayList<String>();
                Collection<TITiersMerger> collListClient = new ArrayList<TITiersMerger>();
                boolean findModule = false;

                // The module check runs only when idModule matched; an empty merger list always
                // fails it.
                collListClient.addAll(TIApplication.LIST_CLIENTS_MERGER);
                if (collListClient.size() > 0) {
                    Iterator<TITiersMerger> it = collListClient.iterator();
                    while (it.hasNext()) {
                        TITiersMerger client = it.next();
                        String module = client.getIdModule();
                        collListModule.add(module);
                    }
                }

                // recherche dans le tableau de modules le module passé en paramètre.
                if (collListModule.size() > 0) {
                    if (!findModule) {
                        Iterator<String> it = collListModule.iterator();

                        while (it.hasNext() && !findModule) {
                            String moduleCurrent = it.next();
                            if (moduleCurrent.equals(aFusionneTiers.getIdModule())) {
                                findModule = true;
                            }
                        }
                    }
                }
                if (!findModule) {
                    success = false;
                    logMessages("pyxis.fusionTiers.retourAFusionner.moduleNotExist.erreur");
                    msgErreur
                            .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                    .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                            .append(": ")
                            .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                    "pyxis.fusionTiers.retourAFusionner.moduleNotExist.erreur", null)).append("\n");
                }
            }

            // An empty status fails here and again at the 526002 check below, which only adds the
            // module's own comment.
            if (JadeStringUtil.isEmpty((aFusionneTiers.getStatut()))) {
                success = false;
                logMessages("pyxis.fusionTiers.retourAFusionner.statut.erreur");
                msgErreur.append(((BSession) JadeThread.getTemporaryObject("bsession"))
                        .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_MERGE"))
                        .append(": ")
                        .append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(),
                                "pyxis.fusionTiers.retourAFusionner.statut.erreur", null)).append("\n");
            }

            // Vérifie le statut retourné par le module

            if (!"526002".equals((aFusionneTiers.getStatut()))) {
                // The module's comment is appended and logged only when non-empty, without a
                // trailing line break.
                success = false;
                if (!JadeStringUtil.isEmpty((aFusionneTiers.getCommentaire()))) {
                    msgErreur.append(aFusionneTiers.getCommentaire());
                    logMessages("\t" + aFusionneTiers.getCommentaire());
                }
            }

            // declanche l'appel du service pour les retours à fusionnées
            if (success) {

                // On success the merger's own values, status and comment are reported back. The
                // commit happens only if that processing succeeds.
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
                    rollback();
                    result = false;
                }

            } else {
                // dans le cas d'erreur, on fait rollback et appele le service de traitement du retour du module pour
                // retour d'erreur sans traitement
                // et le commentaire leur erreurs
                rollback();
                // On failure the merge work has been undone first. Then the copy's identifiers are
                // reported with status 526004, the collected messages and termine false. The
                // result stays false even when this report is committed.
                result = false;
                // success false
                TIRetourAFusionnerProcess retourAFusionnerProcess = new TIRetourAFusionnerProcess();
                retourAFusionnerProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));

                retourAFusionnerProcess.setEMailAddress(getEMailAddress());
                retourAFusionnerProcess.setIdFusion(fusionTiers.getIdFusion());
                retourAFusionnerProcess.setIdModule(fusionTiers.getIdModule());
                retourAFusionnerProcess.setIdTiersMasters(fusionTiers.getIdTiersMasters());
                retourAFusionnerProcess.setIdTiersSlave(fusionTiers.getIdTiersSlave());
                retourAFusionnerProcess.setCommentaire(msgErreur.toString());
                retourAFusionnerProcess.setStatut("526004");
                retourAFusionnerProcess.setType(fusionTiers.getType());
                retourAFusionnerProcess.setTermine(false);

                if (retourAFusionnerProcess.processRetourAFusionner()) {
                    logMessages("pyxis.fusionTiers.retourAFusionner.traitement.info");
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

            // result becomes false only if the rollback itself succeeds.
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
     * On effectue un commit de la session.
     * 
     * @throws Exception
     */
    private void commit() throws Exception {

        // Commit and rollback both clear the thread log afterwards.
        JadeThread.commitSession();
        JadeThread.logClear();
    }

    /**
     * on effectue un rollback de la session.
     * 
     * @throws Exception
     */
    private void rollback() throws Exception {

        JadeThread.rollbackSession();
        JadeThread.logClear();
    }

    /**
     * Ecrit le message traduit dans le flux de logs.
     */
    private void logMessages(String msg) {

        // Every message goes through the translation lookup in the current thread language,
        // including exception text and module lines.
        msgPrint.append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
    }

    /**
     * Retourne le sujet du mail envoyé à la fin du traitement.
     * 
     * @see brisaren.globall.db.BProcess#getEMailObject()
     */
    @Override
    protected String getEMailObject() {

        return "Process merge fusion par fusion pour le module " + "pyxis " + Jade.getInstance().getDefaultJdbcSchema();
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BProcess#jobQueue()
     */
    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    /**
     * Retourne l'idFusion qui identifie la tache à fusionner.
     * 
     * @return the idFusion
     */
    public String getIdFusion() {
        return idFusion;
    }

    /**
     * @param idFusion
     *            the idFusion to set
     */

    public void setIdFusion(String idFusion) {
        this.idFusion = idFusion;
    }

    /**
     * @param modulesOnError
     *            the modulesOnError to set
     */
    public void setModulesOnError(HashMap<String, String> modulesOnError) {
        // Required; a null map makes processing fall into its exception handler, which rolls back
        // and sets the termination flag.
        this.modulesOnError = modulesOnError;
    }

    /**
     * @param fusionnables
     *            the fusionnables to set
     */
    public void setFusionnables(Map<String, ITITiersFusionnable> fusionnables) {
        // The map is used as given, and entries are looked up by module id at merge time.
        this.fusionnables = fusionnables;
    }

    /**
     * @return the isTermineTraitementFusion
     */
    public boolean isTermineTraitementFusion() {
        return isTermineTraitementFusion;
    }

}
