/*
 * Represents one administration: a tiers whose administration fields are read and written through
 * TIADMIP keyed by HTITIE, while the tiers fields come from TITiers. On add, _beforeAdd draws a
 * new id from the TITIERP counter and copies it to the administration id, then _afterAdd gives the
 * tiers a role and writes creation history rows. On update, _afterUpdate writes a history row for
 * each tracked field whose change reason is set. Lists and lookups go through
 * TIAdministrationManager, returned by getManager and used by rechIdAdministration to find an id
 * from a code.
 */
package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

public class TIAdministrationViewBean extends TITiers implements FWViewBeanInterface, Serializable {
    private static final long serialVersionUID = 1L;
    public static final String CS_AMBASSADE = "509003";
    public static final String CS_CAISSE_COMPENSATION = "509001";

    private String canton = "";
    private String codeAdministration = "";
    private String codeInstitution = "";
    private String colonneSelection = "";
    private String genreAdministration = "";
    private String genreAdministrationUserCode = "";
    private String idTiersAdministration = "";

    public TIAdministrationViewBean() {
        super();

        // The getters are given by name as plain strings, so a new getter that must be loaded has
        // to be added here, and a renamed one updated by hand.
        String[] methods = { "getIdTiers", "getIdPays", "getTypeTiers", "getTitreTiers", "getDesignation1",
                "getDesignation2", "getDesignation3", "getDesignation4", "getLangue", "getPersonneMorale",
                "getPersonnePhysique", "getNom", "getCodeInstitution", "getIdTiersAdministration",
                "getGenreAdministration", "getCanton", "getCodeAdministration", "getIsAPI" };

        setMethodsToLoad(methods);
    }

    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {

        // One date string with "." separators serves as start date for all four creation history
        // rows, so they share the same day.
        String today = JACalendar.today().toStr(".");

        // Every new administration gets a TIROLEP row with this fixed role code, written in the
        // caller's transaction right after the insert.
        TIRole role = new TIRole();
        role.setSession(getSession());
        role.setIdTiers(getIdTiers());
        role.setRole("517003");
        role.add(transaction);

        // Four creation rows are written, one each for designation 1, 2, 3 and the country, all
        // with the creation reason.
        TIHistoriqueTiers historique = null;

        historique = new TIHistoriqueTiers();
        historique.setSession(getSession());
        historique.setTiersAction(_getAction());
        historique.setDateDebut(today);
        historique.setIdTiers(getIdTiers());
        historique.setValeur(getDesignation1());
        historique.setMotif(CS_MOTIF_CREATION);
        historique.setChamp(FIELD_DESIGNATION1);
        historique.add(transaction);

        historique = new TIHistoriqueTiers();
        historique.setSession(getSession());
        historique.setTiersAction(_getAction());
        historique.setDateDebut(today);
        historique.setIdTiers(getIdTiers());
        historique.setValeur(getDesignation2());
        historique.setMotif(CS_MOTIF_CREATION);
        historique.setChamp(FIELD_DESIGNATION2);
        historique.add(transaction);

        historique = new TIHistoriqueTiers();
        historique.setSession(getSession());
        historique.setTiersAction(_getAction());
        historique.setDateDebut(today);
        historique.setIdTiers(getIdTiers());
        historique.setValeur(getDesignation3());
        historique.setMotif(CS_MOTIF_CREATION);
        historique.setChamp(FIELD_DESIGNATION3);
        historique.add(transaction);

        historique = new TIHistoriqueTiers();
        historique.setSession(getSession());
        historique.setTiersAction(_getAction());
        historique.setDateDebut(today);
        historique.setIdTiers(getIdTiers());
        historique.setValeur(getIdPays());
        historique.setMotif(CS_MOTIF_CREATION);
        historique.setChamp(FIELD_PAYS);
        historique.add(transaction);
    }

