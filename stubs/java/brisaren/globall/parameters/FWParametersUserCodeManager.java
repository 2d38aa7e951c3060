// Stand-in for the framework's user code list: the FWCOUP rows (one per language) of a system code.
package brisaren.globall.parameters;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;

public class FWParametersUserCodeManager extends BManager {
    private static final long serialVersionUID = 1L;
    /** Set by FWParametersSystemCode.getCodesUtilisateur(). */
    String forIdCodeSysteme = "";

    FWParametersUserCodeManager() {
        changeManagerSize(0);
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new FWParametersUserCode();
    }

    @Override
    protected String _getWhere(BStatement statement) {
        return forIdCodeSysteme == null || forIdCodeSysteme.isBlank() ? ""
                : "PCOSID=" + _dbWriteNumeric(statement.getTransaction(), forIdCodeSysteme, "idCodeSysteme");
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return "PLAIDE";
    }
}
