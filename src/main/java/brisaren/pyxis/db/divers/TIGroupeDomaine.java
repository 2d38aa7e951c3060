/*
 * Persists one row of table TIGPDOM, which links a group (KGROUP, stored as a string) to a numeric
 * domain code. The id comes from the framework counter before insert. Validation requires both
 * fields and allows at most one row per group, whatever its domain.
 */
package brisaren.pyxis.db.divers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;

public class TIGroupeDomaine extends BEntity {
    private static final long serialVersionUID = 1L;
    private String csDomaine = "";
    private String idGroupe = "";
    private String idGroupeDomaine = "";

    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        super._beforeAdd(transaction);
        // _incCounter with "0" gives the next id, which overrides any id set beforehand.
        setIdGroupeDomaine(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TIGPDOM";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idGroupeDomaine = statement.dbReadNumeric("IDGPDO");
        // KGROUP is read and written as a string, while the id and domain columns are numeric.
        idGroupe = statement.dbReadString("KGROUP");
        csDomaine = statement.dbReadNumeric("CSDOM");
    }

    @Override
    protected void _validate(BStatement statement) throws Exception {
        _propertyMandatory(statement.getTransaction(), idGroupe, getSession().getLabel("ID_GROUPE_OBLIGATOIRE"));
        _propertyMandatory(statement.getTransaction(), csDomaine, getSession().getLabel("CSDOMAINE_OBLIGATOIRE"));

        TIGroupeDomaineManager groupeDomaineManager = new TIGroupeDomaineManager();
        groupeDomaineManager.setSession(getSession());
        groupeDomaineManager.setForIdGroupe(idGroupe);
        // The lookup filters on the group only, so a second domain for the same group is refused.
        groupeDomaineManager.find(statement.getTransaction());
        // Comparing the first match's id with this row's id lets an update of the row that already
        // holds the group pass; any other holder adds GROUPEDOMAINE_DEJA_AJOUTE to the
        // transaction.
        if ((groupeDomaineManager.size() != 0)
                && !((TIGroupeDomaine) groupeDomaineManager.getEntity(0)).getIdGroupeDomaine().equals(
                        idGroupeDomaine)) {
            _addError(statement.getTransaction(), getSession().getLabel("GROUPEDOMAINE_DEJA_AJOUTE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("IDGPDO",
                _dbWriteNumeric(statement.getTransaction(), idGroupeDomaine, "idGroupeDomaine"));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("IDGPDO",
                _dbWriteNumeric(statement.getTransaction(), idGroupeDomaine, "idGroupeDomaine"));
        statement.writeField("KGROUP",
                _dbWriteString(statement.getTransaction(), idGroupe, "idGroupe"));
        statement.writeField("CSDOM",
                _dbWriteNumeric(statement.getTransaction(), csDomaine, "csDomaine"));
    }

    public String getCsDomaine() {
        return csDomaine;
    }

    public String getIdGroupe() {
        return idGroupe;
    }

    public String getIdGroupeDomaine() {
        return idGroupeDomaine;
    }

    public void setCsDomaine(String csDomaine) {
        this.csDomaine = csDomaine;
    }

    public void setIdGroupe(String idGroupe) {
        this.idGroupe = idGroupe;
    }

    public void setIdGroupeDomaine(String idGroupeDomaine) {
        this.idGroupeDomaine = idGroupeDomaine;
    }

}
