package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.BrisarenServer;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Localité (table TILOCAP), lue avec le nom de son pays (TIPAYSP). Les localités suisses viennent du fichier des
 * localités de la poste: leur numéro postal est stocké avec son complément sur deux chiffres (1000 et 02 donnent
 * "100002"), et le numéro d'ordre postal (ONRP) les identifie d'un fichier à l'autre. Une localité qui n'est plus dans
 * le fichier est inactivée (HJACTI = 'S').
 */
public class TILocalite extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Pays des localités du fichier postal. */
    public static final String ID_PAYS_SUISSE = "100";

    /** Valeur de HJACTI d'une localité inactive. */
    private static final String INACTIF = "S";

    /**
     * Retourne le numéro postal à afficher: pour une localité suisse, le numéro stocké avec son complément ("100002")
     * rend les quatre chiffres du numéro postal ("1000"); les autres numéros sont rendus tels quels.
     * 
     * @param npa
     *            le numéro postal stocké (HJNPA)
     * @param idPays
     *            le pays de la localité
     * @return le numéro postal sans complément
     */
    public static String formatNumPostal(String npa, String idPays) {
        if (npa == null) {
            return "";
        }
        String value = npa.trim();
        boolean suisse = JadeStringUtil.isIntegerEmpty(idPays) || ID_PAYS_SUISSE.equals(idPays.trim());
        if (suisse && (value.length() == 6) && value.matches("\\d+")) {
            return value.substring(0, 4);
        }
        return value;
    }

    /**
     * Retourne le code du canton (abréviation: "VD", "ET" pour l'étranger...) d'un identifiant de canton (code système
     * PYCANTON). Le code est lu par une session de l'application PYXIS.
     * 
     * @param idCanton
     *            l'identifiant du canton
     * @return le code du canton, vide si le canton est vide ou inconnu
     */
    public static String getCodeOFASCanton(String idCanton) {
        if (JadeStringUtil.isIntegerEmpty(idCanton)) {
            return "";
        }
        try {
            BSession session = (BSession) BrisarenServer.getCurrentSystem().getApplication("PYXIS").newSession();
            return session.getCode(idCanton);
        } catch (Exception e) {
            // Without the PYXIS application the code cannot be read.
            return "";
        }
    }

    /**
     * Retourne la localité de numéro d'ordre postal (ONRP) donné, active ou non.
     * 
     * @param onrp
     *            le numéro d'ordre postal
     * @param session
     *            la session
     * @return la localité, null si aucune localité n'a ce numéro
     * @throws Exception
     *             si plusieurs localités ont ce numéro, ou en cas de problème avec la base de données
     */
    public static TILocalite getLocaliteForOnrp(String onrp, BSession session) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(onrp)) {
            return null;
        }

        TILocaliteManager manager = new TILocaliteManager();
        manager.setSession(session);
        manager.setForNumOrdrePoste(onrp);
        manager.setInclureInactif(Boolean.TRUE);

        // Only an error raised by this search stops the lookup, not one already in the session.
        int nbErreurs = session.getErrors().length();
        manager.find();
        if (session.getErrors().length() != nbErreurs) {
            throw new Exception(session.getErrors().substring(nbErreurs));
        }
        if (manager.size() > 1) {
            throw new Exception("Plusieurs localités pour le numéro d'ordre postal " + onrp);
        }
        return (TILocalite) manager.getFirstEntity();
    }

    private String appartFileTri = "";
    private String codeIsoPays = "";
    private String complementNpa = "";
    private String dateValidite = "";
    private String idCanton = "";
    private String idLocalite = "";
    private String idPays = "";
    private Boolean inactif = false;
    private String langue = "";
    private String langueDivergente = "";
    private String libellePaysAl = "";
    private String libellePaysFr = "";
    private String libellePaysIt = "";
    private String localite = "";
    private String localiteCourt = "";
    private String numAgglomeration = "";
    private String numCommuneOfs = "";
    private String numOrdrePoste = "";
    private String numPostal = "";
    private String typeNpa = "";

    /**
     * L'identifiant est pris dans le compteur de la table, le même que celui de la mise à jour par le fichier postal.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        setIdLocalite(_incCounter(transaction, "0"));
    }

    /**
     * La localité est lue avec son pays, pour les noms du pays.
     */
    @Override
    protected String _getFrom(BStatement statement) {
        String localiteTable = _getCollection() + "TILOCAP";
        String paysTable = _getCollection() + "TIPAYSP";

        return localiteTable + " LEFT OUTER JOIN " + paysTable + " ON (" + localiteTable + ".HNIPAY=" + paysTable
                + ".HNIPAY)";
    }

    @Override
    protected String _getTableName() {
        return "TILOCAP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idLocalite = statement.dbReadNumeric("HJILOC");
        idCanton = statement.dbReadNumeric("HJICAN");
        typeNpa = statement.dbReadNumeric("HJTNPA");
        numPostal = statement.dbReadString("HJNPA");
        complementNpa = statement.dbReadNumeric("HJCNPA");
        localiteCourt = statement.dbReadString("HJLOCC");
        localite = statement.dbReadString("HJLOCA");
        langue = statement.dbReadNumeric("HJLANG");
        langueDivergente = statement.dbReadNumeric("HJLAND");
        appartFileTri = statement.dbReadNumeric("HJAFTR");
        numAgglomeration = statement.dbReadNumeric("HJNAGG");
        numCommuneOfs = statement.dbReadNumeric("HJNOFS");
        // The validity date keeps the stored number (yyyyMMdd), the form of the postal file.
        dateValidite = statement.dbReadNumeric("HJDVAL");
        idPays = statement.dbReadNumeric("HNIPAY");
        numOrdrePoste = statement.dbReadNumeric("HJNOPO");
        inactif = INACTIF.equals(statement.dbReadString("HJACTI"));

        libellePaysFr = statement.dbReadString("HNLFR");
        libellePaysAl = statement.dbReadString("HNLAL");
        libellePaysIt = statement.dbReadString("HNLIT");
        codeIsoPays = statement.dbReadString("HNCISO");
    }

    /**
     * Le nom de la localité et son pays sont obligatoires.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        if (JadeStringUtil.isBlank(getLocalite())) {
            _addError(statement.getTransaction(), getSession().getLabel("LOCALITE_OBLIGATOIRE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getIdPays())) {
            _addError(statement.getTransaction(), getSession().getLabel("PAYS_OBLIGATOIRE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HJILOC", _dbWriteNumeric(statement.getTransaction(), getIdLocalite(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HJILOC", _dbWriteNumeric(statement.getTransaction(), getIdLocalite(), "idLocalite"));
        statement.writeField("HJICAN", _dbWriteNumeric(statement.getTransaction(), getIdCanton(), "idCanton"));
        statement.writeField("HJTNPA", _dbWriteNumeric(statement.getTransaction(), getTypeNpa(), "typeNpa"));
        statement.writeField("HJNPA", _dbWriteString(statement.getTransaction(), getNumPostalEntier(), "numPostal"));
        statement.writeField("HJCNPA",
                _dbWriteNumeric(statement.getTransaction(), getComplementNpa(), "complementNpa"));
        statement.writeField("HJLOCC",
                _dbWriteString(statement.getTransaction(), getLocaliteCourt(), "localiteCourt"));
        statement.writeField("HJLOCA", _dbWriteString(statement.getTransaction(), getLocalite(), "localite"));
        statement.writeField("HJLANG", _dbWriteNumeric(statement.getTransaction(), getLangue(), "langue"));
        statement.writeField("HJLAND",
                _dbWriteNumeric(statement.getTransaction(), getLangueDivergente(), "langueDivergente"));
        statement.writeField("HJAFTR",
                _dbWriteNumeric(statement.getTransaction(), getAppartFileTri(), "appartFileTri"));
        statement.writeField("HJNAGG",
                _dbWriteNumeric(statement.getTransaction(), getNumAgglomeration(), "numAgglomeration"));
        statement.writeField("HJNOFS",
                _dbWriteNumeric(statement.getTransaction(), getNumCommuneOfs(), "numCommuneOfs"));
        statement.writeField("HJDVAL", _dbWriteNumeric(statement.getTransaction(), getDateValidite(), "dateValidite"));
        statement.writeField("HNIPAY", _dbWriteNumeric(statement.getTransaction(), getIdPays(), "idPays"));
        statement.writeField("HJNOPO",
                _dbWriteNumeric(statement.getTransaction(), getNumOrdrePoste(), "numOrdrePoste"));
        statement.writeField("HJACTI",
                _dbWriteString(statement.getTransaction(), isInactif() ? INACTIF : "", "inactif"));
    }

    /**
     * @return l'appartenance au fichier de tri de la poste
     */
    public String getAppartFileTri() {
        return appartFileTri;
    }

    /**
     * @return le code du canton de la localité ("VD"...), "ET" pour une localité étrangère sans canton
     */
    public String getCodeOFASCanton() {
        if (JadeStringUtil.isIntegerEmpty(idCanton)) {
            boolean suisse = JadeStringUtil.isIntegerEmpty(idPays) || ID_PAYS_SUISSE.equals(idPays);
            return suisse ? "" : "ET";
        }
        if (getSession() != null) {
            return getSession().getCode(idCanton);
        }
        return TILocalite.getCodeOFASCanton(idCanton);
    }

    public String getComplementNpa() {
        return complementNpa;
    }

    /**
     * @return la date de validité du fichier postal, sous sa forme stockée (aaaammjj)
     */
    public String getDateValidite() {
        return dateValidite;
    }

    public String getIdCanton() {
        return idCanton;
    }

    public String getIdLocalite() {
        return idLocalite;
    }

    public String getIdPays() {
        return idPays;
    }

    /**
     * @return la langue de la localité (code du fichier postal)
     */
    public String getLangue() {
        return langue;
    }

    public String getLangueDivergente() {
        return langueDivergente;
    }

    public String getLibellePaysAl() {
        return libellePaysAl;
    }

    public String getLibellePaysFr() {
        return libellePaysFr;
    }

    public String getLibellePaysIt() {
        return libellePaysIt;
    }

    public String getLocalite() {
        return localite;
    }

    public String getLocaliteCourt() {
        return localiteCourt;
    }

    /**
     * Retourne le numéro postal suivi du nom de la localité ("1000 Lausanne"). Une localité étrangère est précédée du
     * code ISO de son pays ("F-75001 Paris").
     * 
     * @param session
     *            la session (non utilisée: le nom est celui de la localité)
     * @return le numéro postal et le nom
     */
    public String getLocaliteLong(BSession session) {
        StringBuilder localiteLong = new StringBuilder();

        boolean suisse = JadeStringUtil.isIntegerEmpty(idPays) || ID_PAYS_SUISSE.equals(idPays);
        if (!suisse && !JadeStringUtil.isBlank(codeIsoPays)) {
            localiteLong.append(codeIsoPays).append("-");
        }
        localiteLong.append(TILocalite.formatNumPostal(numPostal, idPays));
        if (localiteLong.length() > 0) {
            localiteLong.append(" ");
        }
        localiteLong.append(localite);

        return localiteLong.toString().trim();
    }

    public String getNumAgglomeration() {
        return numAgglomeration;
    }

    public String getNumCommuneOfs() {
        return numCommuneOfs;
    }

    /**
     * @return le numéro d'ordre postal (ONRP)
     */
    public String getNumOrdrePoste() {
        return numOrdrePoste;
    }

    /**
     * @return le numéro postal sans complément ("1000" pour "100002")
     */
    public String getNumPostal() {
        return TILocalite.formatNumPostal(numPostal, idPays);
    }

    /**
     * @return le numéro postal tel que stocké, avec son complément ("100002")
     */
    public String getNumPostalEntier() {
        return numPostal;
    }

    /**
     * @return le type du numéro postal (code du fichier postal)
     */
    public String getTypeNpa() {
        return typeNpa;
    }

    public boolean isInactif() {
        return (inactif != null) && inactif.booleanValue();
    }

    public void setAppartFileTri(String appartFileTri) {
        this.appartFileTri = appartFileTri;
    }

    public void setComplementNpa(String complementNpa) {
        this.complementNpa = complementNpa;
    }

    public void setDateValidite(String dateValidite) {
        this.dateValidite = dateValidite;
    }

    public void setIdCanton(String idCanton) {
        this.idCanton = idCanton;
    }

    public void setIdLocalite(String idLocalite) {
        this.idLocalite = idLocalite;
    }

    public void setIdPays(String idPays) {
        this.idPays = idPays;
    }

    public void setInactif(Boolean inactif) {
        this.inactif = inactif;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public void setLangueDivergente(String langueDivergente) {
        this.langueDivergente = langueDivergente;
    }

    public void setLocalite(String localite) {
        this.localite = localite;
    }

    public void setLocaliteCourt(String localiteCourt) {
        this.localiteCourt = localiteCourt;
    }

    public void setNumAgglomeration(String numAgglomeration) {
        this.numAgglomeration = numAgglomeration;
    }

    public void setNumCommuneOfs(String numCommuneOfs) {
        this.numCommuneOfs = numCommuneOfs;
    }

    public void setNumOrdrePoste(String numOrdrePoste) {
        this.numOrdrePoste = numOrdrePoste;
    }

    /**
     * @param numPostal
     *            le numéro postal tel qu'il doit être stocké (avec son complément pour une localité suisse)
     */
    public void setNumPostal(String numPostal) {
        this.numPostal = numPostal;
    }

    public void setTypeNpa(String typeNpa) {
        this.typeNpa = typeNpa;
    }
}
