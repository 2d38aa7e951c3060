/*
 * Lists the localities of one locality group. find asks the group service for a manager for
 * forIdGroupeLocalite, and every other method delegates to that manager, including paging through
 * findPrev, findNext and the can-do checks. The field starts as a new manager, so these calls need
 * no null check before find.
 */
package brisaren.pyxis.vb.adressecourrier;

import brisaren.globall.db.BIPersistentObject;
import brisaren.pyxis.db.adressecourrier.TILocaliteLieeAGroupeManager;
import brisaren.pyxis.services.adressecourrier.service.TIGroupeLocaliteService;
import brisaren.pyxis.services.adressecourrier.service.TILocaliteServiceLocator;
import brisaren.pyxis.vb.common.TIAbstractListViewBean;

import java.util.Iterator;

public class TITheLocaliteLieeGroupeListViewBean extends TIAbstractListViewBean {

	/**
	 * find replaces this instance, which only serves calls made before the first find.
	 */
	private TILocaliteLieeAGroupeManager manager = new TILocaliteLieeAGroupeManager();
	private String forIdGroupeLocalite = "";

	public int getSize() {

		return manager.getSize();

	}

	public void find() throws Exception {
		TIGroupeLocaliteService service = TILocaliteServiceLocator.getGroupeLocaliteService();
		// forIdGroupeLocalite is passed as is, with "" as its default.
		manager = service.getLocalites(getISession(), forIdGroupeLocalite);
	}

	public Iterator iterator() {
		return manager.iterator();
	}

	public void findPrev() throws Exception {

		// Paging works on the manager returned by the last find.
		manager.findPrev();
	}

	public void findNext() throws Exception {

		manager.findNext();
	}

	public BIPersistentObject getEntity(int _idx) {
		return (BIPersistentObject) manager.getEntity(_idx);
	}

	public boolean canDoPrev() {
		return manager.canDoPrev();
	}

	public boolean canDoNext() {
		return manager.canDoNext();
	}

	public int getOffset() {
		return manager.getOffset();
	}

	public int getCount() throws Exception {
		return manager.getCount();
	}

	public BIPersistentObject get(int _idx) {

		return manager.get(_idx);
	}

	/**
	 * @return String
	 */
	public String getForIdGroupeLocalite() {
		return forIdGroupeLocalite;
	}

	/**
	 * Sets the forIdGroupeLocalite.
	 * 
	 * @param forIdGroupeLocalite
	 *            The forIdGroupeLocalite to set
	 */
	public void setForIdGroupeLocalite(String forIdGroupeLocalite) {
		this.forIdGroupeLocalite = forIdGroupeLocalite;
	}

}
