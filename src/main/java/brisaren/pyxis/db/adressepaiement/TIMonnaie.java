/*
 * Maps one row of TIMONNP, whose only column read or written is the numeric key HKIMON. Before a
 * delete, the key is checked against countries through TIPaysManager. Any problem is reported by
 * adding an error to the transaction rather than by throwing.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.pyxis.db.adressecourrier.TIPaysManager;

import java.io.Serializable;

/**
 * Représentation d'une monnaie
 */
public class TIMonnaie extends BEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String CS_FRANC_SUISSE = "510001";

    private String idMonnaie = "";

    /**
     * @see brisaren.globall.db.BEntity#_beforeDelete(brisaren.globall.db.BTransaction)
     */
    @Override
    protected void _beforeDelete(BTransaction transaction) {
        try {
            int cpt = 0;

            // Contrôle si la monnaie n'est pas utilisée par un pays
            TIPaysManager manager = new TIPaysManager();
            manager.setSession(getSession());
            manager.setForIdMonnaie(getIdMonnaie());
            // Counts the countries whose forIdMonnaie filter matches this currency key, using the
            // entity's own session.
            cpt = manager.getCount();

            // Suppression refusée si un pays utilise cette monnaie
            if (cpt > 0) {
                _addError(transaction, getSession().getLabel("ELEMENT_UTILISE"));
            }

        } catch (Exception e) {
            // A failure while counting is reported under the DELETE_DATA label instead of
            // propagating, since this override declares no checked exception.
            _addError(transaction, getSession().getLabel("DELETE_DATA"));
        }

    }

    @Override
    protected String _getTableName() {
        return "TIMONNP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The key is read back as text through dbReadNumeric. It is the only field of this entity.
        idMonnaie = statement.dbReadNumeric("HKIMON");
    }

    @Override
    protected void _validate(BStatement statement) throws Exception {
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HKIMON",
                _dbWriteNumeric(statement.getTransaction(), getIdMonnaie(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HKIMON",
                _dbWriteNumeric(statement.getTransaction(), getIdMonnaie(), "idMonnaie"));
    }

    public String getIdMonnaie() {
        return idMonnaie;
    }

    public void setIdMonnaie(String newIdMonnaie) {
        idMonnaie = newIdMonnaie;
    }

}
