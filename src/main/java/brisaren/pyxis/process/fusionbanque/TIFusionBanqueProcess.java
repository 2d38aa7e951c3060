/*
 * Moves every payment address of one bank to another bank, committing or rolling back each address
 * in its own transaction, and reports each address in the memory log. _validate checks the inputs
 * and switches on transaction control and the mails. _executeProcess resolves both banks through
 * banque(), lists the source bank's addresses and logs a header. It then either lists the
 * addresses under simulation or updates each of them. nbErreur, counted during the run, also
 * chooses the mail subject.
 */
package brisaren.pyxis.process.fusionbanque;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementManager;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;

/**
 * Fusionne deux banques: chaque adresse de paiement de la banque idBanqueFrom passe à la banque idBanqueTo, chacune
 * validée à part. En simulation, les adresses qui passeraient sont seulement listées. La date de début de validité,
 * donnée par la mise à jour du fichier des banques, est reprise dans le compte rendu.
 */
public class TIFusionBanqueProcess extends BProcess {

    private static final long serialVersionUID = 1L;

    private String dateDebutValidite = "";
    private String idBanqueFrom = "";
    private String idBanqueTo = "";
    /**
     * Kept as a field so that getEMailObject, called after the run, can give the error subject to
     * a run where some addresses failed, even though _executeProcess returns true.
     */
    private int nbErreur = 0;
    /**
     * Null means that no choice was made. _validate rejects null, so _executeProcess can unbox it
     * without a check.
     */
    private Boolean simulation = null;

    @Override
    protected boolean _executeProcess() throws Exception {
        TIBanqueViewBean banqueFrom = banque(idBanqueFrom);
        TIBanqueViewBean banqueTo = banque(idBanqueTo);
        // Only one id is reported: when both banks are missing, idBanqueFrom is the one logged.
        if ((banqueFrom == null) || (banqueTo == null)) {
            getMemoryLog().logMessage(getSession().getLabel("PROCESS_FUSIONBANQUE_BANQUE_INCONNUE") + " "
                    + ((banqueFrom == null) ? idBanqueFrom : idBanqueTo), "401003", "");
            return false;
        }

        TIAdressePaiementManager pmtMgr = new TIAdressePaiementManager();
        pmtMgr.setSession(getSession());
        pmtMgr.setForIdTiersBanque(idBanqueFrom);
        pmtMgr.changeManagerSize(0);
        pmtMgr.find(getTransaction());
        // The count is taken once and printed in the header, so a simulation also shows how many
        // addresses would move.
        int nbAdresseToUpdate = pmtMgr.size();
        int nbSucces = 0;

        getMemoryLog().logMessage("-------------------------------------------------", "401001", "");
        getMemoryLog().logMessage(nbAdresseToUpdate + " " + getSession().getLabel("PROCESS_FUSIONLOCA_CHANGE"),
                "401001", "");
        getMemoryLog().logMessage(getSession().getLabel("PROCESS_FUSIONLOCA_DE") + " " + designation(banqueFrom),
                "401001", "");
        getMemoryLog().logMessage(getSession().getLabel("PROCESS_FUSIONLOCA_A") + "  " + designation(banqueTo),
                "401001", "");
        // The date only appears in the report; it is not used to filter or update anything.
        if (!JadeStringUtil.isBlank(dateDebutValidite)) {
            getMemoryLog().logMessage(getSession().getLabel("PROCESS_FUSIONBANQUE_DATE") + " " + dateDebutValidite,
                    "401001", "");
        }
        getMemoryLog().logMessage("-------------------------------------------------", "401001", "");

        for (int i = 0; i < nbAdresseToUpdate; i++) {
            TIAdressePaiement pmt = (TIAdressePaiement) pmtMgr.getEntity(i);
            String adresse = "id[" + pmt.getIdAdressePmtUnique() + "]," + pmt.getNumCompteBancaire() + ","
                    + pmt.getNumCcp();
            // In simulation no entity changes and nothing is committed, so both counters stay at 0
            // and the summary below is skipped.
            if (simulation.booleanValue()) {
                getMemoryLog().logMessage(adresse, "401001", "SIMULATION");
                continue;
            }
            pmt.setIdTiersBanque(idBanqueTo);
            pmt.setAllowModification(true);
            pmt.update(getTransaction());
            // Each address is committed or rolled back on its own.
            if (getTransaction().hasErrors()) {
                // Clearing the error buffer after the rollback lets the next address start clean;
                // otherwise hasErrors would stay true and every later address would count as
                // failed. Example: with 10 addresses of which 2 fail, the summary shows 8 and 2,
                // out of 10.
                nbErreur++;
                getMemoryLog().logMessage(adresse, "401003", getTransaction().getErrors().toString());
                getTransaction().rollback();
                getTransaction().clearErrorBuffer();
            } else {
                nbSucces++;
                getMemoryLog().logMessage(adresse, "401001", "OK");
                getTransaction().commit();
            }
        }

        if (!simulation.booleanValue()) {
            getMemoryLog().logMessage("-------------------------------------------------", "401001", "");
            getMemoryLog().logMessage(nbSucces + " " + getSession().getLabel("PROCESS_FUSIONLOCA_SUCCES_SUR") + " "
                    + nbAdresseToUpdate, "401001", "");
            getMemoryLog().logMessage(nbErreur + " " + getSession().getLabel("PROCESS_FUSIONLOCA_ERREURS_SUR") + " "
                    + nbAdresseToUpdate, "401001", "");
        }
        // Returns true even when some addresses failed; those failures show only in the log and in
        // the mail subject.
        return true;
    }

