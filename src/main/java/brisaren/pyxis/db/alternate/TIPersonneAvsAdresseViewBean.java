package brisaren.pyxis.db.alternate;

import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TITiersAdresse;

/**
 * A tiers address row of a person with AVS data. It also selects the provisional affiliation and
 * the IDE number when the affiliation mapper names those columns.
 */
public class TIPersonneAvsAdresseViewBean extends TITiersAdresse {

    private static final long serialVersionUID = 1L;
    /**
     * Aliases under which the optional mapper columns are selected and then read back in
     * _readProperties.
     */
    private static final String ALIAS_AFFILIATION_PROVISOIRE = "AFFPROV";
    private static final String ALIAS_AFFILIATION_IDE = "MALFED";

    /**
     * affiliation provisoire
     */
    private String affiliationProvisoire = "";

    /**
     * date de décès
     */
    private String dateDeces = "";

    /**
     * date de naissance
     */
    private String dateNaissance = "";

    /**
     * date de début de l'activité
     */
    private String debutActivite = "";

    /**
     * décorations
     */
    private String decorations = "";

    private String etatCivil = "";

    private String finActivite = "";

    /**
     * numéro d'affilié actuel
     */
    private String numAffilieActuel = "";

    /**
     * numéro établissement ide
     */
    private String numeroIDE = "";

    /**
     * numéro d'avs actuel
     */
    private String numAvsActuel = "";

    private String numContribuableActuel = "";

    private String sexe = "";

    /**
     * Retourne les champs de la table
     * 
     * @param statement
     * @return les champs de la table
     */
    @Override
    protected String _getFields(BStatement statement) {
        StringBuilder fields = new StringBuilder();
        String superFields = super._getFields(statement);

        // The parent field list is kept unless it is "*". Each mapper column is added with a
        // leading comma, so it follows that list.
        if ((superFields != null) && !"*".equals(superFields)) {
            fields.append(superFields);
        }

        // A mapper column is selected only when the mapper gives a non-empty name for it.
        if (!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())) {
            fields.append(",").append(_getCollection())
                    .append(TIApplication.getAffMapper().getAffiliationProvisoireFiledName()).append(" ")
                    .append(TIPersonneAvsAdresseViewBean.ALIAS_AFFILIATION_PROVISOIRE);
        }

