/*
 * Maps one exchange-rate row of TITMONP: its own key HWITMO, the currency key HKIMON it refers to,
 * a value date and the rate. The key is taken from a counter just before insertion, and the date
 * is checked only when it is filled in.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Répresentation d'un taux de change
 */
public class TITauxMonnaie extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dateValeurTaux = "";
    private String idMonnaie = "";
    private String idTauxMonnaie = "";
    private String tauxChange = "";

    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // Runs before every insert and overwrites any idTauxMonnaie already set, so a new row's
        // key always comes from the counter.
        setIdTauxMonnaie(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TITMONP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idTauxMonnaie = statement.dbReadNumeric("HWITMO");
        // HKIMON is the same column that TIMonnaie uses as its key.
        idMonnaie = statement.dbReadNumeric("HKIMON");
        dateValeurTaux = statement.dbReadDateAMJ("HWDVTA");
        // taux lu avec 5 décimales
        tauxChange = statement.dbReadNumeric("HWTAUX", 5);
    }

    @Override
    protected void _validate(BStatement statement) throws Exception {
        // A blank date skips the check and is still written by _writeProperties. Only a filled-in
        // date must pass _checkDate, whose error uses the session label "190".
        if (!JadeStringUtil.isBlank(getDateValeurTaux())) {
            _checkDate(statement.getTransaction(), getDateValeurTaux(), getSession().getLabel("190"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HWITMO",
                _dbWriteNumeric(statement.getTransaction(), getIdTauxMonnaie(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HWITMO",
                _dbWriteNumeric(statement.getTransaction(), getIdTauxMonnaie(), "idTauxMonnaie"));
        statement.writeField("HKIMON",
                _dbWriteNumeric(statement.getTransaction(), getIdMonnaie(), "idMonnaie"));
        statement.writeField("HWDVTA",
                _dbWriteDateAMJ(statement.getTransaction(), getDateValeurTaux(), "dateValeurTaux"));
        // Written without an explicit decimal count, unlike the read in _readProperties, which
        // asks for 5.
        statement.writeField("HWTAUX",
                _dbWriteNumeric(statement.getTransaction(), getTauxChange(), "tauxChange"));
    }

    public String getDateValeurTaux() {
        return dateValeurTaux;
    }

    public String getIdMonnaie() {
        return idMonnaie;
    }

    public String getIdTauxMonnaie() {
        return idTauxMonnaie;
    }

    public String getTauxChange() {
        return tauxChange;
    }

    public void setDateValeurTaux(String newDateValeurTaux) {
        dateValeurTaux = newDateValeurTaux;
    }

    public void setIdMonnaie(String newIdMonnaie) {
        idMonnaie = newIdMonnaie;
    }

    public void setIdTauxMonnaie(String newIdTauxMonnaie) {
        idTauxMonnaie = newIdTauxMonnaie;
    }

    public void setTauxChange(String newTauxChange) {
        tauxChange = newTauxChange;
    }
}
