/*
 * Stores one postal address row in the TIADREP table through the BEntity lifecycle hooks, moving
 * each field to and from a column in _readProperties and _writeProperties. On creation, _validate
 * checks line lengths, locality and street, and may find an identical stored address. _beforeAdd
 * draws a new idAdresseUnique from the counter, and _alwaysAfterAdd then swaps the entity onto the
 * existing row when _validate found one. Adds and deletes are recorded through TIAnnonceCreator; a
 * delete happens only once no tiers link or payment address uses the address, and an update is
 * refused once an end date is set. The display helpers load a TIAdresseDataSource and render it
 * with a formatter.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JAUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.adresse.formater.ITIAdresseFormater;
import brisaren.pyxis.adresse.formater.TIAdresseFormater;
import brisaren.pyxis.adresse.formater.TIAdresseHorizontalFormater;
import brisaren.pyxis.api.ITIAdresse;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementManager;
import brisaren.pyxis.db.divers.ITIAnnonceable;
import brisaren.pyxis.db.divers.TIAnnonceCreator;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class TIAdresse extends BEntity implements Serializable, ITIAnnonceable, ITIAdresse {
    public static final int ADRESSE_TYPE_CASE_POSTALE = 30;
    public static final int ADRESSE_TYPE_DOM_ET_CP = 10;
    public static final int ADRESSE_TYPE_DOMICILE = 20;
    /**
     * Static, so one element is shared by every TIAdresse instance; calling
     * setCustomValidationElement on any instance changes it for all of them.
     */
    private static Element customValidationElement = null;
    private static final long serialVersionUID = 1L;

    /**
     * Stays false unless a caller sets it. While false, _validate rejects the entity when
     * _getAction() returns 1 and skips the locality and street checks.
     */
    private boolean allowModification = false;
    private String attention = "";
    private String casePostale = "";
    private String dateDebutAdresse = "";
    private String dateFinAdresse = "";
    /**
     * Neither read from nor written to the table here; it only holds what a caller sets.
     */
    private boolean estUtilisee = false;
    private String idAdresse = "";
    private String idAdresseUnique = "";
    /**
     * _validate fills this with the idAdresseUnique of an identical stored address, or with ""
     * when none matches. _alwaysAfterAdd reads it to reload that row.
     */
    private String idAdresseUniqueSemblable = "";
    private String idLocalite = "";
    private String idRue = "";
    private String langueDocument = "";
    private String ligneAdresse1 = "";
    private String ligneAdresse2 = "";
    private String ligneAdresse3 = "";
    private String ligneAdresse4 = "";
    private String motifFin = "";
    private String numeroRue = "";
    private String rue = "";
    /**
     * Not a column of TIADREP; it is only carried over from another entity by
     * _copyPointersFromEntity or set by a caller.
     */
    private String rueRepertoire = "";

    private String titreAdresse = "";

    /**
     * Creates a new instance of TIAdresse
     */
    public TIAdresse() {
        super();
    }

    /**
     * La m&eacute;thode ajoute l'action dans la table des annonces.
     * 
     * @param transaction
     * @throws Exception
     */
    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {
        // Runs after the insert, so the announcement carries the idAdresseUnique assigned in
        // _beforeAdd.
        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    /**
     * La m&eacute;thode v&eacute;rifie la pr&eacute;sence de l'idAdresseUnique.
     * 
     * @param transaction
     * @throws Exception
     */
    @Override
    protected void _afterRetrieve(BTransaction transaction) throws Exception {
        // This check also runs on the retrieve issued by _alwaysAfterAdd; an empty or zero key
        // there aborts with this exception.
        if (JadeStringUtil.isIntegerEmpty(idAdresseUnique)) {
            throw new Exception("idAdresseUnique cannot be empty for action retrieve");
        }
    }

    /**
     * la m&eacute;hode un retrieve apr&egrave;s un add car il est possible qu'il y est une exception et qu'il s'agisse
     * de la m&ecirc;me adresse.
     * 
     * @param transaction
     * @throws Exception
     */
    @Override
    protected void _alwaysAfterAdd(BTransaction transaction) throws Exception {
        // This is set only when _validate found an identical address, and _validate also added
        // ADRESSE_EXISTE_DEJA to the transaction. Clearing the error buffer drops that error, and
        // any other, so the add ends without failure. The retrieve then reloads every field from
        // the existing row, leaving the caller holding that address instead of a new one.
        if (!JadeStringUtil.isIntegerEmpty(idAdresseUniqueSemblable)) {
            transaction.clearErrorBuffer();
            idAdresseUnique = idAdresseUniqueSemblable;
            setIdAdresseUnique(idAdresseUniqueSemblable);
            retrieve();
        }

    }

    /**
     * g&eacute;n&egrave;re le contenu du champ idAdresseUnique par le compteur.
     * 
     * @param transaction
     * @throws Exception
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // The counter value becomes both the unique key and idAdresse, so a freshly created
        // address has idAdresse equal to idAdresseUnique.
        setIdAdresseUnique(_incCounter(transaction, "0"));
        setIdAdresse(getIdAdresseUnique());
    }

    /**
     * V&eacute;rifications faites avant de supprimer l'adresse. Elles la suppression n'est possible que si elle n'est
     * plus du tout attribu&eacute;e &agrave; un tiers ni utilis&eacute;e par une adresse de paiement.
     * 
     * @param transaction
     * @throws Exception
     */
    @Override
    protected void _beforeDelete(BTransaction transaction) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(idAdresseUnique)) {
            throw new Exception("idAdresseUnique cannot be empty for action delete");
        }

        try {
            // Controle si l'adresse n'est plus attribuee a un tiers
            int cpt = 0;

            // Both counts filter on idAdresse, not on idAdresseUnique. The payment check runs only
            // when no tiers link was found, so cpt ends as the first non-zero count, or 0.
            TIAvoirAdresseManager avoirAdrManager = new TIAvoirAdresseManager();

            avoirAdrManager.setSession(getSession());
            avoirAdrManager.setForIdAdresse(getIdAdresse());

            cpt = avoirAdrManager.getCount();

            // Controle qu'elle ne soit pas utilisee par un adresse de paiement
            if (cpt == 0) {
                TIAdressePaiementManager adressePmtManager = new TIAdressePaiementManager();

                adressePmtManager.setSession(getSession());
                adressePmtManager.setForIdAdresse(getIdAdresse());

                cpt = adressePmtManager.getCount();
            }

            // The announcement is written only when neither manager finds a use. Any exception
            // while counting becomes a DELETE_DATA error instead of propagating.
            if (cpt > 0) {
                _addError(transaction, getSession().getLabel("IMPOSSIBLE_SUP_ADR"));
            } else {
                TIAnnonceCreator.add(transaction, _getAction(), this);
            }
        } catch (Exception e) {
            _addError(transaction, getSession().getLabel("DELETE_DATA"));
        }

    }

    /**
     * la m&eacute;thode contr&ocirc;le la pr&eacute;sence de l'idAdresseUnique, mais ajoute aussi une erreur si la date
     * de fin est remplie. cela signifie que l'adresse est historis&eacute;e.
     * 
     * @param transaction
     * @throws Exception
     */
    @Override
    protected void _beforeUpdate(BTransaction transaction) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(idAdresseUnique)) {
            throw new Exception("idAdresseUnique cannot be empty for action update");
        }
        // A filled end date marks an address as historised. The error is added to the transaction
        // rather than thrown, so the transaction's error state is what stops the update.
        if (!JAUtil.isDateEmpty(dateFinAdresse)) {
            _addError(transaction, getSession().getLabel("MODIF_ADR_HIST"));
        }
    }

    @Override
    protected void _copyPointersFromEntity(BEntity entity) throws Exception {
        // Only rueRepertoire is copied, because _readProperties never loads it. The cast fails if
        // the entity is not a TIAdresse.
        rueRepertoire = ((TIAdresse) entity).getRueRepertoire();
    }

    /**
     * la m&eacute;thode recherche une adresse avec les mm valeurs. si une la renvoit son idAdresseUnique.
     * 
     * @return
     * @throws Exception
     */
    private String _findAdresseSemblable() throws Exception {
        // Every content field is used as a filter, but the dates, language, idRue and motifFin are
        // not, so two addresses that differ only in those count as the same. If several rows
        // match, the first entity returned by the manager wins.
        TIAdresseManager adrMgr = new TIAdresseManager();
        adrMgr.setSession(getSession());
        adrMgr.setForLigneAdresse1N(ligneAdresse1);
        adrMgr.setForLigneAdresse2(ligneAdresse2);
        adrMgr.setForLigneAdresse3(ligneAdresse3);
        adrMgr.setForLigneAdresse4(ligneAdresse4);
        adrMgr.setForTitreAdresseN(titreAdresse);
        adrMgr.setForAttention(attention);
        adrMgr.setForCasePostale(casePostale);
        adrMgr.setForRue(rue);
        adrMgr.setForNumeroRue(numeroRue);
        adrMgr.setForIdLocalite(idLocalite);
        adrMgr.find();

        if (adrMgr.size() > 0) {
            TIAdresse adr = (TIAdresse) adrMgr.getFirstEntity();
            return adr.getIdAdresseUnique();
        } else {
            return "";
        }
    }

    @Override
    protected String _getFrom(BStatement statement) {
        // The framework's collection prefix is prepended, so the query targets that schema's
        // TIADREP.
        return _getCollection() + _getTableName();
    }

    @Override
    protected String _getTableName() {
        return "TIADREP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // Numeric columns are read as strings and the two dates in AMJ form. _writeProperties
        // writes the same columns back, while rueRepertoire and estUtilisee are left untouched.
        idAdresse = statement.dbReadNumeric("HAIADR");
        idAdresseUnique = statement.dbReadNumeric("HAIADU");
        idLocalite = statement.dbReadNumeric("HJILOC");
        dateDebutAdresse = statement.dbReadDateAMJ("HADDAD");
        dateFinAdresse = statement.dbReadDateAMJ("HADFAD");
        langueDocument = statement.dbReadNumeric("HATLAN");
        titreAdresse = statement.dbReadNumeric("HATTAD");
        attention = statement.dbReadString("HAATTE");
        ligneAdresse1 = statement.dbReadString("HAADR1");
        ligneAdresse2 = statement.dbReadString("HAADR2");
        ligneAdresse3 = statement.dbReadString("HAADR3");
        ligneAdresse4 = statement.dbReadString("HAADR4");
        casePostale = statement.dbReadString("HACPOS");
        rue = statement.dbReadString("HARUE");
        idRue = statement.dbReadNumeric("HAIRUE");
        numeroRue = statement.dbReadString("HANRUE");
        motifFin = statement.dbReadNumeric("HAMOTI");
    }

    /**
     * m&eacute;thode qui v&eacute;rifie les valeurs pour le creer ou l'update.
     * 
     * @param statement
     * @throws Exception
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        /* Validation de la longeur des parametres */
        if ((getLigneAdresse1() != null) && (getLigneAdresse1().length() > 40)) {
            _addError(statement.getTransaction(), getSession().getLabel("DESIGNATION_TROP_LONG"));
        }
        if ((getLigneAdresse2() != null) && (getLigneAdresse2().length() > 40)) {
            _addError(statement.getTransaction(), getSession().getLabel("DESIGNATION_TROP_LONG"));
        }
        if ((getLigneAdresse3() != null) && (getLigneAdresse3().length() > 40)) {
            _addError(statement.getTransaction(), getSession().getLabel("DESIGNATION_TROP_LONG"));
        }
        if ((getLigneAdresse4() != null) && (getLigneAdresse4().length() > 40)) {
            _addError(statement.getTransaction(), getSession().getLabel("DESIGNATION_TROP_LONG"));
        }
        // When _getAction() returns 1 without allowModification, only this error is added, and the
        // locality and street checks below are skipped.
        if ((_getAction() == 1) && !allowModification) {
            _addError(statement.getTransaction(), getSession().getLabel("MODIF_NON_AUTORISE_ADR"));
        } else {
            if (JadeStringUtil.isIntegerEmpty(idLocalite)) {
                _addError(statement.getTransaction(), getSession().getLabel("LOCALITE_OBLIGATOIRE"));
            }
            // The street check applies only when the PYXIS application enables
            // hasRueSansCasePostale. The upper-cased rue is searched for three post-box phrases,
            // so "Postfach 12" or "case postale 5" are refused.
            TIApplication pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
            if (pyxisApp.hasRueSansCasePostale()
                    && ((getRue().toUpperCase().indexOf("CASE POSTALE") != -1)
                            || (getRue().toUpperCase().indexOf("POSTFACH") != -1) || (getRue().toUpperCase()
                            .indexOf("CASELLA POSTALE") != -1))) {
                _addError(statement.getTransaction(), getSession().getLabel("RUE_INVALIDE"));
            }
        }

        // Effectue la recherche d'une adresse semblable si la reutilisation des adresses est autorisee
        TIApplication pyxisApp = null;
        // Outside a BSession, the settings come from a new TIApplication rather than from the
        // running PYXIS application.
        if (getSession() instanceof BSession) {
            pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        } else {
            pyxisApp = new TIApplication();
        }
        // The search runs only when reuse is enabled, _getAction() returns 2 and no earlier error
        // was added, so an invalid address is never matched. A match adds ADRESSE_EXISTE_DEJA,
        // which _alwaysAfterAdd later clears when it reloads the stored row.
        if (pyxisApp.hasReutiliseAdresse() && (_getAction() == 2)
                && (!statement.getTransaction().hasErrors())) {
            idAdresseUniqueSemblable = _findAdresseSemblable();

            if (!JadeStringUtil.isBlank(idAdresseUniqueSemblable)) {
                _addError(statement.getTransaction(), getSession().getLabel("ADRESSE_EXISTE_DEJA"));
            }

        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key is idAdresseUnique alone; idAdresse is written as an ordinary field.
        statement.writeKey("HAIADU", _dbWriteNumeric(statement.getTransaction(), getIdAdresseUnique(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // Writes the same seventeen columns that _readProperties reads, so a row written here
        // reads back field for field.
        statement.writeField("HAIADR", _dbWriteNumeric(statement.getTransaction(), getIdAdresse(), "idAdresse"));
        statement.writeField("HAIADU",
                _dbWriteNumeric(statement.getTransaction(), getIdAdresseUnique(), "idAdresseUnique"));
        statement.writeField("HJILOC", _dbWriteNumeric(statement.getTransaction(), getIdLocalite(), "idLocalite"));
        statement.writeField("HADFAD",
                _dbWriteDateAMJ(statement.getTransaction(), getDateFinAdresse(), "dateFinAdresse"));
        statement.writeField("HADDAD",
                _dbWriteDateAMJ(statement.getTransaction(), getDateDebutAdresse(), "dateDebutAdresse"));
        statement.writeField("HATLAN",
                _dbWriteNumeric(statement.getTransaction(), getLangueDocument(), "langueDocument"));
        statement.writeField("HATTAD", _dbWriteNumeric(statement.getTransaction(), getTitreAdresse(), "titreAdresse"));
        statement.writeField("HAATTE", _dbWriteString(statement.getTransaction(), getAttention(), "attention"));
        statement.writeField("HAADR1",
                _dbWriteString(statement.getTransaction(), getLigneAdresse1(), "ligneAdresse1"));
        statement.writeField("HAADR2",
                _dbWriteString(statement.getTransaction(), getLigneAdresse2(), "ligneAdresse2"));
        statement.writeField("HAADR3",
                _dbWriteString(statement.getTransaction(), getLigneAdresse3(), "ligneAdresse3"));
        statement.writeField("HAADR4",
                _dbWriteString(statement.getTransaction(), getLigneAdresse4(), "ligneAdresse4"));
        statement.writeField("HACPOS", _dbWriteString(statement.getTransaction(), getCasePostale(), "casePostale"));
        statement.writeField("HARUE", _dbWriteString(statement.getTransaction(), getRue(), "rue"));
        statement.writeField("HAMOTI", _dbWriteNumeric(statement.getTransaction(), getMotifFin(), "motifFin"));
        statement.writeField("HANRUE", _dbWriteString(statement.getTransaction(), getNumeroRue(), "numeroRue"));
        statement.writeField("HAIRUE", _dbWriteNumeric(statement.getTransaction(), getIdRue(), "idRue"));
    }

    /**
     * Each key of params names a public method of the manager that takes one String, and its value
     * is the argument; the method is called by reflection before find. For example,
     * {"setForIdAdresse" -> "12"} calls setForIdAdresse("12"). Keys are applied in Hashtable
     * enumeration order, and an unknown name throws NoSuchMethodException. A null map runs find on
     * a fresh manager with no filter set. The manager comes from getManager, so an override
     * changes its type.
     */
    public BManager find(Hashtable<String, String> params) throws Exception {

        BManager manager = getManager();
        manager.setSession(getSession());

        if (params != null) {
            Method m;
            String value;

            Enumeration<String> methods = params.keys();
            while (methods.hasMoreElements()) {
                String methodName = methods.nextElement();
                value = params.get(methodName);

                m = manager.getClass().getMethod(methodName, String.class);

                if (m != null) {
                    m.invoke(manager, value);
                }
            }
        }
        manager.find();
        return manager;
    }

    public String getAttention() {
        return attention;
    }

    public String getCasePostale() {
        return casePostale;
    }

    public Element getCustomValidationElement() {
        return TIAdresse.customValidationElement;
    }

    /**
     * For an address, the ITIAnnonceable getters getDateAnnonce, getIdTiersAnnonce and
     * getNouvelleDonnee all return "".
     */
    @Override
    public String getDateAnnonce() {
        return "";
    }

    public String getDateDebutAdresse() {
        return dateDebutAdresse;
    }

    public String getDateFinAdresse() {
        return dateFinAdresse;
    }

    /**
     * The overloads chain down to the five-argument version, defaulting idAdresse to this entity's
     * own idAdresse.
     */
    public String getDetailAdresse(BSession session, String idTiers) {
        return getDetailAdresse(session, idTiers, idAdresse);
    }

    public String getDetailAdresse(BSession session, String idTiers, String idAdresse) {
        // The date defaults to today, formatted by JACalendar with "." as the separator; the next
        // overload adds TIAdresseFormater as the default formatter.
        String today = JACalendar.today().toStr(".");

        return getDetailAdresse(session, idTiers, idAdresse, today);
    }

    public String getDetailAdresse(BSession session, String idTiers, String idAdresse, String date) {
        return getDetailAdresse(session, idTiers, idAdresse, date, new TIAdresseFormater());
    }

    public String getDetailAdresse(BSession session, String idTiers, String idAdresse, String date,
            ITIAdresseFormater formater) {

        // Any failure while loading or formatting is printed and turned into "", so a caller
        // cannot tell an error from an empty address.
        try {

            TIAdresseDataSource dataSource = new TIAdresseDataSource();
            dataSource.load(session, idTiers, idAdresse, date);

            return formater.format(dataSource);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }

    }

    /**
     * Uses this entity's own session.
     */
    public String getDetailAdresse(String idTiers) {
        return getDetailAdresse(getSession(), idTiers);
    }

    public String getDetailAdresseHorizontale(BSession session, String idTiers) {
        return getDetailAdresseHorizontale(session, idTiers, idAdresse);
    }

    public String getDetailAdresseHorizontale(BSession session, String idTiers, String idAdresse) {

        // Unlike getDetailAdresse, the data source is loaded without a date, and
        // TIAdresseHorizontalFormater renders the result. Failures give "" in the same way.
        try {
            TIAdresseHorizontalFormater formater = new TIAdresseHorizontalFormater();
            TIAdresseDataSource dataSource = new TIAdresseDataSource();
            dataSource.load(session, idTiers, idAdresse);

            return formater.format(dataSource);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }

    }

    public String getIdAdresse() {
        return idAdresse;
    }

    public String getIdAdresseUnique() {
        return idAdresseUnique;
    }

    /**
     * The parameter shadows the field. The method returns null for a blank idAdresse, when nothing
     * matches, when the session holds errors after the search, or when the search throws;
     * otherwise it returns the idAdresseUnique of the first row with that idAdresse.
     */
    public String getIdAdresseUniqueForIdAdresse(String idAdresse) {
        // rechercher l'id adresse
        TIAdresseManager adrManager = new TIAdresseManager();
        adrManager.setSession(getSession());

        if (!JadeStringUtil.isBlank(idAdresse)) {
            adrManager.setForIdAdresse(idAdresse);

            try {
                adrManager.find();

                if (adrManager.getSession().hasErrors()) {
                    throw new Exception("An error occured");
                }
                if (adrManager.size() > 0) {
                    return ((TIAdresse) adrManager.getEntity(0)).getIdAdresseUnique();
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

    public String getIdLocalite() {
        return idLocalite;
    }

    public String getIdRue() {
        return idRue;
    }

    @Override
    public String getIdTiersAnnonce() {
        return "";
    }

    @Override
    public String getInterfaceName() {
        // Returns the fully qualified name of ITIAdresse, not of this class.
        return ITIAdresse.class.getName();
    }

    public String getLangueDocument() {
        return langueDocument;
    }

    public String getLigneAdresse1() {
        return ligneAdresse1;
    }

    public String getLigneAdresse2() {
        return ligneAdresse2;
    }

    public String getLigneAdresse3() {
        return ligneAdresse3;
    }

    public String getLigneAdresse4() {
        return ligneAdresse4;
    }

    /**
     * find builds its manager through this method, so an override changes the type it searches
     * with.
     */
    protected BManager getManager() {
        return new TIAdresseManager();
    }

    public String getMotifFin() {
        return motifFin;
    }

    @Override
    public String getNouvelleDonnee() {
        return "";
    }

    public String getNumeroRue() {
        return numeroRue;
    }

    public String getRue() {
        return rue;
    }

    public String getRueRepertoire() {
        return rueRepertoire;
    }

    public String getTitreAdresse() {
        return titreAdresse;
    }

    public boolean isAllowModification() {
        return allowModification;
    }

    public boolean isEstUtilisee() {
        return estUtilisee;
    }

    public void setAllowModification(boolean allowModification) {
        this.allowModification = allowModification;
    }

    public void setAttention(String newAttention) {
        attention = newAttention;
    }

    public void setCasePostale(String newCasePostale) {
        casePostale = newCasePostale;
    }

    /**
     * Writes the static field, so the new element applies to every instance.
     */
    public void setCustomValidationElement(Element customValidationElement) {
        TIAdresse.customValidationElement = customValidationElement;
    }

    public void setDateDebutAdresse(String newDateDebutAdresse) {
        dateDebutAdresse = newDateDebutAdresse;
    }

    public void setDateFinAdresse(String newDateFinAdresse) {
        dateFinAdresse = newDateFinAdresse;
    }

    public void setEstUtilisee(boolean newEstUtilisee) {
        estUtilisee = newEstUtilisee;
    }

    public void setIdAdresse(String newIdAdresse) {
        idAdresse = newIdAdresse;
    }

    public void setIdAdresseUnique(String newIdAdresseUnique) {
        idAdresseUnique = newIdAdresseUnique;
    }

    public void setIdLocalite(String newIdLocalite) {
        idLocalite = newIdLocalite;
    }

    public void setIdRue(String newIdRue) {
        idRue = newIdRue;
    }

    public void setLangueDocument(String newLangueDocument) {
        langueDocument = newLangueDocument;
    }

    public void setLigneAdresse1(String newLigneAdresse1) {
        ligneAdresse1 = newLigneAdresse1;
    }

    public void setLigneAdresse2(String newLigneAdresse2) {
        ligneAdresse2 = newLigneAdresse2;
    }

    public void setLigneAdresse3(String newLigneAdresse3) {
        ligneAdresse3 = newLigneAdresse3;
    }

    public void setLigneAdresse4(String newLigneAdresse4) {
        ligneAdresse4 = newLigneAdresse4;
    }

    public void setMotifFin(String newMotifFin) {
        motifFin = newMotifFin;
    }

    public void setNumeroRue(String newNumeroRue) {
        numeroRue = newNumeroRue;
    }

    public void setRue(String newRue) {
        rue = newRue;
    }

    public void setRueRepertoire(String rueRepertoire) {
        this.rueRepertoire = rueRepertoire;
    }

    public void setTitreAdresse(String newTitreAdresse) {
        titreAdresse = newTitreAdresse;
    }
}
