package brisaren.pyxis.db.divers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Recherche des annonces de changement (TIANNOP). Un critère vide n'ajoute aucune condition; les annonces sont
 * rendues dans l'ordre où elles ont été faites.
 */
public class TIAnnonceManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dateGreaterOrEqualsTo = "";
    private String dateLowerOrEqualsTo = "";
    private String forIdTiers = "";
    private String forInterfaceNameIn = "";
    private String forTypeChangement = "";
    private String forTypeChangementNotEqualsTo = "";

    @Override
    protected String _getFrom(BStatement statement) {
        return _getCollection() + "TIANNOP";
    }

    @Override
    protected String _getOrder(BStatement statement) {
        // The counter gives increasing ids, so within a day the announcements keep the order in
        // which the changes were made.
        return "DATEANNONCE, IDANNONCE";
    }

    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            sql.append("HTITIE=").append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }

        // Both date bounds are inclusive and compare the yyyyMMdd numbers of DATEANNONCE.
        if (!JadeStringUtil.isBlank(getDateGreaterOrEqualsTo())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("DATEANNONCE>=").append(_dbWriteDateAMJ(statement.getTransaction(), getDateGreaterOrEqualsTo()));
        }

        if (!JadeStringUtil.isBlank(getDateLowerOrEqualsTo())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("DATEANNONCE<=").append(_dbWriteDateAMJ(statement.getTransaction(), getDateLowerOrEqualsTo()));
        }

        // The list is taken as given: the callers pass names already quoted and separated by
        // commas, for example 'a.ITIAvoirAdresse','a.ITIAvoirPaiement'.
        if (!JadeStringUtil.isBlank(getForInterfaceNameIn())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("INTERFACENAME IN (").append(getForInterfaceNameIn()).append(")");
        }

        if (!JadeStringUtil.isBlank(getForTypeChangement())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("TYPECHANGEMENT=").append(_dbWriteNumeric(statement.getTransaction(), getForTypeChangement()));
        }

        if (!JadeStringUtil.isBlank(getForTypeChangementNotEqualsTo())) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            sql.append("TYPECHANGEMENT<>")
                    .append(_dbWriteNumeric(statement.getTransaction(), getForTypeChangementNotEqualsTo()));
        }

        return sql.toString();
    }

    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIAnnonce();
    }

    public String getDateGreaterOrEqualsTo() {
        return dateGreaterOrEqualsTo;
    }

    public String getDateLowerOrEqualsTo() {
        return dateLowerOrEqualsTo;
    }

    public String getForIdTiers() {
        return forIdTiers;
    }

    public String getForInterfaceNameIn() {
        return forInterfaceNameIn;
    }

    public String getForTypeChangement() {
        return forTypeChangement;
    }

    public String getForTypeChangementNotEqualsTo() {
        return forTypeChangementNotEqualsTo;
    }

    /**
     * @param date
     *            première date d'annonce retenue (jj.mm.aaaa, incluse)
     */
    public void setDateGreaterOrEqualsTo(String date) {
        dateGreaterOrEqualsTo = date;
    }

    /**
     * @param date
     *            dernière date d'annonce retenue (jj.mm.aaaa, incluse)
     */
    public void setDateLowerOrEqualsTo(String date) {
        dateLowerOrEqualsTo = date;
    }

    public void setForIdTiers(String forIdTiers) {
        this.forIdTiers = forIdTiers;
    }

    /**
     * @param forInterfaceNameIn
     *            liste SQL des noms d'interface, déjà entre apostrophes et séparés par des virgules
     */
    public void setForInterfaceNameIn(String forInterfaceNameIn) {
        this.forInterfaceNameIn = forInterfaceNameIn;
    }

    public void setForTypeChangement(String forTypeChangement) {
        this.forTypeChangement = forTypeChangement;
    }

    public void setForTypeChangementNotEqualsTo(String forTypeChangementNotEqualsTo) {
        this.forTypeChangementNotEqualsTo = forTypeChangementNotEqualsTo;
    }
}
