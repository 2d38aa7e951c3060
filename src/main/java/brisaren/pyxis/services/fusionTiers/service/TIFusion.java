package brisaren.pyxis.services.fusionTiers.service;

public class TIFusion {
    private String idFusion = null;
    private String idTiersMasters = null;
    private String idTiersSlave = null;
    private String statut = null;

    public TIFusion() {
        super();
    }


    /**
     * Returns the idFusion.
     * 
     * @return String
     */
    public String getIdFusion() {
        return idFusion;
    }


    /**
     * Returns the idTiersMasters.
     * 
     * @return String
     */
    public String getIdTiersMasters() {
        return idTiersMasters;
    }


    /**
     * Returns the idTiersSlave.
     * 
     * @return String
     */
    public String getIdTiersSlave() {
        return idTiersSlave;
    }


    /**
     * Returns the statut.
     * 
     * @return String
     */
    public String getStatut() {
        return statut;
    }


    /**
     * Sets the idFusion.
     * 
     * @param idFusion
     *            The idFusion to set
     */
    public void setIdFusion(String idFusion) {
        this.idFusion = idFusion;
    }


    /**
     * Sets the idTiersMasters.
     * 
     * @param idTiersMasters
     *            The idTiersMasters to set
     */
    public void setIdTiersMasters(String idTiersMasters) {
        this.idTiersMasters = idTiersMasters;
    }


    /**
     * Sets the idTiersSlave.
     * 
     * @param idTiersSlave
     *            The idTiersSlave to set
     */
    public void setIdTiersSlave(String idTiersSlave) {
        this.idTiersSlave = idTiersSlave;
    }


    /**
     * Sets the statut.
     * 
     * @param statut
     *            The statut to set
     */
    public void setStatut(String statut) {
        this.statut = statut;
    }

}
