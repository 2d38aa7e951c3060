package brisaren.pyxis.db.fusiontiers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeNumericUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;
import brisaren.pyxis.db.tiers.TITiersAdresse;

/**
 * View bean for choosing a tiers, built on the tiers-address row. Besides the inherited columns,
 * it carries person data and three per-kind ids that decide the tiers type after retrieval.
 */
public class TISelectTiersViewbean extends TITiersAdresse implements FWViewBeanInterface {

    private static final long serialVersionUID = 1L;
    /**
     * Column alias read in _readProperties when the affiliation mapper names a provisional
     * affiliation field; the list selects it under exactly this name.
     */
    private static final String ALIAS_AFFILIATION_PROVISOIRE = "AFFPROV";

    private String affiliationProvisoire = "";

    /** Date de décès */
    private String dateDeces = "";

    /** Date de naissance */
    private String dateNaissance = "";

    /** Date de début d'activité */
    private String debutActivite = "";

    /**
     * Only reachable through its getter and setter. It is never read from the statement.
     */
    private String decorations = "";

    /** Etat civil */
    private String etatCivil = "";
    private String finActivite = "";
    private String numAffilieActuel = "";

    /** Numèro AVS actuel */
    private String numAvsActuel = "";

    /** Numéro de contribuable actuel */
    private String numContribuableActuel = "";

    /** Sexe */
    private String sexe = "";

    /**
     * Filled from the ID_TIERS_PERS column. It is one of the three ids that _afterRetrieve checks
     * to set csTypeTiers.
     */
    private String idTiersPerssonne = "";

    private String idTiersBanque = "";

    private String idTiersAdmin = "";

    /**
     * Set only by _afterRetrieve, or by the setter. It stays empty when none of the three ids is
     * set.
     */
    private String csTypeTiers = "";

    /**
     * Lecture des propriétés.
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The parent columns are read first. The fields below extend that row and rely on the same
        // statement position.
        super._readProperties(statement);

        // Every column name read here must be present in the select behind this bean, including
        // the aliases that are not plain table columns.
        numAvsActuel = statement.dbReadString("HXNAVS");
        numContribuableActuel = statement.dbReadString("HXNCON");
        sexe = statement.dbReadNumeric("HPTSEX");
        etatCivil = statement.dbReadNumeric("HPTETC");
        dateNaissance = statement.dbReadDateAMJ("HPDNAI");
        dateDeces = statement.dbReadDateAMJ("HPDDEC");
        numAffilieActuel = statement.dbReadString("HXNAFF");
        debutActivite = statement.dbReadDateAMJ("HXDDAC");
        finActivite = statement.dbReadDateAMJ("HXDFAC");
        // selected only when the mapper names the field (TISelectTiersListViewBean._getFields)
        if (!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())) {
            affiliationProvisoire = statement.dbReadNumeric(TISelectTiersViewbean.ALIAS_AFFILIATION_PROVISOIRE);
        }

        // These three aliases must be read before _afterRetrieve runs, because the tiers type is
        // derived from them.
        idTiersAdmin = statement.dbReadNumeric("ID_TIERS_ADMIN");
        idTiersBanque = statement.dbReadNumeric("ID_TIERS_BANQUE");
        idTiersPerssonne = statement.dbReadNumeric("ID_TIERS_PERS");

    }

    @Override
    protected void _afterRetrieve(BTransaction transaction) throws Exception {
        // The parent's post-retrieve work runs before the type is derived.
        super._afterRetrieve(transaction);
        // Type de tiers : administration, banque ou personne
        if (!JadeNumericUtil.isEmptyOrZero(getIdTiersAdmin())) {
            setCsTypeTiers("500004");
        } else if (!JadeNumericUtil.isEmptyOrZero(getIdTiersBanque())) {
            setCsTypeTiers("500005");
        } else if (!JadeNumericUtil.isEmptyOrZero(getIdTiersPerssonne())) {
            setCsTypeTiers("500006");
        }

    }

    /**
     * Retourne l'affiliation provisoire.
     * 
     * @return l'affiliation provisoire
     */
    public String getAffiliationProvisoire() {
        return affiliationProvisoire;
    }

    /**
     * Retourne la date de décès.
     * 
     * @return la date de décès
     */
    public String getDateDeces() {
        return dateDeces;
    }

    /**
     * Retourne la date de naissance.
     * 
     * @return la date de naissance
     */
    public String getDateNaissance() {
        return dateNaissance;
    }

    /**
     * Retourne le debutActivite.
     * 
     * @return String
     */
    public String getDebutActivite() {
        return debutActivite;
    }

    public String getDecorations() {
        return decorations;
    }

