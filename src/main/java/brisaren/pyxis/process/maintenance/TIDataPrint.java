/*
 * Holds one print entry: a type, description, status, action code and message, plus an ordered
 * list of child entries of the same class, so entries nest into a tree. Entries reach a printer
 * through ITIMaintenancePrint.addItem.
 */
package brisaren.pyxis.process.maintenance;

import java.util.Vector;

public class TIDataPrint {
	private String type;
	private String description;
	private int action;
	private int statut;
	
	private String message;
	
	/**
	 * Child entries in insertion order; both constructors create it, so it is never null.
	 */
	private Vector sousElement;
	
	// -----------------------------
	public TIDataPrint(){
		sousElement = new Vector();			
	}
	
	/**
	 * The action code is not set here and stays 0 until setAction is called.
	 */
	public TIDataPrint(String t, String d, int s, String m){
		type = t;
		description = d;		
		statut = s;
		message = m;
		sousElement = new Vector();	
	}
	// -----------------------------
	
	public int getAction() {
		return action;
	}

	public String getDescription() {
		return description;
	}

	public int getStatut() {
		return statut;
	}

	public String getType() {
		return type;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStatut(int statut) {
		this.statut = statut;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void addSousElt(TIDataPrint elt){
		sousElement.add(elt);		
	}
	
	/**
	 * The index must be below getSousEltSize(), otherwise Vector.get throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TIDataPrint getSousElt(int index){
		return (TIDataPrint)sousElement.get(index);
	}
	
	public int getSousEltSize(){
		return sousElement.size();
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
