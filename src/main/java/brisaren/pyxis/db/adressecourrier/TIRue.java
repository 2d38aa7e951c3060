package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Rue du répertoire des rues (table TIRUEP), celle à laquelle une adresse renvoie par son idRue (TIADREP.HAIRUE). Les
 * rues viennent du fichier des localités et rues de la poste: le numéro de rue de la poste les identifie d'un fichier à
 * l'autre, chacune appartient à une localité.
 */
public class TIRue extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Retourne la rue de numéro de la poste donné.
     * 
     * @param numRuePoste
     *            le numéro de rue de la poste
     * @param session
     *            la session
     * @return la rue, null si aucune rue n'a ce numéro
     * @throws Exception
     *             en cas de problème avec la base de données
     */
    public static TIRue getRueForNumeroPoste(String numRuePoste, BSession session) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(numRuePoste)) {
            return null;
        }
        TIRueManager manager = new TIRueManager();
        manager.setSession(session);
        manager.setForNumRuePoste(numRuePoste);
        // Only an error raised by this search stops the lookup, not one already in the session.
        int nbErreurs = session.getErrors().length();
        manager.find();
        if (session.getErrors().length() != nbErreurs) {
            throw new Exception(session.getErrors().substring(nbErreurs));
        }
        return (TIRue) manager.getFirstEntity();
    }

    private String idLocalite = "";
    private String idRue = "";
    private String langue = "";
    private String numRuePoste = "";
    private String rue = "";
    private String rueCourt = "";

    /**
     * L'identifiant est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        setIdRue(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TIRUEP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idRue = statement.dbReadNumeric("HRIRUE");
        numRuePoste = statement.dbReadNumeric("HRNSTR");
        idLocalite = statement.dbReadNumeric("HJILOC");
        rueCourt = statement.dbReadString("HRRUEC");
        rue = statement.dbReadString("HRRUE");
        langue = statement.dbReadNumeric("HRLANG");
    }

    /**
     * Le nom de la rue et sa localité sont obligatoires.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        if (JadeStringUtil.isBlank(getRue())) {
            _addError(statement.getTransaction(), getSession().getLabel("RUE_OBLIGATOIRE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getIdLocalite())) {
            _addError(statement.getTransaction(), getSession().getLabel("LOCALITE_OBLIGATOIRE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HRIRUE", _dbWriteNumeric(statement.getTransaction(), getIdRue(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HRNSTR", _dbWriteNumeric(statement.getTransaction(), getNumRuePoste(), "numRuePoste"));
        statement.writeField("HJILOC", _dbWriteNumeric(statement.getTransaction(), getIdLocalite(), "idLocalite"));
        statement.writeField("HRRUEC", _dbWriteString(statement.getTransaction(), getRueCourt(), "rueCourt"));
        statement.writeField("HRRUE", _dbWriteString(statement.getTransaction(), getRue(), "rue"));
        statement.writeField("HRLANG", _dbWriteNumeric(statement.getTransaction(), getLangue(), "langue"));
    }

    public String getIdLocalite() {
        return idLocalite;
    }

    public String getIdRue() {
        return idRue;
    }

    /**
     * @return la langue du nom de la rue (code du fichier postal)
     */
    public String getLangue() {
        return langue;
    }

    /**
     * @return le numéro de la rue dans le fichier de la poste
     */
    public String getNumRuePoste() {
        return numRuePoste;
    }

    public String getRue() {
        return rue;
    }

    public String getRueCourt() {
        return rueCourt;
    }

    public void setIdLocalite(String idLocalite) {
        this.idLocalite = idLocalite;
    }

    public void setIdRue(String idRue) {
        this.idRue = idRue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public void setNumRuePoste(String numRuePoste) {
        this.numRuePoste = numRuePoste;
    }

    public void setRue(String rue) {
        this.rue = rue;
    }

    public void setRueCourt(String rueCourt) {
        this.rueCourt = rueCourt;
    }
}
