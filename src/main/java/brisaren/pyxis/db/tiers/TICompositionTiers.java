/*
 * Maps one TICTIEP row that links a parent tiers to a child tiers with a link type and a start and
 * end date. `_beforeAdd` takes a fresh identifier from the table counter just before insertion.
 * `_readProperties` and `_writeProperties` move the six columns, with both dates going through the
 * year-month-day read and write helpers. `_validate` checks the two tiers, the type and the dates
 * before writing. The key is the identifier alone, so the shown code places no limit on how many
 * links of the same type can exist between the same two tiers.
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
 * Lien entre deux tiers (table TICTIEP): le tiers parent est lié au tiers enfant par un type de lien (PYTYPELIEN:
 * 507001 conjoint, 507004 contact de paiement, 507007 agence communale...), pour une période. Une date de fin vide
 * laisse le lien ouvert.
 */
public class TICompositionTiers extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String debutRelation = "";
    private String finRelation = "";
    private String idComposition = "";
    private String idTiersEnfant = "";
    private String idTiersParent = "";
    private String typeLien = "";

    /**
     * L'identifiant est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // This runs only on add, so an update keeps its existing identifier. Any identifier the
        // caller set before adding is replaced by the counter value.
        setIdComposition(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TICTIEP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idComposition = statement.dbReadNumeric("HGICTI");
        idTiersParent = statement.dbReadNumeric("HTITIP");
        idTiersEnfant = statement.dbReadNumeric("HTITIE");
        typeLien = statement.dbReadNumeric("HGTTLI");
        // Both dates come from year-month-day columns. `_validate` later converts them with
        // `JJsMMsAAAAToInt`.
        debutRelation = statement.dbReadDateAMJ("HGDDRE");
        finRelation = statement.dbReadDateAMJ("HGDFRE");
    }

    /**
     * Les deux tiers, différents, et le type de lien sont obligatoires; la fin ne peut pas précéder le début.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        // The self-link test only runs when both identifiers are present, and it compares the two
        // identifier strings.
        if (JadeStringUtil.isIntegerEmpty(getIdTiersParent()) || JadeStringUtil.isIntegerEmpty(getIdTiersEnfant())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        } else if (getIdTiersParent().equals(getIdTiersEnfant())) {
            _addError(statement.getTransaction(), getSession().getLabel("LIEN_MEME_TIERS"));
        }
        // The type is checked independently of the tiers, so a single validation can report both
        // errors.
        if (JadeStringUtil.isIntegerEmpty(getTypeLien())) {
            _addError(statement.getTransaction(), getSession().getLabel("TYPE_LIEN_OBLIGATOIRE"));
        }
        // Each date is checked only when it is given. An empty start is accepted, and an empty end
        // leaves the link open.
        if (!JAUtil.isDateEmpty(getDebutRelation())) {
            _checkDate(statement.getTransaction(), getDebutRelation(), getSession().getLabel("DATE_DEB_ERRONEE"));
        }
        if (!JAUtil.isDateEmpty(getFinRelation())) {
            _checkDate(statement.getTransaction(), getFinRelation(), getSession().getLabel("DATE_FIN_ERRONEE"));
            // The order test needs both dates and compares their integer forms. An end one day
            // before the start adds the error, while an end equal to the start passes, so a
            // one-day link is valid.
            if (!JAUtil.isDateEmpty(getDebutRelation())
                    && (TIToolBox.JJsMMsAAAAToInt(getFinRelation(), 0) < TIToolBox.JJsMMsAAAAToInt(
                            getDebutRelation(), 0))) {
                _addError(statement.getTransaction(), getSession().getLabel("DATE_FIN_SUP_DATE_DEB"));
            }
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // Only the identifier designates the row, so changing the tiers, type or dates on update
        // rewrites the same row.
        statement.writeKey("HGICTI", _dbWriteNumeric(statement.getTransaction(), getIdComposition(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HGICTI",
                _dbWriteNumeric(statement.getTransaction(), getIdComposition(), "idComposition"));
        statement.writeField("HTITIP",
                _dbWriteNumeric(statement.getTransaction(), getIdTiersParent(), "idTiersParent"));
        statement.writeField("HTITIE",
                _dbWriteNumeric(statement.getTransaction(), getIdTiersEnfant(), "idTiersEnfant"));
        statement.writeField("HGTTLI", _dbWriteNumeric(statement.getTransaction(), getTypeLien(), "typeLien"));
        statement.writeField("HGDDRE",
                _dbWriteDateAMJ(statement.getTransaction(), getDebutRelation(), "debutRelation"));
        statement.writeField("HGDFRE", _dbWriteDateAMJ(statement.getTransaction(), getFinRelation(), "finRelation"));
    }

    public String getDebutRelation() {
        return debutRelation;
    }

    public String getFinRelation() {
        return finRelation;
    }

    public String getIdComposition() {
        return idComposition;
    }

    public String getIdTiersEnfant() {
        return idTiersEnfant;
    }

    public String getIdTiersParent() {
        return idTiersParent;
    }

    /**
     * @return le code système du type de lien (PYTYPELIEN)
     */
    public String getTypeLien() {
        return typeLien;
    }

    public void setDebutRelation(String debutRelation) {
        this.debutRelation = debutRelation;
    }

    public void setFinRelation(String finRelation) {
        this.finRelation = finRelation;
    }

    public void setIdComposition(String idComposition) {
        this.idComposition = idComposition;
    }

    public void setIdTiersEnfant(String idTiersEnfant) {
        this.idTiersEnfant = idTiersEnfant;
    }

    public void setIdTiersParent(String idTiersParent) {
        this.idTiersParent = idTiersParent;
    }

    public void setTypeLien(String typeLien) {
        this.typeLien = typeLien;
    }
}
