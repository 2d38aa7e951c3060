/*
 * Searches locality groups by name and type through the group service, placing the typed name only
 * in the argument slot for the session's language. find replaces the manager, and size, iteration
 * and entity access then delegate to it, with empty results while it is null. Paging is off:
 * canDoPrev and canDoNext return false, findPrev and findNext do nothing, and getOffset and
 * getCount return 0.
 */
package brisaren.pyxis.vb.adressecourrier;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BIPersistentObject;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.pyxis.db.adressecourrier.TIGroupeLocalite;
import brisaren.pyxis.db.adressecourrier.TIGroupeLocaliteManager;
import brisaren.pyxis.services.adressecourrier.service.TIGroupeLocaliteService;
import brisaren.pyxis.services.adressecourrier.service.TILocaliteServiceLocator;
import brisaren.pyxis.vb.common.TIAbstractListViewBean;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

public class TITheGroupeLocaliteListViewBean extends TIAbstractListViewBean {
	TIGroupeLocaliteManager groupeLocaliteManager = null;
	private String langue = "";
	private String nom = "";
	private String type = "";

	public boolean canDoNext() {
		return false;
	}

	public boolean canDoPrev() {
		return false;
	}

	public void find() throws Exception {
		TIGroupeLocaliteService service = TILocaliteServiceLocator.getGroupeLocaliteService();
		// Example: with a "de" session langue is 503002, so nom goes in the first argument and the
		// other two get "". type is passed unchanged.
		groupeLocaliteManager = service.findGroupeLocalites(getISession(), getNom("503002"), getNom("503001"), getNom("503004"),
				type);
	}

	public void findNext() throws Exception {
	}

	public void findPrev() throws Exception {
	}

	public BIPersistentObject get(int _idx) {
		// Before find, this returns a new empty TIGroupeLocalite rather than null.
		return (BIPersistentObject) ((groupeLocaliteManager != null) ? groupeLocaliteManager.getEntity(_idx) : new TIGroupeLocalite());
	}

	public int getCount() throws Exception {
		return 0;
	}

	public BIPersistentObject getEntity(int _idx) {
		return (BIPersistentObject) groupeLocaliteManager.getEntity(_idx);
	}

	/**
	 * Returns the langue.
	 * 
	 * @return String
	 */
	public String getLangue() {
		return langue;
	}

	public String getNom() {
		return nom;
	}

	private String getNom(String theLangue) {
		// This returns nom only when theLangue matches the session's language code, and ""
		// otherwise.
		return (theLangue.equals(langue)) ? nom : "";
	}

	public int getOffset() {
		return 0;
	}

	public int getSize() {
		return (groupeLocaliteManager != null) ? groupeLocaliteManager.getSize() : 0;
	}

	/**
	 * Returns the type.
	 * 
	 * @return String
	 */
	public String getType() {
		return type;
	}

	public Iterator iterator() {
		// Before find, this returns an empty iterator rather than null.
		return (groupeLocaliteManager != null) ? groupeLocaliteManager.iterator() : new ArrayList().iterator();
	}

	public void setISession(BISession newSession) {
		super.setISession(newSession);
		try {
			// "de" gives 503002, "fr" gives 503001, and anything else gives 503004. If the
			// language cannot be read, the catch sets 503001.
			langue = "de".equals(newSession.getIdLangueISO()) ? "503002" : ("fr".equals(newSession.getIdLangueISO()) ? "503001"
					: "503004");
		} catch (RemoteException e) {
			JadeCodingUtil.catchException(this, "setISession", e);
			langue = "503001";
		}
	}

	/**
	 * Sets the langue.
	 * 
	 * @param langue
	 *            The langue to set
	 */
	public void setLangue(String langue) {
		// This overrides the code set by setISession, which changes which name slot find fills.
		this.langue = langue;
	}

	/**
	 * Sets the nom.
	 * 
	 * @param nom
	 *            The nom to set
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            The type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	public int size() {
		// size reads manager.size() while getSize reads manager.getSize(); both give 0 before
		// find.
		return (groupeLocaliteManager != null) ? groupeLocaliteManager.size() : 0;
	}

}
