/*
 * Imports an IBAN exchange file and, for each line, can add a new payment address carrying the
 * IBAN and move that address's relations onto it, writing one report row per relation.
 * _executeProcess reads the file twice: first to count lines that carry an IBAN, which sizes the
 * id batches, then to process them. _extractData picks columns by format, and bank-format lines
 * also pass a key check. A set of handled ids makes each address id act only once. Counters feed
 * _createMailBody, and the finally block attaches the report whenever it was created.
 */
package brisaren.pyxis.process.iban;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.fs.JadeFsFacade;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;
import brisaren.pyxis.db.tiers.TIBanqueManager;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.db.tiers.TITiersViewBean;
import brisaren.pyxis.util.TIIDProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TIAdressePaiementUpdaterProcess extends BProcess {

    private static final long serialVersionUID = 1L;

    // fichier de sortie
    private static String DOCUMENT_TYPE_NUMBER = "0228GTI";

    // types de donnée extraits d'une ligne du fichier
    private static final int TYPE_CLEARING = 2;
    /**
     * Selectors passed to _extractData; their values are only switch keys, since the column
     * position for each depends on the format.
     */
    private static final int TYPE_IBAN = 0;
    private static final int TYPE_ID_ADRESSE_PAIEMENT = 1;

    // service du client pour déterminer le code de l'adresse de paiement
    private ITIIBANCodeRule codeRule = null;

    /**
     * Outside batch mode this is a name relative to the work directory; in batch mode it is used
     * as a full path.
     */
    private String filename = "";
    /**
     * Read with booleanValue at the start of _executeProcess, so a null set here fails the process
     * immediately.
     */
    private Boolean isBatch = new Boolean(false);
    /**
     * Defaults to true: without setSimulation(false), nothing is written to the database and every
     * report row is marked simulation.
     */
    private Boolean simulation = new Boolean(true);

    /**
     * Constructeur de TIAdressePaiementUpdaterProcess.
     */
    public TIAdressePaiementUpdaterProcess() {
        super();
    }

    /**
     * Constructeur de TIAdressePaiementUpdaterProcess.
     */
    public TIAdressePaiementUpdaterProcess(brisaren.globall.db.BProcess parent) {
        super(parent);
    }

    /**
     * Constructeur de TIAdressePaiementUpdaterProcess.
     */
    public TIAdressePaiementUpdaterProcess(brisaren.globall.db.BSession session) {
        super(session);
    }

    /**
     * The column order here must match the argument order of _buildLine, because both are joined
     * with the same separator.
     */
    private StringBuffer _buildHeader(String sep) {

        StringBuffer buffer = new StringBuffer();

        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_CLEARING")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_CPT")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_DOMAINE")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_NUM_EXT")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_DESI")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_NSS")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_NUM_AFF")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_IBAN")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_STATUS")).append(sep);
        buffer.append(getSession().getLabel("IBAN_IMPORT_RES_MSG"));
        buffer.append("\n");

        return buffer;
    }

    /**
     * Fields are appended as given; only the message has its newlines replaced by " - ", so each
     * relation stays on one report line.
     */
    private StringBuffer _buildLine(String sep, String clearing, String numCompte, String domaine, String numExterne,
            String designationTiers, String nss, String numAff, String iban, String status, String message) {

        StringBuffer buffer = new StringBuffer();

        buffer.append(clearing).append(sep);
        buffer.append(numCompte).append(sep);
        buffer.append(domaine).append(sep);
        buffer.append(numExterne).append(sep);
        buffer.append(designationTiers).append(sep);
        buffer.append(nss).append(sep);
        buffer.append(numAff).append(sep);
        buffer.append(iban).append(sep);
        buffer.append(status).append(sep);
        buffer.append(JadeStringUtil.change(message, "\n", " - "));
        buffer.append("\n");

        return buffer;
    }

    /**
     * The extension follows the configured separator: ";" gives .csv, anything else gives .txt.
     * The file is temporary and removed when the JVM exits.
     */
    private File _createFile() throws IOException {

        String sep = TIIBANExchangeFileConstants.separator();

        String ext = "txt";
        if (";".equals(sep)) {
            ext = "csv";
        }

        File fichier = File.createTempFile("ImportReport_", "." + ext);
        fichier.deleteOnExit();
        return fichier;
    }

    /**
     * Writes the summary counts to the memory log used for the completion mail; the count of IBANs
     * the bank left empty is logged only for the bank format.
     */
    private void _createMailBody(String format, int nbAdressePmt, int nbRelationTotal, int nbRelationOK,
            int nbRelationError, int nbIbanNonRenseigneBanque) {

        getMemoryLog().logMessage(
                getSession().getLabel("IBAN_NB_REL_TOT") + nbRelationTotal, "401001", "");
        getMemoryLog().logMessage(
                getSession().getLabel("IBAN_NB_REL_OK") + nbRelationOK, "401001", "");
        getMemoryLog().logMessage(
                getSession().getLabel("IBAN_NB_REL_KO") + nbRelationError, "401001", "");

        if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
            getMemoryLog().logMessage(
                    getSession().getLabel("IBAN_NB_REL_VIDE_BANQUE") + nbIbanNonRenseigneBanque,
                    "401001", "");
        }
    }

    @Override
    protected void _executeCleanUp() {
        // rien
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BProcess#_executeProcess()
     */
    @Override
    protected boolean _executeProcess() throws Exception {

        // Labels are fetched once, before any file work, and reused for progress and log messages.
        String LABEL_TRAITEMENT = getSession().getLabel("PROCESS_TRAITEMENT_LIGNE");
        String LABEL_INTERRUPTION_EN_COURS = getSession().getLabel("PROCESS_INTERRUPTION_EN_COURS");
        String LABEL_PROCESS_LECTURE_DONNEES = getSession().getLabel("PROCESS_LECTURE_DONNEES");
        String LABEL_PROCESS_TRAITEMENT_DONNEES = getSession().getLabel("PROCESS_TRAITEMENT_DONNEES");

        String LABEL_FORMAT_FICHIER_INCORRECT = getSession().getLabel("FORMAT_FICHIER_INCORRECT");
        String LABEL_IBAN_KEY_KO = getSession().getLabel("IBAN_KEY_KO");

        // creation du service du client pour
        // chercher le code
        try {
            // If the bean is missing, the failure is ignored and codeRule stays null;
            // internal-format lines without an IBAN then get CS_IBAN_CONVERSION_INCORRECT.
            codeRule = (ITIIBANCodeRule) TIApplication.factory().getBean("IBANCodeRule");
        } catch (Exception e) {
            // service non disponible
        }

        File docFinal = null;
        FileWriter writer = null;
        BufferedReader reader = null;
        // Ids of payment addresses already handled; a later line with the same id does nothing
        // beyond advancing the progress counter.
        Set idAdrPmtSet = new HashSet();
        try {
            /**
             * Copier le fichier de travail dans \work
             */
            String fullfilename = "";
            // In interactive mode, the name must resolve inside home/work before the file is
            // copied there from the default JDBC schema's file store. A name such as "../x" is
            // rejected with an IOException.
            if (!isBatch.booleanValue()) {
                File workDir = new File(Jade.getInstance().getHomeDir() + "work/");
                if (!_isInsideDirectory(workDir, new File(workDir, filename))) {
                    throw new IOException("invalid file name : [" + filename + "]");
                }
                JadeFsFacade.copyFile("jdbc://" + Jade.getInstance().getDefaultJdbcSchema() + "/" + filename, "file://"
                        + Jade.getInstance().getHomeDir() + "work/" + filename);
                fullfilename = Jade.getInstance().getHomeDir() + "work/" + filename;
            } else {
                fullfilename = filename;
            }

            // affiche dans la console
            setProgressDescription(LABEL_PROCESS_LECTURE_DONNEES);

            // analyse du format du fichier
            reader = new BufferedReader(new FileReader(fullfilename));
            // The first line is the header. If format or separator detection throws, the format
            // error is logged and false is returned; no report exists yet, so nothing is attached.
            String header = reader.readLine();
            String sep = null;
            String format = null;

            try {
                format = TIIBANExchangeFileConstants.findFormatFromHeader(header);
                sep = TIIBANExchangeFileConstants.findSeparatorFromHeader(header, format);
            } catch (Exception e) {
                getMemoryLog().logMessage(LABEL_FORMAT_FICHIER_INCORRECT,
                        "401003", "");
                return false;
            }

            // compte les lignes
            int ligneTotale = 0;

            // affiche dans la console
            setProgressDescription(LABEL_PROCESS_LECTURE_DONNEES);

            int ligneToAdd = 0;
            String line = "";
            // First pass: ligneTotale counts every data line, while ligneToAdd counts only lines
            // whose IBAN is neither blank nor zero.
            while ((line = reader.readLine()) != null) {
                ligneTotale++;
                List data = JadeStringUtil.tokenize(line, sep);
                String iban = _extractData(TIAdressePaiementUpdaterProcess.TYPE_IBAN, format, data);
                if (!JadeStringUtil.isBlankOrZero(iban)) {
                    ligneToAdd++;
                }
            }
            // Closed here because the variable is reassigned to a fresh reader for the second
            // pass; the finally block closes only that second reader.
            reader.close();

            docFinal = _createFile();
            writer = new FileWriter(docFinal);
            // ecriture de l'en tete
            writer.write(_buildHeader(sep).toString());

            // compte les relation
            int relationSuccessCount = 0;
            int relationErrorCount = 0;
            int nbRelationTotal = 0;
            int nbIbanNonRenseigneBanque = 0;
            boolean updateSucces = true;

            int nbInc = 0;
            // The id-provider increment grows with the number of lines carrying an IBAN, for
            // example 5 lines give 3, 250 give 10 and 5000 give 100.
            if (ligneToAdd < 10) {
                nbInc = 3;
            } else if (ligneToAdd < 1000) {
                nbInc = 10;
            } else {
                nbInc = 100;
            }
            // The two providers supply fresh ids for new payment addresses and for copied
            // relations respectively.
            TIIDProvider idAdrPmtProvider = new TIIDProvider("TIADRPP", getSession(), nbInc);
            TIIDProvider idAvoirPmtProvider = new TIIDProvider("TIAPAIP", getSession(), nbInc);

            // The bank with clearing 9000 is looked up once. Its id becomes the bank of any
            // address holding a CCP number that gets an IBAN. If no such bank is found, the id
            // stays empty.
            TIBanqueManager mgrBanque = new TIBanqueManager();
            mgrBanque.setSession(getSession());
            mgrBanque.setForClearing("9000");

            mgrBanque.find();
            String idBanqueClearing9000 = "";
            if (mgrBanque.size() > 0) {
                idBanqueClearing9000 = ((TIBanqueViewBean) mgrBanque.getFirstEntity()).getIdTiersBanque();
            }

            reader = new BufferedReader(new FileReader(fullfilename));

            // saute l'en tete
            line = reader.readLine();
            // affiche dans la console
            setProgressDescription(LABEL_PROCESS_TRAITEMENT_DONNEES);
            // The scale is every data line, although lines skipped by the blank-IBAN check below
            // never advance the counter.
            setProgressScaleValue(ligneTotale);
            int ligne = 0;
            // pour chaque ligne
            while ((line = reader.readLine()) != null) {
                // An abort only ends the loop, so the counts so far are still mailed, the partial
                // report is attached and true is returned.
                if (isAborted()) {
                    setProgressDescription(LABEL_INTERRUPTION_EN_COURS);
                    break;
                }
                ligne++;

                // recupere l'id de l'adresse paiement
                List data = JadeStringUtil.tokenize(line, sep);
                String idAdressePaiement = _extractData(TIAdressePaiementUpdaterProcess.TYPE_ID_ADRESSE_PAIEMENT,
                        format, data);

                // recupere l'iban
                String iban = _extractData(TIAdressePaiementUpdaterProcess.TYPE_IBAN, format, data);

                // Bank-format lines with a blank IBAN are dropped without a key check, report row
                // or progress step.
                if (JadeStringUtil.isBlank(iban) && TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
                    continue;
                }

                // recupere le clearing
                String clearing = _extractData(TIAdressePaiementUpdaterProcess.TYPE_CLEARING, format, data);

                boolean lineOk = true;

                // vérifie la clé "key" (si le format n'est pas "interne")
                if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
                    // le champ 0 contient la clé du fichier
                    String keyInFile = (String) data.get(0);

                    // Bank-format columns 2 to 7 and 9, together with the id and the clearing, are
                    // the inputs of the line key. A line too short for these indexes throws out of
                    // the loop and ends the process.
                    String nom = (String) data.get(2);
                    String prenom = (String) data.get(3);
                    String dateNaissance = (String) data.get(4);
                    String rue = (String) data.get(5);
                    String npa = (String) data.get(6);
                    String localite = (String) data.get(7);
                    String compte = (String) data.get(9);

                    String noCaisse = TIApplication.pyxisApp().getNoInstitution();
                    // The key is rebuilt with a hash key made of a fixed prefix and the
                    // institution number, then compared with column 0. On a mismatch, the line is
                    // logged and produces no report row and no database change.
                    String hashKey = "brisaren-" + noCaisse;

                    String key = TIIBANExchangeFileConstants.buildKey(hashKey, new String[] { idAdressePaiement, nom,
                            prenom, dateNaissance, rue, npa, localite, clearing, compte });

                    if (!keyInFile.equals(key)) {
                        lineOk = false;
                        getMemoryLog().logMessage(LABEL_IBAN_KEY_KO + " " + compte + " - " + keyInFile,
                                "401003", "");
                    }
                }

                if (lineOk) {
                    String vflag = null;

                    // Only the internal format has this flag in column 5; it appears only in the
                    // error row for relations without an IBAN.
                    if (TIIBANExchangeFileConstants.FORMAT_INTERNE.equals(format)) {
                        vflag = (String) data.get(5);
                    }

                    // affiche dans la console
                    setProgressDescription(LABEL_TRAITEMENT + " " + ligne);

                    // récupère l'adresse de paiement via son id
                    TIAdressePaiement pmt = new TIAdressePaiement();
                    pmt.setSession(getSession());
                    pmt.setIdAdressePmtUnique(idAdressePaiement);
                    // pmt is reused afterwards: with an IBAN, its id is cleared and it is added
                    // again. The new address therefore keeps every loaded value except the fields
                    // changed here.
                    pmt.retrieve(getTransaction());

                    String domaine = "";
                    String numExterne = "";
                    String compte = pmt.getNumCompteBancaire();
                    String ccp = pmt.getNumCcp();
                    String idNouvelleAdressePmt = "";
                    String error = "";

                    String ccpOuCompte = "";

                    // An address with a CCP number is reported under clearing 9000, with the CCP
                    // as account. When an IBAN is present, the CCP is cleared and the bank is set
                    // to the clearing-9000 bank. These changes only reach the database through the
                    // add below.
                    if (!JadeStringUtil.isBlank(ccp)) {
                        if (!JadeStringUtil.isBlankOrZero(iban)) {
                            // met à jour le clearing dans l'adresse de paiement
                            pmt.setNumCcp("");
                            pmt.setIdTiersBanque(idBanqueClearing9000);
                        }

                        ccpOuCompte = ccp;
                        clearing = "9000";
                    } else if (!JadeStringUtil.isBlank(compte)) {
                        ccpOuCompte = compte;
                    }

                    // Relations are fetched only on the first occurrence of an id; an address with
                    // no relations produces no row and changes no counter.
                    if (!idAdrPmtSet.contains(idAdressePaiement)) {
                        // garde une trace que cette adresse de paiement a déjà
                        // été traitée
                        idAdrPmtSet.add(idAdressePaiement);

                        // récupère les relations
                        TIAvoirPaiementManager mgr = new TIAvoirPaiementManager();
                        mgr.setSession(getSession());
                        mgr.setForIdAdressePaiement(idAdressePaiement);
                        mgr.changeManagerSize(0);
                        mgr.setForDateFinRelation("0");

                        mgr.find();

                        if (mgr.size() > 0) {
                            // Every relation found counts toward the total, in simulation as well.
                            nbRelationTotal += mgr.size();
                            if (!getSimulation().booleanValue()) {
                                // Each address starts as not converted: only a new address with
                                // its IBAN lets its relations move.
                                updateSucces = false;
                                try {

                                    // With an IBAN, the loaded address is added again under a
                                    // fresh provider id, with the IBAN as account number. Its code
                                    // is CS_IBAN_BANQUE_OK for the bank format and
                                    // CS_IBAN_CONVERSION_OK otherwise. The old row is not changed.
                                    if (!JadeStringUtil.isBlankOrZero(iban)) {
                                        // avec un iban, on crée une nouvelle adresse de paiement

                                        String code = "";

                                        code = TIAdressePaiement.CS_IBAN_CONVERSION_OK;
                                        if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
                                            code = TIAdressePaiement.CS_IBAN_BANQUE_OK;
                                        } else {
                                            code = TIAdressePaiement.CS_IBAN_CONVERSION_OK;
                                        }

                                        // cree une nouvelle adresse de paiement
                                        // unique avec le numero de compte
                                        pmt.setIdAdressePmtUnique("");
                                        pmt.setNumCompteBancaire(iban);
                                        pmt.setCode(code);
                                        pmt.setAllowModification(true);

                                        String idAdrPmt = idAdrPmtProvider.nextId();
                                        pmt.setIdAdressePmtUnique(idAdrPmt);
                                        pmt.add(getTransaction());
                                        updateSucces = true;
                                        // Committed before any relation moves, so the new address
                                        // stays even if every relation move fails later.
                                        getTransaction().commit();
                                        // All relations of this address are pointed to this new id
                                        // in the loop below.
                                        idNouvelleAdressePmt = pmt.getIdAdressePaiement();

                                    } else if (TIIBANExchangeFileConstants.FORMAT_INTERNE.equals(format)) {
                                        // sans iban, on appelle le service du client pour
                                        // déterminer le code de l'adresse de paiement
                                        String code = TIAdressePaiement.CS_IBAN_CONVERSION_INCORRECT;
                                        // Without the bean, the code stays
                                        // CS_IBAN_CONVERSION_INCORRECT. If the bean returns any
                                        // code other than the two incorrect ones, an exception is
                                        // thrown; the catch rolls back and counts every relation
                                        // as an error.
                                        if (codeRule != null) {
                                            code = codeRule.getCodeFor(getSession(), pmt.getIdAdressePaiement());

                                            if (!TIAdressePaiement.CS_IBAN_CONVERSION_INCORRECT.equals(code)
                                                    && !TIAdressePaiement.CS_IBAN_CONVERSION_INCORRECT_AUTRE.equals(code)) {
                                                throw new Exception("unexpected code : [" + code + "]");
                                            }
                                        }

                                        pmt.setAllowModification(true);
                                        pmt.setCode(code);
                                        // The code update skips entity validation. The relations
                                        // stay on the old address, and all of them count as
                                        // errors.
                                        pmt.wantCallValidate(false);
                                        pmt.update(getTransaction());
                                        getTransaction().commit();
                                        updateSucces = false;
                                        relationErrorCount += mgr.size();
                                    } else {
                                        // Reached only for bank-format lines whose IBAN is not
                                        // blank but counts as zero for isBlankOrZero. Their
                                        // relations get no report row and add nothing to the error
                                        // count.
                                        nbIbanNonRenseigneBanque++;
                                    }

                                } catch (Exception e) {
                                    updateSucces = false;
                                    // The error text is read before the rollback and the buffer
                                    // clear, which would otherwise lose it; every relation of the
                                    // address then counts as a failure.
                                    error = getTransaction().getErrors().toString();
                                    getTransaction().rollback();
                                    getTransaction().clearErrorBuffer();
                                    relationErrorCount += mgr.size();
                                }
                            }

                            // One row is built per relation in every mode, with the domain,
                            // external id and the related tiers' data.
                            Iterator iter = mgr.iterator();

                            while (iter.hasNext()) {
                                TIAvoirPaiement apmt = (TIAvoirPaiement) iter.next();

                                domaine = apmt.getActualDomaine();
                                numExterne = apmt.getIdExterne();
                                // recupere le tiers associe a l'avoir de paiement
                                String idTiers = apmt.getIdTiers();

                                TITiersViewBean tiers = new TITiersViewBean();
                                tiers.setSession(getSession());
                                tiers.setIdTiers(idTiers);
                                tiers.retrieve();

                                String numAffilie = tiers.getNumAffilieActuel();
                                String nss = tiers.getNumAvsActuel();
                                String designTiers = tiers.getPrenomNom();

                                StringBuffer buf = new StringBuffer();
                                if (getSimulation().booleanValue()) {
                                    buf = _buildLine(sep, clearing, ccpOuCompte, domaine, numExterne, designTiers, nss,
                                            numAffilie, iban, "simulation", "mode simulation activé");
                                } else if (!updateSucces) {
                                    // With a blank or zero IBAN and no flag, as in the bank
                                    // format, buf stays empty, so nothing is written for that
                                    // relation.
                                    if (JadeStringUtil.isBlankOrZero(iban)) {
                                        if (vflag != null) {
                                            buf = _buildLine(
                                                    sep,
                                                    clearing,
                                                    ccpOuCompte,
                                                    domaine,
                                                    numExterne,
                                                    designTiers,
                                                    nss,
                                                    numAffilie,
                                                    iban,
                                                    "erreur de conversion",
                                                    "Le numéro iban n'a pu être généré pour ce compte (code d'erreur " + vflag + ")");
                                        }
                                    } else {
                                        buf = _buildLine(sep, clearing, ccpOuCompte, domaine, numExterne, designTiers,
                                                nss, numAffilie, iban, "erreur adresse paiement",
                                                "la création de l'adresse de paiement a échouée : " + error);
                                    }
                                } else {
                                    try {
                                        // A relation that started today is re-pointed in place.
                                        // Any other relation gets a copy under a fresh id that
                                        // starts today on the new address, and the old relation is
                                        // kept. Dates are compared as strings from
                                        // JACalendar.todayJJsMMsAAAA.
                                        if (JACalendar.todayJJsMMsAAAA().equals(apmt.getDateDebutRelation())) {
                                            // c'est une relation crée aujourd'hui -> on change la ref
                                            apmt.setIdAdressePaiement(idNouvelleAdressePmt);
                                            apmt.update();
                                        } else {
                                            TIAvoirPaiement newAvoirPmt = new TIAvoirPaiement();
                                            newAvoirPmt.copyDataFromEntity(apmt);
                                            String idAvoirPmt = idAvoirPmtProvider.nextId();
                                            newAvoirPmt.setIdAdrPmtIntUnique(idAvoirPmt);
                                            newAvoirPmt.setIdAdressePaiement(idNouvelleAdressePmt);
                                            newAvoirPmt.setIdTiers(idTiers);
                                            newAvoirPmt.setDateDebutRelation(JACalendar.todayJJsMMsAAAA());
                                            newAvoirPmt.add();
                                        }
                                        // Each relation commits on its own, so a failure rolls
                                        // back only that relation and the loop continues with the
                                        // next one.
                                        getTransaction().commit();
                                        relationSuccessCount++;
                                        buf = _buildLine(sep, clearing, ccpOuCompte, domaine, numExterne, designTiers,
                                                nss, numAffilie, iban, "maj réussie", "");
                                    } catch (Exception e) {
                                        // The error text is taken before the buffer is cleared and
                                        // the transaction rolled back, and it is written into this
                                        // relation's row.
                                        error = getTransaction().getErrors().toString();
                                        getTransaction().clearErrorBuffer();
                                        getTransaction().rollback();
                                        relationErrorCount += 1;
                                        buf = _buildLine(sep, clearing, ccpOuCompte, domaine, numExterne, designTiers,
                                                nss, numAffilie, iban, "erreur relation paiement",
                                                "la création de la relation à l'adresse de paiement a échouée : "
                                                        + error);

                                    }
                                }

                                writer.write(buf.toString());
                            }
                        }
                    }
                }
                // Also reached for lines that fail the key check and for repeated ids.
                incProgressCounter();
            }
            // Reached after a normal end or an abort; an exception from the loop skips the
            // summary, but the finally block still attaches the report.
            _createMailBody(format, ligneTotale, nbRelationTotal, relationSuccessCount, relationErrorCount,
                    nbIbanNonRenseigneBanque);

            return true;

        } finally {

            // Runs on every exit, including the format-error return and exceptions. The writer is
            // closed before the report is attached, which flushes its content to the file.
            JadePublishDocumentInfo info = createDocumentInfo();
            info.setDocumentTypeNumber(DOCUMENT_TYPE_NUMBER);

            if (reader != null) {
                reader.close();
            }

            if (writer != null) {
                writer.close();
            }

            if (docFinal != null) {
                registerAttachedDocument(info, docFinal.getAbsolutePath());
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The base gets a trailing
     * separator, so a sibling such as work2/x is not taken as inside work/, and a target equal to
     * the base itself is rejected.
     */
    private static boolean _isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Maps a column type to a fixed position for each format: bank uses id 1, clearing 8 and IBAN
     * 10; internal uses id 0, clearing 2 and IBAN 3. An unknown format or type throws.
     */
    private String _extractData(int dataType, String format, List data) throws Exception {

        int pos = -1;

        if (TIIBANExchangeFileConstants.FORMAT_BANQUE.equals(format)) {
            switch (dataType) {
                case TIAdressePaiementUpdaterProcess.TYPE_CLEARING:
                    pos = 8;
                    break;
                case TIAdressePaiementUpdaterProcess.TYPE_ID_ADRESSE_PAIEMENT:
                    pos = 1;
                    break;
                case TIAdressePaiementUpdaterProcess.TYPE_IBAN:
                    pos = 10;
                    break;
                default:
                    throw new Exception("BAD FORMAT");
            }
        } else if (TIIBANExchangeFileConstants.FORMAT_INTERNE.equals(format)) {
            switch (dataType) {
                case TIAdressePaiementUpdaterProcess.TYPE_CLEARING:
                    pos = 2;
                    break;
                case TIAdressePaiementUpdaterProcess.TYPE_ID_ADRESSE_PAIEMENT:
                    pos = 0;
                    break;
                case TIAdressePaiementUpdaterProcess.TYPE_IBAN:
                    pos = 3;
                    break;
                default:
                    throw new Exception("BAD FORMAT");
            }
        } else {
            throw new Exception("BAD FORMAT");
        }

        try {
            return (String) data.get(pos);
        } catch (Exception e) {
            // Only the bank IBAN column, position 10, may be missing; a ten-field bank line then
            // reads as having no IBAN, while any other missing column throws.
            if (pos == 10) {
                // valeur vide
                return "";
            } else {
                throw new Exception(e);
            }
        }
    }

    /**
     * vérifie l'adresse e-mail
     */
    @Override
    protected void _validate() {
        // Only checks that an address is present and contains '@'; failures are registered through
        // _addError.
        if (JadeStringUtil.isBlank(getEMailAddress())) {
            _addError(getSession().getLabel("EMAIL_VIDE")); //$NON-NLS-1$
        } else if (getEMailAddress().indexOf('@') == -1) {
            _addError(getSession().getLabel("EMAIL_INVALIDE")); //$NON-NLS-1$
        }
    }

    @Override
    protected String getEMailObject() {

        String obj = getSession().getLabel("MAJ_ADRPMT_IBAN_TERMINE") + " - ";

        // The subject reports success only when neither the session nor the memory log holds
        // errors.
        if (!getSession().hasErrors() && !getMemoryLog().hasErrors()) {
            obj += getSession().getLabel("MAIL_SUBJECT_OK");
        } else {
            obj += getSession().getLabel("MAIL_SUBJECT_ERROR");
        }

        return obj;
    }

    /**
     * Returns the filename.
     * 
     * @return String
     */
    public String getFilename() {
        return filename;
    }

    @Override
    public boolean getForceCompletionMail() {
        return false;
    }

    /**
     * Returns the isBatch.
     * 
     * @return Boolean
     */
    public Boolean getIsBatch() {
        return isBatch;
    }

    /**
     * Returns the simulation.
     * 
     * @return Boolean
     */
    public Boolean getSimulation() {
        return simulation;
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_LONG;
    }

    /**
     * Sets the filename.
     * 
     * @param filename
     *            The filename to set
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Sets the isBatch.
     * 
     * @param isBatch
     *            The isBatch to set
     */
    public void setIsBatch(Boolean isBatch) {
        this.isBatch = isBatch;
    }

    /**
     * Sets the simulation.
     * 
     * @param simulation
     *            The simulation to set
     */
    public void setSimulation(Boolean simulation) {
        // A null value makes _executeProcess throw at the first line that reaches the simulation
        // check.
        this.simulation = simulation;
    }
}
