/*
 * Loads a tiers' address links through a query built from its filter fields. _getFrom joins the
 * link table to the address and tiers tables. _getWhere adds one AND-joined condition for each
 * filter that is set, and _getOrder supplies a default sort when none is given. _newEntity makes
 * each row a TIAvoirAdresse. Unless inclureHistorique is set, only current rows are read.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

public class TIAvoirAdresseManager extends BManager implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The String filters start empty, meaning no condition; they must not be null, because
     * _getWhere calls length() on each, except forIdExterne.
     */
    private String forDateDebutRelation = "";
    private String forDateEntreDebutEtFin = "";
    /**
     * Not read by any query method here.
     */
    private Boolean forDefautAdresse = false;
    private String forIdAdresse = "";
    private String forIdApplication = "";
    private String forIdApplicationNotIn = "";
    /**
     * Unlike the other filters, null means no condition, so an empty string still adds a condition
     * on HEIDEX.
     */
    private String forIdExterne = null;
    private String forIdTiers = "";
    private String forTypeAdresse = "";
    private String fromDateDebutRelation = "";
    private String fromIdAdresse = "";
    private String fromIdApplication = "";
    private String fromIdTiers = "";
    private String fromTypeAdresse = "";
    private String inclureHistorique = ""; // si vide, on lit uniquement les donnees courantes
    /**
     * Caches the sort; _getOrder fills it with the default the first time it is blank, after which
     * getOrderBy returns that default.
     */
    private String orderBy = "";

    /**
     * Jointure des tables avoir adresse, adresse et tiers.
     * 
     * @see brisaren.globall.db.BManager#_getFrom(brisaren.globall.db.BStatement)
     */
    protected String _getFrom(BStatement statement) {
        // Both joins are INNER, so a link row without a matching address or tiers is left out.
        // Each table name is prefixed with _getCollection(), giving for instance "<coll>TIAADRP
        // INNER JOIN <coll>TIADREP ON (<coll>TIAADRP.HAIADR=<coll>TIADREP.HAIADU) INNER JOIN ...".
        StringBuilder sql = new StringBuilder();

        sql.append(_getCollection());
        sql.append("TIAADRP");
        sql.append(" INNER JOIN ");
        sql.append(_getCollection());
        sql.append("TIADREP");
        sql.append(" ON (");
        sql.append(_getCollection());
        sql.append("TIAADRP");
        sql.append(".");
        sql.append("HAIADR");
        sql.append("=");
        sql.append(_getCollection());
        sql.append("TIADREP");
        sql.append(".");
        sql.append("HAIADU");
        sql.append(")");

        sql.append(" INNER JOIN ");
        sql.append(_getCollection());
        sql.append("TITIERP");
        sql.append(" ON  (");
        sql.append(_getCollection());
        sql.append("TIAADRP");
        sql.append(".");
        sql.append("HTITIE");
        sql.append("=");
        sql.append(_getCollection());
        sql.append("TITIERP");
        sql.append(".");
        sql.append("HTITIE");
        sql.append(")");

        return sql.toString();
    }

    protected String _getOrder(BStatement statement) {
        // A non-blank value from setOrderBy is used as it stands; otherwise the default is built
        // once and stored.
        if (JadeStringUtil.isBlank(orderBy)) {
            StringBuilder orderByBuilder = new StringBuilder();
            // Only the first column is qualified, because HTITIE exists in both TIAADRP and
            // TITIERP after the join.
            orderByBuilder.append(_getCollection());
            orderByBuilder.append("TIAADRP");
            orderByBuilder.append(".");
            orderByBuilder.append("HTITIE");

            orderByBuilder.append(",").append("HFIAPP");
            orderByBuilder.append(",").append("HETTAD");
            orderByBuilder.append(",").append("HEDEFA");

            orderByBuilder.append(",").append("HEIADR");
            orderByBuilder.append(",").append("HEIAAU");
            orderByBuilder.append(",").append("HEDDAD");
            orderByBuilder.append(",").append("HEDFAD");
            orderBy = orderByBuilder.toString();
        }
        return orderBy;
    }

    protected String _getWhere(BStatement statement) {
        // Each block adds " AND " only when a condition is already present, so the first one has
        // no leading AND; with every filter empty and inclureHistorique blank, the result is just
        // HEIADR=HEIAAU.
        StringBuilder sql = new StringBuilder();

        if (getForDateDebutRelation().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HEDDAD");
            sql.append("=");
            // Dates and numbers go through the _dbWrite helpers rather than being pasted in
            // directly, so their SQL format is decided there.
            sql.append(this._dbWriteDateAMJ(statement.getTransaction(), getForDateDebutRelation()));
        }

        if (getFromDateDebutRelation().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HEDDAD");
            sql.append(">=");
            sql.append(this._dbWriteDateAMJ(statement.getTransaction(), getFromDateDebutRelation()));
        }

        // Matches an address whose start and end enclose the date, or one with end 0 that started
        // on or before it. An address with no end date that began before the given date therefore
        // passes.
        if (getForDateEntreDebutEtFin().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            String date = this._dbWriteDateAMJ(statement.getTransaction(), getForDateEntreDebutEtFin());

            sql.append(" ((");
            sql.append(date);
            sql.append(" BETWEEN ");
            sql.append("HEDDAD").append(" AND ").append("HEDFAD");
            sql.append(") OR (");
            sql.append("HEDFAD").append("=").append("0");
            sql.append(" AND ");
            sql.append("HEDDAD").append("<=").append(date);
            sql.append("))");
        }

        // With forIdTiers "12" and nothing else set, the result is "<coll>TIAADRP.HTITIE=" plus
        // the value _dbWriteNumeric writes for 12, then " AND HEIADR=HEIAAU".
        if (getForIdTiers().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(_getCollection());
            sql.append("TIAADRP");
            sql.append(".");
            sql.append("HTITIE");
            sql.append("=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getForIdTiers()));
        }
        if (getForIdAdresse().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(_getCollection());
            sql.append("TIAADRP");
            sql.append(".");
            sql.append("HAIADR");
            sql.append("=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getForIdAdresse()));
        }
        if (getForIdApplication().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HFIAPP");
            sql.append("=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getForIdApplication()));
        }
        if (getForIdApplicationNotIn().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HFIAPP");
            sql.append(" NOT IN( ");
            // chaque id de la liste separee par des virgules est ecrit comme valeur numerique
            String[] idsApplication = getForIdApplicationNotIn().split(",");
            for (int i = 0; i < idsApplication.length; i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append(this._dbWriteNumeric(statement.getTransaction(), idsApplication[i].trim()));
            }
            sql.append(" )");
        }
        if (getForTypeAdresse().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HETTAD");
            sql.append("=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getForTypeAdresse()));
        }

        // This is the default, because inclureHistorique starts empty; any non-blank value, such
        // as "true", drops the condition and lets historic rows through.
        if (JadeStringUtil.isBlank(getInclureHistorique())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HEIADR");
            sql.append("=");
            sql.append("HEIAAU");
        }

        // The from* filters are lower bounds (>=), while the for* filters above require equality.
        if (getFromIdTiers().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(_getCollection());
            sql.append("TIAADRP");
            sql.append(".");
            sql.append("HTITIE");
            sql.append(">=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getFromIdTiers()));
        }
        if (getFromIdAdresse().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(_getCollection()).append("TIAADRP").append(".").append("HAIADR");
            sql.append(">=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getFromIdAdresse()));
        }
        if (getFromIdApplication().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HFIAPP");
            sql.append(">=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getFromIdApplication()));
        }
        if (getFromTypeAdresse().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HETTAD");
            sql.append(">=");
            sql.append(this._dbWriteNumeric(statement.getTransaction(), getFromTypeAdresse()));
        }

        if (getForIdExterne() != null) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HEIDEX");
            sql.append("=");
            // Written as a string value, unlike the numeric ids above.
            sql.append(this._dbWriteString(statement.getTransaction(), getForIdExterne()));
        }

        return sql.toString();
    }

    /**
     * @see brisaren.globall.db.BManager#_newEntity()
     */
    protected BEntity _newEntity() throws Exception {
        // TIAvoirAdresseListViewBean casts each row to TIAvoirAdresse, so the entity type made
        // here must stay the same.
        return new TIAvoirAdresse();
    }

    /**
     * @return the forDateDebutRelation
     */
    public String getForDateDebutRelation() {
        return forDateDebutRelation;
    }

    /**
     * Analogue à forDateDebutRelation, mais avec ENTRE au niveau de la date (c'est à dire que la date donnée doit
     * être entre le debut et la fin de l'adresse)
     */
    public String getForDateEntreDebutEtFin() {
        return forDateEntreDebutEtFin;
    }

    /**
     * @return Returns the forDefautAdresse.
     */
    public Boolean getForDefautAdresse() {
        return forDefautAdresse;
    }

    public String getForIdAdresse() {
        return forIdAdresse;
    }

    public String getForIdApplication() {
        return forIdApplication;
    }

    /**
     * @return the forIdApplicationNotIn
     */
    public String getForIdApplicationNotIn() {
        return forIdApplicationNotIn;
    }

    /**
     * @return Returns the forIdExterne.
     */
    public String getForIdExterne() {
        return forIdExterne;
    }

    /**
     * Gets the forIdTiers value.
     * 
     * @return The forIdTiers value
     */
    public String getForIdTiers() {
        return forIdTiers;
    }

    /**
     * @return the forTypeAdresse
     */
    public String getForTypeAdresse() {
        return forTypeAdresse;
    }

    /**
     * @return the fromDateDebutRelation
     */
    public String getFromDateDebutRelation() {
        return fromDateDebutRelation;
    }

    public String getFromIdAdresse() {
        return fromIdAdresse;
    }

    public String getFromIdApplication() {
        return fromIdApplication;
    }

    /**
     * Gets the fromIdTiers value.
     * 
     * @return The fromIdTiers value
     */
    public String getFromIdTiers() {
        return fromIdTiers;
    }

    public String getFromTypeAdresse() {
        return fromTypeAdresse;
    }

    /**
     * Returns the inclureHistorique.
     * 
     * @return String
     */
    public String getInclureHistorique() {
        return inclureHistorique;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setForDateDebutRelation(String newForDateDebutRelation) {
        forDateDebutRelation = newForDateDebutRelation;
    }

    public void setForDateEntreDebutEtFin(String newForDateEntreDebutEtFin) {
        forDateEntreDebutEtFin = newForDateEntreDebutEtFin;
    }

    /**
     * @param newForDefautAdresse
     *            The forDefautAdresse to set.
     */
    public void setForDefautAdresse(Boolean newForDefautAdresse) {
        forDefautAdresse = newForDefautAdresse;
    }

    public void setForIdAdresse(String newForIdAdresse) {
        forIdAdresse = newForIdAdresse;
    }

    public void setForIdApplication(String newForIdApplication) {
        forIdApplication = newForIdApplication;
    }

    /**
     * @param forIdApplicationNotIn
     *            the forIdApplicationNotIn to set
     */
    public void setForIdApplicationNotIn(String forIdApplicationNotIn) {
        this.forIdApplicationNotIn = forIdApplicationNotIn;
    }

    /**
     * @param newForIdExterne
     *            The forIdExterne to set.
     */
    public void setForIdExterne(String newForIdExterne) {
        forIdExterne = newForIdExterne;
    }

    /**
     * Sets the forIdTiers.
     * 
     * @param newForIdTiers
     *            The forIdTiers to set
     */
    public void setForIdTiers(String newForIdTiers) {
        forIdTiers = newForIdTiers;
    }

    /**
     * @param newForTypeAdresse
     *            the forTypeAdresse to set
     */
    public void setForTypeAdresse(String newForTypeAdresse) {
        forTypeAdresse = newForTypeAdresse;
    }

    public void setFromDateDebutRelation(String newFromDateDebutRelation) {
        fromDateDebutRelation = newFromDateDebutRelation;
    }

    public void setFromIdAdresse(String newFromIdAdresse) {
        fromIdAdresse = newFromIdAdresse;
    }

    public void setFromIdApplication(String newFromIdApplication) {
        fromIdApplication = newFromIdApplication;
    }

    /**
     * Sets the fromIdTiers.
     * 
     * @param newFromIdTiers
     *            The fromIdTiers to set
     */
    public void setFromIdTiers(String newFromIdTiers) {
        fromIdTiers = newFromIdTiers;
    }

    /**
     * Sets the fromTypeAdresse.
     * 
     * @param newFromTypeAdresse
     *            The fromTypeAdresse to set
     */
    public void setFromTypeAdresse(String newFromTypeAdresse) {
        fromTypeAdresse = newFromTypeAdresse;
    }

    /**
     * Sets the inclureHistorique.
     * 
     * @param newInclureHistorique
     *            The inclureHistorique to set
     */
    public void setInclureHistorique(String newInclureHistorique) {
        inclureHistorique = newInclureHistorique;
    }

    /**
     * A blank value makes the next query rebuild and store the default order.
     */
    public void setOrderBy(String newOrderBy) {
        orderBy = newOrderBy;
    }

}
