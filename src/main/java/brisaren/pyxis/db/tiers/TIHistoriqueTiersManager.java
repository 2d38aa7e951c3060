package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

/**
 * Search over the tiers history table. Every filter left blank, or the flag left false, adds no
 * condition, so a fresh manager returns all rows.
 */
public class TIHistoriqueTiersManager extends BManager {

    private static final long serialVersionUID = 1L;
    private String forChamp = "";
    private String forDateDebutEqualTo = "";
    private String forDateDebutGreaterOrEqualTo = "";
    private String forDateDebutLowerOrEqualTo = "";
    private String forIdHistorique = "";
    private String forIdHistoriqueLowerOrEqualsTo = "";
    private String forIdTiers = "";
    private String forMotif = "";
    private String forValeur = "";
    /**
     * Defaults to false so the non-empty condition is only added on request.
     */
    private Boolean forValeurNotEmpty = false;

    /**
     * Impl¶mentation de la m¶thode abstaite de BManager. Jade
     *
     * @param statement
     *            BStatement
     * @return String
     */
    @Override
    protected String _getFrom(BStatement statement) {
        // The table name is prefixed with the collection from _getCollection(), so the query
        // targets the collection configured for the session.
        return _getCollection() + "TIHISTP";
    }

    /**
     * Impl¶mentation de la m¶thode abstaite de BManager. Jade
     *
     * @param statement
     *            BStatement
     * @return String
     */
    @Override
    protected String _getOrder(BStatement statement) {
        // Rows are sorted by start date, ascending since no direction is given; rows with the same
        // date have no defined order between them.
        return "DDEB";
    }

