package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TILocalite;

import java.io.Serializable;

/**
 * Banque: le tiers (TITIERP) et ses données bancaires (table TIBANQP, même identifiant): numéro de clearing et de
 * filiale, clearing du siège principal, nouveau clearing d'une banque reprise, code SWIFT, CCP... Le numéro de mise à
 * jour (clearing et filiale) identifie la banque dans le fichier des banques.
 * <p>
 * L'ajout crée au besoin la ligne du tiers (avec son contact) et le rôle banque; la modification met aussi à jour le
 * tiers (nom, inactivité...).
 * </p>
 */
public class TIBanqueViewBean extends TITiers implements FWViewBeanInterface, Serializable {

    private static final long serialVersionUID = 1L;

    /** Rôle d'une banque. */
    public static final String CS_ROLE_BANQUE = "517004";

    private String ccp = "";
    private String clearing = "";
    private String code = "";
    private String codeSwift = "";
    private String iban = "";
    private String idTiersBanque = "";
    private String nouveauClearing = "";
    private String numFiliale = "";
    private String numMiseAJour = "";
    private String siegePrincipal = "";

    /**
     * Après l'ajout des données bancaires: le rôle banque.
     */
    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {
        TIRoleManager roleManager = new TIRoleManager();
        roleManager.setSession(getSession());
        roleManager.setForIdTiers(getIdTiers());
        roleManager.setForRole(CS_ROLE_BANQUE);
        roleManager.find(transaction);
        if (roleManager.size() == 0) {
            TIRole role = new TIRole();
            role.setSession(getSession());
            role.setIdTiers(getIdTiers());
            role.setRole(CS_ROLE_BANQUE);
            role.add(transaction);
        }
    }

    /**
     * Une nouvelle banque reçoit un identifiant du compteur des tiers, qui est aussi celui de ses données bancaires.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(getIdTiersBanque())) {
            if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
                setIdTiers(_incCounter(transaction, "0", "TITIERP", "0", "0"));
            }
            setIdTiersBanque(getIdTiers());
        } else {
            setIdTiers(getIdTiersBanque());
        }
    }

    /**
     * La banque est lue avec son tiers, comme par le manager.
     */
    @Override
    protected String _getFrom(BStatement statement) {
        return new TIBanqueManager()._getFrom(statement);
    }

    @Override
    protected String _getTableName() {
        return "TIBANQP";
    }

    /**
     * Une banque est une personne morale de type banque.
     */
    @Override
    protected void _init() {
        if (JadeStringUtil.isBlank(getTypeTiers())) {
            setTypeTiers(TITiers.CS_BANQUE);
        }
        super._init();
        setPersonnePhysique(Boolean.FALSE);
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The tiers columns first; in the join TIBANQP comes first, so HTITIE is the bank's.
        super._readProperties(statement);
        idTiersBanque = statement.dbReadNumeric("HTITIE");
        clearing = statement.dbReadNumeric("HUCLEA");
        nouveauClearing = statement.dbReadNumeric("HUNCLE");
        siegePrincipal = statement.dbReadNumeric("HUSIEC");
        codeSwift = statement.dbReadString("HUCSWI");
        iban = statement.dbReadNumeric("HUIBAN");
        ccp = statement.dbReadString("HUCCP");
        code = statement.dbReadString("HUCODE");
        numFiliale = statement.dbReadString("HUNFIL");
        numMiseAJour = statement.dbReadString("HUNMAJ");
    }

