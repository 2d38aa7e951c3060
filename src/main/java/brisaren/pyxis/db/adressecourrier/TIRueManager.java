/*
 * Searches TIRUEP by the post office street number alone, sorts by HRIRUE and turns each row into
 * a TIRue. TIRue.getRueForNumeroPoste uses it and keeps the first entity found.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des rues (TIRUEP). Un critère vide n'ajoute aucune condition.
 */
public class TIRueManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forNumRuePoste = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIRUEP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // HRIRUE is the column TIRue reads as idRue, so results come in rue id order.
        return "HRIRUE";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        // A blank number returns an empty condition rather than a test on HRNSTR.
        if (JadeStringUtil.isBlank(getForNumRuePoste())) {
            return "";
        }
        return "HRNSTR=" + _dbWriteNumeric(statement.getTransaction(), getForNumRuePoste());
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIRue();
    }

    public String getForNumRuePoste() {
        return forNumRuePoste;
    }

    public void setForNumRuePoste(String forNumRuePoste) {
        this.forNumRuePoste = forNumRuePoste;
    }
}
