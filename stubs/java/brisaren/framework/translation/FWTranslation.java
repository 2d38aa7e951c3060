// Stand-in for the framework's translation helper: loads the system codes of one group.
package brisaren.framework.translation;

import brisaren.globall.db.BSession;
import brisaren.globall.parameters.FWParametersSystemCodeManager;

public class FWTranslation {

    /** A manager loaded with every system code of the group (empty when the lookup fails: errors go to the session). */
    public static FWParametersSystemCodeManager getSystemCodeList(String group, BSession session) {
        FWParametersSystemCodeManager manager = new FWParametersSystemCodeManager();
        manager.setSession(session);
        manager.setForIdGroupe(group);
        try {
            manager.find();
        } catch (Exception e) {
            if (session != null) {
                session.addError(e.toString());
            }
        }
        return manager;
    }
}
