/*
 * Report process that lists announcements dated from dateDebut to dateFin. createDataSource fills
 * the header and column-title parameters. beforeExecuteReport then sets up a TIAnnonceDS filtered
 * on three interface names, the date range and the change type, and attaches it together with the
 * template. _validate requires an e-mail address containing '@' and a non-empty change type. Only
 * when the session has no errors does it switch on transaction control and the completion mail,
 * whose subject getEMailObject builds. next yields true once, so a single document is produced.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.framework.printing.itext.FWIDocumentManager;
import brisaren.framework.printing.itext.exception.FWIException;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.globall.util.JAUtil;
import brisaren.pyxis.api.ITIAvoirAdresse;
import brisaren.pyxis.api.ITIAvoirPaiement;
import brisaren.pyxis.api.ITIHistoriqueTiers;

@Deprecated
public class TIAnnonceListProcess extends FWIDocumentManager {
    private static final long serialVersionUID = 1L;

    /**
     * Values accepted by setTypeChangement; beforeExecuteReport only tests for
     * TYPE_CHANGEMENT_UPDATEONLY, and every other value, this one included, takes the default
     * filter.
     */
    public final static String TYPE_CHANGEMENT_NODELETE = "noDelete";
    public final static String TYPE_CHANGEMENT_UPDATEONLY = "updateOnly";

    private String dateDebut = "";
    private String dateFin = "";
    /**
     * Makes next return true only on its first call.
     */
    private boolean isFirst = true;
    /**
     * Template name handed to setTemplateFile in beforeExecuteReport.
     */
    private String MODEL_NAME = "pyxis_annonce";
    private String typeChangement = "";

    public TIAnnonceListProcess() throws Exception {
        super(new BSession("PYXIS"), "pyxisRoot", "Meldungen");
    }

    @Override
    protected void _headerText() {
        String titre = getSession().getLabel("TITRE_LISTE_ANNONCES");
        String au = getSession().getLabel("AU");

        super.setParametres("P_COMPANYNAME", "");
        super.setParametres("P_TITLE", titre);

        super.setParametres("L_NUMERO", "");
        super.setParametres("P_NUMERO", "");

        // Shows the period as "<dateDebut> <label AU> <dateFin>", built from the raw date strings
        // as set.
        super.setParametres("L_LIBELLE", getDateDebut() + " " + au + " " + getDateFin());
        super.setParametres("P_LIBELLE", "");
        super.setParametres("P_REFERENCE", "");
    }

    @Override
    protected void _summaryText() {

    }

    @Override
    protected void _tableHeader() {
        // Only non-German sessions get these French column titles; for a German session no column
        // parameters are set here.
        if (!"DE".equalsIgnoreCase(getSession().getIdLangueISO())) {
            String col1 = "Num\u00e9ro";
            String col2 = "Nom";
            String col5 = "Type";
            String col3 = "Ancien";
            String col4 = "Nouveau";

            super.setParametres("COL_1", col1);
            super.setParametres("COL_2", col2);
            super.setParametres("COL_3", col3);
            super.setParametres("COL_4", col4);
            super.setParametres("COL_5", col5);
        }
    }

    @Override
    protected void _validate() {
        // The e-mail check only looks for an '@', so "a@" passes while "abc" fails with
        // EMAIL_INVALIDE.
        if (JAUtil.isStringEmpty(getEMailAddress())) {
            _addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            _addError(getSession().getLabel("EMAIL_INVALIDE"));
        }

        if (JAUtil.isStringEmpty(getTypeChangement())) {
            _addError(getSession().getLabel("TYPE_CHANGEMENT_IS_EMPTY"));
        }

        // Transaction control and the completion mail are switched on only when validation added
        // no error.
        if (!getSession().hasErrors()) {
            setControleTransaction(true);
            setSendCompletionMail(true);
        }
    }

    @Override
    public void beforeBuildReport() {
    }

    @Override
    public void beforeExecuteReport() {
        TIAnnonceDS dataSource = null;
        try {
            dataSource = new TIAnnonceDS();
            dataSource.setSession(getSession());
            // Lets the manager hold up to 5000 rows.
            dataSource.changeManagerSize(5000);

            // Builds a quoted, comma-separated list of the three fully qualified interface names,
            // in the form "'name1','name2','name3'", matching the names TILigneAnnonceFactory
            // recognises.
            dataSource.setForInterfaceNameIn("'" + ITIAvoirAdresse.class.getName() + "'," + "'"
                    + ITIHistoriqueTiers.class.getName() + "'," + "'" + ITIAvoirPaiement.class.getName() + "'");

            dataSource.setDateGreaterOrEqualsTo(dateDebut);
            dataSource.setDateLowerOrEqualsTo(dateFin);

            // "updateOnly" keeps only change type "1"; any other value, including "noDelete" or
            // "", excludes change type "3" instead.
            if (TIAnnonceListProcess.TYPE_CHANGEMENT_UPDATEONLY.equals(typeChangement)) {
                dataSource.setForTypeChangement("1");
            } else {
                dataSource.setForTypeChangementNotEqualsTo("3");
            }

            super.setDataSource(dataSource);
            super.setTemplateFile(MODEL_NAME);

        } catch (Exception e) {
            // On failure the error is only printed, and neither the data source nor the template
            // is set.
            e.printStackTrace();
        }
    }

    @Override
    public void createDataSource() throws Exception {
        // Only fills report parameters; the actual data source is attached in beforeExecuteReport.
        _headerText();
        _summaryText();
        _tableHeader();
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public String getDateFin() {
        return dateFin;
    }

    @Override
    protected String getEMailObject() {

        String obj = getSession().getLabel("MENU_ANNONCES") + " - ";
        // The subject suffix depends on whether the session holds errors at the moment the subject
        // is asked for.
        if (getSession().hasErrors()) {
            obj += getSession().getLabel("MAIL_SUBJECT_ERROR");
        } else {
            obj += getSession().getLabel("MAIL_SUBJECT_OK");
        }
        return obj;
    }

    public String getTypeChangement() {
        return typeChangement;
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.READ_LONG;
    }

    @Override
    public boolean next() throws FWIException {
        // Yields exactly one document: true on the first call and false on every later one.
        if (isFirst) {
            isFirst = false;
            return true;
        } else {
            return false;
        }
    }

    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    public void setTypeChangement(String typeChangement) {
        this.typeChangement = typeChangement;
    }
}
