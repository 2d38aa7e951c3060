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

public class TICanMergeByFusionProcess extends BProcess {

    private static final long serialVersionUID = 1L;

    /**
     * L'id de la fusion
     */
    private String idFusion = null;

    /**
     * Liste des clients merger en erreurs
     */
    private HashMap<String, String> modulesOnError = null;

    /**
     * Liste des fusable pour chaque module
     */
    private Map<String, ITITiersFusionnable> fusionnables;

    PrintStream msgPrint = null;

    // booléen indiquant si le traitement de fusion est terminé
    boolean isTermineTraitementFusion = false;

    /**
     * Constructeur de TICanMergeByFusionProcess.
     *
     * @param msgPrint
     */
    public TICanMergeByFusionProcess(PrintStream msgPrint) {
        super();

        // All three constructors turn on mail on error and keep the given PrintStream as it is.
        setSendMailOnError(true);

        this.msgPrint = msgPrint;
    }

    /**
     * @param parent
     * @param msgPrint
     */
    public TICanMergeByFusionProcess(BProcess parent, PrintStream msgPrint) {
        super(parent);

        setSendMailOnError(true);

        this.msgPrint = msgPrint;
    }

    /**
     * @param session
     * @param msgPrint
     */
    public TICanMergeByFusionProcess(BSession session, PrintStream msgPrint) {
        super(session);

        setSendMailOnError(true);

        this.msgPrint = msgPrint;
    }

    /**
     * No resources are held between runs, so there is nothing to release.
     */
    @Override
    protected void _executeCleanUp() {
        // Rien à faire ici

    }

    @Override
    protected boolean _executeProcess() throws Exception {

        // Only the memory log decides this result. The outcome of each check is stored as a reply
        // per request and exposed through isTermineTraitementFusion.
        processCanMergeByFusion();
        return getMemoryLog().hasErrors();
    }

    /**
     * Methode d'appel de la vérification des modules sur la possibilité de la fusion.
     * <P>
     * 1. Recherche des demandes de fusion pour l'id de la fusion
     * <P>
     * 2. Pour chaque enregistrement trouvé on va vérifier qu'il peut-être fusionné
     * <P>
     * 3. On va enregistrer la demande de fusion en fonction du retour de l'étape 2. soit Fusion possible ou Fusion
     * impossible avec Commentaire de la raison de l'impossibilité
     * <P>
     * 4. répéter les étapes 2 et 3 jusqu'à ce que le dernier enregistrement trouvé soit traité
     */
    public void processCanMergeByFusion() throws Exception {
        try {
            // Recherche des demandes pour ensuite vérifier la possibilité des
            // fusions par fusion

            TIFusionTiers[] tabDemandeFusionTiers = getDemandeFusionByFusion(idFusion);

            // Flag servant à déterminer s'il faut effectuer un retour pour les
            // autres enregistrement si il y a une erreur
            // Si pas d'erreur le flag est à false = encore des enregistrement à
            // traiter
            boolean isErreurReturnModule = false;

            int j = 0;
            for (j = 0; j < tabDemandeFusionTiers.length; j++) {

                // Création d'un cloneTiersFusion pour faire le retour
                TIFusionTiers cloneFusionTiers = tabDemandeFusionTiers[j].clone();

                // Appel des modules pour la vérification de la fusion
                TIFusionTiers fusionTiers = demandeByModule(tabDemandeFusionTiers[j]);

                // This flag is overwritten on every pass, but isTermineTraitementFusion is only
                // ever set to true. One failed request therefore stops the later merge, while the
                // loop still goes on so every request gets its reply stored.
                isErreurReturnModule = !getRetourDemandeFusion(cloneFusionTiers, fusionTiers);

                // le booleen statut à erreur -> on arrete le traitement de
                // fusion
                // on passe à true pour empécher ensuite le process canMerge de lancer l'autre process de traitement de
                // fusion
                if (isErreurReturnModule) {
                    // Once set, this flag stays true for the rest of the run.
                    isTermineTraitementFusion = true;
                }
            }
        } catch (Exception e) {
            try {
                isTermineTraitementFusion = true;
                // This only undoes work not yet committed. Replies already committed by
                // getRetourDemandeFusion remain.
                rollback();
            } catch (Exception e1) {
                e1.printStackTrace(msgPrint);
            }
            // After the rollback, the failure is also reported through JadeCodingUtil and written
            // to msgPrint.
            JadeCodingUtil.catchException(this, "canMerge process", e);

            logMessages(e.toString());

            e.printStackTrace(msgPrint);
        }
    }

