// Stand-in for the framework's system code entity: one row of FWCOSP with its user codes from FWCOUP.
package brisaren.globall.parameters;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;

public class FWParametersSystemCode extends BEntity {
    private static final long serialVersionUID = 1L;
    private String idCode = "";
    private boolean valeurDefaut;

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getIdCode() {
        return idCode;
    }

    public boolean getValeurDefaut() {
        return valeurDefaut;
    }

    /** The user codes (one per language) of this code. */
    public FWParametersUserCodeManager getCodesUtilisateur() {
        FWParametersUserCodeManager mgr = new FWParametersUserCodeManager();
        mgr.setSession(getSession());
        mgr.forIdCodeSysteme = idCode;
        try {
            mgr.find();
        } catch (Exception e) {
            getSession().addError(e.toString());
        }
        return mgr;
    }

    /** The user code of this code in the session language (empty label when there is none). */
    public FWParametersUserCode getCurrentCodeUtilisateur() {
        FWParametersUserCode uc = new FWParametersUserCode();
        uc.setSession(getSession());
        uc.setIdCodeSysteme(idCode);
        uc.setIdLangue(getSession().getIdLangue());
        try {
            uc.retrieve();
        } catch (Exception e) {
            getSession().addError(e.toString());
        }
        return uc;
    }

    @Override
    protected String _getTableName() {
        return "FWCOSP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idCode = statement.dbReadNumeric("PCOSID");
        valeurDefaut = statement.dbReadBoolean("PCOSDF");
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("PCOSID", _dbWriteNumeric(statement.getTransaction(), idCode, "idCode"));
    }

    /** Read only: nothing adds or changes system codes. */
    @Override
    protected void _writeProperties(BStatement statement) {
    }
}
