package brisaren.pyxis.process.maintenance.banque;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.tiers.TIBanqueManager;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.process.fusionbanque.TIFusionBanqueProcess;
import brisaren.pyxis.process.maintenance.ITIMaintenance;
import brisaren.pyxis.process.maintenance.ITIMaintenancePrint;
import brisaren.pyxis.process.maintenance.TIDataPrint;

import java.util.Hashtable;

/**
 * Applies one bank file line per execute call: it updates an existing bank, creates a missing one,
 * or merges it into the bank under the new clearing number. Simulation is on by default, so
 * nothing is written unless it is switched off.
 */
public class TIBanqueMaintenance implements ITIMaintenance {

    /**
     * True keeps all database writes off except those noted in the merge branch.
     */
    private boolean simulation = true;

    private BProcess process = null;
    private String filename = "";
    private int nbAjout = 0;
    private int nbModif = 0;
    private int nbModfiEchec = 0;
    private int nbAjoutEchec = 0;
    private int nbLigneNonValide = 0;
    private int nbFusionSucces = 0;
    private int nbFusionEchec = 0;
    /**
     * Status codes written into each trace item.
     */
    public static final int STATUT_SUCCES = 1;
    public static final int STATUT_ERREUR = 2;
    public static final int STATUT_INFO = 3;
    /**
     * Branch number that marks the central branch, used as the fallback merge target.
     */
    public static final String NUM_FILIALE_CENTRALE = "0000";

    private ITIMaintenancePrint trace = null;

    /**
     * Holds the last trace item and is passed on to the modification and creation helpers.
     */
    TIDataPrint data = null;