    /**
     * Le nom est obligatoire, ainsi qu'un clearing ou un CCP. L'identifiant, donné par le compteur à l'ajout, n'est pas
     * contrôlé ici.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        if (JadeStringUtil.isBlank(getDesignation1())) {
            _addError(statement.getTransaction(), getSession().getLabel("NOM_OBLIGATOIRE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getClearing()) && JadeStringUtil.isBlank(getCcp())) {
            _addError(statement.getTransaction(), getSession().getLabel("NUM_CLEARING_OU_CCP_OBLIGATOIRE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        String id = JadeStringUtil.isIntegerEmpty(getIdTiersBanque()) ? getIdTiers() : getIdTiersBanque();
        statement.writeKey(_getBaseTable() + "HTITIE", _dbWriteNumeric(statement.getTransaction(), id, "ID tiers"));
    }

    /**
     * Seules les colonnes bancaires (TIBANQP) sont écrites ici; le tiers l'est après.
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiersBanque(), "idTiersBanque"));
        statement.writeField("HUCLEA", _dbWriteNumeric(statement.getTransaction(), getClearing(), "clearing"));
        statement.writeField("HUNCLE",
                _dbWriteNumeric(statement.getTransaction(), getNouveauClearing(), "nouveauClearing"));
        statement.writeField("HUSIEC",
                _dbWriteNumeric(statement.getTransaction(), getSiegePrincipal(), "siegePrincipal"));
        statement.writeField("HUCSWI", _dbWriteString(statement.getTransaction(), getCodeSwift(), "codeSwift"));
        statement.writeField("HUIBAN", _dbWriteNumeric(statement.getTransaction(), getIban(), "iban"));
        statement.writeField("HUCCP", _dbWriteString(statement.getTransaction(), getCcp(), "ccp"));
        statement.writeField("HUCODE", _dbWriteString(statement.getTransaction(), getCode(), "code"));
        statement.writeField("HUNFIL", _dbWriteString(statement.getTransaction(), getNumFiliale(), "numFiliale"));
        statement.writeField("HUNMAJ", _dbWriteString(statement.getTransaction(), getNumMiseAJour(), "numMiseAJour"));
    }

    /**
     * Retourne la banque de numéro de mise à jour donné (clearing et filiale), active ou non.
     * 
     * @param numCBNumFil
     *            le numéro de mise à jour
     * @return la banque, null si aucune banque n'a ce numéro
     * @throws Exception
     *             en cas de problème avec la base de données
     */
    public TIBanqueViewBean getBanqueForNumCBNumFIl(String numCBNumFil) throws Exception {
        if (JadeStringUtil.isBlank(numCBNumFil)) {
            return null;
        }
        TIBanqueManager manager = new TIBanqueManager();
        manager.setSession(getSession());
        manager.setForNumMiseAjour(numCBNumFil);
        manager.setForIncludeInactif(Boolean.TRUE);
        manager.find();
        return (TIBanqueViewBean) manager.getFirstEntity();
    }

    public String getCcp() {
        return ccp;
    }

    public String getClearing() {
        return clearing;
    }

    public String getCode() {
        return code;
    }

    public String getCodeSwift() {
        return codeSwift;
    }

    public String getIban() {
        return iban;
    }

    public String getIdTiersBanque() {
        return idTiersBanque;
    }

    @Override
    protected BManager getManager() {
        return new TIBanqueManager();
    }

    public String getNouveauClearing() {
        return nouveauClearing;
    }

    /**
     * Retourne le numéro postal de la banque: celui de la localité de son adresse de domicile valable aujourd'hui.
     * 
     * @return le numéro postal, vide si la banque n'a pas d'adresse
     */
    public String getNpa() {
        try {
            TIAvoirAdresse avoirAdresse = TITiers.findAvoirAdresse("508008", "519004", JACalendar.todayJJsMMsAAAA(),
                    getIdTiers(), getSession());
            if ((avoirAdresse == null) || JadeStringUtil.isIntegerEmpty(avoirAdresse.getIdLocalite())) {
                return "";
            }
            TILocalite localite = new TILocalite();
            localite.setSession(getSession());
            localite.setIdLocalite(avoirAdresse.getIdLocalite());
            localite.retrieve();
            return localite.getNumPostal();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getNumFiliale() {
        return numFiliale;
    }

    /**
     * @return le numéro de mise à jour: clearing et filiale, tel que dans le fichier des banques
     */
    public String getNumMiseAJour() {
        return numMiseAJour;
    }

    /**
     * @return le clearing du siège principal de la banque; une banque est un siège quand c'est son propre clearing
     */
    public String getSiegePrincipal() {
        return siegePrincipal;
    }

    public void setCcp(String ccp) {
        this.ccp = ccp;
    }

    public void setClearing(String clearing) {
        this.clearing = clearing;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeSwift(String codeSwift) {
        this.codeSwift = codeSwift;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setIdTiersBanque(String idTiersBanque) {
        this.idTiersBanque = idTiersBanque;
    }

    public void setNouveauClearing(String nouveauClearing) {
        this.nouveauClearing = nouveauClearing;
    }

    public void setNumFiliale(String numFiliale) {
        this.numFiliale = numFiliale;
    }

    public void setNumMiseAJour(String numMiseAJour) {
        this.numMiseAJour = numMiseAJour;
    }

    public void setSiegePrincipal(String siegePrincipal) {
        this.siegePrincipal = siegePrincipal;
    }
}