    /**
     * Recherche des demandes par Fusion.
     * <p>
     * Cette méthode représente l'étape 1 du process canMerge
     *
     * @param idFusion
     * @return tableau des demandes de fusions par fusion trouvées
     */
    private TIFusionTiers[] getDemandeFusionByFusion(String idFusion) {

        TIFusionTiers[] tabDemandeFusionTiers = null;
        try {

            // Création processus TIDemandeFusionByFusionProcess
            TIDemandeFusionByFusionProcess demandeFusionProcess = new TIDemandeFusionByFusionProcess();
            // The session is read from the thread context under "bsession", not from getSession(),
            // so that temporary object must be set on the running thread.
            demandeFusionProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
            demandeFusionProcess.setIdFusion(idFusion);
            // Mail from the lookup process goes to the same address as this process.
            demandeFusionProcess.setEMailAddress(getEMailAddress());

            // Execution du processus
            demandeFusionProcess.executeProcess();

            // When the lookup process reports an error, null is returned instead of an array.
            if (!demandeFusionProcess.isOnError()) {

                // On récupère le tableau de demande de fusions par fusions
                tabDemandeFusionTiers = demandeFusionProcess.getTabDemandeFusionTiers();
                // Requête SQL pour les demandes de fusions par fusions au état
                // ok
                logMessages("pyxis.fusionTiers.demandeFusionByFusion.requeteSql.info");

            } else {
                logMessages("pyxis.fusionTiers.demandeFusionByFusion.requeteSql.erreur");
            }

        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.demandeFusionByFusion.requeteSql.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
        }
        return tabDemandeFusionTiers;
    }

