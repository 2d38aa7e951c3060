// Stand-in for the framework's counter entity: one row of FWINCP (counter id, code, year -> value).
package brisaren.globall.db;

public class FWIncrementation extends BEntity {
    private static final long serialVersionUID = 1L;
    private String idIncrement = "";
    private String idCodeSysteme = "0";
    private String anneeIncrement = "0";
    private String valeurIncrement = "0";

    public void setIdIncrement(String table) {
        idIncrement = table;
    }

    public void setIdCodeSysteme(String code) {
        idCodeSysteme = code;
    }

    public void setAnneeIncrement(String year) {
        anneeIncrement = year;
    }

    public String getValeurIncrement() {
        return valeurIncrement;
    }

    public void setValeurIncrement(String value) {
        valeurIncrement = value;
    }

    @Override
    protected String _getTableName() {
        return "FWINCP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idIncrement = statement.dbReadString("PINCID");
        idCodeSysteme = statement.dbReadString("PCOSID");
        anneeIncrement = statement.dbReadString("PINCAN");
        valeurIncrement = statement.dbReadString("PINCVA");
        if (valeurIncrement.isEmpty()) {
            valeurIncrement = "0";
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("PINCID", _dbWriteString(statement.getTransaction(), idIncrement, "idIncrement"));
        statement.writeKey("PCOSID", _dbWriteString(statement.getTransaction(), idCodeSysteme, "idCodeSysteme"));
        statement.writeKey("PINCAN", _dbWriteString(statement.getTransaction(), anneeIncrement, "anneeIncrement"));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("PINCVA", _dbWriteString(statement.getTransaction(), valeurIncrement, "valeurIncrement"));
    }

    /** A counter that does not exist yet is created (value 0) so that the update has a row to change. */
    @Override
    protected void _beforeUpdate(BTransaction transaction) throws Exception {
        createCounter(_getCollection() + "FWINCP", idIncrement, idCodeSysteme, anneeIncrement);
    }
}