    @Override
    protected void _afterUpdate(BTransaction transaction) throws Exception {
        // A history row is written only for fields whose change reason is non-blank, and it takes
        // the change date and reason set on the bean rather than today's date.
        if (!JadeStringUtil.isBlank(getMotifModifDesignation1())) {
            TIHistoriqueTiers historique = new TIHistoriqueTiers();
            historique.setSession(getSession());
            historique.setTiersAction(_getAction());
            historique.setDateDebut(getDateModifDesignation1());
            historique.setIdTiers(getIdTiers());
            historique.setValeur(getDesignation1());
            historique.setMotif(getMotifModifDesignation1());
            historique.setChamp(FIELD_DESIGNATION1);
            historique.add(transaction);
        }

        if (!JadeStringUtil.isBlank(getMotifModifDesignation2())) {
            TIHistoriqueTiers historique = new TIHistoriqueTiers();
            historique.setSession(getSession());
            historique.setTiersAction(_getAction());
            historique.setDateDebut(getDateModifDesignation2());
            historique.setIdTiers(getIdTiers());
            historique.setValeur(getDesignation2());
            historique.setMotif(getMotifModifDesignation2());
            historique.setChamp(FIELD_DESIGNATION2);
            historique.add(transaction);
        }

        if (!JadeStringUtil.isBlank(getMotifModifDesignation3())) {
            TIHistoriqueTiers historique = new TIHistoriqueTiers();
            historique.setSession(getSession());
            historique.setTiersAction(_getAction());
            historique.setDateDebut(getDateModifDesignation3());
            historique.setIdTiers(getIdTiers());
            historique.setValeur(getDesignation3());
            historique.setMotif(getMotifModifDesignation3());
            historique.setChamp(FIELD_DESIGNATION3);
            historique.add(transaction);
        }

        if (!JadeStringUtil.isBlank(getMotifModifPays())) {
            TIHistoriqueTiers historique = new TIHistoriqueTiers();
            historique.setSession(getSession());
            historique.setTiersAction(_getAction());
            historique.setDateDebut(getDateModifPays());
            historique.setIdTiers(getIdTiers());
            historique.setValeur(getIdPays());
            historique.setMotif(getMotifModifPays());
            historique.setChamp(FIELD_PAYS);
            historique.add(transaction);
        }
    }

    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // The new id comes from the TITIERP counter and is copied to idTiersAdministration, so the
        // tiers row and the administration row share one HTITIE value, which _writePrimaryKey and
        // the manager's join rely on.
        setIdTiers(_incCounter(transaction, "0", "TITIERP", "0", "0"));
        setIdTiersAdministration(getIdTiers());
    }

    /**
     * A narrower FROM than the manager's: only TIADMIP inner-joined with TITIERP, with no address
     * or role tables.
     */
    protected String _getFrom(BStatement statement) {
        String administration = _getCollection() + "TIADMIP";
        String tiers = _getCollection() + "TITIERP";

        StringBuilder from = new StringBuilder();

        from.append(administration);
        from.append(" INNER JOIN ");
        from.append(tiers);
        from.append(" ON (");
        from.append(administration).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");

        return from.toString();
    }

    @Override
    protected String _getTableName() {
        return "TIADMIP";
    }

    /**
     * The country default applies only when no country is set, so an existing country is kept. The
     * natural-person flag is always cleared. A new administration is of type administration; the
     * tiers defaults (language) follow.
     */
    @Override
    public void _init() {
        if (JadeStringUtil.isBlank(getIdPays())) {
            setIdPays("100");
        }

        setPersonnePhysique(false);
        if (JadeStringUtil.isBlank(getTypeTiers())) {
            setTypeTiers(CS_ADMINISTRATION);
        }
        super._init();
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        super._readProperties(statement);
        // Read after the inherited tiers fields; the inner join guarantees both tables hold the
        // same HTITIE value.
        idTiersAdministration = statement.dbReadNumeric("HTITIE");
        genreAdministration = statement.dbReadNumeric("HBTGEN");
        canton = statement.dbReadNumeric("HBTCAN");
        codeAdministration = statement.dbReadString("HBCADM");
        codeInstitution = statement.dbReadString("HBCINS");
    }

    @Override
    protected void _validate(BStatement statement) throws Exception {
        // Only the administration code is required; when it is blank, an error with the session's
        // label is added to the transaction instead of being thrown.
        if (JadeStringUtil.isBlank(codeAdministration)) {
            _addError(statement.getTransaction(), getSession().getLabel("CHAMP_CODE_ADM_OBL"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {

        // The key is qualified with the base table, because HTITIE also appears in the joined
        // TITIERP.
        statement.writeKey(_getBaseTable() + "HTITIE",
                _dbWriteNumeric(statement.getTransaction(), getIdTiersAdministration(), "ID tiers"));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // The inherited tiers fields are written only when the action code is 4; any other action
        // writes just the TIADMIP columns below.
        if (_getAction() == 4) {
            super._writeProperties(statement);
        }
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiersAdministration(),
                "idTiersAdministration"));
        statement.writeField("HBTGEN",
                _dbWriteNumeric(statement.getTransaction(), getGenreAdministration(), "genreAdministration"));
        statement.writeField("HBTCAN",
                _dbWriteNumeric(statement.getTransaction(), getCanton(), "canton"));
        statement.writeField("HBCADM",
                _dbWriteString(statement.getTransaction(), getCodeAdministration(), "codeAdministration"));
        statement.writeField("HBCINS",
                _dbWriteString(statement.getTransaction(), getCodeInstitution(), "codeInstitution"));
    }

    public String getCanton() {
        return canton;
    }

    public String getCodeAdministration() {
        return codeAdministration;
    }

    public String getCodeInstitution() {
        return codeInstitution;
    }

    /**
     * Example: code "A1" with designations "Caisse" and "X" gives "A1 - Caisse X"; a blank
     * designation 2 leaves a trailing space.
     */
    public String getCodeNom() {
        return codeAdministration + " - " + getDesignation1() + " " + getDesignation2();
    }

    public String getColonneSelection() {
        return colonneSelection;
    }

    public String getDescriptionAdministration() {
        return getDescriptionAdministration(getSession());
    }

    /**
     * The session argument is not read; the result is the inherited main mail address.
     */
    public String getDescriptionAdministration(BSession session) {
        return getAdressePrincipaleCourrier();
    }

    public String getGenreAdministration() {
        return genreAdministration;
    }

    public String getGenreAdministrationUserCode() {
        // Without a session, the last computed user code (initially empty) is returned.
        if (getSession() != null) {
            genreAdministrationUserCode = getSession().getCode(genreAdministration);
        }
        return genreAdministrationUserCode;
    }

    public String getIdTiersAdministration() {
        return idTiersAdministration;
    }

    @Override
    protected BManager getManager() {
        return new TIAdministrationManager();
    }

    /**
     * Returns the id of the first administration whose code equals the argument, or an empty
     * string when none matches or the search throws. When there are several matches, the manager's
     * default HTLDE1 order decides which one comes first.
     */
    public String rechIdAdministration(String code) {
        TIAdministrationManager adminManager = new TIAdministrationManager();
        adminManager.setSession(getSession());
        adminManager.setForCodeAdministration(code);

        try {
            adminManager.find();
            if (adminManager.size() > 0) {
                return ((TIAdministrationViewBean) adminManager.getEntity(0)).getIdTiersAdministration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return "";
    }

    public void setCanton(String newCanton) {
        canton = newCanton;
    }

    public void setCodeAdministration(String newCodeAdministration) {
        codeAdministration = newCodeAdministration;
    }

    public void setCodeInstitution(String codeInstitution) {
        this.codeInstitution = codeInstitution;
    }

    public void setColonneSelection(String value) {
        colonneSelection = value;
    }

    public void setGenreAdministration(String newGenreAdministration) {
        genreAdministration = newGenreAdministration;
    }

    public void setIdTiersAdministration(String newIdTiersAdministration) {
        idTiersAdministration = newIdTiersAdministration;
    }
}
