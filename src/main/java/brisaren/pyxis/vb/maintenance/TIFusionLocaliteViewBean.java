/*
 * Holds the form input for merging one localite into another: the identifier and designation of
 * the source (From) and target (To) localites, plus a simulation flag, on top of the e-mail fields
 * inherited from TIEmailViewBeanSupport.
 */
package brisaren.pyxis.vb.maintenance;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

public class TIFusionLocaliteViewBean extends TIEmailViewBeanSupport {

	private String designationLocaliteFrom;
	private String designationLocaliteTo;
	private String idLocaliteFrom;
	private String idLocaliteTo;
 	private Boolean simulation;
 	
 	public String getDesignationLocaliteFrom() {
		return designationLocaliteFrom;
	}

	public String getDesignationLocaliteTo() {
		return designationLocaliteTo;
	}

	public String getIdLocaliteFrom() {
		return idLocaliteFrom;
	}

	public String getIdLocaliteTo() {
		return idLocaliteTo;
	}

	public Boolean getSimulation() {
		return simulation;
	}

	/**
	 * Starts every text field as an empty string and simulation as false, so each getter returns a
	 * non-null value until a setter passes null.
	 */
	public TIFusionLocaliteViewBean() {
		super();
		designationLocaliteFrom="";
		designationLocaliteTo="";
		idLocaliteFrom="";
		idLocaliteTo="";
		simulation = new Boolean(false);
	}

	public void setDesignationLocaliteFrom(String string) {
		designationLocaliteFrom = string;
	}

	public void setDesignationLocaliteTo(String string) {
		designationLocaliteTo = string;
	}

	public void setIdLocaliteFrom(String string) {
		idLocaliteFrom = string;
	}

	public void setIdLocaliteTo(String string) {
		idLocaliteTo = string;
	}

	public void setSimulation(Boolean boolean1) {
		simulation = boolean1;
	}

}
