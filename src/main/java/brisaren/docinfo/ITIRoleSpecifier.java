/*
 * Strategy that maps a role id, given a document string and session, to another role id.
 */
package brisaren.docinfo;

import brisaren.globall.db.BSession;

public interface ITIRoleSpecifier {

    public String specify(String idRole, String document, BSession session);

}
