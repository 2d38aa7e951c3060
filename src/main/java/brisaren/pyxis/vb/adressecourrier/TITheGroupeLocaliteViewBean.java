/*
 * Edits one locality group, which has a name in each of three languages and a type code. retrieve,
 * update and delete use the group service fetched in the constructor, while add fetches it again.
 * retrieve loads the group by id and copies its names and type into the fields; update sends the
 * id and fields and keeps the returned group. getNom picks the name matching the language code set
 * in setISession.
 */
package brisaren.pyxis.vb.adressecourrier;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSpy;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.pyxis.db.adressecourrier.TIGroupeLocalite;
import brisaren.pyxis.services.adressecourrier.service.TIGroupeLocaliteService;
import brisaren.pyxis.services.adressecourrier.service.TILocaliteServiceLocator;
import brisaren.pyxis.vb.common.TIAbstractPersistantObject;

import java.rmi.RemoteException;

public class TITheGroupeLocaliteViewBean extends TIAbstractPersistantObject {

	private String csType = null;
	private TIGroupeLocalite groupeLocalite = null;
	private String id = null;
	private String langue = null;
	private String nomDe = null;
	private String nomFr = null;
	private String nomIt = null;
	/**
	 * This is fetched once per bean in the constructor, so retrieve, update and delete share it.
	 */
	private TIGroupeLocaliteService service = null;

	public TITheGroupeLocaliteViewBean() {
		this.service = TILocaliteServiceLocator.getGroupeLocaliteService();
	}

	public void add() throws Exception {
		TIGroupeLocaliteService service = TILocaliteServiceLocator.getGroupeLocaliteService();
		groupeLocalite = service.addGroupeLocalite(getISession(), csType, nomDe, nomFr, nomIt);
		// The new id is kept so that update and delete address this group.
		id = groupeLocalite.getIdGroupeLocation();
	}

	public void delete() throws Exception {
		service.removeGroupeLocalite(getISession(), id);
	}

	/**
	 * @return String
	 */
	public String getCsType() {
		return csType;
	}

	/**
	 * Returns the id.
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}

	public String getNom() {
		// The mapping is 503001 to nomFr, 503002 to nomDe, and anything else, including null
		// before a session is set, to nomIt.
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

	public BSpy getSpy() {
		// Before a group is held, a new BSpy is built from the session, which must then be a
		// BSession.
		return (groupeLocalite != null) ? groupeLocalite.getSpy() : new BSpy((BSession) getISession());
	}

	public void retrieve() throws Exception {
		// The group is kept, so getSpy gives its last change.
		groupeLocalite = service.retrieveGroupeLocalite(getISession(), id);
		nomDe = groupeLocalite.getNomDe();
		nomFr = groupeLocalite.getNomFr();
		nomIt = groupeLocalite.getNomIt();
		// The four fields are overwritten, so edits made before retrieve are lost.
		csType = groupeLocalite.getCsType();
	}

	/**
	 * @param string
	 */
	public void setCsType(String string) {
		csType = string;
	}

	/**
	 * Sets the id.
	 * 
	 * @param newId
	 *            The id to set
	 */
	public void setId(String newId) {
		id = newId;
	}

	public void setISession(BISession newSession) {
		super.setISession(newSession);
		try {
			// "de" gives 503002, "fr" gives 503001, and anything else gives 503004. If the
			// language cannot be read, the catch sets 503001.
			langue = "de".equals(newSession.getIdLangueISO()) ? "503002" : ("fr".equals(newSession.getIdLangueISO()) ? "503001" : "503004");
		} catch (RemoteException e) {
			JadeCodingUtil.catchException(this, "setISession", e);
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

	public void update() throws Exception {
		// id must be set by add, retrieve or setId before this call; the returned group replaces
		// the held one for getSpy.
		groupeLocalite = service.updateGroupeLocalite(getISession(), id, csType, nomDe, nomFr, nomIt);
	}

}
