/*
 * Completes the merge of a slave tiers into a master tiers by running SQL built by
 * TIFusionTiersSqlProvider in the transaction of the session bound to the current thread. It first
 * checks that the fusion, slave and master ids are set, then deactivates the slave's AVS number.
 * For the slave's AVS history, name history, first-name history and aliases, it deletes each entry
 * the master already holds and updates every other entry with the master id. It then updates the
 * slave tiers row and writes state 525004 on the fusion record. A single date string, taken from
 * the master's latest history date less one day, is shared by the AVS and name updates.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.pyxis.exception.TIFusionTiersException;
import brisaren.pyxis.service.fusionTiers.adapter.TIFusionTiersSqlProvider;
import brisaren.pyxis.util.sql.TISqlQueryHandler;
import brisaren.pyxis.util.sql.TISqlResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * classe effectuant le merge de données
 */
public class TITermineFusionProcess extends BProcess {
    private static final long serialVersionUID = 1L;

    /**
     * Inputs for the run; all three must be set before the process starts and are checked at the
     * beginning of processTermineFusion.
     */
    private String idFusion = null;
    private String idTiersSlave = null;
    private String idTiersMaster = null;

    public TITermineFusionProcess() {
        super();
        setSendMailOnError(true);
    }

    /**
     * Like the other constructors, this enables mail on error, whichever way the process is
     * created.
     */
    public TITermineFusionProcess(BProcess parent) {
        super(parent);
        setSendMailOnError(true);
    }

    public TITermineFusionProcess(BSession session) {
        super(session);
        setSendMailOnError(true);
    }

    @Override
    protected void _executeCleanUp() {
        // RAS
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        // The boolean from processTermineFusion is not used; the process reports whether its
        // memory log holds errors.
        processTermineFusion();
        return getMemoryLog().hasErrors();
    }

    /**
     * execute le processFusion
     * 
     * champ requis
     * 
     * <code>idTiersMaster</code> l'id tiers master<br>
     * <code>idTiersSlave</code> l'id tiers slave<br>
     * <code>idFusion</code> l'id de la fusion
     * 
     * @throws Exception
     */
    public boolean processTermineFusion() throws Exception {
        // Each failed check below throws before this flag is read, so the update block runs only
        // when all three ids are non-empty as judged by JadeStringUtil.isEmpty.
        boolean success = true;
        // *********************************************************************
        // contrôle de la condition nécessaire au déclanchement du process
        // *********************************************************************
        if (JadeStringUtil.isEmpty(getIdFusion())) {
            // Nothing has been written when any of these checks throws, so a missing id leaves the
            // database unchanged.
            success = false;
            TIFusionTiersException ex = new TIFusionTiersException(getClass() + " - " + "fusionneTiers" + " - "
                    + "idFusion is null");
            throw ex;
        }

        if (JadeStringUtil.isEmpty(getIdTiersSlave())) {
            success = false;
            TIFusionTiersException ex = new TIFusionTiersException(getClass() + " - " + "fusionneTiers" + " - "
                    + "idTiersSlave is null");
            throw ex;
        }
        if (JadeStringUtil.isEmpty(getIdTiersMaster())) {
            success = false;
            TIFusionTiersException ex = new TIFusionTiersException(getClass() + " - " + "fusionneTiers" + " - "
                    + "idTiersMaster is null");
            throw ex;
        }

        // The slave's AVS number is deactivated first, the history and alias entries are then
        // handled, and the fusion state is written only after every earlier statement has run.
        if (success) {

            // désactivation du numéro AVS du tiers slave
            TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                    TIFusionTiersSqlProvider.updateAVSInactive(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), getIdTiersSlave()));

            // Only the first row of the master's last AVS history is used; it supplies the date
            // from which dateUpdate is derived.
            ArrayList<Object> resultHistAvsMaster = TISqlQueryHandler.executeSelect(BSessionUtil
                    .getSessionFromThreadContext().getCurrentThreadTransaction(),
                    TIFusionTiersSqlProvider.getLastHistoriqueAVS(getIdTiersMaster()));

