package brisaren.pyxis.db.alternate;

import brisaren.framework.bean.FWViewBean;
import brisaren.globall.db.BSpy;

/**
 * Carries a tiers id with its mail and payment addresses as XML text. All three fields start as
 * empty strings, not null.
 */
public class TIAllAdressesViewBean extends FWViewBean {

	private String adressesCourrierAsXml = "";

	private String adressesPaiementAsXml = "";
	private String idTiers = "";

	/**
	 * Returns the adressesCourrierAsXml.
	 * 
	 * @return String
	 */
	public String getAdressesCourrierAsXml() {
		return adressesCourrierAsXml;
	}

	/**
	 * Returns the adressesPaiementAsXml.
	 * 
	 * @return String
	 */
	public String getAdressesPaiementAsXml() {
		return adressesPaiementAsXml;
	}

	public String getIdTiers() {
		return idTiers;
	}

	public void setIdTiers(String idTiers) {
		this.idTiers = idTiers;
	}

	/**
	 * Method getSpy.
	 * 
	 * @return BSpy
	 */
	@Override
	public BSpy getSpy() {
		// This bean keeps no spy information, so callers always get null.
		return null;
	}

	/**
	 * Sets the adressesCourrierAsXml.
	 * 
	 * @param adressesCourrierAsXml
	 *            The adressesCourrierAsXml to set
	 */
	public void setAdressesCourrierAsXml(String adressesCourrierAsXml) {
		this.adressesCourrierAsXml = adressesCourrierAsXml;
	}

	/**
	 * Sets the adressesPaiementAsXml.
	 * 
	 * @param adressesPaiementAsXml
	 *            The adressesPaiementAsXml to set
	 */
	public void setAdressesPaiementAsXml(String adressesPaiementAsXml) {
		this.adressesPaiementAsXml = adressesPaiementAsXml;
	}
}
