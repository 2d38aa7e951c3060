/*
 * Persists one row of table TICADOM, which pairs a key domain code with a domain code at a given
 * position; all four columns are numeric. Before an insert the id comes from the framework
 * counter. Validation requires the three business fields and rejects a key/domain pair already
 * held by another row. Each add, update or delete clears TIApplication's cached domain cascades,
 * so readers rebuild them from the table.
 */
package brisaren.pyxis.db.divers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.pyxis.application.TIApplication;

public class TICascadeDomaineByDomaine extends BEntity {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key, assigned in _beforeAdd and written both as key and as an ordinary field.
     */
    private String idCascadeDomaineByDomaine = new String();
    private String csDomaineClef = new String();
    private String csDomaine = new String();
    private String position = new String();

    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {
        super._afterAdd(transaction);
        // The cache is reset only after the write, so a rebuilt cache sees the new row; the same
        // holds for delete and update below.
        TIApplication.resetCachedCascadesDomaine();
    }

    @Override
    protected void _afterDelete(BTransaction transaction) throws Exception {
        super._afterDelete(transaction);
        TIApplication.resetCachedCascadesDomaine();
    }

    @Override
    protected void _afterUpdate(BTransaction transaction) throws Exception {
        super._afterUpdate(transaction);
        TIApplication.resetCachedCascadesDomaine();
    }

    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        super._beforeAdd(transaction);
        // _incCounter with "0" yields the next id for this entity, which replaces any id set by
        // the caller.
        setIdCascadeDomaineByDomaine(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TICADOM";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idCascadeDomaineByDomaine = statement.dbReadNumeric("IDCADO");
        csDomaineClef = statement.dbReadNumeric("CADOCF");
        csDomaine = statement.dbReadNumeric("CADOCS");
        position = statement.dbReadNumeric("CADOPO");
    }

    @Override
    protected void _validate(BStatement statement) throws Exception {
        _propertyMandatory(statement.getTransaction(), csDomaineClef,
                getSession().getLabel("CASCADE_DOMAINE_BY_DOMAINE_CLEF_OBLIGATOIRE"));
        _propertyMandatory(statement.getTransaction(), csDomaine,
                getSession().getLabel("CASCADE_DOMAINE_BY_DOMAINE_DOMAINE_OBLIGATOIRE"));
        _propertyMandatory(statement.getTransaction(), position,
                getSession().getLabel("CASCADE_DOMAINE_BY_DOMAINE_POSITION_OBLIGATOIRE"));

        TICascadeDomaineByDomaineManager cascadeDomaineByDomaineManager = new TICascadeDomaineByDomaineManager();
        cascadeDomaineByDomaineManager.setSession(getSession());
        cascadeDomaineByDomaineManager.setForCsDomaineClef(csDomaineClef);
        cascadeDomaineByDomaineManager.setForCsDomaine(csDomaine);
        cascadeDomaineByDomaineManager.find(statement.getTransaction());
        // Only the first match is compared. For example, updating row 5 whose pair already belongs
        // to row 5 passes, while a different row holding the same pair adds the
        // CASCADE_DOMAINE_BY_DOMAINE_DEJA_AJOUTE error to the transaction instead of throwing.
        if ((cascadeDomaineByDomaineManager.size() != 0)
                && !((TICascadeDomaineByDomaine) cascadeDomaineByDomaineManager.getEntity(0))
                        .getIdCascadeDomaineByDomaine().equals(idCascadeDomaineByDomaine)) {
            _addError(statement.getTransaction(),
                    getSession().getLabel("CASCADE_DOMAINE_BY_DOMAINE_DEJA_AJOUTE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("IDCADO",
                _dbWriteNumeric(statement.getTransaction(), idCascadeDomaineByDomaine, "idCascadeDomaineByDomaine"));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // IDCADO is written here as well as in _writePrimaryKey, so the key column is part of the
        // written field set.
        statement.writeField("IDCADO",
                _dbWriteNumeric(statement.getTransaction(), idCascadeDomaineByDomaine, "idCascadeDomaineByDomaine"));
        statement.writeField("CADOCF",
                _dbWriteNumeric(statement.getTransaction(), csDomaineClef, "csDomaineClef"));
        statement.writeField("CADOCS",
                _dbWriteNumeric(statement.getTransaction(), csDomaine, "csDomaine"));
        statement.writeField("CADOPO",
                _dbWriteNumeric(statement.getTransaction(), position, "position"));
    }

    public String getIdCascadeDomaineByDomaine() {
        return idCascadeDomaineByDomaine;
    }

    public void setIdCascadeDomaineByDomaine(String idCascadeDomaineByDomaine) {
        this.idCascadeDomaineByDomaine = idCascadeDomaineByDomaine;
    }

    public String getCsDomaineClef() {
        return csDomaineClef;
    }

    public void setCsDomaineClef(String csDomaineClef) {
        this.csDomaineClef = csDomaineClef;
    }

    public String getCsDomaine() {
        return csDomaine;
    }

    public void setCsDomaine(String csDomaine) {
        this.csDomaine = csDomaine;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
