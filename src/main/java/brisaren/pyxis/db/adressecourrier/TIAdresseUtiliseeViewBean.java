package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;

/**
 * classe utilisée pour afficher les différentes adresses d'un contribuable
 * 
 */
public class TIAdresseUtiliseeViewBean extends TIAvoirAdresse implements FWViewBeanInterface {
	private static final long serialVersionUID = 1L;
	private String action;

	/**
	 * getter pour l'attribut action.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * getter pour l'attribut localite.
	 * 
	 * @return la valeur courante de l'attribut localite
	 */
	public String getLocalite() throws Exception {
		// Each call loads the locality again from its id. The session is set before retrieve, and
		// the same session is passed to getLocaliteLong.
		TILocalite loca = new TILocalite();
		loca.setIdLocalite(getIdLocalite());
		loca.setSession(getSession());
		loca.retrieve();

		return loca.getLocaliteLong(getSession());
	}

	/**
	 * setter pour l'attribut action
	 * 
	 * @param action
	 *            une nouvelle valeur pour cet attribut
	 */
	public void setAction(String action) {
		this.action = action;
	}
}
