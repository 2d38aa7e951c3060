/*
 * Adds screen fields around an address record: the display name, title and locality of its owning
 * tiers, plus page parameters. After a retrieve, _afterRetrieve reads the locality by the record's
 * idLocalite and fills localite and localiteCode. _init loads the tiers named by idTiers and
 * copies its name lines and title into the bean. _validate works the other way: when no idLocalite
 * is set, it resolves one from localiteCode (the postal code) before the parent's validation runs.
 * So localiteCode is both an output of a retrieve and the input of validation.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.db.tiers.TITiers;

/**
 * Each extra field is a String that starts empty (or at a default), so pages can read it before
 * any retrieve or _init has run.
 */
public class TIAdresseViewBean extends TIAdresse implements FWViewBeanInterface {
    private static final long serialVersionUID = 1L;

    private String action = "";
    private String colonneSelection = "";
    /**
     * Defaults to today's date, in the format JACalendar.todayJJsMMsAAAA returns, for each new
     * instance.
     */
    private String dateDebutRelation = JACalendar.todayJJsMMsAAAA();

    /**
     * Held as the text "false" or another string rather than a boolean; nothing in this class
     * reads it.
     */
    private String doSynchroAvoirAdresse = "false";
    private String idApplication = "";
    private String idTiers = "";

    private String ligneAdresse1Tiers = "";
    private String ligneAdresse2Tiers = "";
    private String ligneAdresse3Tiers = "";
    private String localite = "";
    private String localiteCode = "";
    private String oldIdAdresse = "";

    /**
     * Set only through setTiers; _init loads its own local TITiers and leaves this field
     * unchanged.
     */
    private brisaren.pyxis.db.tiers.TITiers tiers = null;

    private String titreAdresseTiers = "";
    private String titreAdresseTiersCode = "";

    /**
     * The parent runs first so getIdLocalite holds the retrieved value before the locality lookup
     * uses it.
     */
    protected void _afterRetrieve(BTransaction transaction) throws Exception {
        super._afterRetrieve(transaction);

        TILocalite loc = new TILocalite();
        loc.setSession(getSession());
        loc.setIdLocalite(getIdLocalite());

        try {
            loc.retrieve();
            // This postal number is the same field _validate reads to find a locality when
            // idLocalite is empty.
            setLocaliteCode(loc.getNumPostalEntier());
            setLocalite(loc.getLocaliteLong(transaction.getSession()));
        } catch (Exception e) {
            e.printStackTrace();
            setLocalite("");
            setLocaliteCode("");
        }
    }

