/*
 * Exports active payment addresses that match a clearing, bank-seat clearing and status filter
 * into a delimited temporary file, then attaches that file to the job's result. _executeProcess
 * logs the parameters and creates the file with _createFile. It writes the _buildHeader row, reads
 * the rows through TIAdressePaiementActiveManager, and writes one _buildLine row for each address
 * that has an account or postal account, counting written and rejected rows. The format field
 * chooses the column layout, whether name, address and birth date are looked up per row, and the
 * document type. The setters must be called before the run, and _validate enforces the parameter
 * rules.
 */
package brisaren.pyxis.process.iban;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementActive;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementActiveManager;
import brisaren.pyxis.db.tiers.TIPersonne;
import brisaren.pyxis.db.tiers.TITiers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Exporter la liste des IBAN valide, en respectant les contraintes des banques.
 */
public class TIListePaiementIBANInputProcess extends BProcess {

    private static final long serialVersionUID = 1L;

    /** Id du type de document pour les banques */
    private static String DOCUMENT_TYPE_NUMBER_BANQUE = "0226GTI";
    /** Id du type de document pour un usage interne */
    private static String DOCUMENT_TYPE_NUMBER_INTERNE = "0226GTI";

    /** Code du clearing des adresses paiement a inclure dans le fichier */
    private String forClearing = "";
    /** Code du clearing des sieges de banques a inclure dans le fichier */
    private String forClearingSiege = "";
    /** Code du ou des statuts des AdrPmt a inclure dans le fichier */
    private String forCodeIn = "";
    /** Format d'exportation */
    private String format = "";

    public TIListePaiementIBANInputProcess() {
        super();
    }

    public TIListePaiementIBANInputProcess(BProcess parent) {
        super(parent);
    }

    public TIListePaiementIBANInputProcess(BSession session) {
        super(session);
    }