    /**
     * Retourne l'état civil du tiers.
     * 
     * @return l'état civil du tiers
     */
    public String getEtatCivil() {
        return etatCivil;
    }

    /**
     * Retourne le finActivite.
     * 
     * @return String
     */
    public String getFinActivite() {
        return finActivite;
    }

    /**
     * @see brisaren.framework.bean.FWViewBeanInterface#getManager()
     */
    @Override
    public BManager getManager() {
        // Returns a new list bean on every call. Callers do not share an instance.
        return new TIPersonneAvsAdresseListViewBean();
    }

    @Override
    public String getNom() {
        // Joins both designations with one space. The space is added even when either part is
        // empty.
        return getDesignation1_tiers() + " " + getDesignation2_tiers();
    }

    /** numero d'affiliation actuel */
    public String getNumAffilieActuel() {
        return numAffilieActuel;
    }

    /**
     * Retourne le numéro d'AVS actuel.
     * 
     * @return le numéro d'AVS actuel
     */
    public String getNumAvsActuel() {
        return numAvsActuel;
    }

    /**
     * Retourne le numéro du contribuable actuel.
     * 
     * @return le numéro du contribuable actuel
     */
    public String getNumContribuableActuel() {
        return numContribuableActuel;
    }

    /**
     * Retorune le sexe du tiers.
     * 
     * @return le sexe du tiers
     */
    public String getSexe() {
        return sexe;
    }

    /**
     * Retourne vrai si la personne est décédée.
     * 
     * @return true si la personne est décédée
     */
    public boolean isDead() {
        boolean isDead = false;

        // A death date that is empty or reads as zero counts as alive. Any other value counts as
        // deceased.
        if (!JadeStringUtil.isIntegerEmpty(dateDeces)) {
            isDead = true;
        }

        return isDead;
    }

    public void setAffiliationProvisoire(String affiliationProvisoire) {
        this.affiliationProvisoire = affiliationProvisoire;
    }

    /**
     * Initialise la date de décès.
     * 
     * @param dateDeces
     *            la date de décès
     */
    public void setDateDeces(String dateDeces) {
        this.dateDeces = dateDeces;
    }

    /**
     * Initialise la date de naissance.
     * 
     * @param dateNaissance
     *            la date de naissance
     */
    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    /**
     * Initialise la propriété debutActivite.
     * 
     * @param newDebutActivite
     *            =String debutActivite
     */
    public void setDebutActivite(String newDebutActivite) {
        debutActivite = newDebutActivite;
    }

    public void setDecorations(String decorations) {
        this.decorations = decorations;
    }

    /**
     * Initialise l'état civil.
     * 
     * @param etatCivil
     *            l'état civil
     */
    public void setEtatCivil(String etatCivil) {
        this.etatCivil = etatCivil;
    }

    /**
     * Initialise la propriété finActivite.
     * 
     * @param newFinActivite
     *            =String finActivite
     */
    public void setFinActivite(String newFinActivite) {
        finActivite = newFinActivite;
    }

    /*** numero d'affiliation actuel */
    public void setNumAffilieActuel(String numAffilieActuel) {
        this.numAffilieActuel = numAffilieActuel;
    }

    /**
     * initialise le numéro AVS actuel
     * 
     * @param numAvsActuel
     *            le numéro d'AVS
     */
    public void setNumAvsActuel(String numAvsActuel) {
        this.numAvsActuel = numAvsActuel;
    }

    /**
     * initialise le numéro du contribuable actuel
     * 
     * @param numContribuableActuel
     *            le numéro du contribuable actuel
     */
    public void setNumContribuableActuel(String numContribuableActuel) {
        this.numContribuableActuel = numContribuableActuel;
    }

    /**
     * Initialise le sexe.
     * 
     * @param sexe
     *            le sexe de la personne
     */
    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getIdTiersPerssonne() {
        return idTiersPerssonne;
    }

    public void setIdTiersPerssonne(String idTiersPerssonne) {
        this.idTiersPerssonne = idTiersPerssonne;
    }

    public String getIdTiersBanque() {
        return idTiersBanque;
    }

    public void setIdTiersBanque(String idTiersBanque) {
        this.idTiersBanque = idTiersBanque;
    }

    public String getIdTiersAdmin() {
        return idTiersAdmin;
    }

    public void setIdTiersAdmin(String idTiersAdmin) {
        this.idTiersAdmin = idTiersAdmin;
    }

    public String getCsTypeTiers() {
        return csTypeTiers;
    }

    public void setCsTypeTiers(String csTypeTiers) {
        this.csTypeTiers = csTypeTiers;
    }
}
