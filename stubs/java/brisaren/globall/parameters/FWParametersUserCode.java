// Stand-in for the framework's user code entity: one row of FWCOUP (system code + language -> user code, label).
package brisaren.globall.parameters;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;

public class FWParametersUserCode extends BEntity {
    private static final long serialVersionUID = 1L;
    private String idCodeSysteme = "";
    private String idLangue = "";
    private String libelle = "";

    public void setIdCodeSysteme(String idCode) {
        idCodeSysteme = idCode;
    }

    public void setIdLangue(String idLangue) {
        this.idLangue = idLangue;
    }

    /** The framework's letter of the language (F, D, I, E, R), as the module sets and compares it. */
    public String getIdLangue() {
        for (int i = 0; i < LANGUES.length; i += 2) {
            if (LANGUES[i + 1].equals(idLangue)) {
                return LANGUES[i];
            }
        }
        return idLangue;
    }

    /** Letter -> language system code of FWCOUP.PLAIDE. */
    private static final String[] LANGUES = { "F", "503001", "D", "503002", "E", "503003", "I", "503004", "R", "503005" };

    private static String codeLangue(String langue) {
        for (int i = 0; i < LANGUES.length; i += 2) {
            if (LANGUES[i].equalsIgnoreCase(langue)) {
                return LANGUES[i + 1];
            }
        }
        return langue;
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
        libelle = statement.dbReadString("PCOLUT");
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("PCOSID", _dbWriteNumeric(statement.getTransaction(), idCodeSysteme, "idCodeSysteme"));
        statement.writeKey("PLAIDE", _dbWriteNumeric(statement.getTransaction(), codeLangue(idLangue), "idLangue"));
    }

    /** Read only: nothing adds or changes user codes. */
    @Override
    protected void _writeProperties(BStatement statement) {
    }
}
