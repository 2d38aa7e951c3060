/*
 * Holds the form input for merging one bank into another: the identifier and designation of the
 * source (From) and target (To) bank, plus a simulation flag, on top of the e-mail fields
 * inherited from TIEmailViewBeanSupport.
 */
package brisaren.pyxis.vb.tiers;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

public class TIFusionBanqueViewBean extends TIEmailViewBeanSupport {

	private String designationBanqueFrom;
	private String designationBanqueTo;
	private String idBanqueFrom;
	private String idBanqueTo;
 	private Boolean simulation;
 	
	/**
	 * Initialises all four text fields to empty strings and simulation to false, so each getter
	 * returns a non-null value until a setter passes null.
	 */
	public TIFusionBanqueViewBean() {
		super();
		designationBanqueFrom="";
		designationBanqueTo="";
		idBanqueFrom="";
		idBanqueTo="";
		simulation = new Boolean(false);
	}

	public String getDesignationBanqueFrom() {
		return designationBanqueFrom;
	}

	public String getDesignationBanqueTo() {
		return designationBanqueTo;
	}

	public void setDesignationBanqueFrom(String designationBanqueFrom) {
		this.designationBanqueFrom = designationBanqueFrom;
	}

	public void setDesignationBanqueTo(String designationBanqueTo) {
		this.designationBanqueTo = designationBanqueTo;
	}

	public String getIdBanqueFrom() {
		return idBanqueFrom;
	}

	public String getIdBanqueTo() {
		return idBanqueTo;
	}

	public Boolean getSimulation() {
		return simulation;
	}

	public void setIdBanqueFrom(String idBanqueFrom) {
		this.idBanqueFrom = idBanqueFrom;
	}

	public void setIdBanqueTo(String idBanqueTo) {
		this.idBanqueTo = idBanqueTo;
	}

	public void setSimulation(Boolean simulation) {
		this.simulation = simulation;
	}

}