    @Override
    protected void _validate() throws Exception {
        if (simulation == null) {
            _addError(getSession().getLabel("PROCESS_FUSION_SIMULATION_UNDEFINED"));
        }
        if (JadeStringUtil.isIntegerEmpty(idBanqueFrom)) {
            _addError(getSession().getLabel("PROCESS_FUSION_BANQUE_SRC_OBL"));
        }
        if (JadeStringUtil.isIntegerEmpty(idBanqueTo)) {
            _addError(getSession().getLabel("PROCESS_FUSION_BANQUE_DEST_OBL"));
        } else if (idBanqueTo.trim().equals(idBanqueFrom.trim())) {
            _addError(getSession().getLabel("PROCESS_FUSION_BANQUE_IDENTIQUE"));
        }
        if (JadeStringUtil.isEmpty(getEMailAddress())) {
            _addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            _addError(getSession().getLabel("EMAIL_INVALIDE"));
        }
        setControleTransaction(true);
        // These flags are set during validation, so the completion mail and the error mail apply
        // to the run that follows.
        setSendCompletionMail(true);
        setSendMailOnError(true);
    }

    /**
     * @return la banque d'identifiant donné, null si elle n'existe pas
     */
    private TIBanqueViewBean banque(String idBanque) throws Exception {
        TIBanqueViewBean banque = new TIBanqueViewBean();
        banque.setSession(getSession());
        banque.setIdTiersBanque(idBanque);
        banque.retrieve(getTransaction());
        // An unknown id leaves the entity new after retrieve, and that case is returned as null.
        return banque.isNew() ? null : banque;
    }

    private String designation(TIBanqueViewBean banque) {
        // Clearing, branch number, name and technical id, used for the "from" and "to" lines of
        // the report.
        return banque.getClearing() + " " + banque.getNumFiliale() + " " + banque.getDesignation1() + " (id="
                + banque.getIdTiersBanque() + ")";
    }

    @Override
    protected String getEMailObject() {
        return getSession().getLabel("PROCESS_FUSIONBANQUE_TITRE") + " - "
                + getSession().getLabel((nbErreur > 0) || isOnError() ? "MAIL_SUBJECT_ERROR" : "MAIL_SUBJECT_OK");
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        // Uses an update queue because the run writes payment addresses.
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    /**
     * @param dateDebutValidite
     *            date dès laquelle la fusion vaut (jj.mm.aaaa)
     */
    public void setDateDebutValidite(String dateDebutValidite) {
        // Null is stored as "" so the blank and integer-empty checks never see null; setSimulation
        // keeps null so that validation can detect it.
        this.dateDebutValidite = (dateDebutValidite == null) ? "" : dateDebutValidite;
    }

    public void setIdBanqueFrom(String idBanqueFrom) {
        this.idBanqueFrom = (idBanqueFrom == null) ? "" : idBanqueFrom;
    }

    public void setIdBanqueTo(String idBanqueTo) {
        this.idBanqueTo = (idBanqueTo == null) ? "" : idBanqueTo;
    }

    public void setSimulation(Boolean simulation) {
        this.simulation = simulation;
    }
}
