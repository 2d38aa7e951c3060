// Stand-in for the framework's admin service provider: services backed by the settings (user.groups, user.detail.<key>).
package brisaren.jade.admin;

import brisaren.globall.db.BrisarenServer;
import brisaren.jade.admin.user.bean.JadeGroup;
import brisaren.jade.admin.user.bean.JadeUserDetail;
import brisaren.jade.admin.user.service.JadeGroupService;
import brisaren.jade.admin.user.service.JadeUserDetailService;

import java.util.Arrays;

public class JadeAdminServiceLocatorProvider {

    private static final JadeAdminServiceLocatorProvider INSTANCE = new JadeAdminServiceLocatorProvider();

    private final JadeAdminServiceLocator locator = new JadeAdminServiceLocator() {
        public JadeGroupService getGroupService() {
            return () -> Arrays.stream(BrisarenServer.getSetting("user.groups").split(",")).map(String::trim)
                    .filter(id -> !id.isEmpty()).map(JadeGroup::new).toArray(JadeGroup[]::new);
        }

        /** The only user is the one of the settings: its detail is setting user.detail.<key> ("" when absent). */
        public JadeUserDetailService getUserDetailService() {
            return (userId, detailKey) -> new JadeUserDetail(BrisarenServer.getSetting("user.detail." + detailKey));
        }
    };

    private JadeAdminServiceLocatorProvider() {
    }

    public static JadeAdminServiceLocatorProvider getInstance() {
        return INSTANCE;
    }

    public static JadeAdminServiceLocator getLocator() {
        return INSTANCE.getServiceLocator();
    }

    public JadeAdminServiceLocator getServiceLocator() {
        return locator;
    }
}
