package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des liens de paiement des tiers avec toutes les données de paiement (<code>TIAdressePaiementData</code>:
 * lien, adresse de paiement, bénéficiaire, banque). Seuls les liens courants sont lus; les critères portent sur le
 * lien (alias <code>avoirPaiement</code>).
 */
public class TIAdressePaiementDataManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forDateEntreDebutEtFin = "";
    private String forIdApplication = "";
    private String forIdApplicationNotIn = "";
    /**
     * Null, not blank, turns this filter off; an empty string selects the links without external id.
     */
    private String forIdExterne = null;
    private String forIdTiers = "";
    private String orderBy = "";

    /**
     * Les colonnes sont celles de l'entité, sous ses alias.
     */
    @Override
    protected String _getFields(BStatement statement) {
        TIAdressePaiementData data = new TIAdressePaiementData();
        data.setSession(getSession());
        return data._getFields(statement);
    }

    @Override
    protected String _getFrom(BStatement statement) {
        TIAdressePaiementData data = new TIAdressePaiementData();
        data.setSession(getSession());
        return data._getFrom(statement);
    }

    @Override
    protected String _getOrder(BStatement statement) {
        return orderBy;
    }

    @Override
    protected String _getWhere(BStatement statement) {
        String avoirPaiement = TIAdressePaiementData.ALIAS_AVOIR_PAIEMENT + ".";
        StringBuilder sql = new StringBuilder();

        // Only current links, as in TIAvoirPaiementManager.
        sql.append(avoirPaiement).append(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE);
        sql.append("=");
        sql.append(avoirPaiement).append(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT_INTERNE);

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            sql.append(" AND ");
            sql.append(avoirPaiement).append(ITIAvoirPaiementDefTable.ID_TIERS);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        if (!JadeStringUtil.isBlank(getForIdApplication())) {
            sql.append(" AND ");
            sql.append(avoirPaiement).append(ITIAvoirPaiementDefTable.ID_APPLICATION);
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdApplication()));
        }

        // Comma-separated ids, each written as a number: "519013,519014".
        if (!JadeStringUtil.isBlank(getForIdApplicationNotIn())) {
            sql.append(" AND ");
            sql.append(avoirPaiement).append(ITIAvoirPaiementDefTable.ID_APPLICATION);
            sql.append(" NOT IN (");
            String[] idsApplication = getForIdApplicationNotIn().split(",");
            for (int i = 0; i < idsApplication.length; i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append(_dbWriteNumeric(statement.getTransaction(), idsApplication[i].trim()));
            }
            sql.append(")");
        }

        if (getForIdExterne() != null) {
            sql.append(" AND ");
            sql.append(avoirPaiement).append(ITIAvoirPaiementDefTable.ID_EXTERNE);
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForIdExterne()));
        }

        // Link in force at the date: start and end inclusive, an end of 0 leaves the link open
        // from its start on.
        if (!JadeStringUtil.isBlank(getForDateEntreDebutEtFin())) {
            String date = _dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());
            String debut = avoirPaiement + ITIAvoirPaiementDefTable.DATE_DEBUT_RELATION;
            String fin = avoirPaiement + ITIAvoirPaiementDefTable.DATE_FIN_RELATION;
            sql.append(" AND ((");
            sql.append(date).append(" BETWEEN ").append(debut).append(" AND ").append(fin);
            sql.append(") OR (");
            sql.append(fin).append("=").append("0");
            sql.append(" AND ");
            sql.append(debut).append("<=").append(date);
            sql.append("))");
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIAdressePaiementData();
    }

    public String getForDateEntreDebutEtFin() {
        return forDateEntreDebutEtFin;
    }

    public String getForIdApplication() {
        return forIdApplication;
    }

    public String getForIdApplicationNotIn() {
        return forIdApplicationNotIn;
    }

    public String getForIdExterne() {
        return forIdExterne;
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public void setForDateEntreDebutEtFin(String date) {
        forDateEntreDebutEtFin = date;
    }

    public void setForIdApplication(String forIdApplication) {
        this.forIdApplication = forIdApplication;
    }

    /**
     * @param forIdApplicationNotIn
     *            domaines exclus, séparés par des virgules
     */
    public void setForIdApplicationNotIn(String forIdApplicationNotIn) {
        this.forIdApplicationNotIn = forIdApplicationNotIn;
    }

    /**
     * @param forIdExterne
     *            identifiant externe du lien, null pour ne pas filtrer
     */
    public void setForIdExterne(String forIdExterne) {
        this.forIdExterne = forIdExterne;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }

    /**
     * @param orderBy
     *            clause ORDER BY sans le mot-clef; les colonnes du lien prennent l'alias avoirPaiement
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