            // This stays empty when the master has no AVS history, and the empty string is then
            // passed to updateHistoriqueAVS for each slave entry that is updated.
            String dateUpdate = "";

            if (resultHistAvsMaster.size() > 0) {
                TISqlResult histAvsMaster = (TISqlResult) resultHistAvsMaster.get(0);

                String dateDebut = histAvsMaster.getResult("DATE");

                // With non-lenient parsing, a DATE that is not a real yyyyMMdd day throws
                // ParseException instead of rolling over, and that exception stops the rest of the
                // merge.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                formatter.setLenient(false);

                Date current = null;

                // A start date stored as empty or "0" falls back to today's date; the formatted
                // value for today must match yyyyMMdd, or the parse throws.
                if (JadeStringUtil.isEmpty(dateDebut) || dateDebut.equals("0")) {

                    // insertion de la date du jour
                    current = formatter.parse(JACalendar.format(JACalendar.today(), 10));

                } else {
                    current = formatter.parse(dateDebut);
                }

                // One day is subtracted, so a master history that starts on the first of a month
                // gives the last day of the previous month as dateUpdate.
                Date dateUpd = add(current, Calendar.DAY_OF_MONTH, -1);

                dateUpdate = formatter.format(dateUpd);
            }

            // récupération des entrées de l'historique des numéros AVS du tiers slave et merge si nécessaire
            ArrayList<Object> results = TISqlQueryHandler.executeSelect(BSessionUtil.getSessionFromThreadContext()
                    .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.getHistoriqueAVS(getIdTiersSlave()));
            // For each slave AVS history row, the row is deleted if the master already has an
            // entry with the same trimmed number; otherwise it is updated with the master id and
            // dateUpdate.
            for (int i = 0; i < results.size(); i++) {

                TISqlResult result = (TISqlResult) results.get(i);

                // The row id is kept so that the delete or update affects only this slave history
                // row.
                String idHistoriqueAvs = result.getResult("ID");
                // Trimming removes padding from the stored number so that it can match the
                // master's entry.
                String numHistoriqueAvs = result.getResult("AVS").trim();

                ArrayList<Object> resultMaster = TISqlQueryHandler.executeSelect(BSessionUtil
                        .getSessionFromThreadContext().getCurrentThreadTransaction(), TIFusionTiersSqlProvider
                        .getHistoriqueAVSByNumAvs(getIdTiersMaster(), numHistoriqueAvs));

                // Any matching master row is enough; its content is not read.
                if (resultMaster.size() > 0) {

                    // suppression de l'historique avs du slave
                    TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.deleteHistoriqueAVS(idHistoriqueAvs));
                } else {
                    // update de l'historique avs du slave
                    TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.updateHistoriqueAVS(
                            BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                            idHistoriqueAvs, getIdTiersMaster(), dateUpdate));

                }

            }

            // If the slave's name query returns no row, both name and first-name handling are
            // skipped, but aliases are still processed below.
            ArrayList<Object> resultTiersSlave = TISqlQueryHandler.executeSelect(BSessionUtil
                    .getSessionFromThreadContext().getCurrentThreadTransaction(), TIFusionTiersSqlProvider
                    .getNomPrenomTiersSlave(getIdTiersSlave()));
            if (resultTiersSlave.size() > 0) {
                // Only the first row is read; a name or first name counts as present if either one
                // is non-empty.
                TISqlResult histTiersSlave = (TISqlResult) resultTiersSlave.get(0);
                String nomTiersSlave = histTiersSlave.getResult("NOM");
                String prenomTiersSlave = histTiersSlave.getResult("PRENOM");

                // dateUpdate is recomputed from the master's last tiers history only when the
                // slave has a name or first name; otherwise the AVS-derived value, which may be
                // empty, is reused for the name and first-name updates.
                if (!JadeStringUtil.isEmpty(nomTiersSlave) || !JadeStringUtil.isEmpty(prenomTiersSlave)) {

                    ArrayList<Object> resultHistTiersMaster = TISqlQueryHandler.executeSelect(BSessionUtil
                            .getSessionFromThreadContext().getCurrentThreadTransaction(), TIFusionTiersSqlProvider
                            .getLastHistoriqueTiers(getIdTiersMaster()));

                    if (resultHistTiersMaster.size() > 0) {
                        TISqlResult histTiersMaster = (TISqlResult) resultHistTiersMaster.get(0);

                        // Same derivation as for the AVS history: empty or "0" means today, then
                        // one day is subtracted, and the result overwrites the earlier dateUpdate.
                        String dateDebut = histTiersMaster.getResult("DATE");

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        formatter.setLenient(false);

                        Date current = null;

                        if (JadeStringUtil.isEmpty(dateDebut) || dateDebut.equals("0")) {

                            // insertion de la date du jour
                            current = formatter.parse(JACalendar.format(JACalendar.today(), 10));

                        } else {
                            current = formatter.parse(dateDebut);
                        }

                        Date dateUpd = add(current, Calendar.DAY_OF_MONTH, -1);

                        dateUpdate = formatter.format(dateUpd);
                    }

                }

                // récupération des entrées de l'historique des noms du tiers slave et merge si nécessaire
                ArrayList<Object> resultsNom = TISqlQueryHandler.executeSelect(BSessionUtil.getSessionFromThreadContext()
                        .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.getHistoriqueNomPrenom(
                        getIdTiersSlave(), "1"));

                // This loop and the first-name loop run whenever the slave row exists, even if
                // both its name and first name were empty; "1" is passed for the name entries and
                // "2" for the first-name entries in every provider call.
                for (int i = 0; i < resultsNom.size(); i++) {

                    TISqlResult resultNom = (TISqlResult) resultsNom.get(i);

                    String idHistoriqueNom = resultNom.getResult("ID");
                    // The value is trimmed here and again before the lookup, so leading and
                    // trailing spaces never take part in the comparison.
                    String nomHistorique = resultNom.getResult("VALEUR").trim();

                    // Before the master is searched, single quotes in the value are replaced by ¬
                    // and double quotes by ¢; the slave row itself is still identified only by its
                    // id.
                    ArrayList<Object> resultMaster = TISqlQueryHandler.executeSelect(BSessionUtil
                            .getSessionFromThreadContext().getCurrentThreadTransaction(), TIFusionTiersSqlProvider
                            .getHistoriqueNomPrenomByValeur(getIdTiersMaster(),
                                    nomHistorique.trim().replace('\'', '¬').replace('"', '¢'), "1"));

                    // When the master already holds the same value, the slave entry is deleted
                    // rather than updated, so the master does not receive a second copy of it.
                    if (resultMaster.size() > 0) {

                        // suppression de l'historique Nom du slave
                        TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                                .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.deleteHistoriqueTiers(
                                idHistoriqueNom, "1"));
                    } else {
                        // update de l'historique Nom du slave
                        TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                                .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.updateHistoriqueTiers(
                                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                                idHistoriqueNom, getIdTiersMaster(), dateUpdate, "1"));

                    }

                }

                // récupération des entrées de l'historique des prénoms du tiers slave et merge si nécessaire
                ArrayList<Object> resultsPrenom = TISqlQueryHandler.executeSelect(BSessionUtil
                        .getSessionFromThreadContext().getCurrentThreadTransaction(), TIFusionTiersSqlProvider
                        .getHistoriqueNomPrenom(getIdTiersSlave(), "2"));

                // Uses the same delete-or-update rule as the name loop, with type "2" passed to
                // each provider call.
                for (int i = 0; i < resultsPrenom.size(); i++) {

                    TISqlResult resultPrenom = (TISqlResult) resultsPrenom.get(i);

                    String idHistoriquePrenom = resultPrenom.getResult("ID");
                    // Trimmed in the same way as names, before the same quote replacement is
                    // applied for the master lookup.
                    String prenomHistorique = resultPrenom.getResult("VALEUR").trim();

                    ArrayList<Object> resultMaster = TISqlQueryHandler.executeSelect(BSessionUtil
                            .getSessionFromThreadContext().getCurrentThreadTransaction(), TIFusionTiersSqlProvider
                            .getHistoriqueNomPrenomByValeur(getIdTiersMaster(),
                                    prenomHistorique.trim().replace('\'', '¬').replace('"', '¢'), "2"));

                    if (resultMaster.size() > 0) {

                        // suppression de l'historique Prenom du slave
                        TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                                .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.deleteHistoriqueTiers(
                                idHistoriquePrenom, "2"));
                    } else {
                        // update de l'historique Prenom du slave
                        TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                                .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.updateHistoriqueTiers(
                                BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                                idHistoriquePrenom, getIdTiersMaster(), dateUpdate, "2"));
                    }

                }

            }

            // récupération des entrées Alias du tiers slave et merge si nécessaire
            ArrayList<Object> resultsAlias = TISqlQueryHandler.executeSelect(BSessionUtil.getSessionFromThreadContext()
                    .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.getAlias(getIdTiersSlave()));

            // Aliases follow the same delete-or-update rule, matched on the trimmed label with the
            // same quote replacement; unlike the history updates, no date is passed when an alias
            // is updated.
            for (int i = 0; i < resultsAlias.size(); i++) {

                TISqlResult resultAlias = (TISqlResult) resultsAlias.get(i);

                String idAlias = resultAlias.getResult("ID");
                // The label is trimmed so padding does not stop it from matching the master's
                // alias.
                String libelleAlias = resultAlias.getResult("LIBELLE").trim();

                ArrayList<Object> resultMaster = TISqlQueryHandler.executeSelect(BSessionUtil
                        .getSessionFromThreadContext().getCurrentThreadTransaction(), TIFusionTiersSqlProvider
                        .getAliasByLibelle(getIdTiersMaster(),
                                libelleAlias.trim().replace('\'', '¬').replace('"', '¢')));

                // Any master alias with the same label is enough for the slave alias to be
                // deleted.
                if (resultMaster.size() > 0) {

                    // suppression de l'alias du slave
                    TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.deleteAlias(idAlias));
                } else {
                    // update de l'alias du slave
                    TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.updateAlias(
                            BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(), idAlias,
                            getIdTiersMaster()));
                }

            }

            // mise à jour du tiers slave
            TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                    TIFusionTiersSqlProvider.updateTiersSlave(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), getIdTiersSlave()));

            // update du statut de la fusion de tiers
            TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                    TIFusionTiersSqlProvider.updateFusionTiersEtat(BSessionUtil.getSessionFromThreadContext()
                            .getCurrentThreadTransaction(), getIdFusion(), "525004"));

        }
        // Always true when reached, since every earlier failure throws instead of returning.
        return success;
    }

    /**
     * Returns a new Date shifted by amount units of the given Calendar field, using the default
     * time zone and locale; Calendar.add carries across month and year boundaries, so subtracting
     * one day from the first of January gives the last day of December of the previous year.
     */
    public static final Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        calendar.add(field, amount);
        return (calendar.getTime());
    }

    @Override
    protected String getEMailObject() {
        // The subject includes the default JDBC schema, so a failure report identifies the
        // database the merge ran against.
        return "Process termine fusion " + Jade.getInstance().getDefaultJdbcSchema();
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        // The process runs on the short update queue, the same queue the other fusion processes
        // use.
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    public String getIdFusion() {
        return idFusion;
    }

    public void setIdFusion(String idFusion) {
        this.idFusion = idFusion;
    }

    public String getIdTiersSlave() {
        return idTiersSlave;
    }

    public void setIdTiersSlave(String idTiersSlave) {
        this.idTiersSlave = idTiersSlave;
    }

    public String getIdTiersMaster() {
        return idTiersMaster;
    }

    public void setIdTiersMaster(String idTiersMaster) {
        this.idTiersMaster = idTiersMaster;
    }

}
