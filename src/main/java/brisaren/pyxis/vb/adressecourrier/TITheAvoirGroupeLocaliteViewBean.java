/*
 * Edits one link between a tiers and a locality group, with add, retrieve, update and delete going
 * through the tiers-group service with the current session. The string fields hold the form
 * values. retrieve copies the link's own fields, then loads the group and the tiers to fill the
 * type label, the three group names and the tiers name. setISession picks a language code from the
 * session, which getNom uses to choose one of the three names.
 */
package brisaren.pyxis.vb.adressecourrier;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSpy;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.pyxis.db.adressecourrier.TIAvoirGroupeLocalite;
import brisaren.pyxis.db.adressecourrier.TIGroupeLocalite;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.services.adressecourrier.service.TILocaliteServiceLocator;
import brisaren.pyxis.services.adressecourrier.service.TITiersGroupeLocaliteService;
import brisaren.pyxis.vb.common.TIAbstractPersistantObject;

import java.rmi.RemoteException;

public class TITheAvoirGroupeLocaliteViewBean extends TIAbstractPersistantObject {

	/**
	 * This holds the link last returned by the service. update sends it back and getSpy reads it,
	 * so it stays null until add or retrieve.
	 */
	private TIAvoirGroupeLocalite avoirGroupeLocalite = null;
	private String csType = "";
	private String endDate = "";
	private String id = "";
	private String idGroupeLocalite = "";
	private String idTiers = "";
	/**
	 * This is set only by setISession: 503002 for "de", 503001 for "fr", 503004 for any other
	 * language, and 503001 when the language cannot be read.
	 */
	private String langue = "";
	private String nomDe = "";
	private String nomFr = "";
	private String nomIt = "";
	private String nomTiers = "";
	private String startDate = "";
	private String type = "";

	public void add() throws Exception {
		TITiersGroupeLocaliteService service = TILocaliteServiceLocator.getTiersGroupeLocaliteService();
		avoirGroupeLocalite = service.addTiersGroupeLocalite(getISession(), idTiers, idGroupeLocalite, csType, startDate, endDate);
		// The new key is kept so that a following retrieve or delete addresses this link.
		id = avoirGroupeLocalite.getIdAvoirGroupeLocation();
	}

	public void delete() throws Exception {
		TITiersGroupeLocaliteService service = TILocaliteServiceLocator.getTiersGroupeLocaliteService();
		service.removeAvoirGroupeLocalite(getISession(), id);
	}

	/**
	 * @return String
	 */
	public String getCsType() {
		return csType;
	}

	/**
	 * @return String
	 */
	public String getEndDate() {
		return endDate;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return String
	 */
	public String getIdGroupeLocalite() {
		return idGroupeLocalite;
	}

	/**
	 * @return String
	 */
	public String getIdTiers() {
		return idTiers;
	}

	public String getNom() {
		// Example: langue 503001 gives nomFr, 503002 gives nomDe, and any other value, including
		// the empty default before a session is set, gives nomIt.
		return ("503001".equals(langue) ? nomFr : ("503002".equals(langue) ? nomDe : nomIt));
	}

	/**
	 * @return String
	 */
	public String getNomDe() {
		return nomDe;
	}

	/**
	 * @return String
	 */
	public String getNomFr() {
		return nomFr;
	}

	/**
	 * @return String
	 */
	public String getNomIt() {
		return nomIt;
	}

	/**
	 * @return String
	 */
	public String getNomTiers() {
		return nomTiers;
	}

	public BSpy getSpy() {
		return (avoirGroupeLocalite != null) ? avoirGroupeLocalite.getSpy() : null;
	}

	/**
	 * @return String
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * @return String
	 */
	public String getType() {
		return type;
	}

	public void retrieve() throws Exception {
		TITiersGroupeLocaliteService service = TILocaliteServiceLocator.getTiersGroupeLocaliteService();
		// id must be set first, by add or setId, because it is the only lookup key.
		avoirGroupeLocalite = service.retrieveAvoirGroupeLocalite(getISession(), id);
		setIdGroupeLocalite(avoirGroupeLocalite.getIdGroupeLocation());
		setIdTiers(avoirGroupeLocalite.getIdTiers());
		setCsType(avoirGroupeLocalite.getCsLinkType());
		setStartDate(avoirGroupeLocalite.getStartDate());
		setEndDate(avoirGroupeLocalite.getEndDate());

		// The group and the tiers are loaded directly with the session cast to BSession, so
		// retrieve needs the session to be a BSession.
		TIGroupeLocalite groupeLocalite = new TIGroupeLocalite();
		groupeLocalite.setSession((BSession) getISession());
		groupeLocalite.setIdGroupeLocation(avoirGroupeLocalite.getIdGroupeLocation());
		groupeLocalite.retrieve();
		setCsType(avoirGroupeLocalite.getCsLinkType());
		// The group's type goes through setType, which turns a numeric code into its label.
		setType(groupeLocalite.getCsType());
		setNomDe(groupeLocalite.getNomDe());
		setNomFr(groupeLocalite.getNomFr());
		setNomIt(groupeLocalite.getNomIt());

		TITiers tiers = new TITiers();
		tiers.setSession((BSession) getISession());
		tiers.setIdTiers(getIdTiers());
		tiers.retrieve();
		// nomTiers is filled only here or by setNomTiers; add and update do not send it to the
		// service.
		nomTiers = tiers.getNom();
	}

	/**
	 * @param string
	 */
	public void setCsType(String string) {
		csType = string;
	}

	/**
	 * @param string
	 */
	public void setEndDate(String string) {
		endDate = string;
	}

	public void setId(String newId) {
		id = newId;
	}

	/**
	 * @param string
	 */
	public void setIdGroupeLocalite(String string) {
		idGroupeLocalite = string;
	}

	/**
	 * @param string
	 */
	public void setIdTiers(String string) {
		idTiers = string;
	}

	public void setISession(BISession newSession) {
		super.setISession(newSession);
		try {
			langue = "de".equals(newSession.getIdLangueISO()) ? "503002" : ("fr".equals(newSession.getIdLangueISO()) ? "503001" : "503004");
		} catch (RemoteException e) {
			JadeCodingUtil.catchException(this, "setISession", e);
			// Because of this fallback, langue is set even when the session's language cannot be
			// read.
			langue = "503001";
		}
	}

	/**
	 * @param string
	 */
	public void setNomDe(String string) {
		nomDe = string;
	}

	/**
	 * @param string
	 */
	public void setNomFr(String string) {
		nomFr = string;
	}

	/**
	 * @param string
	 */
	public void setNomIt(String string) {
		nomIt = string;
	}

	/**
	 * @param string
	 */
	public void setNomTiers(String string) {
		nomTiers = string;
	}

	/**
	 * @param string
	 */
	public void setStartDate(String string) {
		startDate = string;
	}

	/**
	 * @param typeCode
	 */
	public void setType(String typeCode) throws RemoteException {
		try {
			// a numeric value is a code whose label is looked up, anything else is kept as is
			new Integer(typeCode);
			type = getISession().getCodeLibelle(typeCode);
		} catch (NumberFormatException nfe) {
			type = typeCode;
		}
	}

	public void update() throws Exception {
		TITiersGroupeLocaliteService service = TILocaliteServiceLocator.getTiersGroupeLocaliteService();
		// The stored link is handed in with the edited fields, and the link returned by the
		// service replaces it. Calling update before add or retrieve passes null.
		avoirGroupeLocalite = service.updateAvoirGroupeLocalite(getISession(), avoirGroupeLocalite, idTiers, idGroupeLocalite, csType, startDate, endDate);
	}

}