    /**
     * @param objTrace
     */
    public TIBanqueMaintenance(ITIMaintenancePrint objTrace) {
        // The trace is used without a null check when reporting results and in end, so it must be
        // given.
        trace = objTrace;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#execute(java.lang.Object)
     */
    @Override
    public void execute(Object obj) throws Exception {

        // Only TIBanqueFileLine is accepted; any other object fails the cast.
        TIBanqueFileLine banqueLine = (TIBanqueFileLine) obj;

        _executeDonnees(banqueLine);
    }

    private void _executeDonnees(TIBanqueFileLine banqueLine) throws Exception {

        TIBanqueModfication banqueModif = new TIBanqueModfication();
        TIBanqueCreation banqueCreation = new TIBanqueCreation();

        TIBanqueViewBean banque = new TIBanqueViewBean();
        Hashtable delta = null;

        banque.setSession(process.getSession());
        // on vérifie si la banque existe déjà.
        try {
            // Null means no bank exists yet for this clearing and branch number. That decides
            // between creation and update.
            banque = (banque).getBanqueForNumCBNumFIl(banqueLine.getNumCBNumFil());

            // pas de changement.
            if (JadeStringUtil.isBlank(banqueLine.getNouveauNumCB())) {
                if (banque != null) {
                    // La ligne contient des données, la banque existe, on
                    // continue.
                    // comparaison des données, si dnonnées idendentiques, ne
                    // rien faire
                    try {
                        // The returned table holds only the fields that differ. An empty table
                        // means the line matches the stored bank and nothing is done.
                        delta = TIBanqueComparaison.execute(banque, banqueLine, process.getSession());

                        // récupération d'une hashtable avec les delta trouvés

                    } catch (Exception e) {
                        // A line that cannot be compared counts as not valid and is rejected
                        // through the outer catch.
                        nbLigneNonValide++;
                        // erreur dans la ligne, arrêté le traitement.
                        throw new Exception(e.getMessage().toString());
                    }
                    // s'il y a des différences, les répercuter sur là la
                    // banque.
                    if (!delta.isEmpty()) {
                        // Starts true so that in simulation a detected difference is still counted
                        // as a modification without writing anything.
                        boolean updateDone = true;
                        if (!simulation) {
                            try {
                                updateDone = banqueModif.execute(banqueLine, banque, process.getSession(), delta,
                                        data, trace);
                                // A false result means the modification did not happen, so neither
                                // a trace entry nor the counter is added.
                                if (updateDone) {
                                    data = new TIDataPrint(banqueLine.getNumeroCB() + " " + banqueLine.getFilialID(),
                                            banqueLine.getDesignLongue(), STATUT_SUCCES, "La banque a été modifiée");
                                    trace.addItem(data);
                                }
                            } catch (Exception e) {
                                // plantage lors de la modification
                                // de la banque
                                nbModfiEchec++;
                                throw new Exception(e.getMessage().toString());
                            }
                        }
                        if (updateDone) {
                            nbModif++;
                        }
                    }
                } else {
                    // La banque n'existe pas dans pyxis on fait donc une
                    // création de celle-ci.
                    // si une erreur se produit ==> arrêter le traitement.
                    try {
                        if (!simulation) {
                            banqueCreation.execute(banqueLine, process.getSession(), data, trace, true);
                            data = new TIDataPrint(banqueLine.getNumeroCB() + " " + banqueLine.getFilialID(),
                                    banqueLine.getDesignLongue(), STATUT_SUCCES, "La banque a été créée");
                            trace.addItem(data);
                        }
                        // Counted in simulation too, so the totals show what a real run would
                        // create.
                        nbAjout++;
                    } catch (Exception e) {
                        nbAjoutEchec++;
                        // une erreur s'est produite dans la création de la
                        // banque,
                        throw new Exception(e.getMessage().toString());
                    }
                }
            } else {
                // La fusion de la banque doit être opérée.
                // Ou s'il y a un enchaînement ne rien faire
                if ((banque != null) && (banque.getInactif() != null) && !banque.getInactif().booleanValue()) {
                    // Le nouveau n° doit déjà exister.
                    TIBanqueViewBean banqueDes = null;
                    // A merge needs the destination to exist already. A missing one counts as a
                    // failed merge and the line is rejected.
                    banqueDes = rechercheBanqueNewNum(banqueLine);
                    if (banqueDes == null) {
                        // elle n'a pas été trouvée, lever une exception
                        nbFusionEchec++;
                        throw new Exception(process.getSession().getLabel("NOUV_BANQUE_EXISTE_PAS"));
                    }
                    // Fusionner les banques seulement s'il n'y a pas enchaînemnt
                    // The source bank is set inactive in its own committed transaction before the
                    // merge process starts; a simulation leaves it as it is.
                    if (!simulation) {
                        BTransaction transaction = process.getTransaction();
                        // on passe la banque actuelle inactive
                        banque.setInactif(new Boolean(true));
                        try {
                            transaction.openTransaction();
                            banque.update(transaction);
                            transaction.commit();
                        } catch (Exception e) {
                            transaction.rollback();
                            nbFusionEchec++;
                            throw e;
                        } finally {
                            transaction.closeTransaction();
                        }
                    }
                    // Appel du process de fusion
                    TIFusionBanqueProcess fusionProcess = new TIFusionBanqueProcess();
                    fusionProcess.setSession(process.getSession());
                    fusionProcess.setIdBanqueFrom(banque.getIdTiersBanque());
                    fusionProcess.setIdBanqueTo(banqueDes.getIdTiersBanque());
                    // The merge process gets the same simulation flag and decides itself whether
                    // to write.
                    fusionProcess.setSimulation(new Boolean(simulation));
                    // A validity date that the helper reports as earlier than today is replaced by
                    // today's date, so the merge is never dated in the past.
                    if (BSessionUtil.compareDateFirstLower(process.getSession(),
                            banqueLine.getDateValidite(), JACalendar.today().toString())) {
                        fusionProcess.setDateDebutValidite(JACalendar.today().toString());
                    } else {
                        fusionProcess.setDateDebutValidite(banqueLine.getDateValidite());
                    }
                    fusionProcess.setEMailAddress(getProcess().getEMailAddress());
                    fusionProcess.executeProcess();
                    if (!simulation) {
                        data = new TIDataPrint(banqueLine.getNumeroCB() + " " + banqueLine.getFilialID() + "-"
                                + banqueLine.getNouveauNumCB(), banqueLine.getDesignLongue(), STATUT_SUCCES,
                                "La fusion a été exécutée");
                        trace.addItem(data);
                    }
                    // Counted in simulation too; only the trace entry depends on a real run.
                    nbFusionSucces++;
                } else {
                    // Il y a enchaînement : on crée quand même la banque
                    // (inactive) si elle n'existe pas encore
                    try {
                        if (!simulation) {
                            TIBanqueManager banqueManager = new TIBanqueManager();
                            banqueManager.setSession(process.getSession());
                            banqueManager.setForNumMiseAjour(banqueLine.getNumCBNumFil());
                            banqueManager.setForIncludeInactif(new Boolean(true));
                            // Inactive banks are included in the count, so a bank already created
                            // inactive for the same chain is not created a second time.
                            int nbBanque = banqueManager.getCount();
                            if (nbBanque == 0) {
                                // Passes false here, where a plain creation passes true. The trace
                                // text reports this bank as created inactive.
                                banqueCreation.execute(banqueLine, process.getSession(), data, trace, false);
                                data = new TIDataPrint(
                                        banqueLine.getNumeroCB() + " " + banqueLine.getFilialID(),
                                        banqueLine.getDesignLongue(),
                                        STATUT_SUCCES,
                                        "La banque a été créée (mais est incactive car un enchaînement existe sur la banque "
                                                + banqueLine.getNouveauNumCB() + ")");
                                trace.addItem(data);
                                nbAjout++;
                            }
                        }
                    } catch (Exception e) {
                        nbAjoutEchec++;
                        // une erreur s'est produite dans la création de la
                        // banque,
                        throw new Exception(e.getMessage().toString());
                    }
                }
            }
        } catch (Exception e) {
            // In simulation the error goes to the caller with the bank number and name in front.
            // Otherwise it is logged as an error item and the method returns normally, so one bad
            // line does not stop the lines after it.
            if (simulation) {
                throw new Exception(banqueLine.getNumCBNumFil() + " " + banqueLine.getDesignLongue() + " -"
                        + e.getMessage());
            } else {
                data = new TIDataPrint(banqueLine.getNumeroCB() + " " + banqueLine.getFilialID(),
                        banqueLine.getDesignLongue(), STATUT_ERREUR, e.getMessage());
                trace.addItem(data);
            }
        }

    }

    /**
     * Finds the merge target by the new clearing number. No match gives null. One match is
     * returned as is. With several matches, the first with the same NPA as the line wins, then the
     * first central branch ("0000"), else null.
     */
    private TIBanqueViewBean rechercheBanqueNewNum(TIBanqueFileLine banqueLine) throws Exception {

        TIBanqueViewBean res = null;
        TIBanqueManager banqueMan = new TIBanqueManager();
        banqueMan.setSession(process.getSession());
        banqueMan.setForClearing(banqueLine.getNouveauNumCB());
        try {
            banqueMan.find();
        } catch (Exception e) {
            throw new Exception(process.getSession().getLabel("ERROR_GETTING_NEW_NUM_CB"));
        }
        if (banqueMan.size() > 1) {
            // en priorité, prendre la banque dont le NPA correspond à celui
            // du nouveau nuero CB qui doit donc exister
            TIBanqueViewBean banque = null;
            int i = 0;
            for (; (res == null) && (i < banqueMan.size()); i++) {
                banque = (TIBanqueViewBean) banqueMan.getEntity(i);
                if (banque.getNpa().equals(banqueLine.getNpa())) {
                    // la
                    // recherche est terminé, la banque a été trouvé avec le
                    // NPA
                    // sinon (dans le cas de plusieurs) passer à celle qui est
                    // centrale
                    res = banque;
                }
            }
            if (res == null) {
                i = 0;
                for (; (res == null) && (i < banqueMan.size()); i++) {
                    banque = (TIBanqueViewBean) banqueMan.getEntity(i);
                    if (banque.getNumFiliale().equals(TIBanqueMaintenance.NUM_FILIALE_CENTRALE)) {
                        res = banque;
                    }
                }

            }
        }
        if (banqueMan.size() == 1) {
            res = (TIBanqueViewBean) banqueMan.getFirstEntity();
        }
        return res;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#getProcess()
     */
    @Override
    public BProcess getProcess() throws Exception {
        if (process == null) {
            // aucune session disponible sans process : on ne peut pas traduire le libellé
            throw new Exception("PROCESS_MUST_BE_SET");
        }
        return process;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#setProcess(brisaren.globall.db.BProcess)
     */
    @Override
    public void setProcess(BProcess process) {
        this.process = process;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#isSimulation()
     */
    @Override
    public boolean isSimulation() {
        return simulation;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#setSimulation(boolean)
     */
    @Override
    public void setSimulation(boolean simulation) {
        this.simulation = simulation;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#begin()
     */
    @Override
    public void begin() throws Exception {
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#end()
     */
    @Override
    public void end() throws Exception {

        // The document is generated before it is attached, because registration uses the trace's
        // file path. The same reference "0162GTI" is used as the document type number.
        trace.open();// initialisation
        trace.setReference("0162GTI");
        trace.generateDoc();
        trace.close();
        getProcess().createDocumentInfo().setDocumentTypeNumber("0162GTI");
        getProcess().registerAttachedDocument(trace.getAbsolutePath());
        // close le document
        trace.close();

    }

    @Override
    public void finalStep() throws Exception {
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#getNbAjout()
     */
    @Override
    public int getNbAjout() throws Exception {
        return nbAjout;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#getNbModif()
     */
    @Override
    public int getNbModif() throws Exception {
        return nbModif;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#getNbAjoutEchec()
     */
    @Override
    public int getNbAjoutEchec() throws Exception {
        return nbAjoutEchec;
    }

    /**
     * @see brisaren.pyxis.process.maintenance.ITIMaintenance#getNbModifEchec()
     */
    @Override
    public int getNbModifEchec() throws Exception {
        return nbModfiEchec;
    }

    @Override
    public int getNbLigneNonValide() throws Exception {
        return nbLigneNonValide;
    }

    @Override
    public int getNbFusion() throws Exception {
        return nbFusionSucces;
    }

    @Override
    public int getNbFusionEchec() throws Exception {
        return nbFusionEchec;
    }

    /**
     * retourne la valeur du champ filename.
     * 
     * @return String
     */
    public String getFilename() {
        return this.filename;
    }

    /**
     * met à jour le champ filename.
     * 
     * @param filename
     *            une nouvelle valeur pour ce champ
     */
    @Override
    public void setFilename(String filename) {
        this.filename = filename;
    }
}
