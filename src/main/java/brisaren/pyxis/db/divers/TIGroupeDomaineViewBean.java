/*
 * View bean for a group-domain row that also carries the ids of every group known to the admin
 * group service, loaded when the bean is constructed.
 */
package brisaren.pyxis.db.divers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.jade.admin.JadeAdminServiceLocator;
import brisaren.jade.admin.JadeAdminServiceLocatorProvider;
import brisaren.jade.admin.user.bean.JadeGroup;
import brisaren.jade.admin.user.service.JadeGroupService;

public class TIGroupeDomaineViewBean extends TIGroupeDomaine implements FWViewBeanInterface {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty, so getIdGroupes returns an empty array when the lookup fails before the array
     * is replaced.
     */
    private String[] idGroupes = new String[0];

    public TIGroupeDomaineViewBean() {
        try {
            JadeAdminServiceLocator locatorBean = JadeAdminServiceLocatorProvider.getInstance().getServiceLocator();

            JadeGroupService groupService = locatorBean.getGroupService();
            // Errors are only printed, so construction never fails because of the group lookup.
            JadeGroup[] groups = groupService.findAllGroups();
            idGroupes = new String[groups.length];
            for (int i = 0; i < groups.length; i++) {
                idGroupes[i] = groups[i].getIdGroup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String[] getIdGroupes() {
        return idGroupes;
    }

    public void setIdGroupes(String[] idGroups) {
        idGroupes = idGroups;
    }

}
