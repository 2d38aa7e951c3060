/*
 * Locality group entity marked with FWViewBeanInterface; it adds nothing else.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;

public class TIGroupeLocaliteViewBean extends TIGroupeLocalite implements FWViewBeanInterface {

    private static final long serialVersionUID = 1L;

}
