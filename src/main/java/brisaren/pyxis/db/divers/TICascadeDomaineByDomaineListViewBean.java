/*
 * Exposes the cascade manager as a framework list view bean without adding behavior.
 */
package brisaren.pyxis.db.divers;

import brisaren.framework.bean.FWListViewBeanInterface;

public class TICascadeDomaineByDomaineListViewBean extends TICascadeDomaineByDomaineManager implements
        FWListViewBeanInterface {

    private static final long serialVersionUID = 1L;

}
