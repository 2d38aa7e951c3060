package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JACalendarGregorian;
import brisaren.globall.util.JADate;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;

import java.io.Serializable;

/**
 * Personne physique (table TIPERSP jointe à la table des tiers TITIERP).
 */
public class TIPersonne extends TITiers implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Still used by _validate; the same codes are also written as literals in getDateAvs,
     * getDateRentier and isRentier.
     */
    @Deprecated
    public final static String CS_SEXE_FEMME = "516002"; // Sexe féminin

    @Deprecated
    public final static String CS_SEXE_HOMME = "516001"; // Sexe masculin
    private String canton = "";
    private String dateDeces = ""; // Date décès
    private String dateNaissance = ""; // Date de naissance
    private String district = "";
    private String etatCivil = ""; // Etat civil
    private String idLocaliteDependance = ""; // Site de rattachement du tiers
    private String sexe = ""; // Sexe de la personne

    public TIPersonne() {
        super();
        // Getters are named as strings, so renaming a getter here or in TITiers does not update
        // this list.
        String[] methods = { "getIdTiers", "getIdTiersExterne", "getIdPays", "getTypeTiers", "getTitreTiers",
                "getDesignation1", "getDesignation2", "getDesignation3", "getDesignation4", "getLangue",
                "getPersonneMorale", "getPersonnePhysique", "getNom", "getIdLocaliteDependance", "getDateNaissance",
                "getDateDeces", "getEtatCivil", "getSexe", "getCanton", "getDistrict", "getIsAPI" };
        setMethodsToLoad(methods);
    }

    /**
     * Effectue des traitements après l'ajout d'une entité.
     * 
     * @param transaction
     *            la transaction
     * @exception java.lang.Exception
     *                l'exception rencontrée
     */
    @Override
    public void _afterAdd(BTransaction transaction) throws Exception {
        // aucun traitement
    }

    /**
     * Effectue des traitements avant l'ajout d'une entité.
     * 
     * @param transaction
     *            la transaction
     * @exception java.lang.Exception
     *                l'exception rencontrée
     */
    @Override
    public void _beforeAdd(BTransaction transaction) throws Exception {
        // aucun traitement
    }

    /**
     * Copie les pointeurs à partir d'une autre entité.
     * 
     * @param entity
     *            le viewBean contenant les informations
     * @exception java.lang.Exception
     *                l'exception rencontrée
     */
    @Override
    protected void _copyPointersFromEntity(BEntity entity) throws Exception {
        // The entity must be a TITiersViewBean, or this cast throws before anything is copied.
        setIsAPI(((TITiersViewBean) entity).getIsAPI());
        setDateModifDesignation1(((TITiers) entity).getDateModifDesignation1());
        setDateModifDesignation2(((TITiers) entity).getDateModifDesignation2());
        setDateModifDesignation3(((TITiers) entity).getDateModifDesignation3());
        setDateModifDesignation4(((TITiers) entity).getDateModifDesignation4());
        setDateModifPays(((TITiers) entity).getDateModifPays());
        setDateModifTitre(((TITiers) entity).getDateModifTitre());
        setMotifModifDesignation1(((TITiers) entity).getMotifModifDesignation1());
        setMotifModifDesignation2(((TITiers) entity).getMotifModifDesignation2());
        setMotifModifDesignation3(((TITiers) entity).getMotifModifDesignation3());
        setMotifModifDesignation4(((TITiers) entity).getMotifModifDesignation4());
        setMotifModifPays(((TITiers) entity).getMotifModifPays());
        setMotifModifTitre(((TITiers) entity).getMotifModifTitre());
        // The reference returned by getOldBean is assigned as is.
        oldBean = (TITiers) ((TITiers) entity).getOldBean();
    }

    /**
     * Retourne la clause " from ".
     * 
     * @param statement
     *            une instance de BStatement
     * 
     * @return la table à utiliser dans la requête
     */
    protected String _getFrom(BStatement statement) {
        // Both table names carry the _getCollection() prefix, and the join on HTITIE puts each
        // TIPERSP row together with its TITIERP row. This lets one read fill both the tiers fields
        // and the person fields.
        String personne = _getCollection() + "TIPERSP";
        String tiers = _getCollection() + "TITIERP";
        StringBuilder from = new StringBuilder();

        from.append(personne);
        from.append(" INNER JOIN ");
        from.append(tiers);
        from.append(" ON (");
        from.append(personne).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");

        return from.toString();
    }

    /**
     * Retourne le nom de la table à utiliser dans la requête du manager.
     */
    @Override
    protected String _getTableName() {
        // The table name has no collection prefix; _getFrom adds it.
        return "TIPERSP";
    }

    /**
     * Lit les propriétés de l'entité depuis le statement.
     * 
     * @param statement
     *            le statement
     * @exception java.lang.Exception
     *                l'exception rencontrée
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The parent reads the TITIERP columns from the same joined row, then this class reads the
        // TIPERSP columns.
        super._readProperties(statement);

        idLocaliteDependance = statement.dbReadNumeric("HJILOC");
        dateNaissance = statement.dbReadDateAMJ("HPDNAI");
        dateDeces = statement.dbReadDateAMJ("HPDDEC");
        etatCivil = statement.dbReadNumeric("HPTETC");
        sexe = statement.dbReadNumeric("HPTSEX");
        canton = statement.dbReadNumeric("HPTCAN");
        district = statement.dbReadString("HPDIST");
    }

    /**
     * Valide les attributs de l'entité.
     * 
     * @param statement
     *            le statement
     * @exception java.lang.Exception
     *                l'exception rencontrée
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        // contrôle de plausibilité entre le titre et le sexe
        TIApplication appPyxis = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        // The title/sex check runs only when the PYXIS application enables it.
        if (appPyxis.hasPlausibiliteSexeTitre()) {
            // Only titles CS_MONSIEUR and CS_MADAME are checked; any other title is accepted with
            // any sex.
            if ((CS_MONSIEUR.equals(getTitreTiers()) || CS_MADAME.equals(getTitreTiers()))) {
                // A blank or zero sex skips the check, so an unknown sex never raises this error.
                if (!JadeStringUtil.isBlankOrZero(getSexe())) {
                    // CS_MONSIEUR must go with CS_SEXE_HOMME and CS_MADAME with CS_SEXE_FEMME; any
                    // other pairing adds the error.
                    if (((CS_MONSIEUR.equals(getTitreTiers())) && (!CS_SEXE_HOMME.equals(getSexe())))
                            || ((CS_MADAME.equals(getTitreTiers())) && (!CS_SEXE_FEMME
                                    .equals(getSexe())))) {
                        _addError(statement.getTransaction(),
                                getSession().getLabel("PLAUSIBILITE_TITRE_SEXE_WRONG"));
                    }
                }
            }
        }
    }

    /**
     * Ajoute la clé primaire dans le statement pour l'update.
     * 
     * @param statement
     *            Le statement
     * @exception Exception
     *                Si la clé n'a pu être ajoutée
     */
    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key is idTiers: one TIPERSP row per tiers.
        statement.writeKey(_getBaseTable() + "HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), ""));
    }

    /**
     * Valeurs des propriétés de l'objet.
     * 
     * @param statement
     *            L'endroit où l'on va écrire ces valeurs
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // The parent's TITIERP fields are written only when _getAction() returns 4. In every other
        // case only the TIPERSP columns below are written.
        if (_getAction() == 4) {
            super._writeProperties(statement);
        }

        // HTITIE is written as a plain field as well as the key, so that the person row points to
        // its tiers row.
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), this.getIdTiers(), "idTiers"));

        statement.writeField("HJILOC",
                _dbWriteNumeric(statement.getTransaction(), this.getIdLocaliteDependance(), "idLocaliteDependance"));

        statement.writeField("HPDNAI",
                _dbWriteDateAMJ(statement.getTransaction(), this.getDateNaissance(), "dateNaissance"));
        statement.writeField("HPDDEC", _dbWriteDateAMJ(statement.getTransaction(), this.getDateDeces(), "dateDeces"));
        statement.writeField("HPTETC", _dbWriteNumeric(statement.getTransaction(), this.getEtatCivil(), "etatCivil"));
        statement.writeField("HPTSEX", _dbWriteNumeric(statement.getTransaction(), this.getSexe(), "sexe"));
        statement.writeField("HPTCAN", _dbWriteNumeric(statement.getTransaction(), this.getCanton(), "canton"));
        statement.writeField("HPDIST", _dbWriteString(statement.getTransaction(), this.getDistrict(), "district"));

    }

    public String getCanton() {
        return canton;
    }

    /**
     * Retourne le dernier jour du mois où la personne atteint l'âge AVS (format jj.mm.aaaa) : 65 ans pour les
     * hommes, 62, 63 ou 64 ans pour les femmes selon l'année de naissance.
     */
    public String getDateAvs() throws Exception {

        int anneeNaissance = JACalendar.getYear(this.getDateNaissance());
        String dateAgeAvs = "";
        int jourFinMois = 0;
        int anneeDate = 0;
        int moisDate = 0;

        // "516001" is the value of CS_SEXE_HOMME. Every other value, including an empty sex, takes
        // the women's branch.
        if (getSexe().equalsIgnoreCase("516001")) {
            // Homme :

            dateAgeAvs = getSession().getApplication().getCalendar().addYears(this.getDateNaissance(), 65);
            moisDate = JACalendar.getMonth(dateAgeAvs);
            // When no month can be taken from the computed date, June is used.
            if (moisDate == 0) {
                moisDate = 6;
            }
            anneeDate = JACalendar.getYear(dateAgeAvs);
            jourFinMois = getSession().getApplication().getCalendar().daysInMonth(moisDate, anneeDate);
            // The month is padded to two digits; the day needs no padding since a month ends on
            // day 28 to 31. Example: a woman born 15.03.1950 reaches 64 on 15.03.2014, and March
            // has 31 days, giving "31.03.2014".
            if (moisDate < 10) {
                return jourFinMois + ".0" + moisDate + "." + anneeDate;
            } else {
                return jourFinMois + "." + moisDate + "." + anneeDate;
            }
        } else {

            // Women's age: 62 if born up to 1938, 63 if born 1939 to 1941, 64 if born from 1942.
            if (anneeNaissance <= 1938) {
                dateAgeAvs = getSession().getApplication().getCalendar().addYears(this.getDateNaissance(), 62);
                moisDate = JACalendar.getMonth(dateAgeAvs);
                if (moisDate == 0) {
                    moisDate = 6;
                }
                anneeDate = JACalendar.getYear(dateAgeAvs);
                jourFinMois = getSession().getApplication().getCalendar().daysInMonth(moisDate, anneeDate);
                if (moisDate < 10) {
                    return jourFinMois + ".0" + moisDate + "." + anneeDate;
                } else {
                    return jourFinMois + "." + moisDate + "." + anneeDate;
                }
            } else {
                if (anneeNaissance <= 1941) {
                    dateAgeAvs = getSession().getApplication().getCalendar().addYears(this.getDateNaissance(), 63);
                    moisDate = JACalendar.getMonth(dateAgeAvs);
                    if (moisDate == 0) {
                        moisDate = 6;
                    }

                    anneeDate = JACalendar.getYear(dateAgeAvs);
                    jourFinMois = getSession().getApplication().getCalendar().daysInMonth(moisDate, anneeDate);
                    if (moisDate < 10) {
                        return jourFinMois + ".0" + moisDate + "." + anneeDate;
                    } else {
                        return jourFinMois + "." + moisDate + "." + anneeDate;
                    }
                } else {
                    dateAgeAvs = getSession().getApplication().getCalendar().addYears(this.getDateNaissance(), 64);
                    moisDate = JACalendar.getMonth(dateAgeAvs);
                    if (moisDate == 0) {
                        moisDate = 6;
                    }
                    anneeDate = JACalendar.getYear(dateAgeAvs);
                    jourFinMois = getSession().getApplication().getCalendar().daysInMonth(moisDate, anneeDate);
                    if (moisDate < 10) {
                        return jourFinMois + ".0" + moisDate + "." + anneeDate;
                    } else {
                        return jourFinMois + "." + moisDate + "." + anneeDate;
                    }
                }
            }
        }
    }

    public String getDateDeces() {
        return dateDeces;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    /**
     * Retourne le dernier jour du mois de naissance de l'année où la personne atteint l'âge AVS.
     */
    public JADate getDateRentier() throws Exception {
        int anneeNaissance = JACalendar.getYear(this.getDateNaissance());
        int moisNaissance = JACalendar.getMonth(this.getDateNaissance());
        int ageAvs = 0;

        // The same sex code and age brackets as getDateAvs. Here ageAvs holds the year the age is
        // reached, not an age.
        if (getSexe().equalsIgnoreCase("516001")) {
            // Homme :
            ageAvs = anneeNaissance + 65;
        } else {
            if (anneeNaissance <= 1938) {
                ageAvs = anneeNaissance + 62;
            } else {
                if (anneeNaissance <= 1941) {
                    ageAvs = anneeNaissance + 63;
                } else {
                    ageAvs = anneeNaissance + 64;
                }
            }
        }

        // premier jour du mois suivant, moins un jour
        JACalendar cal = new JACalendarGregorian();
        // Moving past December rolls over to January of the next year. Example: a man born in
        // December 1950 gives 01.01.2016, minus one day = 31.12.2015.
        if (++moisNaissance > 12) {
            moisNaissance = 1;
            ageAvs++;
        }

        // Taking the first of the next month minus one day gives the month's last day, leap years
        // included. Example: a woman born in February 1945 gives 01.03.2009 - 1 = 28.02.2009.
        JADate datefin = cal.addDays(new JADate(1, moisNaissance, ageAvs), -1);

        return datefin;
    }

    public String getDistrict() {
        return district;
    }

    public String getEtatCivil() {
        return etatCivil;
    }

    public String getIdLocaliteDependance() {
        return idLocaliteDependance;
    }

    /**
     * Retourne une instance du manager de la classe.
     * 
     * @return une instance du manager de la classe TIPersonneManager
     */
    @Override
    protected BManager getManager() {
        return new TIPersonneManager();
    }

    public String getSexe() {
        return sexe;
    }

    /**
     * @return true si la table à un spy.
     */
    @Override
    public boolean hasSpy() {
        // The TIPERSP table has a spy.
        return true;
    }

    public boolean isRentier(int annee) throws Exception {

        int anneeNaissance = JACalendar.getYear(this.getDateNaissance());
        int ageAvs = 0;

        // The same sex code and age brackets as getDateAvs; ageAvs is a year.
        if (getSexe().equalsIgnoreCase("516001")) {
            // Homme :
            ageAvs = anneeNaissance + 65;
        } else {
            if (anneeNaissance <= 1938) {
                ageAvs = anneeNaissance + 62;
            } else {
                if (anneeNaissance <= 1941) {
                    ageAvs = anneeNaissance + 63;
                } else {
                    ageAvs = anneeNaissance + 64;
                }
            }
        }

        // Only years are compared, so the person counts as rentier for the whole year in which the
        // age is reached, whatever the birth month.
        if (ageAvs <= annee) {
            return true;
        } else {
            return false;
        }

    }

    public void setCanton(String string) {
        canton = string;
    }

    public void setDateDeces(String dateDeces) {
        this.dateDeces = dateDeces;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public void setDistrict(String string) {
        district = string;
    }

    public void setEtatCivil(String etatCivil) {
        this.etatCivil = etatCivil;
    }

    public void setIdLocaliteDependance(String string) {
        idLocaliteDependance = string;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

}
