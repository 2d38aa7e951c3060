/*
 * Builds the search over the payment address table from up to ten equality conditions joined by
 * AND through _appendEquals, sorted by the unique id, with each row turned into a
 * TIAdressePaiement. The compareMode flag picks whether a criterion applies only when set or
 * always applies. forIdAdressePaiement applies only when it is set, in both modes.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des adresses de paiement (TIADRPP).
 * <p>
 * En mode normal un critère vide n'ajoute aucune condition. En mode comparaison (recherche d'une adresse de paiement
 * identique à une autre) chaque critère est appliqué même vide, et seules les adresses de paiement sans date de fin
 * sont retenues.
 * </p>
 */
public class TIAdressePaiementManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * When true, every criterion except forIdAdressePaiement is applied with whatever value it
     * holds, and an end-date condition is added.
     */
    private boolean compareMode = false;
    private String forCcp = "";
    private String forCode = "";
    private String forCompte = "";
    private String forIdAdresse = "";
    private String forIdAdressePaiement = "";
    private String forIdMonnaie = "";
    private String forIdPays = "";
    private String forIdTiersAdresse = "";
    private String forIdTiersBanque = "";
    /**
     * A Boolean that may hold null; _getWhere treats null as false.
     */
    private Boolean forLsvOnly = false;

    /**
     * Ajoute la condition "colonne = valeur" quand la valeur est renseignée ou en mode comparaison.
     */
    private void _appendEquals(StringBuilder sql, String column, String value) {
        // Appends with no test of its own, since each caller decides whether the condition
        // applies. The first condition gets no " AND " prefix. The value goes in as given, so
        // callers pass a value already written by a _dbWrite method or a literal.
        sql.append(sql.length() == 0 ? "" : " AND ");
        sql.append(column);
        sql.append("=");
        sql.append(value);
    }

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + ITIAdressePaiementDefTable.TABLE_NAME;
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return ITIAdressePaiementDefTable.ID_ADRESSE_PAIEMENT_UNIQUE;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        // This criterion has no compareMode branch, so a comparison with it blank adds no id
        // condition.
        if (!JadeStringUtil.isBlank(getForIdAdressePaiement())) {
            _appendEquals(sql, ITIAdressePaiementDefTable.ID_ADRESSE_PAIEMENT,
                    _dbWriteNumeric(statement.getTransaction(), getForIdAdressePaiement()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForIdAdresse())) {
            _appendEquals(sql, ITIAdressePaiementDefTable.ID_ADRESSE,
                    _dbWriteNumeric(statement.getTransaction(), getForIdAdresse()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForIdTiersAdresse())) {
            _appendEquals(sql, ITIAdressePaiementDefTable.ID_TIERS_ADRESSE,
                    _dbWriteNumeric(statement.getTransaction(), getForIdTiersAdresse()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForIdTiersBanque())) {
            // forIdTiersBanque filters the ID_TIERS column, while forIdTiersAdresse filters
            // ID_TIERS_ADRESSE.
            _appendEquals(sql, ITIAdressePaiementDefTable.ID_TIERS,
                    _dbWriteNumeric(statement.getTransaction(), getForIdTiersBanque()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForCcp())) {
            // CCP and account numbers are written as strings; the other criteria are written as
            // numbers.
            _appendEquals(sql, ITIAdressePaiementDefTable.NUMERO_CCP,
                    _dbWriteString(statement.getTransaction(), getForCcp()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForCompte())) {
            _appendEquals(sql, ITIAdressePaiementDefTable.NUMERO_COMPTE_BANCAIRE,
                    _dbWriteString(statement.getTransaction(), getForCompte()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForCode())) {
            _appendEquals(sql, ITIAdressePaiementDefTable.CS_CODE,
                    _dbWriteNumeric(statement.getTransaction(), getForCode()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForIdMonnaie())) {
            _appendEquals(sql, ITIAdressePaiementDefTable.ID_MONNAIE,
                    _dbWriteNumeric(statement.getTransaction(), getForIdMonnaie()));
        }

        if (compareMode || !JadeStringUtil.isBlank(getForIdPays())) {
            _appendEquals(sql, ITIAdressePaiementDefTable.ID_PAYS,
                    _dbWriteNumeric(statement.getTransaction(), getForIdPays()));
        }

        // Outside compare mode only true restricts the search, to LSV addresses.
        boolean lsv = (getForLsvOnly() != null) && getForLsvOnly().booleanValue();
        // Example: with compareMode true and forLsvOnly false or null, IS_LSV must equal the
        // written false value, so only non-LSV addresses match. With compareMode false, only true
        // adds the condition.
        if (compareMode || lsv) {
            _appendEquals(sql, ITIAdressePaiementDefTable.IS_LSV,
                    _dbWriteBoolean(statement.getTransaction(), Boolean.valueOf(lsv), 0));
        }

        // An ended payment address is not offered again as an identical one.
        if (compareMode) {
            // The literal "0" is inserted directly rather than through _dbWriteNumeric.
            _appendEquals(sql, ITIAdressePaiementDefTable.DATE_FIN_PAIEMENT, "0");
        }

        // Returns an empty string when compareMode is off and no criterion is set.
        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIAdressePaiement();
    }

    public String getForCcp() {
        return forCcp;
    }

    public String getForCode() {
        return forCode;
    }

    public String getForCompte() {
        return forCompte;
    }

    public String getForIdAdresse() {
        return forIdAdresse;
    }

    public String getForIdAdressePaiement() {
        return forIdAdressePaiement;
    }

    public String getForIdMonnaie() {
        return forIdMonnaie;
    }

    public String getForIdPays() {
        return forIdPays;
    }

    public String getForIdTiersAdresse() {
        return forIdTiersAdresse;
    }

    public String getForIdTiersBanque() {
        return forIdTiersBanque;
    }

    public Boolean getForLsvOnly() {
        return forLsvOnly;
    }

    /**
     * @param compareMode
     *            true pour chercher une adresse de paiement identique: chaque critère s'applique même vide
     */
    public void setCompareMode(boolean compareMode) {
        // Switching modes does not reset any criterion, so in compare mode every criterion needs
        // its value set before the search.
        this.compareMode = compareMode;
    }

    public void setForCcp(String forCcp) {
        this.forCcp = forCcp;
    }

    public void setForCode(String forCode) {
        this.forCode = forCode;
    }

    public void setForCompte(String forCompte) {
        this.forCompte = forCompte;
    }

    public void setForIdAdresse(String forIdAdresse) {
        this.forIdAdresse = forIdAdresse;
    }

    public void setForIdAdressePaiement(String forIdAdressePaiement) {
        this.forIdAdressePaiement = forIdAdressePaiement;
    }

    public void setForIdMonnaie(String forIdMonnaie) {
        this.forIdMonnaie = forIdMonnaie;
    }

    public void setForIdPays(String forIdPays) {
        this.forIdPays = forIdPays;
    }

    public void setForIdTiersAdresse(String forIdTiersAdresse) {
        this.forIdTiersAdresse = forIdTiersAdresse;
    }

    public void setForIdTiersBanque(String forIdTiersBanque) {
        this.forIdTiersBanque = forIdTiersBanque;
    }

    /**
     * Null is accepted and filters the same way as false.
     */
    public void setForLsvOnly(Boolean forLsvOnly) {
        this.forLsvOnly = forLsvOnly;
    }
}
