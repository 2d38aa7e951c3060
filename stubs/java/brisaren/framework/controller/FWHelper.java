// Stand-in for the framework's screen helper: the default _start does the standard actions on the view bean.
package brisaren.framework.controller;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.api.BISession;
import brisaren.globall.db.BIPersistentObject;
import brisaren.globall.db.BIPersistentObjectList;
import brisaren.globall.db.BManager;
import brisaren.globall.http.JSPUtils;

public abstract class FWHelper {

    /**
     * afficher retrieves, ajouter adds, modifier and supprimer set the request values, retrieve, set them again and
     * update or delete, lister and chercher find. Other actions do nothing here. A failure sets msgType ERROR and the
     * failure text as message.
     */
    protected void _start(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        standard(viewBean, action, session);
    }

    /** ajouter: adds the bean. A screen's own helper overrides it to do more in the same action. */
    protected void _add(FWViewBeanInterface viewBean, FWAction action, BISession session) throws Exception {
        ((BIPersistentObject) viewBean).add();
    }

    /** Plumbing: the standard actions as the default _start does them, the add through this helper's _add. */
    final void standard(FWViewBeanInterface viewBean, FWAction action, BISession session) {
        try {
            String part = action.getActionPart();
            if (viewBean instanceof BIPersistentObject) {
                BIPersistentObject bean = (BIPersistentObject) viewBean;
                switch (part) {
                    case "afficher":
                        bean.retrieve();
                        break;
                    case "ajouter":
                        _add(viewBean, action, session);
                        break;
                    case "modifier":
                    case "supprimer":
                        JSPUtils.setBeanProperties(action.getParameters(), bean);
                        bean.retrieve();
                        JSPUtils.setBeanProperties(action.getParameters(), bean);
                        if ("modifier".equals(part)) {
                            bean.update();
                        } else {
                            bean.delete();
                        }
                        break;
                    default:
                }
            }
            if ("lister".equals(part) || "chercher".equals(part)) {
                if (viewBean instanceof BIPersistentObjectList) {
                    ((BIPersistentObjectList) viewBean).find();
                } else if (viewBean instanceof BManager) {
                    ((BManager) viewBean).find();
                }
            }
        } catch (Exception e) {
            viewBean.setMsgType("ERROR");
            viewBean.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }
}
