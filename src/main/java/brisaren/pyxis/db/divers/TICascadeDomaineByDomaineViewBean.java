/*
 * Exposes a single cascade entity as a framework view bean without extra behavior.
 */
package brisaren.pyxis.db.divers;

import brisaren.framework.bean.FWViewBeanInterface;

public class TICascadeDomaineByDomaineViewBean extends TICascadeDomaineByDomaine implements FWViewBeanInterface {
    private static final long serialVersionUID = 1L;
}
