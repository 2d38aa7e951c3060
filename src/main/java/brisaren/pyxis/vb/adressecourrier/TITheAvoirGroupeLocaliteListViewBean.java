/*
 * Lists the locality groups linked to one tiers. find asks the tiers-group service for a manager
 * for forIdTiers, and the size, offset, count, iteration and entity methods delegate to that
 * manager. Until find runs the manager is null, and each of these returns 0 or null instead.
 * Paging is not offered: canDoPrev and canDoNext return false, and findPrev and findNext do
 * nothing.
 */
package brisaren.pyxis.vb.adressecourrier;

import brisaren.globall.db.BIPersistentObject;
import brisaren.pyxis.db.adressecourrier.TIAvoirGroupeLocaliteManager;
import brisaren.pyxis.services.adressecourrier.service.TILocaliteServiceLocator;
import brisaren.pyxis.services.adressecourrier.service.TITiersGroupeLocaliteService;
import brisaren.pyxis.vb.common.TIAbstractListViewBean;

import java.util.Iterator;

public class TITheAvoirGroupeLocaliteListViewBean extends TIAbstractListViewBean {

	private String forIdTiers = null;
	/**
	 * This is replaced on each find and stays null until the first one.
	 */
	private TIAvoirGroupeLocaliteManager manager = null;

	public int getSize() {

		return (manager != null) ? manager.getSize() : 0;

	}

	public void find() throws Exception {
		TITiersGroupeLocaliteService service = TILocaliteServiceLocator.getTiersGroupeLocaliteService();
		// forIdTiers is passed as is, so it should be set before find; its default is null.
		manager = service.getGroupeLocaliteForTiersId(getISession(), forIdTiers);
	}

	public Iterator iterator() {
		return (manager != null) ? manager.iterator() : null;
	}

	public void findPrev() throws Exception {

	}

	public void findNext() throws Exception {

	}

	public BIPersistentObject getEntity(int _idx) {
		return (BIPersistentObject) ((manager != null) ? manager.getEntity(_idx) : null);
	}

	public boolean canDoPrev() {
		return false;
	}

	public boolean canDoNext() {
		return false;
	}

	public int getOffset() {
		return (manager != null) ? manager.getOffset() : 0;
	}

	public int getCount() throws Exception {
		return (manager != null) ? manager.getCount() : 0;
	}

	public BIPersistentObject get(int _idx) {
		return (manager != null) ? manager.get(_idx) : null;
	}

	/**
	 * @return String
	 */
	public String getForIdTiers() {
		return forIdTiers;
	}

	/**
	 * Sets the forIdTiers.
	 * 
	 * @param forIdTiers
	 *            The forIdTiers to set
	 */
	public void setForIdTiers(String forIdTiers) {
		this.forIdTiers = forIdTiers;
	}

}