        if (!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getNumeroIDEFieldName())) {
            fields.append(",").append(_getCollection()).append(TIApplication.getAffMapper().getNumeroIDEFieldName())
                    .append(" ").append(TIPersonneAvsAdresseViewBean.ALIAS_AFFILIATION_IDE);
        }

        return fields.toString();
    }

    /**
     * Retourne la table
     * 
     * @param statement
     * @return la table
     */
    @Override
    protected String _getFrom(BStatement statement) {
        // Table de base
        String tiers = _getCollection() + "TITIERP";
        String personne = _getCollection() + "TIPERSP";
        String personneAvs = _getCollection() + "TIPAVSP";
        String avoirAdresse = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";

        StringBuilder from = new StringBuilder();

        // Table de base
        from.append(" ").append(tiers);

        // Liaison table de base
        from.append(" INNER JOIN ");
        from.append(personne);
        from.append(" ON (");
        from.append(personne).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");

        from.append(" INNER JOIN ");
        from.append(personneAvs);
        from.append(" ON (");
        from.append(personneAvs).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");

        // Left outer join avec table adresse
        // Liaison avec avoir adresse
        from.append(" LEFT OUTER JOIN ");
        from.append(avoirAdresse);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(" AND ");
        from.append("HEIADR").append("=").append("HEIAAU");
        from.append(")");

        // Liaison adresse
        from.append(" LEFT OUTER JOIN ");
        from.append(adresse);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HAIADR");
        from.append("=");
        from.append(adresse).append(".").append("HAIADR");
        from.append(")");

        // Liaison localite
        from.append(" LEFT OUTER JOIN ");
        from.append(localite);
        from.append(" ON (");
        from.append(adresse).append(".").append("HJILOC");
        from.append("=");
        from.append(localite).append(".").append("HJILOC");
        from.append(")");

        // Liaison pays
        from.append(" LEFT OUTER JOIN ");
        from.append(pays);
        from.append(" ON (");
        from.append(localite).append(".").append("HNIPAY");
        from.append("=");
        from.append(pays).append(".").append("HNIPAY");
        from.append(")");

        // The mapper's current-affiliation table is outer-joined only when it is not TIPAVSP.
        // TIPAVSP is already inner-joined above, so a second join on it is skipped.
        if (!"TIPAVSP".equals(TIApplication.getAffMapper().getTableAffActuelName())) {
            String histAff = _getCollection() + TIApplication.getAffMapper().getTableAffActuelName();

            from.append(" LEFT OUTER JOIN ");
            from.append(histAff);
            from.append(" ON (");
            // The join column is the collection followed by the mapper's id-tiers field name, with
            // no table alias.
            from.append(_getCollection() + TIApplication.getAffMapper().getIdTiersFieldName());
            from.append("=");
            from.append(tiers).append(".").append("HTITIE");
            from.append(")");
        }

        return from.toString();
    }

    /**
     * 
     * @param statement
     * @throws Exception
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The parent fields are read first, then the person and AVS columns. Sex and civil status
        // are read as numeric strings, and the dates are read with dbReadDateAMJ.
        super._readProperties(statement);

        numAvsActuel = statement.dbReadString("HXNAVS");
        numContribuableActuel = statement.dbReadString("HXNCON");
        sexe = statement.dbReadNumeric("HPTSEX");
        etatCivil = statement.dbReadNumeric("HPTETC");
        dateNaissance = statement.dbReadDateAMJ("HPDNAI");
        dateDeces = statement.dbReadDateAMJ("HPDDEC");
        numAffilieActuel = statement.dbReadString("HXNAFF");
        debutActivite = statement.dbReadDateAMJ("HXDDAC");
        finActivite = statement.dbReadDateAMJ("HXDFAC");

        // The provisional affiliation is read as a numeric string, and the IDE number as text,
        // both through their aliases, selected only when the mapper names their field.
        if (!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getAffiliationProvisoireFiledName())) {
            affiliationProvisoire = statement.dbReadNumeric(TIPersonneAvsAdresseViewBean.ALIAS_AFFILIATION_PROVISOIRE);
        }
        if (!JadeStringUtil.isEmpty(TIApplication.getAffMapper().getNumeroIDEFieldName())) {
            numeroIDE = statement.dbReadString(TIPersonneAvsAdresseViewBean.ALIAS_AFFILIATION_IDE);
        }
    }

    /**
     * Returns the affiliationProvisoire.
     * 
     * @return String
     */
    public String getAffiliationProvisoire() {
        return affiliationProvisoire;
    }

    /**
     * Returns the dateDeces.
     * 
     * @return String
     */
    public String getDateDeces() {
        return dateDeces;
    }

    /**
     * Returns the dateNaissance.
     * 
     * @return String
     */
    public String getDateNaissance() {
        return dateNaissance;
    }

    /**
     * Returns the debutActivite.
     * 
     * @return String
     */
    public String getDebutActivite() {
        return debutActivite;
    }

    /**
     * Returns the decorations.
     * 
     * @return String
     */
    public String getDecorations() {
        return decorations;
    }

    /**
     * Returns the etatCivil.
     * 
     * @return String
     */
    public String getEtatCivil() {
        return etatCivil;
    }

    /**
     * Returns the finActivite.
     * 
     * @return String
     */
    public String getFinActivite() {
        return finActivite;
    }

    public String getNumeroIDE() {
        return numeroIDE;
    }

    /**
     * Retourne le manager qui a la charge de manager le ViewBean
     * 
     * @return manager
     */
    @Override
    public BManager getManager() {
        // The list manager is the same one used by TIPAvsAdrLienAdmin.
        return new TIPersonneAvsAdresseListViewBean();
    }

    /**
     * Returns the nom.
     * 
     * @return String
     */
    @Override
    public String getNom() {
        // Joins the two tiers designations with one space, e.g. "A" and "B" give "A B".
        return getDesignation1_tiers() + " " + getDesignation2_tiers();
    }

    public String getNumAffilieActuel() {
        return numAffilieActuel;
    }

    /**
     * Returns the numAvsActuel.
     * 
     * @return String
     */
    public String getNumAvsActuel() {
        return numAvsActuel;
    }

    /**
     * Returns the numContribuableActuel.
     * 
     * @return String
     */
    public String getNumContribuableActuel() {
        return numContribuableActuel;
    }

    /**
     * Returns the sexe.
     * 
     * @return String
     */
    public String getSexe() {
        return sexe;
    }

    /**
     * Returns the isDead.
     * 
     * @return boolean
     */
    public boolean isDead() {
        // True when dateDeces is not integer-empty as judged by JadeStringUtil.isIntegerEmpty.
        boolean isDead = false;

        if (!JadeStringUtil.isIntegerEmpty(dateDeces)) {
            isDead = true;
        }

        return isDead;
    }

    /**
     * Sets the affiliationProvisoire.
     * 
     * @param affiliationProvisoire
     *            The affiliationProvisoire to set
     */
    public void setAffiliationProvisoire(String affiliationProvisoire) {
        this.affiliationProvisoire = affiliationProvisoire;
    }

    public void setNumeroIDE(String numeroIDE) {
        this.numeroIDE = numeroIDE;
    }

    /**
     * Sets the dateDeces.
     * 
     * @param dateDeces
     *            The dateDeces to set
     */
    public void setDateDeces(String dateDeces) {
        this.dateDeces = dateDeces;
    }

    /**
     * Sets the dateNaissance.
     * 
     * @param dateNaissance
     *            The dateNaissance to set
     */
    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    /**
     * Sets the debutActivite.
     * 
     * @param debutActivite
     *            The debutActivite to set
     */
    public void setDebutActivite(String debutActivite) {
        this.debutActivite = debutActivite;
    }

    /**
     * Sets the decorations.
     * 
     * @param decorations
     *            The decorations to set
     */
    public void setDecorations(String decorations) {
        // _readProperties never sets decorations. The field holds only what this setter stored.
        this.decorations = decorations;
    }

    /**
     * Sets the etatCivil.
     * 
     * @param etatCivil
     *            The etatCivil to set
     */
    public void setEtatCivil(String etatCivil) {
        this.etatCivil = etatCivil;
    }

    /**
     * Sets the finActivite.
     * 
     * @param finActivite
     *            The finActivite to set
     */
    public void setFinActivite(String finActivite) {
        this.finActivite = finActivite;
    }

    public void setNumAffilieActuel(String numAffilieActuel) {
        this.numAffilieActuel = numAffilieActuel;
    }

    /**
     * Sets the numAvsActuel.
     * 
     * @param numAvsActuel
     *            The numAvsActuel to set
     */
    public void setNumAvsActuel(String numAvsActuel) {
        this.numAvsActuel = numAvsActuel;
    }

    /**
     * Sets the numContribuableActuel.
     * 
     * @param numContribuableActuel
     *            The numContribuableActuel to set
     */
    public void setNumContribuableActuel(String numContribuableActuel) {
        this.numContribuableActuel = numContribuableActuel;
    }

    /**
     * Sets the sexe.
     * 
     * @param sexe
     *            The sexe to set
     */
    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

}
