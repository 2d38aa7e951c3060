package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;

/**
 * <p>
 * ViewBean pour un enregistrement de la table TILOCAP
 * </p>
 * 
 */
public class TILocaliteViewBean extends TILocalite implements FWViewBeanInterface {
    private static final long serialVersionUID = 1L;
    /**
     * Held only for the view. Starts empty and is never read by the persistence code.
     */
    private String action = "";
    private String colonneSelection = "";

    /**
     * getAction.
     * 
     * @return String
     */
    public String getAction() {
        return action;
    }

    /**
     * Returns the colonneSelection.
     * 
     * @return String
     */
    public String getColonneSelection() {
        return colonneSelection;
    }

    /**
     * getNumPostal.
     * 
     * @return String
     */
    @Override
    public String getNumPostal() {
        // Any reader of numPostal through this bean gets the whole postal number
        // (getNumPostalEntier), not the value returned by the inherited getter.
        return getNumPostalEntier();
    }

    /**
     * setAction.
     * 
     * @param newAction
     *            newAction
     */
    public void setAction(String newAction) {
        action = newAction;
    }

    /**
     * Sets the colonneSelection.
     * 
     * @param colonneSelection
     *            the colonneSelection to set
     */
    public void setColonneSelection(String colonneSelection) {
        this.colonneSelection = colonneSelection;
    }
}
