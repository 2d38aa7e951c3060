/*
 * Link entity marked with FWViewBeanInterface; all behaviour is inherited.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;

public class TIAvoirGroupeLocaliteViewBean extends TIAvoirGroupeLocalite implements FWViewBeanInterface {

    private static final long serialVersionUID = 1L;

}
