// Stand-in for the framework's admin service locator: gives the group and user-detail services.
package brisaren.jade.admin;

import brisaren.jade.admin.user.service.JadeGroupService;
import brisaren.jade.admin.user.service.JadeUserDetailService;

public interface JadeAdminServiceLocator {

    JadeGroupService getGroupService();

    JadeUserDetailService getUserDetailService();
}
