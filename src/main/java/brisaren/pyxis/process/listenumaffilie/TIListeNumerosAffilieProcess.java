/*
 * Builds and mails a PDF-style list of current affiliate numbers within optional bounds. _validate
 * checks the mail address and the order of the bounds. _beforeExecuteReport copies the trimmed
 * bounds into the private manager, whose _getWhere and _getOrder shape the query. The framework
 * then builds the table from initializeTable and one addRow per person read. The bounds reach the
 * query only through _beforeExecuteReport, so the process fields and the manager fields are
 * separate copies.
 */
package brisaren.pyxis.process.listenumaffilie;

import brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList;
import brisaren.framework.printing.itext.exception.FWIException;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.tiers.TITiersViewBean;

/**
 * Liste des numéros d'affilié actuels (TIPAVSP.HXNAFF) compris entre deux bornes incluses, comparés comme textes; une
 * borne vide laisse la liste ouverte de ce côté. Une ligne par personne AVS, triée par numéro, envoyée par e-mail.
 */
public class TIListeNumerosAffilieProcess extends FWIAbstractManagerDocumentList {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as entered, untrimmed: validation and the query trim them, but the document title shows
     * them raw.
     */
    private String fromNumAffilie = "";
    private String toNumAffilie = "";

    public TIListeNumerosAffilieProcess() {
        super(null, "NUMEROS_AFFILIE", "BRISAREN", "", new TINumerosAffilieManager(), "PYXIS");
    }

    @Override
    public void _beforeExecuteReport() {
        // The cast holds because the constructor hands the base class a TINumerosAffilieManager.
        TINumerosAffilieManager manager = (TINumerosAffilieManager) _getManager();
        manager.setSession(getSession());
        // Null becomes empty, and surrounding spaces are dropped, so " 100 " filters as "100". An
        // empty bound leaves that side open in _getWhere.
        manager.fromNumAffilie = fromNumAffilie == null ? "" : fromNumAffilie.trim();
        manager.toNumAffilie = toNumAffilie == null ? "" : toNumAffilie.trim();
    }

    @Override
    protected void _validate() throws Exception {
        if (JadeStringUtil.isBlank(getEMailAddress())) {
            this._addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            this._addError(getSession().getLabel("EMAIL_INVALIDE"));
        }

        // The comparison is textual, like the query's. For example, from "200" and to "1000" are
        // rejected as inverted, because '2' sorts after '1', even though 200 < 1000 numerically.
        if (!JadeStringUtil.isBlank(fromNumAffilie) && !JadeStringUtil.isBlank(toNumAffilie)
                && (fromNumAffilie.trim().compareTo(toNumAffilie.trim()) > 0)) {
            this._addError(getSession().getLabel("LISTE_NUMAFF_BORNES_INVERSEES"));
        }

        // Both mail flags are set even when errors were just added, so a rejected request still
        // sends its error mail.
        setSendCompletionMail(true);
        setSendMailOnError(true);
    }

    @Override
    protected void addRow(BEntity entity) throws FWIException {
        // The cast holds because the manager's _newEntity creates TITiersViewBean rows.
        TITiersViewBean personne = (TITiersViewBean) entity;
        // The cells must follow the column order declared in initializeTable: number, name, NSS,
        // start, end.
        _addCell(personne.getNumAffilieActuel());
        _addCell(personne.getNom());
        _addCell(personne.getNumAvsActuel());
        _addCell(personne.getDebutActivite());
        _addCell(personne.getFinActivite());
    }

    @Override
    protected String getEMailObject() {
        return getSession().getLabel("LISTE_NUMAFF_TITRE") + " - "
                + getSession().getLabel(isOnError() ? "MAIL_SUBJECT_ERROR" : "MAIL_SUBJECT_OK");
    }

    @Override
    protected void initializeTable() {
        // Raw bounds are used here. From "100" with no upper bound gives a title ending in "100 -
        // ", and a bound set to null prints "null".
        _setDocumentTitle(getSession().getLabel("LISTE_NUMAFF_TITRE") + " " + fromNumAffilie + " - " + toNumAffilie);
        _addColumnLeft(getSession().getLabel("LISTE_NUMAFF_NUMERO"), 3);
        _addColumnLeft(getSession().getLabel("LISTE_NUMAFF_NOM"), 10);
        _addColumnLeft(getSession().getLabel("LISTE_NUMAFF_NSS"), 4);
        _addColumnLeft(getSession().getLabel("LISTE_NUMAFF_DEBUT_ACTIVITE"), 3);
        _addColumnLeft(getSession().getLabel("LISTE_NUMAFF_FIN_ACTIVITE"), 3);
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.READ_SHORT;
    }

    public void setFromNumAffilie(String string) {
        fromNumAffilie = string;
    }

    public void setToNumAffilie(String string) {
        toNumAffilie = string;
    }

    /**
     * Personnes AVS (TIPAVSP, TIPERSP, TITIERP) qui ont un numéro d'affilié actuel dans les bornes.
     */
    private static class TINumerosAffilieManager extends BManager {

        private static final long serialVersionUID = 1L;

        private String fromNumAffilie = "";
        private String toNumAffilie = "";

        @Override
        protected String _getWhere(BStatement statement) {
            // Rows with a null or empty number are always excluded. Each given bound is inclusive
            // and goes through _dbWriteString rather than being appended as is.
            StringBuilder sql = new StringBuilder("HXNAFF IS NOT NULL AND HXNAFF<>''");
            if (!JadeStringUtil.isBlank(fromNumAffilie)) {
                sql.append(" AND HXNAFF>=");
                sql.append(_dbWriteString(statement.getTransaction(), fromNumAffilie));
            }
            if (!JadeStringUtil.isBlank(toNumAffilie)) {
                sql.append(" AND HXNAFF<=");
                sql.append(_dbWriteString(statement.getTransaction(), toNumAffilie));
            }
            return sql.toString();
        }

        @Override
        protected String _getOrder(BStatement statement) {
            // Sorting on the text column matches the textual bound comparison, so the list runs
            // from the lower bound to the upper one.
            return "HXNAFF";
        }

        @Override
        protected BEntity _newEntity() throws Exception {
            return new TITiersViewBean();
        }
    }
}
