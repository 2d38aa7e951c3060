/*
 * Maps one row of table TIPAYSP to a country: _readProperties fills the seven fields,
 * _writePrimaryKey and _writeProperties write them back to the same columns, and _validate needs
 * an ISO code and a French name before a write. getLibelle picks the name matching the session
 * language and falls back to French. TIPaysManager builds these entities from its search rows.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Pays (table TIPAYSP): code ISO, noms en français, allemand et italien, format du numéro postal et monnaie.
 */
public class TIPays extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fields start as empty strings, so an entity that has not been read returns "" from its
     * getters.
     */
    private String codeFormatNpa = "";
    private String codeIso = "";
    private String idMonnaie = "";
    private String idPays = "";
    private String libelleAl = "";
    private String libelleFr = "";
    private String libelleIt = "";

    @Override
    protected String _getTableName() {
        return "TIPAYSP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The id, NPA format and currency columns are read as numbers and the others as text;
        // _writeProperties must keep the same column for each field.
        idPays = statement.dbReadNumeric("HNIPAY");
        codeIso = statement.dbReadString("HNCISO");
        libelleFr = statement.dbReadString("HNLFR");
        libelleAl = statement.dbReadString("HNLAL");
        libelleIt = statement.dbReadString("HNLIT");
        codeFormatNpa = statement.dbReadNumeric("HNCFCP");
        idMonnaie = statement.dbReadNumeric("HKIMON");
    }

    /**
     * Un pays a un code ISO et un nom en français.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        // A single error covers both missing values, so a country lacking both its ISO code and
        // its French name still reports PAYS_OBLIGATOIRE once.
        if (JadeStringUtil.isBlank(getCodeIso()) || JadeStringUtil.isBlank(getLibelleFr())) {
            _addError(statement.getTransaction(), getSession().getLabel("PAYS_OBLIGATOIRE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key is HNIPAY alone; the empty field name here differs from the "idPays" name that
        // _writeProperties passes.
        statement.writeKey("HNIPAY", _dbWriteNumeric(statement.getTransaction(), getIdPays(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // HNIPAY is written among the fields as well as in the key.
        statement.writeField("HNIPAY", _dbWriteNumeric(statement.getTransaction(), getIdPays(), "idPays"));
        statement.writeField("HNCISO", _dbWriteString(statement.getTransaction(), getCodeIso(), "codeIso"));
        statement.writeField("HNLFR", _dbWriteString(statement.getTransaction(), getLibelleFr(), "libelleFr"));
        statement.writeField("HNLAL", _dbWriteString(statement.getTransaction(), getLibelleAl(), "libelleAl"));
        statement.writeField("HNLIT", _dbWriteString(statement.getTransaction(), getLibelleIt(), "libelleIt"));
        statement.writeField("HNCFCP",
                _dbWriteNumeric(statement.getTransaction(), getCodeFormatNpa(), "codeFormatNpa"));
        statement.writeField("HKIMON", _dbWriteNumeric(statement.getTransaction(), getIdMonnaie(), "idMonnaie"));
    }

    /**
     * @return le code du format des numéros postaux du pays
     */
    public String getCodeFormatNpa() {
        return codeFormatNpa;
    }

    public String getCodeIso() {
        return codeIso;
    }

    public String getIdMonnaie() {
        return idMonnaie;
    }

    public String getIdPays() {
        return idPays;
    }

    /**
     * Retourne le nom du pays dans la langue de la session: allemand pour "de", italien pour "it", français sinon. Un
     * nom manquant dans la langue voulue est remplacé par le nom français.
     */
    public String getLibelle() {
        // Without a session the language is "", which takes the French branch; any code other than
        // "de" or "it", such as "en", also gives French.
        String langue = (getSession() == null) ? "" : getSession().getIdLangueISO();
        String libelle = libelleFr;

        if ("de".equalsIgnoreCase(langue)) {
            libelle = libelleAl;
        } else if ("it".equalsIgnoreCase(langue)) {
            libelle = libelleIt;
        }

        // Example: with language "DE" and a blank German name, the French name is returned; if the
        // French name is blank too, that blank value is returned.
        if (JadeStringUtil.isBlank(libelle)) {
            libelle = libelleFr;
        }
        return libelle;
    }

    public String getLibelleAl() {
        return libelleAl;
    }

    public String getLibelleFr() {
        return libelleFr;
    }

    public String getLibelleIt() {
        return libelleIt;
    }

    /**
     * Only the id has a setter; the other values are set only by reading a row.
     */
    public void setIdPays(String idPays) {
        this.idPays = idPays;
    }
}
