// Stand-in for the framework's user code entity: one row of FWCOUP (system code + language -> user code, label).
package brisaren.globall.parameters;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;

public class FWParametersUserCode extends BEntity {
    private static final long serialVersionUID = 1L;
    private String idCodeSysteme = "";
    private String idLangue = "";
    private String codeUtilisateur = "";
    private String libelle = "";

    public FWParametersUserCode() {
    }

    public void setIdCodeSysteme(String idCode) {
        idCodeSysteme = idCode;
    }

    public void setIdLangue(String idLangue) {
        this.idLangue = idLangue;
    }

    public String getIdLangue() {
        return idLangue;
    }

    public String getLibelle() {
        return libelle;
    }

    @Override
    protected String _getTableName() {
        return "FWCOUP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idCodeSysteme = statement.dbReadNumeric("PCOSID");
        idLangue = statement.dbReadNumeric("PLAIDE");
        codeUtilisateur = statement.dbReadString("PCOUID");
        libelle = statement.dbReadString("PCOLUT");
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("PCOSID", _dbWriteNumeric(statement.getTransaction(), idCodeSysteme, "idCodeSysteme"));
        statement.writeKey("PLAIDE", _dbWriteNumeric(statement.getTransaction(), idLangue, "idLangue"));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("PCOUID", _dbWriteString(statement.getTransaction(), codeUtilisateur, "codeUtilisateur"));
        statement.writeField("PCOLUT", _dbWriteString(statement.getTransaction(), libelle, "libelle"));
    }
}
