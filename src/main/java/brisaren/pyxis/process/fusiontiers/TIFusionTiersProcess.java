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
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.services.fusionTiers.service.TIFusion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TIFusionTiersProcess extends AbstractJadeJob {

    private static final long serialVersionUID = 1L;

    /** Attribut statique d'une map de classe implémentant l'interface ITITiersFusionnable */
    private static Map<String, ITITiersFusionnable> fusionnables = null;

    /** Adresse e-mail */
    private String eMailAddress = null;

    /** Attribut d'une map de clef identifiant le module en erreur avec une valeur de texte error */
    private HashMap<String, String> modulesOnError = new HashMap<String, String>();

    /** Flux d'écriture des messages dans le fichier de log */
    private PrintStream msgPrint = null;

    /** Indique si la dernière conversion a échoué */
    private boolean conversionOnError = false;

    protected void _executeCleanUp() {

    }

    /**
     * Methode principal du process de fusion de TIERS
     * <p>
     * 
     * @throws Exception
     */
    public void processFusion() throws Exception {
        FileOutputStream out = null;
        // The log file is opened in append mode, and its name is the log directory plus a date
        // suffix. Runs that share the same suffix write to the same file.
        try {
            // Création du fichier de log
            out = new FileOutputStream(Jade.getInstance().getLogDir() + "logFusionTiers"
                    + JadeFilenameUtil.getDefaultFilenameSuffixDate() + ".log", true);

            // Initialisation de l'attribut msgPrint avec le fichier de log
            msgPrint = new PrintStream(out);

            // The thread context must be active before the session is stored and before
            // logMessages is called, since logMessages reads the current language from it.
            JadeThreadActivator.startUsingJdbcContext(this, initContext(getSession()));

            // The session is stored in the thread context started just above, so this call must
            // come after startUsingJdbcContext.
            JadeThread.storeTemporaryObject("bsession", getSession());

            // Ecriture dans le fichier de log
            msgPrint.append("START PROCESS FUSION DES TIERS").append(" ").append(JACalendar.todayJJsMMsAAAA())
                    .append(" ").append(new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime()))
                    .append(" ").append(getSession().getUserId()).append("\n");

            // Remplit la map des classes qui implémentent toutes l'interface ITITiersFusionnable
            fillFusionnables();

            // Renvoie un tableau de demande de fusion de TIERS
            TIFusion[] tabDemandeFusion = getDemandeFusion();

            boolean isTermineTraitementFusion = false;

            for (int i = 0; i < tabDemandeFusion.length; i++) {
                // The flag is reset for each request so that the outcome of one request does not
                // carry into the next.
                isTermineTraitementFusion = false;

                // Récupère l'id de la fusion
                String idFusion = tabDemandeFusion[i].getIdFusion();

                if (!isTermineTraitementFusion) {
                    // Conversion de tiers fusion en demande
                    getConversionFusionEnDemande(idFusion);
                    if (conversionOnError) {
                        continue;
                    }

                    // Vérifie si tous les tiers PYXIS peuvent être fusionnés (CanMerge)
                    TICanMergePyxisByFusionProcess canMergePyxisByFusionProcess = new TICanMergePyxisByFusionProcess(
                            msgPrint);
                    canMergePyxisByFusionProcess.setSession(getSession());
                    canMergePyxisByFusionProcess.setEMailAddress(getEMailAddress());
                    canMergePyxisByFusionProcess.setIdFusion(idFusion);
                    // Every step gets the same modulesOnError map, and it is kept across all
                    // requests of the run. Errors recorded by fillFusionnables or by an earlier
                    // request stay visible to later steps.
                    canMergePyxisByFusionProcess.setModulesOnError(modulesOnError);
                    canMergePyxisByFusionProcess.setFusionnables(fusionnables);

                    // The step reports through isTermineTraitementFusion. Once it is true, the
                    // remaining steps for this request are skipped.
                    canMergePyxisByFusionProcess.processCanMergePyxisByFusion();

                    isTermineTraitementFusion = canMergePyxisByFusionProcess.isTermineTraitementFusion();
                }

                if (!isTermineTraitementFusion) {
                    // Vérifie si tous les tiers peuvent être fusionnés (CanMerge)
                    TICanMergeByFusionProcess canMergeByFusionProcess = new TICanMergeByFusionProcess(msgPrint);
                    canMergeByFusionProcess.setSession(getSession());
                    canMergeByFusionProcess.setEMailAddress(getEMailAddress());
                    canMergeByFusionProcess.setIdFusion(idFusion);
                    canMergeByFusionProcess.setModulesOnError(modulesOnError);
                    canMergeByFusionProcess.setFusionnables(fusionnables);

                    canMergeByFusionProcess.processCanMergeByFusion();

                    isTermineTraitementFusion = canMergeByFusionProcess.isTermineTraitementFusion();

                    if (!isTermineTraitementFusion) {
                        // Conversion de la demande en fusion pour tous les modules
                        getConversionDemandeEnFusion(idFusion);
                        if (conversionOnError) {
                            continue;
                        }

                        // Appelle les méthodes MergeBy sur tous les modules
                        TIMergeByFusionProcess mergeByFusionProcess = new TIMergeByFusionProcess(msgPrint);
                        mergeByFusionProcess.setSession(getSession());
                        mergeByFusionProcess.setEMailAddress(getEMailAddress());
                        mergeByFusionProcess.setIdFusion(idFusion);
                        mergeByFusionProcess.setModulesOnError(modulesOnError);
                        mergeByFusionProcess.setFusionnables(fusionnables);

                        mergeByFusionProcess.processMergeByFusion();

                        isTermineTraitementFusion = mergeByFusionProcess.isTermineTraitementFusion();

                        if (!isTermineTraitementFusion) {
                            // Appelle les méthodes MergePyxisBy au module PYXIS
                            TIMergePyxisByFusionProcess mergePyxisByFusionProcess = new TIMergePyxisByFusionProcess(
                                    msgPrint);
                            mergePyxisByFusionProcess.setSession(getSession());
                            mergePyxisByFusionProcess.setEMailAddress(getEMailAddress());
                            mergePyxisByFusionProcess.setIdFusion(idFusion);
                            mergePyxisByFusionProcess.setModulesOnError(modulesOnError);
                            mergePyxisByFusionProcess.setFusionnables(fusionnables);

                            mergePyxisByFusionProcess.processMergePyxisByFusion();

                            isTermineTraitementFusion = mergePyxisByFusionProcess.isTermineTraitementFusion();

                            // When MergePyxisBy ends the processing, the merge is undone. Modules
                            // are restored first. The PYXIS tiers is restored only if the module
                            // restore did not itself end the processing.
                            if (isTermineTraitementFusion) {
                                // Restaure les tiers si demande de fusion annulé
                                TIRestoreByFusionProcess restoreByFusionProcess = new TIRestoreByFusionProcess(
                                        msgPrint);
                                restoreByFusionProcess.setSession(getSession());
                                restoreByFusionProcess.setEMailAddress(getEMailAddress());
                                restoreByFusionProcess.setIdFusion(idFusion);
                                restoreByFusionProcess.setModulesOnError(modulesOnError);
                                restoreByFusionProcess.setFusionnables(fusionnables);
                                restoreByFusionProcess.processRestoreByFusion();

                                isTermineTraitementFusion = restoreByFusionProcess.isTermineTraitementFusion();

                                if (!isTermineTraitementFusion) {
                                    // Restaure le tiers PYXIS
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
                            // Restaure les tiers si demande de fusion annulé
                            TIRestoreByFusionProcess restoreByFusionProcess = new TIRestoreByFusionProcess(msgPrint);
                            // This branch runs when MergeBy ended the processing. MergePyxisBy is
                            // skipped and the same restore sequence as above runs.
                            restoreByFusionProcess.setSession(getSession());
                            restoreByFusionProcess.setEMailAddress(getEMailAddress());
                            restoreByFusionProcess.setIdFusion(idFusion);
                            restoreByFusionProcess.setModulesOnError(modulesOnError);
                            restoreByFusionProcess.setFusionnables(fusionnables);
                            restoreByFusionProcess.processRestoreByFusion();

                            isTermineTraitementFusion = restoreByFusionProcess.isTermineTraitementFusion();

                            if (!isTermineTraitementFusion) {
                                // Restaure le tiers PYXIS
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

            }
        } catch (Exception e) {
            try {
                // The rollback only undoes work since the last commit; requests already converted
                // and committed stay as they are. A rollback failure is printed, and the original
                // exception is still logged.
                rollback();
            } catch (Exception e1) {
                if (msgPrint != null) {
                    e1.printStackTrace(msgPrint);
                }
            }
            JadeCodingUtil.catchException(this, "run", e);
            if (msgPrint != null) {
                logMessages(e.toString());
                e.printStackTrace(msgPrint);
            }
        } finally {
            // This block runs even after an exception. The END line is written after the thread
            // context has been stopped.
            JadeThreadActivator.stopUsingContext(this);

            if (msgPrint != null) {
                msgPrint.append("END PROCESS FUSION DES TIERS").append(" ").append(JACalendar.todayJJsMMsAAAA())
                        .append(" ").append(new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime()))
                        .append(" ").append(getSession().getUserId()).append("\n");
            }

            // Fermeture du fichier de log
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    JadeCodingUtil.catchException(JadeFileUtil.class, "appendFile", e1);
                    e1.printStackTrace(msgPrint);
                }
            }
        }
    }

    /**
     * Methode remplissant la map de ITITiersFusionnable à partir de TIApplication.LIST_CLIENTS_MERGER
     * <p>
     * <ul>
     * <li>Construit l'objet avec la class name stockée dans TIApplication.LIST_CLIENTS_MERGER</li>
     * <li>Ajout l'objet à la map de fusionnables avec pour clef l'id module et l'objet.</li>
     * </ul>
     * <p>
     */
    private void fillFusionnables() {
        // The map is static. The first run in the JVM builds it and later runs reuse it, skipping
        // the loop. Load errors are therefore written to modulesOnError only during that first
        // run.
        if (fusionnables != null) {
            return;
        }

        // Instanciation de la map qui va contenir les classes implémentant l'interface ITITiersFusionnable
        fusionnables = new HashMap<String, ITITiersFusionnable>();

        for (TITiersMerger aMerger : TIApplication.LIST_CLIENTS_MERGER) {
            try {

                String fullClassname = aMerger.getClassName();
                Class c = Class.forName(fullClassname);
                // The class needs a public no-argument constructor. A class that does not
                // implement ITITiersFusionnable fails the cast and is handled by the generic catch
                // below.
                ITITiersFusionnable anObject = (ITITiersFusionnable) c.newInstance();
                // The map is keyed by module id, so a second entry with the same id replaces the
                // first. A module whose class fails to load or to instantiate is left out of the
                // map.
                fusionnables.put(aMerger.getIdModule(), anObject);
            } catch (ClassNotFoundException e) {
                String errorMsg = aMerger.getIdModule() + ": "
                        + getSession().getLabel("ERREUR_FUSION_TIERS_NO_METHODE");
                modulesOnError.put(aMerger.getIdModule(), getSession().getLabel("ERREUR_FUSION_TIERS_NO_METHODE"));
                logMessages(errorMsg);
                e.printStackTrace(msgPrint);
            } catch (Exception e) {
                String errorMsg = aMerger.getIdModule() + ": " + e.toString();
                modulesOnError.put(aMerger.getIdModule(), e.toString());
                logMessages(errorMsg);
                e.printStackTrace(msgPrint);
            }
        }
    }

    /**
     * Methode appelant un commit JADE.
     * <p>
     * 
     * @throws Exception
     */
    private void commit() throws Exception {
        JadeThread.commitSession();
        // Thread messages are cleared after a commit so they do not carry into the next step.
        // Rollback clears them without checking.
        if ((JadeThread.logMessages() != null) && (JadeThread.logMessages().length > 0)) {
            JadeThread.logClear();
        }
    }

    /**
     * Methode appelant un rollback JADE.
     * <p>
     * 
     * @throws Exception
     */
    private void rollback() throws Exception {
        JadeThread.rollbackSession();
        JadeThread.logClear();
    }

    /**
     * Ecriture dans le fichier de log le libellé passé en paramètre
     * <p>
     * 
     * @param msg
     *            Le libellé à écrire dans le fichier de log
     */
    private void logMessages(String msg) {
        // msg is looked up as an i18n key in the thread's current language. Callers pass both keys
        // and already-built text such as exception strings. An active thread context is required.
        msgPrint.append(JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
    }

    /**
     * Methode renvoyant un tableau de demande de fusion TIFusion[] obtenu par TIDemandeFusionProcess<br>
     * <p>
     * 
     * @return tabDemandeFusion un tableau de type TIFusion[], null en cas d'erreur
     */
    private TIFusion[] getDemandeFusion() {

        TIFusion[] tabDemandeFusion = null;

        try {
            TIDemandeFusionProcess demandeFusionProcess = new TIDemandeFusionProcess();

            demandeFusionProcess.setSession(getSession());
            demandeFusionProcess.setEMailAddress(getEMailAddress());

            demandeFusionProcess.executeProcess();

            // On error tabDemandeFusion stays null, and that null is what the method returns.
            if (!demandeFusionProcess.isOnError()) {
                tabDemandeFusion = demandeFusionProcess.getTabDemandeFusionTiers();
                logMessages("pyxis.fusionTiers.demandeFusion.requeteSql.info");
            } else {
                logMessages("pyxis.fusionTiers.demandeFusion.requeteSql.erreur");
            }
        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.demandeFusion.requeteSql.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);
        }

        return tabDemandeFusion;
    }

    /**
     * Methode convertissant un tiers fusion en demande via TIConversionToDemandeProcess.<br>
     * Commit en cas de succès, rollback sinon.
     * <p>
     * 
     * @param idFusion
     *            Un String avec comme valeur l'id de la fusion
     */
    private void getConversionFusionEnDemande(String idFusion) {
        logMessages(getSession().getLabel("TRAITEMENT_CONVERSION_FUSION_DEMANDE") + " --> " + "idFusion = " + idFusion);
        conversionOnError = true;

        try {
            TIConversionToDemandeProcess conversionFusionToDemandeProcess = new TIConversionToDemandeProcess();

            conversionFusionToDemandeProcess.setSession(getSession());
            conversionFusionToDemandeProcess.setEMailAddress(getEMailAddress());
            conversionFusionToDemandeProcess.setIdFusion(idFusion);

            if (conversionFusionToDemandeProcess.processConversionFusionToDemande()) {
                logMessages("pyxis.fusionTiers.conversionEnDemande.traitement.info");
                commit();
                conversionOnError = false;
            } else {
                logMessages("pyxis.fusionTiers.conversionEnDemande.traitement.erreur");
                rollback();
            }

        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.conversionEnDemande.traitement.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);

            try {
                rollback();
            } catch (Exception e1) {
                JadeLogger.warn(this, "Exception thrown during rollback session ! Exception : " + e.toString());
                e1.printStackTrace(msgPrint);
            }
        }
    }

    /**
     * Methode convertissant la demande en fusion pour chaque module via TIConversionDemandeToFusionProcess.<br>
     * Commit en cas de succès, rollback sinon.
     * <p>
     * 
     * @param idFusion
     *            Un String avec comme valeur l'id de la fusion
     */
    private void getConversionDemandeEnFusion(String idFusion) {
        logMessages(getSession().getLabel("TRAITEMENT_CONVERSION_DEMANDE_FUSION") + " --> " + "idFusion = " + idFusion);
        conversionOnError = true;

        try {
            TIConversionDemandeToFusionProcess conversionDemandeToFusionProcess = new TIConversionDemandeToFusionProcess();

            conversionDemandeToFusionProcess.setSession(getSession());
            conversionDemandeToFusionProcess.setEMailAddress(getEMailAddress());
            conversionDemandeToFusionProcess.setIdFusion(idFusion);

            if (conversionDemandeToFusionProcess.processConversionDemandeToFusion()) {
                logMessages("pyxis.fusionTiers.conversionDemandeEnFusion.traitement.info");
                commit();
                conversionOnError = false;
            } else {
                logMessages("pyxis.fusionTiers.conversionDemandeEnFusion.traitement.erreur");
                rollback();
            }

        } catch (Exception e) {
            logMessages("pyxis.fusionTiers.conversionDemandeEnFusion.traitement.erreur");
            logMessages(e.toString());
            e.printStackTrace(msgPrint);

            try {
                rollback();
            } catch (Exception e1) {
                JadeLogger.warn(this, "Exception thrown during rollback session ! Exception : " + e.toString());
                e1.printStackTrace(msgPrint);
            }
        }
    }

    /**
     * Methode inializant un object JadeContext<br>
     * <p>
     * 
     * @param session
     *            Le paramètre de type BSession contenant la variable du context
     * 
     * @return ctxtImpl un contexte JAVA
     * 
     * @throws Exception
     */
    private JadeContext initContext(BSession session) throws Exception {
        JadeContextImplementation ctxtImpl = new JadeContextImplementation();
        ctxtImpl.setApplicationId(session.getApplicationId());
        // logMessages uses this ISO language to resolve message keys.
        ctxtImpl.setLanguage(session.getIdLangueISO());
        ctxtImpl.setUserEmail(session.getUserEMail());
        ctxtImpl.setUserId(session.getUserId());
        ctxtImpl.setUserName(session.getUserName());

        return ctxtImpl;
    }

    /**
     * Implémentation de la méthode abstraite getEMailObject()
     * <p>
     * 
     * @return Renvoie un string ["Process termine fusion " + Jade.getInstance().getDefaultJdbcSchema()]
     */
    @Override
    protected String getEMailObject() {
        return "Process termine fusion " + Jade.getInstance().getDefaultJdbcSchema();
    }

    /**
     * Methode mettant un process BrisarenJobQueue sous l'état BrisarenJobQueue.UPDATE_SHORT
     * <p>
     * 
     * @return Renvoie l'état BrisarenJobQueue.UPDATE_SHORT
     */
    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    /**
     * Methode lançant le process de fusion TIFusionTiersProcess.
     */
    @Override
    public void run() {
        try {
            // processFusion catches its own failures. Anything that escapes it is only printed to
            // standard error, so run never throws.
            processFusion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renvoie la description du process.
     * <p>
     * 
     * @return Un string indiquant que c'est le process de fusion de tiers
     */
    @Override
    public String getDescription() {
        return "Processus de fusion des tiers";
    }

    /**
     * Renvoie le nom du process.
     * <p>
     * 
     * @return Un string avec la classe en cours d'implémenation
     */
    @Override
    public String getName() {
        return this.getClass().getName();
    }

    public String getEMailAddress() {
        return eMailAddress;
    }

    public void setEMailAddress(String mailAdress) {
        eMailAddress = mailAdress;
    }

}