    /**
     * Methode permettant de tester si la fusion de deux tiers est possible sur le module spécifié.
     *
     * @param fusionTiers en paramètre
     * @return fusionTiers avec ou sans erreur
     */
    private TIFusionTiers demandeByModule(TIFusionTiers fusionTiers) {

        String idModule = fusionTiers.getIdModule();

        // setModulesOnError and setFusionnables must be called before the process runs. A module
        // already listed here is not asked again: the request gets status 526004 and the comment
        // stored for that module.
        if (modulesOnError.containsKey(fusionTiers.getIdModule())) {
            // -> on retourne immédiatement le tiers fusionné demander à cause
            // d'une erreur précédente sur le même module
            fusionTiers.setStatut("526004");
            fusionTiers.setCommentaire(modulesOnError.get(fusionTiers.getIdModule()));

            return fusionTiers;
        }

        // tester à qui appartient le module
        ITITiersFusionnable merger = fusionnables.get(idModule);

        try {
            return merger.canMerge(fusionTiers);
        } catch (TIFusionTiersCannotCheckMergeException e) {
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
            return fusionTiers;
        } catch (Exception e) {
            logMessages(fusionTiers.getIdModule() + ": " + e.toString());
            e.printStackTrace(msgPrint);

            fusionTiers.setStatut("526004");

            // Message d'erreur : Erreur de fusion de tiers sur la méthode
            // canMerge
            fusionTiers.setCommentaire(getSession().getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"));

            return fusionTiers;
        }
    }

    /**
     * Mise à jour de la demande de fusion.
     * <P>
     * 1. Vérification des champs du retour par rapport à la demande faite précédemment
     * <P>
     * 2. Si pas le même retour => Force le "Fusion impossible" avec commentaire expliquant l'erreur dans le retour par
     * rapport à la demande
     * <P>
     * 3. Enregistrement du retour
     *
     * @param fusionTiers
     * @param retourFusionTiers
     * @return faux en cas d'erreur ou si le traitement de fusion ne doit pas être lancé
     */
    private boolean getRetourDemandeFusion(TIFusionTiers fusionTiers, TIFusionTiers retourFusionTiers) {

        // This starts true, and any failed check, storage error or status other than 526002 turns
        // it false.
        boolean result = true; // par défaut, on considère tout fonctionne
                               // parfaitement: on doit lancer le traitement de
                               // fusion
        try {

            // Lecture de toute la classe fusionTiers -> Récupéré sa demande en
            // cours du lancement de la demande de fusion
            // Lecture de toute la classe retourFusionTiers -> qui est le retour

            // Traitement du retour de demande de fusion
            logMessages(((BSession) JadeThread.getTemporaryObject("bsession")).getLabel("TRAITEMENT_RETOUR_DEMANDE_FUSION") + " --> " + "idFusion = " + fusionTiers.getIdFusion());

            // -------------------------------------------------------------------------------------------------------
            // Validation des champs du retour par rapport à la demande faite
            // précédemment
            // -------------------------------------------------------------------------------------------------------
            boolean success = true;

            StringBuffer msgErreur = new StringBuffer();

            // idFusion
            if (!fusionTiers.getIdFusion().equals(retourFusionTiers.getIdFusion())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourDemandeFusion.idFusion.erreur");
                msgErreur
                        .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"))
                        .append(": ")
                        .append(JadeI18n
                                .getInstance()
                                .getMessage(JadeThread.currentLanguage(),
                                        "pyxis.fusionTiers.retourDemandeFusion.idFusion.erreur", null)).append("\n");
            }

            // idTiersMaster
            if (!fusionTiers.getIdTiersMasters().equals(retourFusionTiers.getIdTiersMasters())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourDemandeFusion.idTiersMaster.erreur");
                msgErreur
                        .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"))
                        .append(": ")
                        .append(JadeI18n
                                .getInstance()
                                .getMessage(JadeThread.currentLanguage(),
                                        "pyxis.fusionTiers.retourDemandeFusion.idTiersMaster.erreur", null))
                        .append("\n");
            }

            // idTiersSlave
            if (!fusionTiers.getIdTiersSlave().equals(retourFusionTiers.getIdTiersSlave())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourDemandeFusion.idTiersSlave.erreur");
                msgErreur
                        .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"))
                        .append(": ")
                        .append(JadeI18n
                                .getInstance()
                                .getMessage(JadeThread.currentLanguage(),
                                        "pyxis.fusionTiers.retourDemandeFusion.idTiersSlave.erreur", null))
                        .append("\n");
            }

            // idModule
            if (!fusionTiers.getIdModule().equals(retourFusionTiers.getIdModule())) {
                success = false;
                logMessages("pyxis.fusionTiers.retourDemandeFusion.idModule.erreur");
                msgErreur
                        .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"))
                        .append(": ")
                        .append(JadeI18n
                                .getInstance()
                                .getMessage(JadeThread.currentLanguage(),
                                        "pyxis.fusionTiers.retourDemandeFusion.idModule.erreur", null)).append("\n");
            } else {
                // Validation Module
                // 1 -> Id module fusion = Id module retour
                // 2 -> Id module retour Existe dans la liste des module

                Collection<String> collListModule = new ArrayList<String>();

                // Récupération de la liste des clients TiersMerger
                Collection<TITiersMerger> collListClient = new ArrayList<TITiersMerger>();
                // The returned module must be registered in TIApplication.LIST_CLIENTS_MERGER. If
                // that list is empty, every reply fails this check.
                collListClient.addAll(TIApplication.LIST_CLIENTS_MERGER);

                // Récupération des id module dans la collListClient
                if (collListClient.size() > 0) {
                    Iterator<TITiersMerger> it = collListClient.iterator();
                    while (it.hasNext()) {
                        String module = it.next().getIdModule();
                        collListModule.add(module);
                    }
                }

                boolean findModule = false;
                if (collListModule.size() > 0) {
                    if ((!findModule)) {
                        Iterator<String> it = collListModule.iterator();
                        // The search stops at the first match.
                        while (it.hasNext() && !findModule) {
                            String moduleCurrent = it.next();
                            if (moduleCurrent.equals(retourFusionTiers.getIdModule())) {
                                findModule = true;
                            }
                        }

                    }
                }

                if (!findModule) {
                    success = false;
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.moduleNotExist.erreur");
                    msgErreur
                            .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                    .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"))
                            .append(": ")
                            .append(JadeI18n
                                    .getInstance()
                                    .getMessage(JadeThread.currentLanguage(),
                                            "pyxis.fusionTiers.retourDemandeFusion.moduleNotExist.erreur", null))
                            .append("\n");
                }

            }

            // Statut
            if ((JadeStringUtil.isEmpty(retourFusionTiers.getStatut()))) {
                success = false;
                logMessages("pyxis.fusionTiers.retourDemandeFusion.statut.erreur");
                msgErreur
                        .append(((BSession) JadeThread.getTemporaryObject("bsession"))
                                .getLabel("ERREUR_FUSION_TIERS_ON_METHODE_CANMERGE"))
                        .append(": ")
                        .append(JadeI18n
                                .getInstance()
                                .getMessage(JadeThread.currentLanguage(),
                                        "pyxis.fusionTiers.retourDemandeFusion.statut.erreur", null)).append("\n");
            }

            // -------------------------------------------------------------------------------------------------------
            // Fin de la validation
            // -------------------------------------------------------------------------------------------------------
            if (success) {

                // Création du processus pour mise à jour
                TIRetourDemandeFusionProcess retourDemandeFusionProcess = new TIRetourDemandeFusionProcess();
                // The reply is written with the values returned by the module, which validation
                // has just matched against the request.
                retourDemandeFusionProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                retourDemandeFusionProcess.setEMailAddress(getEMailAddress());
                retourDemandeFusionProcess.setIdFusion(retourFusionTiers.getIdFusion());
                retourDemandeFusionProcess.setIdModule(retourFusionTiers.getIdModule());
                retourDemandeFusionProcess.setIdTiersMasters(retourFusionTiers.getIdTiersMasters());
                retourDemandeFusionProcess.setIdTiersSlave(retourFusionTiers.getIdTiersSlave());
                retourDemandeFusionProcess.setCommentaire(retourFusionTiers.getCommentaire());
                retourDemandeFusionProcess.setStatut(retourFusionTiers.getStatut());
                retourDemandeFusionProcess.setType(retourFusionTiers.getType());

                // Each reply is committed on its own. Replies from earlier requests stay stored
                // even if a later request fails or the outer catch rolls back.
                if (retourDemandeFusionProcess.processRetourDemandeFusion()) {
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.info");
                    commit();

                    // Seul le statut 526002 retourné par le canMerge permet de
                    // poursuivre le traitement de fusion
                    if (!"526002".equals(retourFusionTiers.getStatut())) {
                        result = false;
                    }
                } else {
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.erreur");
                    rollback();
                    result = false;
                }
            } else {

                // Pending work from the module check is discarded before the error reply is
                // written. That reply uses the ids of the original request, because the returned
                // ids may be the ones that did not match.
                rollback();
                result = false;

                // Création du processus pour mise à jour avec erreur
                TIRetourDemandeFusionProcess retourDemandeFusionProcess = new TIRetourDemandeFusionProcess();
                retourDemandeFusionProcess.setSession((BSession) JadeThread.getTemporaryObject("bsession"));
                retourDemandeFusionProcess.setEMailAddress(getEMailAddress());
                retourDemandeFusionProcess.setIdFusion(fusionTiers.getIdFusion());
                retourDemandeFusionProcess.setIdModule(fusionTiers.getIdModule());
                retourDemandeFusionProcess.setIdTiersMasters(fusionTiers.getIdTiersMasters());
                retourDemandeFusionProcess.setIdTiersSlave(fusionTiers.getIdTiersSlave());

                // One line per failed check, each prefixed with the canMerge error label, e.g. a
                // wrong idModule and an empty status give two lines.
                retourDemandeFusionProcess.setCommentaire(msgErreur.toString());
                // This is the same status used for module errors in demandeByModule.
                retourDemandeFusionProcess.setStatut("526004");
                retourDemandeFusionProcess.setType(fusionTiers.getType());

                // If storing the error reply fails, result is already false.
                if (retourDemandeFusionProcess.processRetourDemandeFusion()) {

                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.info");
                    commit();

                } else {
                    logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.erreur");
                    rollback();
                }

            }

        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.retourDemandeFusion.traitement.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);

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
     * Methode permettant l'exécution d'un commit de transaction ainsi que le Log Clear
     *
     * @throws Exception
     */
    private void commit() throws Exception {
        // The thread log is cleared after every commit, so messages from one request are not
        // carried into the next one.
        JadeThread.commitSession();
        JadeThread.logClear();
    }

    /**
     * Methode permettant l'exécution d'un rollBack de transaction ainsi que le Log Clear
     *
     * @throws Exception
     */
    private void rollback() throws Exception {
        // The thread log is cleared after every rollback too.
        JadeThread.rollbackSession();
        JadeThread.logClear();
    }

    /**
     * Mise en forme des messages.
     *
     * @param msg
     */
    private void logMessages(String msg) {
        // msg is looked up as an i18n key in the thread's current language. msgPrint must not be
        // null, because every log line goes through here.
        msgPrint.append(
                JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
    }

    @Override
    protected String getEMailObject() {
        // The subject ends with the default JDBC schema name.
        return "Process canMerge fusion par fusion " + Jade.getInstance().getDefaultJdbcSchema();
    }

    public BrisarenJobQueue jobQueue() {
        // The process runs on the UPDATE_SHORT queue.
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

    public boolean isTermineTraitementFusion() {
        return isTermineTraitementFusion;
    }

}