    /**
     * Does nothing without an idTiers; otherwise it fills the name lines and title from the tiers
     * for display.
     */
    protected void _init() {
        if (JadeStringUtil.isBlank(idTiers)) {
            return;
        }

        brisaren.pyxis.db.tiers.TITiers tiers = new brisaren.pyxis.db.tiers.TITiers();

        tiers.setSession(getSession());
        tiers.setIdTiers(idTiers);

        try {
            tiers.retrieve();
            // Session errors from retrieve are turned into an exception, but the catch only prints
            // it, so the name lines below are still filled from whatever the tiers holds.
            if (tiers.getSession().hasErrors()) {
                throw new Exception("An error occured");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Natural persons give their first name and last name as one line; any other tiers gives
        // its name.
        if (tiers.getPersonnePhysique()) {
            setLigneAdresse1Tiers(tiers.getPrenomNom());
        } else {
            setLigneAdresse1Tiers(tiers.getNom());
        }

        setLigneAdresse2Tiers(tiers.getDesignation3());
        setLigneAdresse3Tiers(tiers.getDesignation4());

        try {
            // The title text depends on both the title code and the tiers language; if getTitre
            // throws, neither title field is changed.
            String titre = TIAdresseDataSource.getTitre(getSession(), tiers.getTitreTiers(), tiers.getLangue());
            setTitreAdresseTiers(titre);
            setTitreAdresseTiersCode(tiers.getTitreTiers());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see brisaren.pyxis.db.adressecourrier.TIAdresse#_validate(brisaren.globall.db.BStatement)
     */
    protected void _validate(BStatement statement) throws java.lang.Exception {
        // si le idLocalite n'existe pas, on essaie d'en trouver un a partir du numeroPostal
        if (JadeStringUtil.isIntegerEmpty(getIdLocalite())) {
            // With no idLocalite and no postal code, the LOCALITE_OBLIGATOIRE error is added
            // instead.
            if (!JadeStringUtil.isBlank(getLocaliteCode())) {
                TILocaliteManager localiteManager = new TILocaliteManager();
                localiteManager.setSession(getSession());
                localiteManager.setForNumPostal(getLocaliteCode());
                localiteManager.find();
                // The postal code must match exactly one locality: none adds AUCUNE_LOCALITE_NPA,
                // two or more add PLUSIEUR_LOCALITE_POUR_NPA rather than picking one.
                if (localiteManager.getSize() == 0) {
                    this._addError(statement.getTransaction(), getSession().getLabel("AUCUNE_LOCALITE_NPA"));
                } else if (localiteManager.getSize() > 1) {
                    this._addError(statement.getTransaction(), getSession().getLabel("PLUSIEUR_LOCALITE_POUR_NPA"));
                } else {
                    // The id is set before super._validate, so the parent's checks see the
                    // resolved locality.
                    setIdLocalite(((TILocalite) localiteManager.getFirstEntity()).getIdLocalite());
                }
            } else {
                this._addError(statement.getTransaction(), getSession().getLabel("LOCALITE_OBLIGATOIRE"));
            }
        }
        // Runs even after an error was added above; errors pile up on the transaction rather than
        // stopping here.
        super._validate(statement);
    }

    /**
     * Returns the action.
     * 
     * @return String
     */
    public String getAction() {
        return action;
    }

    /**
     * @return the colonneSelection
     */
    public String getColonneSelection() {
        return colonneSelection;
    }

    /**
     * @return the dateDebutRelation
     */
    public String getDateDebutRelation() {
        return dateDebutRelation;
    }

    /**
     * Gets the doSynchroAvoirAdresse value.
     * 
     * @return The doSynchroAvoirAdresse value
     */
    public String getDoSynchroAvoirAdresse() {
        return doSynchroAvoirAdresse;
    }

    /**
     * Returns the idApplication.
     * 
     * @return String
     */
    public String getIdApplication() {
        return idApplication;
    }

    /**
     * Gets the idTiers value.
     * 
     * @return The idTiers value
     */
    public String getIdTiers() {
        return idTiers;
    }

    public String getLigneAdresse1Tiers() {
        return ligneAdresse1Tiers;
    }

    public String getLigneAdresse2Tiers() {
        return ligneAdresse2Tiers;
    }

    public String getLigneAdresse3Tiers() {
        return ligneAdresse3Tiers;
    }

    /**
     * @return the localite
     */
    public String getLocalite() {
        return localite;
    }

    /**
     * @return the localiteCode
     */
    public String getLocaliteCode() {
        return localiteCode;
    }

    /**
     * @return the oldIdAdresse
     */
    public String getOldIdAdresse() {
        return oldIdAdresse;
    }

    public TITiers getTiers() {
        return tiers;
    }

    /**
     * @return the titreAdresseTiers
     */
    public String getTitreAdresseTiers() {
        return titreAdresseTiers;
    }

    public String getTitreAdresseTiersCode() {
        return titreAdresseTiersCode;
    }

    /**
     * Sets the action.
     * 
     * @param newAction
     *            The action to set
     */
    public void setAction(String newAction) {
        action = newAction;
    }

    /**
     * @param value
     *            the colonneSelection to set
     */
    public void setColonneSelection(String value) {
        colonneSelection = value;
    }

    public void setDateDebutRelation(String string) {
        dateDebutRelation = string;
    }

    /**
     * Sets the doSynchroAvoirAdresse value.
     * 
     * @param newDoSynchroAvoirAdresse
     *            The doSynchroAvoirAdresse to set
     */
    public void setDoSynchroAvoirAdresse(String newDoSynchroAvoirAdresse) {
        doSynchroAvoirAdresse = newDoSynchroAvoirAdresse;
    }

    /**
     * Sets the idApplication.
     * 
     * @param newIdApplication
     *            The idApplication to set
     */
    public void setIdApplication(String newIdApplication) {
        idApplication = newIdApplication;
    }

    /**
     * Sets the idTiers.
     * 
     * @param newIdTiers
     *            The idTiers to set
     */
    public void setIdTiers(String newIdTiers) {
        idTiers = newIdTiers;
    }

    public void setLigneAdresse1Tiers(String newLigneAdresse1Tiers) {
        ligneAdresse1Tiers = newLigneAdresse1Tiers;
    }

    public void setLigneAdresse2Tiers(String newLigneAdresse2Tiers) {
        ligneAdresse2Tiers = newLigneAdresse2Tiers;
    }

    public void setLigneAdresse3Tiers(String newLigneAdresse3Tiers) {
        ligneAdresse3Tiers = newLigneAdresse3Tiers;
    }

    public void setLocalite(String newLocalite) {
        localite = newLocalite;
    }

    public void setLocaliteCode(String newLocaliteCode) {
        localiteCode = newLocaliteCode;
    }

    public void setOldIdAdresse(String newOldIdAdresse) {
        oldIdAdresse = newOldIdAdresse;
    }

    /**
     * @param newTiers
     *            the tiers to set
     */
    public void setTiers(brisaren.pyxis.db.tiers.TITiers newTiers) {
        tiers = newTiers;
    }

    public void setTitreAdresseTiers(String newTitreAdresseTiers) {
        titreAdresseTiers = newTitreAdresseTiers;
    }

    /**
     * Sets the titreAdresseTiersCode.
     * 
     * @param titreAdresseTiersCode
     *            The titreAdresseTiersCode to set
     */
    public void setTitreAdresseTiersCode(String titreAdresseTiersCode) {
        this.titreAdresseTiersCode = titreAdresseTiersCode;
    }
}
