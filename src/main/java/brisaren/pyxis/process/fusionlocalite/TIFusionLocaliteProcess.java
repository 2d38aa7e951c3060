/*
 * Moves the addresses that the address manager finds for a source locality over to a target
 * locality, or in simulation mode only lists them. _validate checks the simulation flag, both
 * locality ids and the e-mail address before anything runs. _executeProcess loads the addresses,
 * logs a header naming both localities, then for each address either changes its locality id and
 * commits or rolls back on its own, or just logs it. The failure count it keeps is read afterwards
 * by getEMailObject to pick the mail subject.
 */
package brisaren.pyxis.process.fusionlocalite;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.db.adressecourrier.TIAdresse;
import brisaren.pyxis.db.adressecourrier.TIAdresseManager;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.adressecourrier.TIPays;

public class TIFusionLocaliteProcess extends BProcess {

    private static final long serialVersionUID = 1L;

    protected static final java.lang.String MSG_EMAIL_SUBJECT_ERROR = "MAIL_SUBJECT_ERROR";
    protected static final java.lang.String MSG_EMAIL_SUBJECT_OK = "MAIL_SUBJECT_OK";

    private String idLocaliteFrom = "";

    private String idLocaliteTo = "";

    /**
     * Number of addresses whose update failed, written by _executeProcess and read by
     * getEMailObject; it stays 0 in simulation mode, so a simulation always gets the OK subject.
     */
    private int nbErreur = 0;

    /**
     * Null means the mode was never chosen, which _validate rejects; _executeProcess unboxes it,
     * so it must be set: true only logs, false writes the changes.
     */
    private Boolean simulation = null;

    @Override
    protected void _executeCleanUp() {
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        boolean status = true;

        // récupérer manager des adresses contenants l'objet localité à modifier
        TIAdresseManager adrMgr = new TIAdresseManager();
        adrMgr.setSession(getSession());
        adrMgr.setForIdLocalite(getIdLocaliteFrom());
        adrMgr.changeManagerSize(0);
        adrMgr.find();

        // Taken once before the loop; it is both the loop bound and the total shown in the two
        // summary lines.
        int nbAdresseToUpdate = adrMgr.size();
        int nbSucces = 0;

        TILocalite locaFrom = new TILocalite();
        locaFrom.setSession(getSession());
        locaFrom.setIdLocalite(getIdLocaliteFrom());
        // Both localities are loaded only to print their postal code, name and id in the log
        // header.
        locaFrom.retrieve();

        TILocalite locaTo = new TILocalite();
        locaTo.setIdLocalite(getIdLocaliteTo());
        locaTo.setSession(getSession());
        locaTo.retrieve();

        getMemoryLog().logMessage("-------------------------------------------------", "401001", "");
        getMemoryLog().logMessage(nbAdresseToUpdate + " " + getSession().getLabel("PROCESS_FUSIONLOCA_CHANGE"),
                "401001", "");
        getMemoryLog().logMessage(
                getSession().getLabel("PROCESS_FUSIONLOCA_DE") + " " + locaFrom.getNumPostalEntier() + " "
                        + locaFrom.getLocalite() + " (id=" + locaFrom.getIdLocalite() + ")", "401001", "");
        getMemoryLog().logMessage(
                getSession().getLabel("PROCESS_FUSIONLOCA_A") + "  " + locaTo.getNumPostalEntier() + " "
                        + locaTo.getLocalite() + " (id=" + locaTo.getIdLocalite() + ")", "401001", "");
        getMemoryLog().logMessage("-------------------------------------------------", "401001", "");

        for (int i = 0; i < nbAdresseToUpdate; i++) {
            TIAdresse adr = (TIAdresse) adrMgr.getEntity(i);
            // Formatted before the locality id is replaced, so the log shows each address with its
            // old locality.
            String adresse = formatAdresse(adr);
            if (!simulation.booleanValue()) {
                // modif de l'adresse
                adr.setIdLocalite(getIdLocaliteTo());
                adr.setAllowModification(true);
                adr.update(getTransaction());

                // Each address gets its own commit or rollback, so one failure does not undo the
                // addresses already moved; the error buffer is cleared so the error is not still
                // seen by the next address's check.
                if (getTransaction().hasErrors()) {
                    nbErreur++;
                    getMemoryLog().logMessage(adresse, "401003", getTransaction().getErrors().toString());
                    getTransaction().rollback();
                    getTransaction().clearErrorBuffer();
                } else {
                    nbSucces++;
                    getMemoryLog().logMessage(adresse, "401001", "OK");
                    getTransaction().commit();
                }
            } else {
                // afficher l'adresse selon le format
                getMemoryLog().logMessage(adresse, "401001", "SIMULATION");
            }
        }

        // Summary only for real runs; with 10 addresses and 2 failures it logs 8 successes out of
        // 10 and 2 errors out of 10.
        if (!simulation.booleanValue()) {
            getMemoryLog().logMessage("-------------------------------------------------", "401001", "");
            getMemoryLog().logMessage(
                    nbSucces + " " + getSession().getLabel("PROCESS_FUSIONLOCA_SUCCES_SUR") + " " + nbAdresseToUpdate,
                    "401001", "");
            getMemoryLog().logMessage(
                    nbErreur + " " + getSession().getLabel("PROCESS_FUSIONLOCA_ERREURS_SUR") + " " + nbAdresseToUpdate,
                    "401001", "");
        }

        // Always true here; failed addresses show only in the log and the mail subject.
        return status;
    }

