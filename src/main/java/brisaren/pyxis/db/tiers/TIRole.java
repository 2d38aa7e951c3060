/*
 * Maps a role held by a tiers to a TIROLEP row: its code and an optional start and end. _beforeAdd
 * draws the id from the table counter, _readProperties and _writeProperties move the five fields
 * to and from their columns, and _validate checks them before saving. The checks add errors to the
 * transaction and never stop early, so one save can report several problems at once.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JAUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.util.TIToolBox;

import java.io.Serializable;

/**
 * Rôle tenu par un tiers (table TIROLEP): administration, banque... (codes système PYROLE), pour une période. Une date
 * de fin vide laisse le rôle ouvert.
 */
public class TIRole extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Start and end of the period, as jj.mm.aaaa strings; an empty end leaves the role open.
     */
    private String debutRole = "";
    private String finRole = "";
    private String idRole = "";
    private String idTiers = "";
    private String role = "";

    /**
     * L'identifiant est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // The next counter value replaces any id set beforehand.
        setIdRole(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TIROLEP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idRole = statement.dbReadNumeric("TYIROL");
        idTiers = statement.dbReadNumeric("HTITIE");
        // The role code is numeric in the table but kept as a string.
        role = statement.dbReadNumeric("TYTROL");
        debutRole = statement.dbReadDateAMJ("TYDDEB");
        finRole = statement.dbReadDateAMJ("TYDFIN");
    }

    /**
     * Le tiers et le rôle sont obligatoires; la fin ne peut pas précéder le début.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        // An empty or zero tiers id is an error; the following checks still run, so every problem
        // is collected.
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getRole())) {
            _addError(statement.getTransaction(), getSession().getLabel("ROLE_OBLIGATOIRE"));
        }
        // Both dates are optional; only a filled one is checked.
        if (!JAUtil.isDateEmpty(getDebutRole())) {
            _checkDate(statement.getTransaction(), getDebutRole(), getSession().getLabel("DATE_DEB_ERRONEE"));
        }
        if (!JAUtil.isDateEmpty(getFinRole())) {
            _checkDate(statement.getTransaction(), getFinRole(), getSession().getLabel("DATE_FIN_ERRONEE"));
            // The order check needs both dates and runs even when one was just flagged as
            // malformed. Only a strictly earlier end is rejected, so an end equal to the start
            // passes.
            if (!JAUtil.isDateEmpty(getDebutRole())
                    && (TIToolBox.JJsMMsAAAAToInt(getFinRole(), 0) < TIToolBox.JJsMMsAAAAToInt(getDebutRole(), 0))) {
                _addError(statement.getTransaction(), getSession().getLabel("DATE_FIN_SUP_DATE_DEB"));
            }
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("TYIROL", _dbWriteNumeric(statement.getTransaction(), getIdRole(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("TYIROL", _dbWriteNumeric(statement.getTransaction(), getIdRole(), "idRole"));
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("TYTROL", _dbWriteNumeric(statement.getTransaction(), getRole(), "role"));
        statement.writeField("TYDDEB", _dbWriteDateAMJ(statement.getTransaction(), getDebutRole(), "debutRole"));
        // TIRoleManager treats a stored end of 0 as an open role when it searches by date.
        statement.writeField("TYDFIN", _dbWriteDateAMJ(statement.getTransaction(), getFinRole(), "finRole"));
    }

    public String getDebutRole() {
        return debutRole;
    }

    public String getFinRole() {
        return finRole;
    }

    public String getIdRole() {
        return idRole;
    }

    public String getIdTiers() {
        return idTiers;
    }

    /**
     * @return le code système du rôle (PYROLE)
     */
    public String getRole() {
        return role;
    }

    public void setDebutRole(String debutRole) {
        this.debutRole = debutRole;
    }

    public void setFinRole(String finRole) {
        this.finRole = finRole;
    }

    public void setIdRole(String idRole) {
        this.idRole = idRole;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
