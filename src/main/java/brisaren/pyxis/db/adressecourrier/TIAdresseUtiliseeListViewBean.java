package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BSession;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.db.tiers.TITiersViewBean;

import javax.servlet.http.HttpSession;

/**
 * Classed manager de l'entite avoir adresse. le but de cette classe est
 * d'afficher les différentes adresses utilisées.
 * 
 * @see TIAvoirAdresse
 * 
 */
public class TIAdresseUtiliseeListViewBean extends TIAvoirAdresseManager implements FWListViewBeanInterface {
	private static final long serialVersionUID = 1L;
	private String action;

	/**
	 * getter pour l'attribut action.
	 * 
	 * @return la valeur courante de l'attribut action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * getter pour l'attribut ide tiers
	 */
	public String getIdTiers(int pos) throws Exception {
		// pos indexes the loaded entities. Each one is cast to TIAvoirAdresse, so every row must
		// be one.
		return ((TIAvoirAdresse) getEntity(pos)).getIdTiers();
	}

	/**
	 * getter pour le libellé de l'application
	 */
	public String getLibelleApplication(int pos) throws Exception {
		// Any failure is printed and gives an empty label instead of stopping the list.
		try {
			return getSession().getCodeLibelle(((TIAvoirAdresse) getEntity(pos)).getIdApplication());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * getter pour l'attribut nom
	 */
	public String getNom(int pos) throws Exception {
		// Each call loads the tiers from the database, so calling it for every row costs one query
		// per row.
		String idTiers = ((TIAvoirAdresse) getEntity(pos)).getIdTiers();
		TITiers tiers = new TITiers();
		tiers.setIdTiers(idTiers);
		tiers.setSession(getSession());
		tiers.retrieve();
		return tiers.getNom();
	}

	/**
	 * getter pour le numéro d'affilié actuel
	 */
	public String getNumAffilie(HttpSession httpSession, int pos) throws Exception {
		// The session is read from the HTTP session attribute "objSession", not taken from this
		// manager's own session.
		BSession bsession = (BSession) httpSession.getAttribute("objSession");
		String idTiers = ((TIAvoirAdresse) getEntity(pos)).getIdTiers();
		TITiersViewBean personneAvs = new TITiersViewBean();
		personneAvs.setSession(bsession);
		personneAvs.setIdTiers(idTiers);
		personneAvs.retrieve();
		return personneAvs.getNumAffilieActuel();
	}

	/**
	 * getter pour le numéro AVS actuel
	 */
	public String getNumAvs(HttpSession httpSession, int pos) throws Exception {
		BSession bsession = (BSession) httpSession.getAttribute("objSession");
		String idTiers = ((TIAvoirAdresse) getEntity(pos)).getIdTiers();
		TITiersViewBean personneAvs = new TITiersViewBean();
		personneAvs.setSession(bsession);
		personneAvs.setIdTiers(idTiers);
		personneAvs.retrieve();
		return personneAvs.getNumAvsActuel();
	}

	/**
	 * getter pour le libellé du type d'adresse
	 */
	public String getType(int pos) {
		// As in getLibelleApplication, an error gives an empty label.
		try {
			return getSession().getCodeLibelle(((TIAvoirAdresse) getEntity(pos)).getTypeAdresse());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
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