    /** Construire et retourner le header (entête) du fichier d'exportation */
    private StringBuffer _buildHeader() {
        StringBuffer header = new StringBuffer();
        final String sep = TIIBANExchangeFileConstants.separator();
        if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
            header.append("key").append(sep);
            header.append("idAdressePmt").append(sep);
            header.append("nom").append(sep);
            header.append("prenom").append(sep);
            header.append("date naiss.").append(sep);
            header.append("rue").append(sep);
            header.append("npa").append(sep);
            header.append("localite").append(sep);
            header.append("noClearing").append(sep);
            header.append("noCompte").append(sep);
            header.append("iban");
        } else {
            header.append("idAdressePmt").append(sep);
            header.append("noCompte").append(sep);
            header.append("noClearing");
        }
        return header.append("\n");
    }

    /** Construire et retourner une ligne du fichier d'exportation */
    private StringBuffer _buildLine(String[] params) throws Exception {
        final String sep = TIIBANExchangeFileConstants.separator();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            if (params[i].indexOf(sep) > -1) {
                throw new Exception("BAD_FORMAT");
            }
            line.append(params[i]);
            if (i < params.length - 1) {
                line.append(sep);
            } else {
                line.append("\n");
            }
        }
        return line;
    }

    /**
     * Creer le fichier temporaire
     */
    private File _createFile(String clearing, String format, boolean forSiege) throws IOException {
        // An empty clearing names the file "all_clearing". A seat clearing such as "123" becomes
        // "123_siege_", so the prefix reads "export_<format>_123_siege__" before the random part
        // added by createTempFile.
        if (JadeStringUtil.isEmpty(clearing)) {
            clearing = "all_clearing";
        } else if (forSiege) {
            clearing = clearing + "_siege_";
        }

        final String sep = TIIBANExchangeFileConstants.separator();
        String ext = "txt";
        // A ";" separator gives a .csv file and any other separator gives .txt; deleteOnExit
        // removes the file when the JVM stops.
        if (";".equals(sep)) {
            ext = "csv";
        }
        File fichier = File.createTempFile("export_" + format + "_" + clearing + "_", "." + ext);
        fichier.deleteOnExit();
        return fichier;
    }

    /**
     * @see brisaren.globall.db.BProcess#_executeCleanUp()
     */
    @Override
    protected void _executeCleanUp() {
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        // Labels are resolved once from the session before the loop, so each row only concatenates
        // strings.
        String LABEL_TRAITEMENT = getSession().getLabel("PROCESS_TRAITEMENT_LIGNE");
        String LABEL_INTERRUPTION_EN_COURS = getSession().getLabel("PROCESS_INTERRUPTION_EN_COURS");
        String LABEL_PROCESS_LECTURE_DONNEES = getSession().getLabel("PROCESS_LECTURE_DONNEES");
        String LABEL_PROCESS_ERREUR_FICHIER_TEMP = getSession().getLabel("PROCESS_ERREUR_FICHIER_TEMP");
        String LABEL_PROCESS_OUVERTURE_FICHIER_TEMP = getSession().getLabel("PROCESS_OUVERTURE_FICHIER_TEMP");
        String LABEL_PROCESS_TRAITEMENT_DONNEES = getSession().getLabel("PROCESS_TRAITEMENT_DONNEES");
        String LABEL_PROCESS_AUCUNE_DONNEES = getSession().getLabel("PROCESS_AUCUNE_DONNEES");
        String LABEL_IBAN_FORMAT_COMPTE_SEP = getSession().getLabel("IBAN_FORMAT_COMPTE_SEP");
        String LABEL_NB_ADRESSE_EXPORTE_SUCCES = getSession().getLabel("NB_ADRESSE_EXPORTE_SUCCES");
        String LABEL_NB_ADRESSE_EXPORTE_KO = getSession().getLabel("NB_ADRESSE_EXPORTE_KO");
        String LABEL_PROCESS_PARAMETER = getSession().getLabel("PROCESS_PARAMETERS");
        String LABEL_SIEGE = getSession().getLabel("LISTE_ADRPMT_PAR_BANQUE_SIEGE");
        String LABEL_STATUS = getSession().getLabel("IBAN_IMPORT_RES_STATUS");
        String LABEL_TOUS = getSession().getLabel("TOUS");

        // on crée un fichier plat avec l'ensemble des données
        File fichier = null;
        FileOutputStream out = null;

        // on affiche un jolie récap
        getMemoryLog().logMessage(LABEL_PROCESS_PARAMETER, "401001", "");

        // Both clearing filters are empty only when their concatenation is empty, and the recap
        // then shows "all"; _validate forbids both being set, so at most one of the two branches
        // below logs.
        if (JadeStringUtil.isEmpty(getForClearing() + getForClearingSiege())) {
            getMemoryLog().logMessage("Clearing : " + LABEL_TOUS, "401001", "");
        } else {
            if (!JadeStringUtil.isEmpty(getForClearing())) {
                getMemoryLog().logMessage("Clearing : " + getForClearing(), "401001", "");
            }
            if (!JadeStringUtil.isEmpty(getForClearingSiege())) {
                getMemoryLog().logMessage(LABEL_SIEGE + " : " + getForClearingSiege(), "401001", "");
            }
        }

        // The status filter is read as a list in parentheses, e.g. "(123,456)": the parentheses
        // are removed, the text is split on commas, and each trimmed code is logged by its session
        // label, with "[]" shown for a blank code.
        if (!JadeStringUtil.isEmpty(getForCodeIn())) {
            getMemoryLog().logMessage(LABEL_STATUS + " : ", "401001", "");
            String codes = JadeStringUtil.change(getForCodeIn(), "(", "");
            codes = JadeStringUtil.change(codes, ")", "");
            List token = JadeStringUtil.tokenize(codes, ",");
            Iterator it = token.iterator();
            while (it.hasNext()) {
                String code = (String) it.next();
                code = code.trim();
                if (JadeStringUtil.isBlank(code)) {
                    code = "[]";
                } else {
                    code = getSession().getCodeLibelle(code);
                }
                getMemoryLog().logMessage("\t- " + code, "401001", "");
            }
        } else {
            getMemoryLog().logMessage(LABEL_STATUS + " : " + LABEL_TOUS, "401001", "");
        }
        getMemoryLog().logMessage("", "401001", "");

        try {
            // Ouvertier du fichier temporaire
            setProgressDescription(LABEL_PROCESS_OUVERTURE_FICHIER_TEMP);
            // The concatenation passes whichever single clearing filter is set; the flag is true
            // only when the seat filter is non-blank, which adds the "_siege_" marker to the file
            // name.
            fichier = _createFile(getForClearing() + getForClearingSiege(), format,
                    (!JadeStringUtil.isBlank(getForClearingSiege())));
            out = new FileOutputStream(fichier);

            StringBuffer header = _buildHeader();
            out.write(header.toString().getBytes());

            // Lecture des données
            setProgressDescription(LABEL_PROCESS_LECTURE_DONNEES);
            // The same three filters shown in the recap select the rows, read within the process
            // transaction.
            TIAdressePaiementActiveManager manager = new TIAdressePaiementActiveManager();
            manager.changeManagerSize(0);
            manager.setForCodeIn(getForCodeIn());
            manager.setForClearing(getForClearing());
            manager.setForSiegePrincipalBanque(getForClearingSiege());
            manager.setSession(getSession());
            manager.find(getTransaction());
            // The progress scale equals the row count, and incProgressCounter is called once per
            // row that is read.
            setProgressScaleValue(manager.size());

            // Constitution du fichier
            setProgressDescription(LABEL_PROCESS_TRAITEMENT_DONNEES);
            int nbLineOk = 0;
            int nbLineErr = 0;
            if (manager.size() > 0) {
                int i = 0;
                for (Iterator iter = manager.iterator(); iter.hasNext();) {
                    // i is 1-based, so the progress text reads e.g. "3/120" for the third row.
                    i++;

                    // Checked before each row is read; after an abort the lines already written
                    // stay in the file, the counts are still logged and the file is still
                    // attached.
                    if (isAborted()) {
                        setProgressDescription(LABEL_INTERRUPTION_EN_COURS);
                        break;
                    }
                    TIAdressePaiementActive data = (TIAdressePaiementActive) iter.next();

                    // prepare les donnees a sortir
                    String idAdressePmt = data.getIdAdressePaiement();
                    String compte = data.getCompte();
                    String ccp = data.getCcp();
                    String clearing = data.getClearing();
                    String ccpOuCompte = "";
                    String nom = "";
                    String prenom = "";
                    String dateNaissance = "";
                    String rue = "";
                    String npa = "";
                    String localite = "";

                    // Only the bank format pays for two extra lookups per row, the address data
                    // source and the person record; the internal format leaves all these values
                    // empty.
                    if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
                        // data pour l'utilisateur banque
                        String idTiers = data.getIdTiers();
                        TITiers tiers = new TITiers();
                        tiers.setSession(getSession());
                        tiers.setIdTiers(idTiers);
                        TIAdresseDataSource ds = tiers.getAdresseAsDataSource("508001", "519004", "",
                                JACalendar.todayJJsMMsAAAA(), true, null);
                        // With no address data source, name, first name, street, postal code and
                        // locality stay empty strings and are still written as empty columns.
                        if (ds != null) {
                            nom = ds.getData().get(TIAdresseDataSource.ADRESSE_VAR_T1);
                            prenom = ds.getData().get(TIAdresseDataSource.ADRESSE_VAR_T2);
                            rue = ds.getData().get(TIAdresseDataSource.ADRESSE_VAR_RUE);
                            rue += " " + ds.getData().get(TIAdresseDataSource.ADRESSE_VAR_NUMERO);
                            npa = ds.getData().get(TIAdresseDataSource.ADRESSE_VAR_NPA);
                            localite = ds.getData().get(TIAdresseDataSource.ADRESSE_VAR_LOCALITE);
                        }
                        TIPersonne pers = new TIPersonne();
                        pers.setSession(getSession());
                        pers.setIdTiers(idTiers);
                        pers.retrieve();
                        // The birth date is copied only when non-blank, otherwise the column stays
                        // empty.
                        if (!JadeStringUtil.isBlank(pers.getDateNaissance())) {
                            dateNaissance = pers.getDateNaissance();
                        }
                    }

                    // Compte ou numero de compte postal ?
                    if (!JadeStringUtil.isBlank(ccp)) {
                        ccpOuCompte = ccp;
                        clearing = "9000";
                    } else if (!JadeStringUtil.isBlank(compte)) {
                        ccpOuCompte = compte;
                    }

                    // Constitution et ecriture de la ligne
                    if (!JadeStringUtil.isEmpty(ccpOuCompte)) {
                        try {
                            StringBuffer line = null;
                            if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
                                String noCaisse = TIApplication.pyxisApp().getNoInstitution();
                                String hashKey = "brisaren-" + noCaisse;
                                // The key is built with "brisaren-" plus the institution number from
                                // the same values written after it on the line, minus the key
                                // itself and the trailing empty field.
                                // The account column holds the postal account of a CCP row
                                // (clearing 9000), as in the "interne" line.
                                String key = TIIBANExchangeFileConstants.buildKey(hashKey, new String[] { idAdressePmt,
                                        nom, prenom, dateNaissance, rue, npa, localite, clearing, ccpOuCompte });
                                // The key is checked for the separator like the other values, so a
                                // key that contains it also rejects the row.
                                line = _buildLine(new String[] { key, idAdressePmt, nom, prenom, dateNaissance, rue,
                                        npa, localite, clearing, ccpOuCompte, "" });
                            } else {
                                line = _buildLine(new String[] { idAdressePmt, ccpOuCompte, clearing });
                            }
                            out.write(line.toString().getBytes());
                            nbLineOk++;
                        } catch (Exception e) {
                            // on affiche que le tiers n'a pas un compte et clearing valide
                            getMemoryLog().logMessage(LABEL_IBAN_FORMAT_COMPTE_SEP + " " + ccpOuCompte,
                                    "ERROR", "");
                            nbLineErr++;
                        }
                        setProgressDescription(LABEL_TRAITEMENT + " " + i + "/" + manager.size() + " - " + ccpOuCompte);
                    } else {
                        setProgressDescription(LABEL_TRAITEMENT + " " + i + "/" + manager.size());
                    }
                    incProgressCounter();
                }

                getMemoryLog().logMessage(LABEL_NB_ADRESSE_EXPORTE_SUCCES + " " + nbLineOk, "401001", "");
                getMemoryLog().logMessage(LABEL_NB_ADRESSE_EXPORTE_KO + " " + nbLineErr, "401001", "");
            } else {
                getMemoryLog().logMessage(LABEL_PROCESS_AUCUNE_DONNEES, "401001", "");
            }
        } finally {
            // The stream is closed whether the loop ends, breaks on abort or throws; the document
            // is registered only if the try block completes.
            if (out != null) {
                out.close();
            }
        }

        JadePublishDocumentInfo info = createDocumentInfo();
        // This check runs after the file is written. A format that is neither constant throws
        // here, so no document is registered; _validate normally rejects such a format before the
        // run.
        if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
            info.setDocumentTypeNumber(DOCUMENT_TYPE_NUMBER_BANQUE);
        } else if (TIIBANExchangeFileConstants.FORMAT_INTERNE.equals(format)) {
            info.setDocumentTypeNumber(DOCUMENT_TYPE_NUMBER_INTERNE);
        } else {
            throw new Exception("Invalid format");
        }
        if (fichier != null) {
            registerAttachedDocument(info, fichier.getAbsolutePath());
        } else {
            getMemoryLog().logMessage(LABEL_PROCESS_ERREUR_FICHIER_TEMP, "ERROR", "");
        }
        return true;
    }

    /**
     * @see brisaren.globall.db.BProcess#_validate()
     */
    @Override
    protected void _validate() {
        // forClearing and forClearingSiege are mutually exclusive: _executeProcess builds the file
        // name from their concatenation.
        if (!JadeStringUtil.isEmpty(getForClearing()) && (!JadeStringUtil.isEmpty(getForClearingSiege()))) {
            _addError("Les paramètres forClearing et forClearingSiege ne peuvent pas être tout les deux renseignés.");
        }
        if (!TIIBANExchangeFileConstants.FORMAT_INTERNE.equals(getFormat())
                && (!TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(getFormat()))) {
            _addError(getSession().getLabel("PROCESS_FORMAT_INVALIDE"));
        }
        // The e-mail check requires only a non-blank address that contains an '@'.
        if (JadeStringUtil.isBlank(getEMailAddress())) {
            _addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            _addError(getSession().getLabel("EMAIL_INVALIDE"));
        }
    }

    /**
     * @see brisaren.globall.db.BProcess#getEMailObject()
     */
    @Override
    protected String getEMailObject() {
        // The subject ends with the OK label only when neither the session nor the memory log
        // reports errors; otherwise it ends with the error label.
        String obj = getSession().getLabel("EXPORT_ADRPMT_ACTIVES_TERMINE") + " - ";
        if ((getSession().hasErrors() == false) && (getMemoryLog().hasErrors() == false)) {
            obj += getSession().getLabel("MAIL_SUBJECT_OK");
        } else {
            obj += getSession().getLabel("MAIL_SUBJECT_ERROR");
        }
        return obj;
    }

    /**
     * @see brisaren.globall.db.BProcess#getForceCompletionMail()
     */
    @Override
    public boolean getForceCompletionMail() {
        return false;
    }

    /**
     * renvoie le clearing pour la selection.
     * 
     * @return String
     */
    public String getForClearing() {
        return forClearing;
    }

    /**
     * renvoie le clearing du siege pour la selection.
     * 
     * @return String
     */
    public String getForClearingSiege() {
        return forClearingSiege;
    }

    /**
     * renvoie le statut pour la selection.
     * 
     * @return String
     */
    public String getForCodeIn() {
        return forCodeIn;
    }

    /**
     * renvoie le type de format.
     * 
     * @return String
     */
    public String getFormat() {
        return format;
    }

    /**
     * @see brisaren.globall.db.BProcess#jobQueue()
     */
    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.READ_LONG;
    }

    /**
     * Passed unchanged to the manager and used in the file name; must stay empty if
     * setForClearingSiege is set.
     */
    public void setForClearing(String forClearing) {
        this.forClearing = forClearing;
    }

    /**
     * Selects rows by the clearing of the bank's main seat; a non-blank value adds "_siege_" to
     * the file name.
     */
    public void setForClearingSiege(String forClearingSiege) {
        this.forClearingSiege = forClearingSiege;
    }

    /**
     * Expected as a parenthesized comma list of status codes, passed as is to the manager and
     * parsed only for the recap.
     */
    public void setForCodeIn(String forCodeIn) {
        this.forCodeIn = forCodeIn;
    }

    /**
     * Must equal FORMAT_INTERNE or FORMAT_BANQUE; it selects the header, the line layout and the
     * document type number.
     */
    public void setFormat(String format) {
        this.format = format;
    }
}