    /**
     * Impl¶mentation de la m¶thode abstaite de BManager. Jade
     *
     * @param statement
     *            BStatement
     * @return String
     */
    @Override
    protected String _getWhere(BStatement statement) {
        // Each filter that is set is joined to the previous ones with AND; the first needs no
        // separator because the builder is still empty. An empty result means no condition at all.
        StringBuilder sql = new StringBuilder();

        if (!JadeStringUtil.isBlank(getForIdHistorique())) {
            sql.append("IDHIST");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdHistorique()));
        }
        // Alone this returns every history row up to and including that id; with forIdHistorique
        // it only narrows further.
        if (!JadeStringUtil.isBlank(getForIdHistoriqueLowerOrEqualsTo())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("IDHIST");
            sql.append("<=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdHistoriqueLowerOrEqualsTo()));
        }
        if (!JadeStringUtil.isBlank(getForIdTiers())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HTITIE");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }
        // The field code is written as a number, so forChamp must hold a numeric value.
        if (!JadeStringUtil.isBlank(getForChamp())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("CHAMP");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForChamp()));
        }
        // Must not be set to null, since the Boolean is unboxed here. The parentheses keep both
        // tests, NULL and empty string, together as one term of the AND chain.
        if (getForValeurNotEmpty()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("(");
            sql.append("VALEUR");
            sql.append(" IS NOT NULL");
            sql.append(" AND ");
            sql.append("VALEUR");
            sql.append("<>");
            sql.append("''");
            sql.append(" )");
        }
        // The motif is written as a number like the id filters.
        if (!JadeStringUtil.isBlank(getForMotif())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("MOTIF");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForMotif()));
        }
        // Unlike the other value filters, VALEUR is written as a string and must match the text
        // exactly.
        if (!JadeStringUtil.isBlank(getForValeur())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("VALEUR");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForValeur()));
        }
        // The two bounds can be set together to get an inclusive range, DDEB >= start AND DDEB <=
        // end. Dates go through _dbWriteDateAMJ, so they must be in a form it accepts.
        if (!JadeStringUtil.isBlank(getForDateDebutLowerOrEqualTo())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("DDEB");
            sql.append("<=");
            sql.append(_dbWriteDateAMJ(statement.getTransaction(), getForDateDebutLowerOrEqualTo()));
        }
        if (!JadeStringUtil.isBlank(getForDateDebutGreaterOrEqualTo())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("DDEB");
            sql.append(">=");
            sql.append(_dbWriteDateAMJ(statement.getTransaction(), getForDateDebutGreaterOrEqualTo()));
        }
        if (!JadeStringUtil.isBlank(getForDateDebutEqualTo())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("DDEB");
            sql.append("=");
            sql.append(_dbWriteDateAMJ(statement.getTransaction(), getForDateDebutEqualTo()));
        }
        return sql.toString();
    }

    /**
     * Impl¶mentation de la m¶thode abstaite de BManager. Jade
     *
     * @return BEntity
     * @exception java.lang.Exception
     *                S'il y a probl¶me avec newInstance
     */
    @Override
    protected BEntity _newEntity() throws Exception {

        // Each row found is loaded into a TIHistoriqueTiers.
        return new TIHistoriqueTiers();
    }

    /**
     * Retourne le champ à copier
     *
     * @return the forChamp
     */
    public String getForChamp() {
        return forChamp;
    }

    /**
     * @return Returns the forDateDebutEqual.
     */
    public String getForDateDebutEqualTo() {
        return forDateDebutEqualTo;
    }

    public String getForDateDebutGreaterOrEqualTo() {
        return forDateDebutGreaterOrEqualTo;
    }

    public String getForDateDebutLowerOrEqualTo() {
        return forDateDebutLowerOrEqualTo;
    }

    /**
     * Retourne l'idHistorique.
     *
     * @return Une chaine de caractère représentant un idHistorique
     */
    public String getForIdHistorique() {
        return forIdHistorique;
    }

    public String getForIdHistoriqueLowerOrEqualsTo() {
        return forIdHistoriqueLowerOrEqualsTo;
    }

    /**
     * Retourne l'idTiers.
     *
     * @return Une chaine de caractère représentant un idTiers
     */
    public String getForIdTiers() {
        return forIdTiers;
    }

    /**
     * getter de l'attribut for motif
     *
     * @return the forMotif
     */
    public String getForMotif() {
        return forMotif;
    }

    /**
     * getter de l'attribut for valeur
     *
     * @return the forValeur
     */
    public String getForValeur() {
        return forValeur;
    }

    /**
     * getter de l'attribut for valeur non vide
     *
     * @return the forValeurNotEmpty
     */
    public Boolean getForValeurNotEmpty() {
        return forValeurNotEmpty;
    }

    /**
     * Initialise le champ à copier
     *
     * @param newForChamp
     *            the forChamp to set
     */
    public void setForChamp(String newForChamp) {
        forChamp = newForChamp;
    }

    public void setForDateDebutEqualTo(String forDateDebutEqualTo) {
        this.forDateDebutEqualTo = forDateDebutEqualTo;
    }

    public void setForDateDebutGreaterOrEqualTo(String forDateDebutGreaterOrEqualTo) {
        this.forDateDebutGreaterOrEqualTo = forDateDebutGreaterOrEqualTo;
    }

    public void setForDateDebutLowerOrEqualTo(String newForDateDebutLowerOrEqualTo) {
        forDateDebutLowerOrEqualTo = newForDateDebutLowerOrEqualTo;
    }

    public void setForIdHistorique(String newForIdHistorique) {
        forIdHistorique = newForIdHistorique;
    }

    public void setForIdHistoriqueLowerOrEqualsTo(String forIdHistoriqueLowerOrEqualsTo) {
        this.forIdHistoriqueLowerOrEqualsTo = forIdHistoriqueLowerOrEqualsTo;
    }

    /**
     * Initialise l'idTiers.
     *
     * @param newForIdTiers
     *            Une chaine de caractère représentant un idTiers
     */
    public void setForIdTiers(String newForIdTiers) {
        forIdTiers = newForIdTiers;
    }

    /**
     * setter de l'attribut for motif
     *
     * @param forMotif
     *            the forMotif to set
     */
    public void setForMotif(String forMotif) {
        this.forMotif = forMotif;
    }

    /**
     * setter de l'attribut for valeur
     *
     * @param forValeur
     *            the forValeur to set
     */
    public void setForValeur(String forValeur) {
        this.forValeur = forValeur;
    }

    /**
     * setter de l'attribut for valeur non vide
     *
     * @param forValeurNotEmpty
     *            the forValeurNotEmpty to set
     */
    public void setForValeurNotEmpty(Boolean forValeurNotEmpty) {
        this.forValeurNotEmpty = forValeurNotEmpty;
    }
}
