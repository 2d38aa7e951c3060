package brisaren.pyxis.services.fusionTiers.service;

public class TIFusionTiers {
    private String idFusion = null;
    private String idTiersMasters = null;
    private String idTiersSlave = null;
    private String type = null;
    private String statut = null;
    private String commentaire = null;
    private String idModule = null;

    /**
     * Constructor for TIFusionTiers.
     */
    public TIFusionTiers() {
        super();
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public TIFusionTiers clone() {
        TIFusionTiers result = new TIFusionTiers();
        result.setCommentaire(this.commentaire);
        result.setIdFusion(this.idFusion);
        result.setIdModule(this.idModule);
        result.setIdTiersMasters(this.idTiersMasters);
        result.setIdTiersSlave(this.idTiersSlave);
        result.setStatut(this.statut);
        result.setType(this.type);
        return result;
    }
    
    /**
     * Returns the commentaire.
     * @return String
     */
    public String getCommentaire() {
        return commentaire;
    }

    /**
     * Returns the idFusion.
     * @return String
     */
    public String getIdFusion() {
        return idFusion;
    }

    /**
     * Returns the idModule.
     * @return String
     */
    public String getIdModule() {
        return idModule;
    }

    /**
     * Returns the idTiersMasters.
     * @return String
     */
    public String getIdTiersMasters() {
        return idTiersMasters;
    }

    /**
     * Returns the idTiersSlave.
     * @return String
     */
    public String getIdTiersSlave() {
        return idTiersSlave;
    }

    /**
     * Returns the statut.
     * @return String
     */
    public String getStatut() {
        return statut;
    }

    /**
     * Returns the type.
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the commentaire.
     * @param commentaire The commentaire to set
     */
    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    /**
     * Sets the idFusion.
     * @param idFusion The idFusion to set
     */
    public void setIdFusion(String idFusion) {
        this.idFusion = idFusion;
    }

    /**
     * Sets the idModule.
     * @param idModule The idModule to set
     */
    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    /**
     * Sets the idTiersMasters.
     * @param idTiersMasters The idTiersMasters to set
     */
    public void setIdTiersMasters(String idTiersMasters) {
        this.idTiersMasters = idTiersMasters;
    }

    /**
     * Sets the idTiersSlave.
     * @param idTiersSlave The idTiersSlave to set
     */
    public void setIdTiersSlave(String idTiersSlave) {
        this.idTiersSlave = idTiersSlave;
    }

    /**
     * Sets the statut.
     * @param statut The statut to set
     */
    public void setStatut(String statut) {
        this.statut = statut;
    }

    /**
     * Sets the type.
     * @param type The type to set
     */
    public void setType(String type) {
        this.type = type;
    }

}
