package brisaren.pyxis.process.listerentiers;

import brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList;
import brisaren.framework.printing.itext.exception.FWIException;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JADate;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.tiers.TITiersViewBean;

/**
 * Liste des rentiers: les personnes AVS qui atteignent l'âge AVS au cours du mois et de l'année donnés (date rentier
 * de TIPersonne.getDateRentier), du canton donné (canton de la personne; tous les cantons si aucun n'est donné). Les
 * personnes décédées au plus tard à cette date ne sont pas listées. Une ligne par personne, triée par nom; la liste
 * est envoyée par e-mail.
 */
public class TIListeRentiersProcess extends FWIAbstractManagerDocumentList {

    private static final long serialVersionUID = 1L;

    /** Ages AVS possibles (hommes 65, femmes 62 à 64 selon l'année de naissance, voir TIPersonne). */
    private static final int[] AGES_AVS = { 62, 63, 64, 65 };

    private String annee = "";
    private String canton = "";
    private String mois = "";

    public TIListeRentiersProcess() {
        super(null, "RENTIERS", "BRISAREN", "", new TIRentiersManager(), "PYXIS");
    }

    /**
     * Les personnes nées au cours du mois donné d'une des années qui peuvent donner l'âge AVS dans l'année donnée;
     * addRow garde celles dont la date rentier tombe dans ce mois.
     */
    @Override
    public void _beforeExecuteReport() {
        TIRentiersManager manager = (TIRentiersManager) _getManager();
        manager.setSession(getSession());
        manager.annee = Integer.parseInt(annee.trim());
        manager.mois = Integer.parseInt(mois.trim());
        manager.canton = canton;
    }

    @Override
    protected void _validate() throws Exception {
        if (JadeStringUtil.isBlank(getEMailAddress())) {
            this._addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            this._addError(getSession().getLabel("EMAIL_INVALIDE"));
        }

        if ((annee == null) || !annee.trim().matches("\\d{4}")) {
            this._addError(getSession().getLabel("LISTE_RENTIERS_ANNEE_INVALIDE"));
        }
        if ((mois == null) || !mois.trim().matches("\\d{1,2}") || (Integer.parseInt(mois.trim()) < 1)
                || (Integer.parseInt(mois.trim()) > 12)) {
            this._addError(getSession().getLabel("LISTE_RENTIERS_MOIS_INVALIDE"));
        }

        setSendCompletionMail(true);
        setSendMailOnError(true);
    }

    @Override
    protected void addRow(BEntity entity) throws FWIException {
        TITiersViewBean personne = (TITiersViewBean) entity;
        JADate dateRentier;
        try {
            dateRentier = personne.getDateRentier();
            if ((dateRentier.getYear() != Integer.parseInt(annee.trim()))
                    || (JACalendar.getMonth(dateRentier.toStr(".")) != Integer.parseInt(mois.trim()))) {
                return;
            }
            // Dates compared as yyyyMMdd texts: a person who died on or before the date is not a new pensioner.
            if (!JadeStringUtil.isBlank(personne.getDateDeces())
                    && (new JADate(personne.getDateDeces()).toStrAMJ().compareTo(dateRentier.toStrAMJ()) <= 0)) {
                return;
            }
        } catch (Exception e) {
            throw new FWIException(e.toString());
        }

        _addCell(personne.getNumAvsActuel());
        _addCell(personne.getNom());
        _addCell(personne.getDateNaissance());
        _addCell(getSession().getCodeLibelle(personne.getSexe()));
        _addCell(dateRentier.toStr("."));
    }

    @Override
    protected String getEMailObject() {
        return getSession().getLabel("LISTE_RENTIERS_TITRE") + " - "
                + getSession().getLabel(isOnError() ? "MAIL_SUBJECT_ERROR" : "MAIL_SUBJECT_OK");
    }

    @Override
    protected void initializeTable() {
        String titre = getSession().getLabel("LISTE_RENTIERS_TITRE") + " " + mois.trim() + "." + annee.trim();
        if (!JadeStringUtil.isBlankOrZero(canton)) {
            titre += ", " + getSession().getCodeLibelle(canton);
        }
        _setDocumentTitle(titre);
        _addColumnLeft(getSession().getLabel("LISTE_RENTIERS_NSS"), 4);
        _addColumnLeft(getSession().getLabel("LISTE_RENTIERS_NOM"), 10);
        _addColumnLeft(getSession().getLabel("LISTE_RENTIERS_DATE_NAISSANCE"), 3);
        _addColumnLeft(getSession().getLabel("LISTE_RENTIERS_SEXE"), 3);
        _addColumnLeft(getSession().getLabel("LISTE_RENTIERS_DATE_RENTIER"), 3);
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.READ_SHORT;
    }

    public void setAnnee(String string) {
        annee = string;
    }

    public void setCanton(String string) {
        canton = string;
    }

    public void setMois(String string) {
        mois = string;
    }

    /**
     * Personnes AVS (TIPAVSP, TIPERSP, TITIERP) nées au cours du mois donné d'une des années annee - 62 à annee - 65,
     * du canton donné s'il y en a un.
     */
    private static class TIRentiersManager extends BManager {

        private static final long serialVersionUID = 1L;

        private int annee;
        private String canton = "";
        private int mois;

        @Override
        protected String _getWhere(BStatement statement) {
            StringBuilder sql = new StringBuilder("(");
            for (int i = 0; i < AGES_AVS.length; i++) {
                // Birth dates are yyyyMMdd numbers: the whole month is day 01 to 31.
                int debutMois = (((annee - AGES_AVS[i]) * 100) + mois) * 100;
                if (i > 0) {
                    sql.append(" OR ");
                }
                sql.append("HPDNAI BETWEEN ");
                sql.append(_dbWriteNumeric(statement.getTransaction(), String.valueOf(debutMois + 1)));
                sql.append(" AND ");
                sql.append(_dbWriteNumeric(statement.getTransaction(), String.valueOf(debutMois + 31)));
            }
            sql.append(")");

            if (!JadeStringUtil.isBlankOrZero(canton)) {
                sql.append(" AND HPTCAN=");
                sql.append(_dbWriteNumeric(statement.getTransaction(), canton));
            }
            return sql.toString();
        }

        @Override
        protected String _getOrder(BStatement statement) {
            return "HTLDE1, HTLDE2";
        }

        @Override
        protected BEntity _newEntity() throws Exception {
            return new TITiersViewBean();
        }
    }
}
