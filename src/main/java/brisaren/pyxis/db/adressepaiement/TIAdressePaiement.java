/*
 * Maps one payment-address row of table TIADRPP onto a BEntity, converting its columns to and from
 * string and Boolean fields, validating it and hooking into the add, retrieve, update and delete
 * steps. _beforeAdd draws a new unique id from a counter. _validate checks the account, CCP, bank
 * and address fields. On an add, when the PYXIS application allows reuse, _validate looks for an
 * identical existing row and stores its id in idAdressePmtUniqueSemblable; _alwaysAfterAdd then
 * clears the error buffer and reloads that row instead. The remaining methods build display
 * strings for bank, CCP or mandate payments and classify the address type.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.util.JACCP;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.adresse.formater.TIAdresseSimpleFormater;
import brisaren.pyxis.api.ITIAdressePaiement;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressecourrier.TIAdresse;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.divers.ITIAnnonceable;
import brisaren.pyxis.db.divers.TIAnnonceCreator;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.util.TIIbanFormater;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class TIAdressePaiement extends BEntity implements Serializable, ITIAnnonceable, ITIAdressePaiement {

    private static final long serialVersionUID = 1L;

    /**
     * Status codes held in the code field; findCode and _validate compare against CS_IBAN_OK,
     * CS_IBAN_INCORRECT, CS_IBAN_BANQUE_OK and CS_SANS_FORMAT, and findCode returns CS_SANS_FORMAT
     * when an account number has no code.
     */
    @Deprecated
    public static final String CS_FUSION = "524007";

    @Deprecated
    public static final String CS_IBAN_BANQUE_OK = "524008";

    @Deprecated
    public static final String CS_IBAN_CONVERSION_INCORRECT = "524005";

    @Deprecated
    public static final String CS_IBAN_CONVERSION_INCORRECT_AUTRE = "524006";

    @Deprecated
    public static final String CS_IBAN_CONVERSION_OK = "524004";

    @Deprecated
    public static final String CS_IBAN_INCORRECT = "524003";

    @Deprecated
    public static final String CS_IBAN_OK = "524002";

    @Deprecated
    public static final String CS_SANS_FORMAT = "524001";

    /**
     * Type d'adresse de paiement : compte postal
     * 
     * @deprecated
     */
    @Deprecated
    public static final String CS_TYPE_CCP = "520001";

    /**
     * Type d'adresse de paiement : compte bancaire avec clearing
     * 
     * @deprecated
     */
    @Deprecated
    public static final String CS_TYPE_CLEARING = "520002";

    /**
     * Type d'adresse de paiement : mandat, sans CCP ni banque
     * 
     * @deprecated
     */
    @Deprecated
    public static final String CS_TYPE_MANDAT = "520003";

    /**
     * When false, _validate rejects any action 1 with MODIF_NON_AUTORISE_ADRPMT and applies the
     * status-change restriction; callers must set it to true before an update can pass validation.
     */
    private boolean allowModification = false;
    private String code = "";
    private String dateDebutPaiement = "";
    private String dateFinPaiement = "";
    /**
     * The Boolean flags start as false, are read with dbReadBoolean and are written back with
     * _dbWriteBoolean.
     */
    private Boolean detailAdressePmt = false;
    private String idAdresse = "";
    private String idAdressePaiement = "";
    /**
     * Primary key (column HIIADU); _afterRetrieve, _beforeUpdate and _beforeDelete throw when it
     * is empty, and _beforeAdd fills it from a counter.
     */
    private String idAdressePmtUnique = "";

    /**
     * Id unique d'une adresse de paiement identique deja existante, reutilisee a la place de celle qu'on entre
     */
    private String idAdressePmtUniqueSemblable = "";
    /**
     * idMonnaie and idPays get default values in _init when empty, so the required-field checks in
     * _validate normally pass for them.
     */
    private String idMonnaie = "";
    private String idPays = "";
    private String idTiersAdresse = "";
    private String idTiersBanque = "";
    private Boolean impressionDetail = false;
    // indique si le bouton A.P.I est clique ou non (True => A.P.I clique)
    private Boolean isAPI = false;
    /**
     * _validate rejects a true value here when neither a CCP nor an account number is present.
     */
    private Boolean lsv = false;
    private String motifFin = "";
    private String numCcp = "";

    /**
     * May be replaced during _validate by the value returned from TIIbanFormater.check, so the
     * stored form can differ from what the caller set.
     */
    private String numCompteBancaire = "";

    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {
        // Records an announcement for the add through TIAnnonceCreator, passing the current action
        // and this entity.
        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    @Override
    protected void _afterRetrieve(BTransaction transaction) throws Exception {
        // A retrieve that leaves the unique id empty is turned into an exception, so callers never
        // get an entity without a key.
        if (JadeStringUtil.isIntegerEmpty(idAdressePmtUnique)) {
            throw new Exception("idAdressePmtUnique cannot be empty for action retrieve");
        }
    }

    /**
     * @see brisaren.globall.db.BEntity#_alwaysAfterAdd(brisaren.globall.db.BTransaction)
     */
    protected void _alwaysAfterAdd(BTransaction transaction) throws Exception {

        // Set only by _validate during an add when an identical address was found. The errors
        // logged there, including ADRESSE_EXISTE_DEJA, are cleared. Both ids are switched to the
        // existing row's unique id and the entity is reloaded, so the caller holds the existing
        // address rather than a new one.
        if (!JadeStringUtil.isIntegerEmpty(idAdressePmtUniqueSemblable)) {
            transaction.clearErrorBuffer();
            idAdressePmtUnique = idAdressePmtUniqueSemblable;
            setIdAdressePaiement(idAdressePmtUniqueSemblable);
            retrieve();

        }
    }

    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // The counter yields the new unique id, and idAdressePaiement is set to the same value.
        // For example, a counter result of 1234 makes both fields "1234".
        setIdAdressePmtUnique(_incCounter(transaction, this.getIdAdressePmtUnique()));
        setIdAdressePaiement(getIdAdressePmtUnique());
    }

    @Override
    protected void _beforeDelete(BTransaction transaction) throws Exception {

        // A delete without a key is refused by throwing before any lookup is done.
        if (JadeStringUtil.isIntegerEmpty(idAdressePmtUnique)) {
            throw new Exception("idAdressePmtUnique cannot be empty for action delete");
        }

        // The delete is refused when any TIAvoirPaiement rows reference this idAdressePaiement;
        // otherwise an announcement is recorded. An exception from the lookup or from the
        // announcement is not propagated: it becomes a DELETE_DATA error on the transaction.
        try {
            TIAvoirPaiementManager avoirPmtManager = new TIAvoirPaiementManager();
            avoirPmtManager.setSession(getSession());
            avoirPmtManager.setForIdAdressePaiement(getIdAdressePaiement());
            avoirPmtManager.find();

            if (avoirPmtManager.getCount() > 0) {
                _addError(transaction, getSession().getLabel("IMPOSSIBLE_SUP_ADRPMT"));
            } else {
                TIAnnonceCreator.add(transaction, _getAction(), this);
            }
        } catch (Exception e) {
            _addError(transaction, getSession().getLabel("DELETE_DATA"));
        }
    }

    protected void _beforeUpdate(BTransaction transaction) throws Exception {
        // An update without a key is refused by throwing; the other update rules are in _validate.
        if (JadeStringUtil.isIntegerEmpty(idAdressePmtUnique)) {
            throw new Exception("idAdressePmtUnique cannot be empty for action update");
        }
    }

    /**
     * Recherche une adresse de paiement existante identique a celle-ci.
     * 
     * @return l'id unique de l'adresse trouvee, ou une chaine vide
     * @throws Exception
     */
    private String _findAdressePaiementSemblable() throws Exception {
        // Compare mode matches on the address, tiers, country, CCP, code, account, LSV, bank and
        // currency values of this entity. Dates, motifFin and the detail and printing flags are
        // not criteria, so rows that differ only in those count as identical.
        TIAdressePaiementManager mgr = new TIAdressePaiementManager();
        mgr.setCompareMode(true);
        mgr.setSession(getSession());
        mgr.setForIdAdresse(getIdAdresse());
        mgr.setForIdTiersAdresse(getIdTiersAdresse());
        mgr.setForIdPays(getIdPays());
        mgr.setForCcp(getNumCcp());
        mgr.setForCode(getCode());

        mgr.setForCompte(getNumCompteBancaire());

        mgr.setForLsvOnly(getLsv());

        mgr.setForIdTiersBanque(getIdTiersBanque());
        mgr.setForIdMonnaie(getIdMonnaie());
        mgr.find();

        // Only the first match is used; an empty string signals that none was found, which
        // _validate tests with isBlank.
        if (mgr.size() > 0) {
            TIAdressePaiement pmt = (TIAdressePaiement) mgr.getFirstEntity();
            return pmt.getIdAdressePmtUnique();
        } else {
            return "";
        }
    }

    protected String _getFrom(BStatement statement) {
        // The FROM clause is the collection prefix followed directly by the table name.
        return _getCollection() + _getTableName();
    }

    /**
     * Always returns the TIPays object. A failed retrieve or a session error is only printed, so
     * the caller may receive a pays that was never loaded.
     */
    public TIPays _getPays() {
        TIPays pays = new TIPays();
        pays.setIdPays(idPays);
        pays.setSession(getSession());

        try {
            pays.retrieve();
            if (pays.getSession().hasErrors()) {
                throw new Exception("Unable to retrieve pays");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pays;
    }

    protected String _getTableName() {
        return "TIADRPP";
    }

    /**
     * Fills defaults only where the field is empty, leaving values already set untouched.
     */
    protected void _init() {

        if (JadeStringUtil.isIntegerEmpty(idPays)) {
            setIdPays("100");
        }

        if (JadeStringUtil.isIntegerEmpty(idMonnaie)) {
            setIdMonnaie("510001");
        }
    }

    /**
     * Column-to-field mapping, which must stay in step with _writeProperties. Dates are read in
     * AMJ form, and code and motifFin are read as numeric strings.
     */
    protected void _readProperties(BStatement statement) throws Exception {
        idAdressePaiement = statement.dbReadNumeric("HIIAPA");
        idAdressePmtUnique = statement.dbReadNumeric("HIIADU");
        idAdresse = statement.dbReadNumeric("HAIADR");
        dateFinPaiement = statement.dbReadDateAMJ("HIDFPA");
        idMonnaie = statement.dbReadNumeric("HKIMON");
        idPays = statement.dbReadNumeric("HNIPAY");
        idTiersBanque = statement.dbReadNumeric("HTITIE");
        numCompteBancaire = statement.dbReadString("HINCBA");
        numCcp = statement.dbReadString("HICCP");
        lsv = statement.dbReadBoolean("HIBLSV");
        detailAdressePmt = statement.dbReadBoolean("HIBDAP");
        impressionDetail = statement.dbReadBoolean("HIBIDE");
        dateDebutPaiement = statement.dbReadDateAMJ("HIDDPA");
        motifFin = statement.dbReadNumeric("HIMOTI");
        idTiersAdresse = statement.dbReadNumeric("HITIAD");
        code = statement.dbReadNumeric("HICODE");

    }

    protected void _validate(BStatement statement) throws Exception {

        // Computed before any check, so an account number without a code is validated as
        // CS_SANS_FORMAT.
        String codeToCheck = findCode();

        // action 1 : modification
        if ((_getAction() == 1) && !allowModification) {
            // When this error is added, none of the field checks in the else branch run; the reuse
            // search at the end only applies to action 2.
            _addError(statement.getTransaction(), getSession().getLabel("MODIF_NON_AUTORISE_ADRPMT"));
        } else {
            // Un statut sans numero de compte est interdit
            if (!JadeStringUtil.isIntegerEmpty(getCode()) && JadeStringUtil.isBlank(getNumCompteBancaire())) {
                // A code without an account number is an error, and the error text appends the
                // code's label.
                _addError(statement.getTransaction(), getSession().getLabel("STATUS_SANS_COMPTE") + " "
                        + getSession().getCodeLibelle(code));
            }

            // Without allowModification, an address that has an account number may only carry
            // CS_IBAN_OK, CS_IBAN_INCORRECT or CS_SANS_FORMAT. For example, CS_IBAN_BANQUE_OK with
            // an account and allowModification false gives CHANGER_STATUS_INTERDIT.
            if (!CS_IBAN_OK.equals(codeToCheck) && !CS_IBAN_INCORRECT.equals(codeToCheck)
                    && !CS_SANS_FORMAT.equals(codeToCheck) && !allowModification
                    && !JadeStringUtil.isBlank(getNumCompteBancaire())) {
                _addError(statement.getTransaction(), getSession().getLabel("CHANGER_STATUS_INTERDIT") + " "
                        + getSession().getCodeLibelle(code));
            }

            // For these three codes the account number is checked and replaced by the checker's
            // result. On failure, IBAN_INCORRECT is added and the number is left as entered.
            // CS_SANS_FORMAT numbers are never checked here.
            if (CS_IBAN_BANQUE_OK.equals(codeToCheck)
                    || CS_IBAN_OK.equals(codeToCheck)
                    || CS_IBAN_INCORRECT.equals(codeToCheck)) {
                try {
                    // check et set au propre
                    numCompteBancaire = new TIIbanFormater().check(getNumCompteBancaire());
                } catch (Exception e) {
                    _addError(statement.getTransaction(), getSession().getLabel("IBAN_INCORRECT"));
                }
            }

            if (JadeStringUtil.isBlank(getIdPays())) {
                _addError(statement.getTransaction(), getSession().getLabel("PAYS_OBLIGATOIRE"));
            }

            if (JadeStringUtil.isBlank(getIdMonnaie())) {
                _addError(statement.getTransaction(), getSession().getLabel("MONNAIE_OBLIGATOIRE"));
            }

            // LSV requires a CCP or an account number; with neither, the address is a mandate.
            if (JadeStringUtil.isBlank(getNumCcp()) && JadeStringUtil.isBlank(getNumCompteBancaire()) && isLsv()) {
                _addError(statement.getTransaction(), getSession().getLabel("LSV_NON_ACTIF_SI_MANDAT"));
            }

            // For idPays "100" only, a non-blank CCP goes through _checkCCP, which receives the
            // CCP_MAUVAIS_FORMAT label. The field is replaced with the returned value.
            if (getIdPays().equals("100") && !JadeStringUtil.isBlank(this.getNumCcp())) {
                this.setNumCcp(_checkCCP(statement.getTransaction(), this.getNumCcp(),
                        getSession().getLabel("CCP_MAUVAIS_FORMAT")));
            }

            // API mode adds two checks: a CCP may not be combined with a bank, and a bank requires
            // an account number.
            if (getIsAPI()) {
                // mode A.P.I => CCP dans la banque correspondante
                // si CCP et banque remplie => details adresses errones
                if (!JadeStringUtil.isBlank(numCcp) && !JadeStringUtil.isIntegerEmpty(idTiersBanque)) {
                    _addError(statement.getTransaction(), getSession().getLabel("BANQUE_ET_CCP_INTERDIT"));
                }

                // en vue de notifier l'utilisateur du message d'erreur, on verifie si le num de compte est present
                // lorsque l'id tiers de la banque est saisi
                if (!JadeStringUtil.isIntegerEmpty(idTiersBanque) && JadeStringUtil.isBlank(getNumCompteBancaire())) {
                    _addError(statement.getTransaction(), getSession().getLabel("NUM_COMPTE_OBLIGATOIRE"));
                }
            }

            // un idTiersBanque a 0 est considere comme vide
            if ("0".equals(idTiersBanque)) {
                // Clearing "0" here makes the isBlank tests below treat the bank as absent, and
                // the empty value is what gets written.
                idTiersBanque = "";
            }

            // un compte bancaire exige soit un clearing, soit un CCP
            if (!JadeStringUtil.isBlank(this.getNumCompteBancaire())
                    && JadeStringUtil.isBlank(idTiersBanque + numCcp)) {
                // Concatenation is blank only when both parts are empty. For example, account
                // "123" with no bank and no CCP gives "" and raises
                // NUM_CLEARING_OU_CCP_OBLIGATOIRE.
                _addError(statement.getTransaction(), getSession().getLabel("NUM_CLEARING_OU_CCP_OBLIGATOIRE"));
            }

            // A CCP and a bank together are refused, independently of API mode.
            if (!JadeStringUtil.isBlank(numCcp) && !JadeStringUtil.isBlank(idTiersBanque)) {
                _addError(statement.getTransaction(), getSession().getLabel("CLEARING_ET_CCP_INTERDIT"));
            }

            if (!JadeStringUtil.isIntegerEmpty(idTiersBanque) && JadeStringUtil.isBlank(this.getNumCompteBancaire())) {
                _addError(statement.getTransaction(), getSession().getLabel("NUM_COMPTE_OBLIGATOIRE"));
            }

            if (JadeStringUtil.isIntegerEmpty(getIdAdresse())) {
                _addError(statement.getTransaction(), getSession().getLabel("ADRESSE_BENEFICIAIRE_OBLIGATOIRE"));
            } else {
                if (JadeStringUtil.isIntegerEmpty(getIdTiersAdresse())) {
                    TIAdresse adresse = new TIAdresse();
                    adresse.setSession(getSession());
                    adresse.setIdAdresseUnique(getIdAdresse());
                    adresse.retrieve();

                    if (JadeStringUtil.isBlank(adresse.getLigneAdresse1() + adresse.getLigneAdresse2())) {
                        _addError(statement.getTransaction(), getSession().getLabel("ADRESSE_SANS_DESTINATAIRE"));
                    }
                }
            }
        }

        // The application is looked up on every validation, although it is only used for action 2.
        TIApplication pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        // En ajout (action 2), reutilise une adresse de paiement identique deja existante
        // Attention, cela ne marche que si tout est identique
        if (_getAction() == 2) {
            // Reuse is searched only when the application enables it and no error has been logged
            // so far. A match logs ADRESSE_EXISTE_DEJA and leaves idAdressePmtUniqueSemblable set
            // for _alwaysAfterAdd.
            if (pyxisApp.hasReutiliseAdresse() && !statement.getTransaction().hasErrors()) {
                idAdressePmtUniqueSemblable = _findAdressePaiementSemblable();

                if (!JadeStringUtil.isBlank(idAdressePmtUniqueSemblable)) {
                    _addError(statement.getTransaction(), getSession().getLabel("ADRESSE_EXISTE_DEJA"));
                }
            }
        }
    }

    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key is HIIADU, taken from idAdressePmtUnique.
        statement.writeKey("HIIADU", _dbWriteNumeric(statement.getTransaction(), this.getIdAdressePmtUnique(), ""));
    }

    /**
     * Mirrors _readProperties column for column. HIIADU is written both as the key and as a field,
     * and dates go out in AMJ form.
     */
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HIIAPA",
                _dbWriteNumeric(statement.getTransaction(), this.getIdAdressePaiement(), "idAdressePaiement"));
        statement.writeField("HIIADU",
                _dbWriteNumeric(statement.getTransaction(), this.getIdAdressePmtUnique(), "idAdressePmtUnique"));
        statement.writeField("HAIADR", _dbWriteNumeric(statement.getTransaction(), this.getIdAdresse(), "idAdresse"));
        statement.writeField("HIDFPA",
                _dbWriteDateAMJ(statement.getTransaction(), this.getDateFinPaiement(), "dateFinPaiement"));
        statement.writeField("HKIMON", _dbWriteNumeric(statement.getTransaction(), this.getIdMonnaie(), "idMonnaie"));
        statement.writeField("HNIPAY", _dbWriteNumeric(statement.getTransaction(), this.getIdPays(), "idPays"));
        statement.writeField("HTITIE",
                _dbWriteNumeric(statement.getTransaction(), this.getIdTiersBanque(), "idTiersBanque"));
        statement.writeField("HINCBA",
                _dbWriteString(statement.getTransaction(), this.getNumCompteBancaire(), "numCompteBancaire"));
        statement.writeField("HICCP", _dbWriteString(statement.getTransaction(), this.getNumCcp(), "numCcp"));
        statement.writeField("HIBLSV", _dbWriteBoolean(statement.getTransaction(), this.isLsv(), 0, "lsv"));
        statement.writeField("HIBDAP",
                _dbWriteBoolean(statement.getTransaction(), this.isDetailAdressePmt(), 0, "detailAdressePmt"));
        statement.writeField("HIBIDE",
                _dbWriteBoolean(statement.getTransaction(), this.isImpressionDetail(), 0, "impressionDetail"));
        statement.writeField("HIDDPA",
                _dbWriteDateAMJ(statement.getTransaction(), this.getDateDebutPaiement(), "dateDebutPaiement"));
        statement.writeField("HIMOTI", _dbWriteNumeric(statement.getTransaction(), this.getMotifFin(), "motifFin"));
        statement.writeField("HITIAD",
                _dbWriteNumeric(statement.getTransaction(), this.getIdTiersAdresse(), "idTiersAdresse"));
        statement.writeField("HICODE", _dbWriteNumeric(statement.getTransaction(), this.getCode(), "code"));
    }

    /**
     * Initialise le manager de getManager en appelant par reflexion les methodes decrites dans params (nom de methode
     * et parametre d'invocation), puis lui donne la session et lance find.
     * 
     * @param params
     *            ensemble de methodes (setFor...) et leur parametre d'invocation
     * @return le manager apres find
     */
    public BManager find(Hashtable<String, String> params) throws Exception {
        // Each key of params must name a public one-String method of the manager from getManager,
        // and its value is passed as the argument. A missing method makes getMethod throw
        // NoSuchMethodException. Hashtable key order is unspecified, so the setters run in no
        // fixed order. For example, {"setForIdAdresse"→"42"} calls setForIdAdresse("42") before
        // find.
        BManager manager = getManager();
        if (params != null) {
            Enumeration<String> methods = params.keys();
            while (methods.hasMoreElements()) {
                String methodName = methods.nextElement();
                String value = params.get(methodName);

                Method m = manager.getClass().getMethod(methodName, new Class[] { String.class });
                if (m != null) {
                    m.invoke(manager, new Object[] { value });
                }
            }
        }

        // The session is attached after the reflective setters and before find, which is needed
        // for the query to run.
        manager.setSession(getSession());
        manager.find();

        return manager;
    }

    /**
     * Retourne le code IBAN de l'adresse, ou CS_SANS_FORMAT si un numero de compte est present sans code.
     * 
     * @return le code a controler
     */
    public String findCode() {
        // For example, account "123" with an empty code yields CS_SANS_FORMAT; with no account
        // number the stored code is returned as is, even if empty.
        if (!JadeStringUtil.isBlank(getNumCompteBancaire()) && JadeStringUtil.isIntegerEmpty(code)) {
            return CS_SANS_FORMAT;
        }

        return code;
    }

    /**
     * retourne l'adressePaiement correspondant a l'id unique passe en parametre, ou null en cas d'exception.
     * 
     * @param session
     * @param idAdresse
     *            l'id unique de l'adresse de paiement
     * 
     * @return null ou l'adressePaiement lue.
     */
    public TIAdressePaiement getAdressePaiement(BSession session, String idAdresse) {
        // Uses a fresh entity, so this instance is unchanged. Retrieve errors are only logged and
        // the entity is still returned; null comes back only when an exception is thrown.
        TIAdressePaiement paiement = new TIAdressePaiement();

        try {
            paiement.setIdAdressePmtUnique(idAdresse);
            paiement.setSession(session);
            paiement.retrieve();

            if (paiement.hasErrors()) {
                JadeLogger.error(this, paiement.getErrors().toString());
            }

            return paiement;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getDateAnnonce() {
        return "";
    }

    public String getDateDebutPaiement() {
        return dateDebutPaiement;
    }

    /**
     * Getter
     */
    public String getDateFinPaiement() {
        return dateFinPaiement;
    }

    public String getDetailPaiement(BSession session) {

        // Today's date, with "." as separator, is used as the reference date for the address
        // lookup.
        String today = JACalendar.today().toStr(".");

        return getDetailPaiement(session, today);
    }

    /**
     * Retourne une chaine qui representera le paiement
     * 
     * @param session
     *            session de connection
     * @param date permet de trouver la bonne adresse et raison sociale lorsqu'elles ont change a une certaine date
     * @return chaine representant le paiement (numero du ccp/compte, clearing, banque et adresse)
     */
    public String getDetailPaiement(BSession session, String date) {
        // Chooses one of three forms in order: bank when idTiersBanque is set, then CCP, otherwise
        // mandate. Labels switch to German when this entity's session language is DE, while the
        // lookups use the session parameter. The date is passed on only in the bank branch.
        TIAdresse adresse = new TIAdresse();

        String compte = "Compte";
        String comptePostal = "CCP";

        if ("DE".equalsIgnoreCase(this.getSession().getIdLangueISO())) {
            compte = "Konto";
            comptePostal = "Postkonto";
        }

        // Si l'id de la banque n'est pas vide ...
        if (!JadeStringUtil.isIntegerEmpty(this.idTiersBanque)) {
            TIBanqueViewBean banque = new TIBanqueViewBean();
            banque.setSession(session);
            banque.setIdTiersBanque(this.idTiersBanque);

            // The bank form lists account, clearing, bank name, locality and the beneficiary
            // address on separate lines. If the bank or the address lookup fails, only the account
            // followed directly by "Erreur extraction banque" is returned.
            try {
                banque.retrieve();

                return compte + " : " + getNumCompteBancaire() + "\n" + "Clearing : " + banque.getClearing() + "\n"
                        + banque.getNom() + "\n" + banque.getLocaliteLong() + "\n"
                        + adresse.getDetailAdresse(session, this.idTiersAdresse, this.idAdresse, date, new TIAdresseSimpleFormater());

            } catch (Exception e) {
                e.printStackTrace();

                return compte + " : " + getNumCompteBancaire() + "Erreur extraction banque";
            }
        }

        // Sinon si le numero de ccp n'est pas vide ...
        if (!JadeStringUtil.isBlank(this.numCcp)) {
            // In the CCP form, an account line is added only when an account number exists.
            String ccpStr = comptePostal + " : " + getNumCcp() + "\n";
            String compteStr = "";

            // Si le numero de compte bancaire n'est pas vide ...
            if (!JadeStringUtil.isBlank(getNumCompteBancaire())) {
                compteStr = compte + " : " + getNumCompteBancaire() + "\n";
            }

            try {
                return ccpStr + compteStr + adresse.getDetailAdresse(session, this.idTiersAdresse, this.idAdresse);
            } catch (Exception e) {
                e.printStackTrace();

                // The fallback uses getNumero, which shows the account number in preference to the
                // CCP when both are set.
                return comptePostal + " : " + getNumero();
            }
        }

        // Sinon, c'est du mandat
        try {
            // An empty string is returned when the mandate address cannot be built.
            return "Mandat: " + "\n" + adresse.getDetailAdresse(session, this.idTiersAdresse, this.idAdresse);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }

    }

    /**
     * Retourne une chaine qui representera le paiement sur une ligne
     * 
     * @param session
     *            session de connection
     * @return chaine representant le paiement (numero du ccp/compte, clearing, banque et adresse)
     */
    public String getDetailPaiementHorizontale(BSession session) {
        // Same priority as getDetailPaiement (bank, CCP, mandate), but on one line and without a
        // reference date. Bank parts are separated by commas, and the CCP form uses " / " before
        // the address.
        TIAdresse adresse = new TIAdresse();

        String compte = "Compte";
        String comptePostal = "CCP";

        if ("DE".equalsIgnoreCase(this.getSession().getIdLangueISO())) {
            compte = "Konto";
            comptePostal = "Postkonto";
        }

        // Si l'id de la banque n'est pas vide ...
        if (!JadeStringUtil.isIntegerEmpty(this.idTiersBanque)) {
            TIBanqueViewBean banque = new TIBanqueViewBean();
            banque.setSession(session);
            banque.setIdTiersBanque(this.idTiersBanque);

            try {
                banque.retrieve();

                return compte + " : " + getNumCompteBancaire() + "," + "Clearing : " + banque.getClearing() + ","
                        + banque.getNom() + "," + banque.getLocaliteLong() + ","
                        + adresse.getDetailAdresseHorizontale(session, this.getIdTiersAdresse(), this.idAdresse);

            } catch (Exception e) {
                e.printStackTrace();

                return compte + " : " + getNumCompteBancaire() + "Erreur extraction banque";
            }

        }
        // Sinon si le numero de ccp n'est pas vide ...
        else if (!JadeStringUtil.isBlank(this.numCcp)) {
            String cpt = "";

            // Si le numero de compte bancaire n'est pas vide ...
            if (!JadeStringUtil.isBlank(getNumCompteBancaire())) {
                // Gives, for example, "CCP : <ccp> Compte:<account> / <address>", with no spaces
                // around the second colon.
                cpt += " " + compte + ":" + getNumCompteBancaire();
            }

            try {

                return comptePostal + " : " + getNumCcp() + cpt + " / "
                        + adresse.getDetailAdresseHorizontale(session, this.getIdTiersAdresse(), this.idAdresse);
            } catch (Exception e) {
                e.printStackTrace();

                // If the address lookup fails, only the CCP label and number are returned, without
                // any account number.
                return comptePostal + " : " + getNumCcp();
            }
        }

        // Sinon, c'est du mandat
        try {
            return "Mandat: " + adresse.getDetailAdresseHorizontale(session, this.getIdTiersAdresse(), this.idAdresse);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }

    }

    /**
     * Getter
     */
    public String getIdAdresse() {
        return idAdresse;
    }

    /**
     * Getter
     */
    public String getIdAdressePaiement() {
        return idAdressePaiement;
    }

    /**
     * Retourne le premier id unique d'adresse de paiement trouve pour un id d'adresse de paiement.
     * 
     * @param idAdressePaiement
     *            l'id d'adresse de paiement
     * @return null si rien trouve ou si erreur
     */
    public String getIdAdressePaiementUniqueForIdAdresse(String idAdressePaiement) {
        // Looks up by idAdressePaiement and returns the first row's unique id. It returns null
        // when the argument is blank, when nothing is found, or when find throws.
        TIAdressePaiementManager adrManager = new TIAdressePaiementManager();
        adrManager.setSession(getSession());

        if (!JadeStringUtil.isBlank(idAdressePaiement)) {
            adrManager.setForIdAdressePaiement(idAdressePaiement);

            try {
                adrManager.find();

                if (adrManager.size() > 0) {
                    return ((TIAdressePaiement) adrManager.getEntity(0)).getIdAdressePmtUnique();
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Getter
     */
    public String getIdAdressePmtUnique() {
        return idAdressePmtUnique;
    }

    public String getIdMonnaie() {
        return idMonnaie;
    }

    /**
     * Getter
     */
    public String getIdPays() {
        return idPays;
    }

    /**
     * Getter
     */
    public String getIdTiersAdresse() {
        return idTiersAdresse;
    }

    @Override
    public String getIdTiersAnnonce() {
        return "";
    }

    /**
     * Getter
     */
    public String getIdTiersBanque() {
        return idTiersBanque;
    }

    /**
     * Exposes the primary key as the entity's unique id.
     */
    public String getIdUnique() {
        return this.getIdAdressePmtUnique();
    }

    @Override
    public String getInterfaceName() {
        return ITIAdressePaiement.class.getName();
    }

    /**
     * permet de savoir si la checkbox A.P.I a ete cliquee ou non True => clique
     * 
     * @return un boolean
     */
    public Boolean getIsAPI() {
        return isAPI;
    }

    /**
     * Alias of isLsv; it is the getter used for the LSV criterion in
     * _findAdressePaiementSemblable.
     */
    public Boolean getLsv() {
        return isLsv();
    }

    /**
     * Supplies the manager that find(Hashtable) configures by reflection.
     */
    protected BManager getManager() {
        return new TIAdressePaiementManager();
    }

    /**
     * Getter
     */
    public String getMotifFin() {
        return motifFin;
    }

    public String getNomPays() {
        // Each call runs a new TIPays retrieve through _getPays. A failed load is not reported to
        // the caller.
        TIPays pays = _getPays();
        return pays.getLibelle();
    }

    @Override
    public String getNouvelleDonnee() {
        return "";
    }

    /**
     * Getter
     */
    public String getNumCcp() {
        return numCcp;
    }

    /**
     * Getter
     */
    public String getNumCompteBancaire() {
        return numCompteBancaire;
    }

    /**
     * Formats the account as an IBAN only when check succeeds; any exception returns the stored
     * number unchanged.
     */
    public String getNumCompteBancaireFormateIban() {
        try {
            TIIbanFormater formater = new TIIbanFormater();
            formater.check(getNumCompteBancaire());
            return formater.format(getNumCompteBancaire());
        } catch (Exception e) {
            return getNumCompteBancaire();
        }
    }

    /**
     * The account number takes priority. Without one, idPays "100" gets a dashed CCP from
     * JACCP.formatWithDash, falling back to the raw CCP on error, and other countries get the raw
     * CCP.
     */
    public String getNumero() {
        String numero = "";

        if (!JadeStringUtil.isBlank(this.getNumCompteBancaire())) {
            numero = this.getNumCompteBancaire();
        } else if (this.getIdPays().equals("100")) {
            try {
                numero = JACCP.formatWithDash(this.getNumCcp());
            } catch (Exception e) {
                e.printStackTrace();
                numero = this.getNumCcp();
            }
        } else {
            numero = this.getNumCcp();
        }

        return numero;
    }

    /**
     * A CCP takes priority over a bank here, which is the reverse of the order getDetailPaiement
     * uses. An address with neither is a mandate.
     */
    public String getTypeAdresse() {
        if (!JadeStringUtil.isBlank(this.getNumCcp())) {
            return TIAdressePaiement.CS_TYPE_CCP;
        } else if (!JadeStringUtil.isIntegerEmpty(this.getIdTiersBanque())) {
            return TIAdressePaiement.CS_TYPE_CLEARING;
        } else {
            return TIAdressePaiement.CS_TYPE_MANDAT;
        }
    }

    public boolean isAllowModification() {
        return allowModification;
    }

    /**
     * Getter
     */
    public Boolean isDetailAdressePmt() {
        return detailAdressePmt;
    }

    /**
     * Getter
     */
    public Boolean isImpressionDetail() {
        return impressionDetail;
    }

    /**
     * Getter
     */
    public Boolean isLsv() {
        return lsv;
    }

    /**
     * Must be set to true before an update for _validate to accept it, and it also lifts the
     * status-change restriction.
     */
    public void setAllowModification(boolean allowModification) {
        this.allowModification = allowModification;
    }

    /**
     * Stored as given; findCode and _validate interpret it, and HICODE receives it as a numeric
     * string.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Setter
     */
    public void setDateDebutPaiement(String newDateDebutPaiement) {
        dateDebutPaiement = newDateDebutPaiement;
    }

    /**
     * Setter
     */
    public void setDateFinPaiement(String newDateFinPaiement) {
        dateFinPaiement = newDateFinPaiement;
    }

    /**
     * Setter
     */
    public void setDetailAdressePmt(Boolean newDetailAdressePmt) {
        detailAdressePmt = newDetailAdressePmt;
    }

    /**
     * Setter
     */
    public void setIdAdresse(String newIdAdresse) {
        idAdresse = newIdAdresse;
    }

    /**
     * Setter
     */
    public void setIdAdressePaiement(String newIdAdressePaiement) {
        idAdressePaiement = newIdAdressePaiement;
    }

    /**
     * Setter
     */
    public void setIdAdressePmtUnique(String newIdAdressePmtUnique) {
        idAdressePmtUnique = newIdAdressePmtUnique;
    }

    public void setIdMonnaie(String newIdMonnaie) {
        idMonnaie = newIdMonnaie;
    }

    /**
     * Setter
     */
    public void setIdPays(String newIdPays) {
        idPays = newIdPays;
    }

    /**
     * Setter
     */
    public void setIdTiersAdresse(String newIdTiersAdresse) {
        idTiersAdresse = newIdTiersAdresse;
    }

    /**
     * Setter
     */
    public void setIdTiersBanque(String newIdTiersBanque) {
        idTiersBanque = newIdTiersBanque;
    }

    /**
     * Setter
     */
    public void setImpressionDetail(Boolean newImpressionDetail) {
        impressionDetail = newImpressionDetail;
    }

    /**
     * permet de definir si la checkbox A.P.I a ete cliquee ou non
     * 
     * @param isAPI
     *            un boolean
     */
    public void setIsAPI(Boolean isAPI) {
        // When true, _validate adds the API checks on the CCP, the bank and the account number.
        this.isAPI = isAPI;
    }

    /**
     * Setter
     */
    public void setLsv(Boolean newLsv) {
        lsv = newLsv;
    }

    /**
     * Setter
     */
    public void setMotifFin(String newMotifFin) {
        motifFin = newMotifFin;
    }

    /**
     * Setter
     */
    public void setNumCcp(String newNumCcp) {
        // Also called by _validate to store the CCP as returned by _checkCCP.
        numCcp = newNumCcp;
    }

    /**
     * Setter
     */
    public void setNumCompteBancaire(String newNumCompteBancaire) {
        numCompteBancaire = newNumCompteBancaire;
    }

}
