// Stand-in for the framework's system code list: FWCOSP rows by group, type, selection or user code (all rows).
package brisaren.globall.parameters;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;

public class FWParametersSystemCodeManager extends BManager {
    private static final long serialVersionUID = 1L;
    private String forIdGroupe = "";
    private String forIdTypeCode = "";
    private String forIdSelection = "";
    private String forCodeUtilisateur = "";

    public FWParametersSystemCodeManager() {
        changeManagerSize(0);
    }

    public void setForIdGroupe(String group) {
        forIdGroupe = group;
    }

    public void setForIdTypeCode(String type) {
        forIdTypeCode = type;
    }

    public void setForIdSelection(String selection) {
        forIdSelection = selection;
    }

    /** Codes having this user code (FWCOUP.PCOUID) in any language. */
    public void setForCodeUtilisateur(String userCode) {
        forCodeUtilisateur = userCode;
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new FWParametersSystemCode();
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder w = new StringBuilder();
        and(w, "PPTYGR", forIdGroupe, statement);
        and(w, "PCOSTY", forIdTypeCode, statement);
        and(w, "PCOSSE", forIdSelection, statement);
        if (!isBlank(forCodeUtilisateur)) {
            w.append(w.length() == 0 ? "" : " AND ").append("EXISTS (SELECT 1 FROM ").append(_getCollection())
                    .append("FWCOUP U WHERE U.PCOSID=").append(_getCollection()).append("FWCOSP.PCOSID AND U.PCOUID=")
                    .append(_dbWriteString(statement.getTransaction(), forCodeUtilisateur.trim())).append(')');
        }
        return w.toString();
    }

    private void and(StringBuilder w, String column, String value, BStatement statement) {
        if (!isBlank(value)) {
            w.append(w.length() == 0 ? "" : " AND ").append(column).append('=')
                    .append(_dbWriteString(statement.getTransaction(), value.trim()));
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return "PCOSID";
    }
}
