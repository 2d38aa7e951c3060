package brisaren.pyxis.db.divers;

import brisaren.framework.bean.FWListViewBeanInterface;

public class TIGroupeDomaineListViewBean extends TIGroupeDomaineManager implements FWListViewBeanInterface {
    private static final long serialVersionUID = 1L;
}
