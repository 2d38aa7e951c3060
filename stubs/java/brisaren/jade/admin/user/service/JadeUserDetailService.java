// Stand-in for the framework's user-detail service: reads one named detail of a user.
package brisaren.jade.admin.user.service;

import brisaren.jade.admin.user.bean.JadeUserDetail;

public interface JadeUserDetailService {

    JadeUserDetail load(String userId, String detailKey) throws Exception;
}
