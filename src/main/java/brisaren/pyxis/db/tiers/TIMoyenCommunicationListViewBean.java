package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWListViewBeanInterface;

/**
 * List of communication means for list screens. It only adds the action string passed by the
 * framework, which stays null until set.
 */
public class TIMoyenCommunicationListViewBean extends TIMoyenCommunicationManager implements FWListViewBeanInterface {

    private static final long serialVersionUID = 1L;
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
