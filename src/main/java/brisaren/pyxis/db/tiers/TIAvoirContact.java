/*
 * Maps a TIACONP row that links a tiers to a contact, either generally or for one external
 * identifier. `_readProperties` loads the three columns, and `_writeProperties` writes the same
 * three back. `_writePrimaryKey` addresses the row by all three together, so every column is part
 * of the key. `_validate` rejects a link that lacks its tiers or its contact before anything is
 * written.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Lien entre un tiers et une personne de contact (table TIACONP), éventuellement pour un identifiant externe (numéro
 * d'affilié...). La clef est formée du tiers, du contact et de l'identifiant externe.
 */
public class TIAvoirContact extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idContact = "";
    private String idExterne = "";
    private String idTiers = "";

    @Override
    protected String _getTableName() {
        return "TIACONP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idTiers = statement.dbReadNumeric("HTITIE");
        idContact = statement.dbReadNumeric("HLICON");
        idExterne = statement.dbReadString("HLIDEX");
    }

    /**
     * Le tiers et le contact sont obligatoires.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        // A single error is added whether the tiers, the contact or both are empty, and it always
        // uses the same label, so the message does not tell which one is missing.
        if (JadeStringUtil.isIntegerEmpty(getIdTiers()) || JadeStringUtil.isIntegerEmpty(getIdContact())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), ""));
        statement.writeKey("HLICON", _dbWriteNumeric(statement.getTransaction(), getIdContact(), ""));
        // Because the external identifier is part of the key, one tiers-contact pair can have
        // several rows: one general row with an empty identifier and one per external identifier.
        statement.writeKey("HLIDEX", _dbWriteString(statement.getTransaction(), getIdExterne(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // The key columns are also written as plain fields, so the values set on the bean decide
        // which row an insert creates.
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("HLICON", _dbWriteNumeric(statement.getTransaction(), getIdContact(), "idContact"));
        statement.writeField("HLIDEX", _dbWriteString(statement.getTransaction(), getIdExterne(), "idExterne"));
    }

    public String getIdContact() {
        return idContact;
    }

    /**
     * @return l'identifiant externe du lien, vide pour le lien général
     */
    public String getIdExterne() {
        return idExterne;
    }

    public String getIdTiers() {
        return idTiers;
    }

    public void setIdContact(String idContact) {
        this.idContact = idContact;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }
}
