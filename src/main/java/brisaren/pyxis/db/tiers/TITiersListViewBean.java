/*
 * Holds the rows of a tiers search result as parallel lists of strings, one list per displayed
 * column, plus the request criteria and a message for the page. Callers append one value to each
 * list per row through the add methods and read them back by row index. getSize counts only the
 * names list, so every row must add a name and each other column in step, or the indices go out of
 * line. getNumAffichage chooses which identifier column to show from the numAffichage setting.
 */
package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BAccessBean;

import java.util.ArrayList;
import java.util.List;

public class TITiersListViewBean extends BAccessBean implements FWListViewBeanInterface {

	private static final long serialVersionUID = 1L;

	private String idApplication = "";
	private List<String> listActivite = new ArrayList<String>();

	private List<String> listIdTiers = new ArrayList<String>();
	private List<String> listLocalite = new ArrayList<String>();
	private List<String> listNbAdressesCourrier = new ArrayList<String>();
	private List<String> listNbAdressesPaiement = new ArrayList<String>();
	private List<String> listNom = new ArrayList<String>();
	private List<String> listNumAffilie = new ArrayList<String>();
	private List<String> listNumAvs = new ArrayList<String>();
	private String message = "";
	private String msgType = "";
	private int nbRowFound = 0;
	/**
	 * The page size is 20 unless set. nbRowFound is stored separately and is not derived from the
	 * lists.
	 */
	private int nbRowMax = 20;
	private String numAffichage = "";
	private String reqCritere = "";

	private String reqDate = "";
	private String reqLibelle = "";
	private String reqQuickSearch = "";
	private String reqRole = "";

	public void addActivite(String activite) {
		listActivite.add(activite);
	}

	public void addIdTiers(String idTiers) {
		listIdTiers.add(idTiers);
	}

	public void addLocalite(String localite) {
		listLocalite.add(localite);
	}

	public void addNbAdressesCourrier(String nbAdressesCourrier) {
		listNbAdressesCourrier.add(nbAdressesCourrier);
	}

	public void addNbAdressesPaiement(String nbAdressesPaiement) {
		listNbAdressesPaiement.add(nbAdressesPaiement);
	}

	public void addNom(String nom) {
		listNom.add(nom);
	}

	public void addNumAffilie(String numAffilie) {
		listNumAffilie.add(numAffilie);
	}

	public void addNumAvs(String numAvs) {
		listNumAvs.add(numAvs);
	}

	public String getActivite(int pos) {
		return listActivite.get(pos);
	}

	public String getIdApplication() {
		return idApplication;
	}

	public String getIdTiers(int pos) {
		return listIdTiers.get(pos);
	}

	public String getLocalite(int pos) {
		// The stored locality is trimmed on read. Like the other positional getters, an index past
		// the end of the list throws IndexOutOfBoundsException.
		return listLocalite.get(pos).trim();
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getMsgType() {
		return msgType;
	}

	public String getNbAdressesCourrier(int pos) {
		return listNbAdressesCourrier.get(pos);
	}

	public String getNbAdressesPaiement(int pos) {
		return listNbAdressesPaiement.get(pos);
	}

	public int getNbRowFound() {
		return nbRowFound;
	}

	public int getNbRowMax() {
		return nbRowMax;
	}

	public String getNom(int pos) {
		return listNom.get(pos);
	}

	/**
	 * "AVS" in any case returns the AVS number column and "AFF" the affiliate number column. Any
	 * other value, including the default empty string, returns "" without reading a list.
	 */
	public String getNumAffichage(int pos) {
		if (numAffichage.equalsIgnoreCase("AVS")) {
			return listNumAvs.get(pos);
		} else if (numAffichage.equalsIgnoreCase("AFF")) {
			return listNumAffilie.get(pos);
		} else {
			return "";
		}
	}

	public String getNumAffilie(int pos) {
		return listNumAffilie.get(pos);
	}

	public String getNumAvs(int pos) {
		return listNumAvs.get(pos);
	}

	public String getReqCritere() {
		return reqCritere;
	}

	public String getReqDate() {
		return reqDate;
	}

	public String getReqDateAMJ() {
		// reqDate is converted with _dbWriteDateAMJ without a transaction. If the conversion
		// throws, the stack trace is printed and an empty string is returned.
		try {
			return _dbWriteDateAMJ(null, reqDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getReqLibelle() {
		return reqLibelle;
	}

	public String getReqQuickSearch() {
		return reqQuickSearch;
	}

	public String getReqRole() {
		return reqRole;
	}

	public int getSize() {
		// Rows are counted from listNom only.
		return listNom.size();
	}

	public void setIdApplication(String newIdApplication) {
		idApplication = newIdApplication;
	}

	@Override
	public void setMessage(String newMessage) {
		message = newMessage;
	}

	@Override
	public void setMsgType(String newMsgType) {
		msgType = newMsgType;
	}

	public void setNbRowFound(int newNbRowFound) {
		nbRowFound = newNbRowFound;
	}

	public void setNbRowMax(int newNbRowMax) {
		nbRowMax = newNbRowMax;
	}

	public void setNumAffichage(String newNumAffichage) {
		numAffichage = newNumAffichage;
	}

	public void setReqCritere(String newReqCritere) {
		reqCritere = newReqCritere;
	}

	public void setReqDate(String newReqDate) {
		reqDate = newReqDate;
	}

	public void setReqLibelle(String newReqLibelle) {
		reqLibelle = newReqLibelle;
	}

	public void setReqQuickSearch(String newReqQuickSearch) {
		reqQuickSearch = newReqQuickSearch;
	}

	public void setReqRole(String newReqRole) {
		reqRole = newReqRole;
	}
}
