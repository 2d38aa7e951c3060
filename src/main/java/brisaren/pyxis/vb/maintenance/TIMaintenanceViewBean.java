/*
 * Holds the parameters of a maintenance run: a file name, a type code and a simulation value kept
 * as text, plus the e-mail fields inherited from TIEmailViewBeanSupport.
 */
package brisaren.pyxis.vb.maintenance;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

public class TIMaintenanceViewBean extends TIEmailViewBeanSupport {
 	
	private String filename;
	private String type;		                    
 	private String simulation;
	
	/**
	 * Type codes for the type field; the constructor's default "0" matches none of them.
	 */
	public static String TYPE_LOCALITE = "3";
	public static String TYPE_BANQUE = "1";
	public static String TYPE_RUE = "2";
	
	public TIMaintenanceViewBean() {
		super();
		filename="";
		type="0";
		simulation="";
	}	
	public String getFilename() {
		return filename;
	}
	public String getSimulation() {
		return simulation;
	}
	public String getType() {
		return type;
	}
	public void setFilename(String string) {
		filename = string;
	}
	public void setSimulation(String string) {
		simulation = string;
	}
	public void setType(String string) {
		type = string;
	}

}
