package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;

/**
 * Bean représentant une localité liée à un groupe d'adresse
 * 
 */
public class TILocaliteLieeAGroupeViewBean extends TILocaliteLieeAGroupe implements FWViewBeanInterface {
    /**
     * Adds only the view bean interface. Data and persistence come from TILocaliteLieeAGroupe.
     */
    private static final long serialVersionUID = 1L;
}
