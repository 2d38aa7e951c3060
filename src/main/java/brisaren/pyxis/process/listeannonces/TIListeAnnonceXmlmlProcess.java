/*
 * Batch process that writes the announcement list to an Excel XML file and attaches it to the job.
 * _executeProcess first fills a TIXmlmlListeAnnonce with header labels and one row per matching
 * announcement, then, unless the job was aborted, merges that data into the Excel template and
 * registers the result for publication. Announcements are chosen by date range and change type,
 * and each becomes a line object through TILigneAnnonceFactory using its interface name. Any
 * exception ends the run with an error label, and the stack trace is written to the memory log
 * line by line.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.framework.printing.itext.exception.FWIException;
import brisaren.framework.util.FWMemoryLog;
import brisaren.globall.db.BProcess;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeFilenameUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.api.ITIAvoirAdresse;
import brisaren.pyxis.api.ITIAvoirPaiement;
import brisaren.pyxis.api.ITIHistoriqueTiers;
import brisaren.pyxis.db.divers.TIAnnonce;
import brisaren.pyxis.db.divers.TIAnnonceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

public class TIListeAnnonceXmlmlProcess extends BProcess {

    private static final long serialVersionUID = 1L;

    /**
     * Inclusive date bounds handed unchanged to the announcement manager and shown in the
     * criterion text.
     */
    private String dateDebut = "";
    private String dateFin = "";
    /**
     * "updateOnly" restricts the list to change type "1"; any other value keeps every type except
     * "3".
     */
    private String typeChangement = "";
    /**
     * Created by createDataForExcel and read by createListExcel, so the data step must run first.
     */
    private TIXmlmlListeAnnonce xmlml = null;

    /**
     * @see brisaren.globall.db.BProcess#_executeCleanUp()
     */
    @Override
    protected void _executeCleanUp() {
    }

    /**
     * @see brisaren.globall.db.BProcess#_executeProcess()
     */
    @Override
    protected boolean _executeProcess() throws Exception {

        boolean status = true;
        try {
            createDataForExcel();
            // An abort during data collection leaves the loop early; returning false here skips
            // building the file.
            if (super.isAborted()) {
                return false;
            } else {
                createListExcel();
            }
        } catch (Exception e) {
            // The error label goes on the transaction, and the full stack trace goes to the memory
            // log.
            this._addError(getTransaction(), this.getSession().getLabel("ANNONCE_EXECUTION_IMP_LISTE_ERREUR"));
            addMailInformationsError(this.getMemoryLog(), this.stack2string(e), this.getClass().getName());
            status = false;
        }
        return status;
    }

    /**
     * StringTokenizer splits on both "\n" and "\r" and skips empty tokens, so every non-empty line
     * becomes its own log entry with code "401001".
     */
    private void addMailInformationsError(FWMemoryLog log, String _message, String source) {
        String message = "\n***** INFORMATIONS POUR BRISAREN *****\n";
        message += _message;

        StringTokenizer str = new StringTokenizer(message, "\n\r");

        while (str.hasMoreElements()) {
            log.logMessage(str.nextToken(), "401001", source);
        }
    }

    /**
     * Remplit les données utilisées pour créer le document Excel.
     */
    private void createDataForExcel() throws Exception {

        // A new holder is made on each run, so data from an earlier run is not carried over.
        xmlml = new TIXmlmlListeAnnonce();
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_DATE_DOC, JACalendar.todayJJsMMsAAAA());
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_LIBELLE_CRITERE, this.getSession().getLabel("ANNONCE_CRITERE"));
        // Example: bounds D1 and D2 with type "updateOnly" give the text "D1-D2 : updateOnly".
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_CRITERE, getDateDebut() + "-" + getDateFin() + " : "
                + getTypeChangement());
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_TITRE_DOC, this.getSession().getLabel("ANNONCE_TITRE"));
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_LIBELLE_ANCIEN, this.getSession()
                .getLabel("ANNONCE_LIBELLE_ANCIEN"));
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_LIBELLE_DATE_ANNONCE, this.getSession().getLabel(
                "ANNONCE_LIBELLE_DATE"));

        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_LIBELLE_NOM, this.getSession().getLabel("ANNONCE_LIBELLE_NOM"));
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_LIBELLE_NOUVEAU, this.getSession().getLabel(
                "ANNONCE_LIBELLE_NOUVEAU"));
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_LIBELLE_TYPE, this.getSession().getLabel("ANNONCE_LIBELLE_TYPE"));
        xmlml.putData(TIXmlmlListeAnnonce.DATA_EXCEL_LIBELLE_VISA, this.getSession().getLabel("ANNONCE_LIBELLE_VISA"));

        Object[] obj_listAnnonce = findAnnonces();

        // One progress step per announcement found; the counter is incremented once per row
        // handled.
        super.setProgressScaleValue(obj_listAnnonce.length);

        for (Object obj_annonce : obj_listAnnonce) {
            TIAnnonce bean = (TIAnnonce) obj_annonce;
            // Aborting stops the loop and leaves only the rows added so far.
            if (super.isAborted()) {
                break;
            } else {
                super.setProgressDescription(bean.getIdAnnonce() + "<br/>");
                super.incProgressCounter();

                // The interface name stored on the announcement decides which line class formats
                // it.
                ITILigneAnnonce ligne = TILigneAnnonceFactory.newInstance(bean.getInterfaceName());

                if (ligne != null) {
                    try {
                        ligne.init(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An init failure is rethrown as FWIException, which leaves
                        // createDataForExcel and is caught in _executeProcess.
                        throw new FWIException(e.toString());
                    }
                }
                String ancien = ligne.getAncien();
                String nouveau = ligne.getNouveau();

                // A null old or new value drops the row without adding anything.
                if (ancien != null && nouveau != null) {

                    try {
                        /**
                         * Ajouter le nom et le numéro du tiers sous la forme
                         * nom + numero
                         */
                        String nomNum = ligne.getNom();
                        // The number is appended on a new line only when it is not empty.
                        if (!JadeStringUtil.isEmpty(ligne.getNumero())) {
                            nomNum += "\n" + ligne.getNumero();
                        }
                        xmlml.createLigne(bean.getSpy().getDate(), bean.getSpy().getUser(), nomNum, ligne
                                .getDescription(), ancien, nouveau);
                    } catch (Exception e) {
                        // A failure while building a single row is only printed, and the loop
                        // continues with the next announcement.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Crée le document Excel et l'attache au process.
     * 
     * @return
     * @throws Exception
     */
    private boolean createListExcel() throws Exception {

        // loadResults adds the document type number to the data before the template is filled.
        PyxisContainer container = xmlml.loadResults();
        if (isAborted()) {
            return false;
        }

        // The template is read from the Jade home directory; its file name is the document name
        // followed by "Modele.xml".
        String xmlModelPath = Jade.getInstance().getHomeDir() + "pyxisRoot" + "/model/excelml/"
                + TIXmlmlListeAnnonce.XLS_DOC_NAME + "Modele.xml";

        // The output goes to the persistence directory, and its name gets a UID suffix from
        // addOrReplaceFilenameSuffixUID.
        String xlsDocPath = Jade.getInstance().getPersistenceDir()
                + JadeFilenameUtil.addOrReplaceFilenameSuffixUID(TIXmlmlListeAnnonce.XLS_DOC_NAME + ".xml");

        // The path returned by createDocumentExcel is the one attached below.
        xlsDocPath = CommonExcelmlUtils.createDocumentExcel(xmlModelPath, xlsDocPath, container);

        JadePublishDocumentInfo docInfoExcel = createDocumentInfo();
        docInfoExcel.setApplicationDomain("PYXIS");
        docInfoExcel.setDocumentTitle(TIXmlmlListeAnnonce.XLS_DOC_NAME);
        // The file is published with the job but not archived.
        docInfoExcel.setPublishDocument(true);
        docInfoExcel.setArchiveDocument(false);
        docInfoExcel.setDocumentTypeNumber(TIXmlmlListeAnnonce.NUMERO_INFOROM);
        this.registerAttachedDocument(docInfoExcel, xlsDocPath);

        return true;

    }

    /**
     * Cherche les annonces suivant certains critères
     */
    private Object[] findAnnonces() throws Exception {

        TIAnnonceManager manager = new TIAnnonceManager();

        manager.setSession(this.getSession());

        // Builds an IN list of the three quoted interface class names, so only address, payment
        // and tiers-history announcements are read.
        manager.setForInterfaceNameIn("'" + ITIAvoirAdresse.class.getName() + "'," + "'"
                + ITIHistoriqueTiers.class.getName() + "'," + "'" + ITIAvoirPaiement.class.getName() + "'");

        manager.setDateGreaterOrEqualsTo(dateDebut);
        manager.setDateLowerOrEqualsTo(dateFin);

        // Same change type filter as the printed list process.
        if ("updateOnly".equals(typeChangement)) {
            manager.setForTypeChangement("1");
        } else {
            manager.setForTypeChangementNotEqualsTo("3");
        }

        manager.find(0);

        // The manager's container is turned into an array for the loop in createDataForExcel.
        return manager.getContainer().toArray();
    }

    /**
     * Returns the dateDebut.
     * 
     * @return String
     */
    public String getDateDebut() {
        return this.dateDebut;
    }

    /**
     * Returns the dateFin.
     * 
     * @return String
     */
    public String getDateFin() {
        return this.dateFin;
    }

    /**
     * @see brisaren.globall.db.BProcess#getEMailObject()
     */
    @Override
    protected String getEMailObject() {

        // The error subject is used when the process is on error, the session holds errors, or the
        // job was aborted.
        if (isOnError() || getSession().hasErrors() || isAborted()) {
            return this.getSession().getLabel("ANNONCE_IMP_LISTE_ERREUR");
        } else {
            return this.getSession().getLabel("ANNONCE_IMP_LISTE_OK");
        }

    }

    /**
     * Getter
     */
    public String getTypeChangement() {
        return this.typeChangement;
    }

    /**
     * @see brisaren.globall.db.BProcess#jobQueue()
     */
    @Override
    public BrisarenJobQueue jobQueue() {
        // Runs on the READ_LONG queue, while the printed variant uses READ_SHORT.
        return BrisarenJobQueue.READ_LONG;
    }

    /**
     * Sets the dateDebut.
     * 
     * @param dateDebut
     *            The dateDebut to set
     */
    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    /**
     * Sets the dateFin.
     * 
     * @param dateFin
     *            The dateFin to set
     */
    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    /**
     * Setter
     */
    public void setTypeChangement(String typeChangement) {
        this.typeChangement = typeChangement;
    }

    /**
     * Frames the stack trace with dashed lines; if printing it fails, a fixed text is returned
     * instead.
     */
    private String stack2string(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "------\r\n" + sw.toString() + "------\r\n";

        } catch (Exception e2) {
            return "bad stack2string";
        }
    }
}