    @Override
    protected void _validate() throws Exception {

        super._validate();

        // Every check adds its error rather than returning, so the user sees all missing
        // parameters at once.
        if (simulation == null) {
            _addError(getSession().getLabel("PROCESS_FUSION_SIMULATION_UNDEFINED"));
        }

        if (JadeStringUtil.isIntegerEmpty(getIdLocaliteFrom())) {
            _addError(getSession().getLabel("PROCESS_FUSION_LOCALITE_SRC_OBL"));
        }

        if (JadeStringUtil.isIntegerEmpty(getIdLocaliteTo())) {
            _addError(getSession().getLabel("PROCESS_FUSION_LOCALITE_DEST_OBL"));
        }

        // The address is only checked for being non-empty and containing an '@'.
        if (JadeStringUtil.isEmpty(getEMailAddress())) {
            _addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            _addError(getSession().getLabel("EMAIL_INVALIDE"));
        }

        // Transaction control and completion and error mails are switched on only when no error
        // was recorded on the session; otherwise the process is aborted.
        if (!getSession().hasErrors()) {
            setControleTransaction(true);
            setSendCompletionMail(true);
            setSendMailOnError(true);
        } else {
            abort();
        }

    }

    /**
     * Builds one comma-separated log line: id, four address lines, attention, street and number,
     * full postal box, postal code and locality, then country label; it retrieves the locality and
     * its country for each address it formats.
     */
    private String formatAdresse(TIAdresse adr) throws Exception {
        StringBuffer adresse = new StringBuffer();
        adresse.append("id[" + adr.getIdAdresse() + "],");
        adresse.append(adr.getLigneAdresse1() + ",");
        adresse.append(adr.getLigneAdresse2() + ",");
        adresse.append(adr.getLigneAdresse3() + ",");
        adresse.append(adr.getLigneAdresse4() + ",");
        adresse.append(adr.getAttention() + ",");
        adresse.append(adr.getRue() + " " + adr.getNumeroRue() + ",");
        // cp
        adresse.append(TIAdresseDataSource.getFullCasePostale(getSession().getIdLangueISO(), adr.getCasePostale()) + ",");
        // loca
        TILocalite loc = new TILocalite();
        loc.setSession(getSession());
        loc.setIdLocalite(adr.getIdLocalite());
        loc.retrieve();
        adresse.append(loc.getNumPostal() + " " + loc.getLocalite() + ",");

        // pays
        TIPays pays = new TIPays();
        pays.setSession(getSession());
        pays.setIdPays(loc.getIdPays());
        pays.retrieve();
        adresse.append(pays.getLibelle());

        return adresse.toString();
    }

    @Override
    protected String getEMailObject() {
        String obj = "";

        // The subject depends on nbErreur, so it reflects the outcome only once _executeProcess
        // has run.
        if (nbErreur > 0) {
            obj += getSession().getLabel(MSG_EMAIL_SUBJECT_ERROR);
        } else {
            obj += getSession().getLabel(MSG_EMAIL_SUBJECT_OK);
        }

        return obj;
    }

    public String getIdLocaliteFrom() {
        return idLocaliteFrom;
    }

    public String getIdLocaliteTo() {
        return idLocaliteTo;
    }

    public Boolean getSimulation() {
        return simulation;
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    public void setIdLocaliteFrom(String idLocaliteFrom) {
        this.idLocaliteFrom = idLocaliteFrom;
    }

    public void setIdLocaliteTo(String idLocaliteTo) {
        this.idLocaliteTo = idLocaliteTo;
    }

    public void setSimulation(Boolean simulation) {
        this.simulation = simulation;
    }
}
