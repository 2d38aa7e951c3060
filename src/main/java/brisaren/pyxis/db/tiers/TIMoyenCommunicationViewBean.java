package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWViewBeanInterface;

/**
 * Single communication means for the entry screen. It only adds the action string, which stays
 * null until the framework sets it.
 */
public class TIMoyenCommunicationViewBean extends TIMoyenCommunication implements FWViewBeanInterface {

    private static final long serialVersionUID = 1L;
    /**
     * chaine d'action que le viewBean devra traiter au moment de la validation
     * de la fenetre de saisie
     */
    private String action = null;

    /**
     * getter pour l'attribut action
     *
     * @return la valeur courante de l'attribut action
     */
    public java.lang.String getAction() {
        return action;
    }

    /**
     * setter pour l'attribut action
     *
     * @param action
     *            une nouvelle valeur pour cet attribut
     */
    public void setAction(java.lang.String action) {
        this.action = action;
    }

}
