// Stand-in for the framework's group service: lists the user groups.
package brisaren.jade.admin.user.service;

import brisaren.jade.admin.user.bean.JadeGroup;

public interface JadeGroupService {

    JadeGroup[] findAllGroups() throws Exception;
}
