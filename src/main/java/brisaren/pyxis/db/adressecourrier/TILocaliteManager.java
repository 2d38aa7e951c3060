/*
 * Builds the search over localities in TILOCAP, joined to TIPAYSP on HNIPAY, and returns one
 * TILocalite per row. Callers set any of the for/from criteria, where an empty string means no
 * filter, and optionally an order. Before each find, _beforeFind turns a numeric fromLocalite into
 * a postal-number lower bound and fills in an order if none is set. _getWhere then ANDs one
 * condition per non-empty criterion: "for" means equality or prefix match, and "from" means an
 * inclusive lower bound (>=). Inactive rows (HJACTI 'S') are left out unless inclureInactif is
 * true or null.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.util.TIToolBox;

import java.io.Serializable;

/**
 * Recherche des localités dans la table TILOCAP
 */
public class TILocaliteManager extends BManager implements Serializable {
    private static final long serialVersionUID = 802462923033159500L;
    /**
     * Each criterion must stay non-null, since _getWhere calls length() on it; the empty-string
     * default means the filter is off.
     */
    private java.lang.String forComplementNpa = "";
    private java.lang.String forIdLocalite = "";
    private java.lang.String forIdCanton = "";
    private java.lang.String forIdPays = "";
    private java.lang.String forLocalite = "";
    private java.lang.String forLocaliteLike = "";
    private java.lang.String forNumOrdrePoste = "";
    private java.lang.String forNumPostal = "";
    private java.lang.String forNumPostalLike = "";
    private java.lang.String forPaysIso = "";
    private java.lang.String fromIdCanton = "";
    private java.lang.String fromIdPays = "";
    private java.lang.String fromLocalite = "";
    private java.lang.String fromLocaliteCourt = "";
    private java.lang.String fromNumPostal = "";
    /**
     * The default false adds HJACTI <> 'S'; true or null both skip that condition, so inactive
     * rows are returned.
     */
    private java.lang.Boolean inclureInactif = false;
    /**
     * Raw ORDER BY text, returned as is by _getOrder; orderByLocalite, orderByNumPostal and
     * setOrder write it, and _beforeFind fills it only while it is blank.
     */
    private java.lang.String order = "";

    /**
     * TILocaliteManager constructor comment.
     */
    public TILocaliteManager() {
        super();
        // Enables the before-find call, so that _beforeFind runs ahead of each search.
        wantCallMethodBeforeFind(true);
    }

    /**
     * Initialisation du manager.
     * 
     * 
     * @throws Exception
     *             Jamais lancée pour le moment
     * @param transaction
     *            transaction
     */
    protected void _beforeFind(BTransaction transaction) throws Exception {
        // Si la localité est numérique (tirets ignorés), la recherche se fait sur le numéro postal
        try {
            // Worked example: "1000" or "10-00" parses, so fromNumPostal takes the text with its
            // dashes, the default order becomes HJNPA and fromLocalite is cleared. "Lausanne", an
            // empty string or a number beyond int range such as "12345678901" throws instead and
            // goes to the catch.
            Integer.valueOf(getFromLocalite().replaceAll("-", ""));
            setFromNumPostal(getFromLocalite());
            if (JadeStringUtil.isBlank(order)) {
                orderByNumPostal();
            }
            // Clearing it keeps _getWhere from also adding an UPPER(HJLOCA) >= bound on the
            // digits; any fromNumPostal set earlier has just been overwritten.
            setFromLocalite("");
        } catch (Exception e) {
            // Reassigns the same value, keeping the text as a name lower bound; the default order
            // is then HJLOCA.
            setFromLocalite(getFromLocalite());
            if (JadeStringUtil.isBlank(order)) {
                orderByLocalite();
            }
        }

        if (JadeStringUtil.isBlank(order)) {
            orderByLocalite();
        }
    }

    /**
     * _getFrom.
     * 
     * @param statement
     *            statement
     * 
     * @return String
     */
    protected String _getFrom(BStatement statement) {
        // The result is the collection prefix plus TILOCAP, then the text TIToolBox.innerJoin
        // builds for the session from TIPAYSP and the two HNIPAY columns, TIPAYSP.HNIPAY and
        // TILOCAP.HNIPAY.
        StringBuilder from = new StringBuilder();

        from.append(_getCollection()).append("TILOCAP");
        from.append(" ");

        StringBuilder idPaysLocalite = new StringBuilder();

        idPaysLocalite.append("TILOCAP").append(".")
                .append("HNIPAY");

        StringBuilder idPays = new StringBuilder();

        idPays.append("TIPAYSP").append(".").append("HNIPAY");

        from.append(TIToolBox.innerJoin(statement.getTransaction().getSession(),
                "TIPAYSP", idPays.toString(), idPaysLocalite.toString()));

        return from.toString();
    }

    /**
     * _getOrder.
     * 
     * @param statement
     *            statement
     * 
     * @return String
     */
    protected String _getOrder(BStatement statement) {
        // Once _beforeFind has run, this is never blank, because it falls back to HJLOCA.
        return order;
    }

    /**
     * Retourne la clause WHERE de la requête.
     * 
     * @param statement
     *            statement
     * 
     * @return la clause WHERE.
     */
    @Override
    protected String _getWhere(BStatement statement) {
        // Each block appends " AND " only when sql already holds a condition, so the result is
        // either empty or a chain with no leading AND. Values go through _dbWriteNumeric or
        // _dbWriteString with the statement's transaction.
        StringBuilder sql = new StringBuilder();

        // Worked example: with the default false and forNumPostal "1000", the clause becomes
        // HJACTI <> 'S' AND HJNPA= followed by "1000" as written by _dbWriteString.
        if ((getInclureInactif() != null) && !getInclureInactif().booleanValue()) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJACTI");
            sql.append(" <> ");
            sql.append("'S'");
        }

        if (getForIdLocalite().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJILOC");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdLocalite()));
        }

        if (getForNumPostal().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJNPA");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForNumPostal()));
        }

        // Prefix match: "10" becomes "10%", which keeps every HJNPA starting with 10; a % or _
        // typed in the input keeps its LIKE meaning.
        if (getForNumPostalLike().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJNPA");
            sql.append(" LIKE ");

            StringBuffer strForNumPostalLike = new StringBuffer();
            strForNumPostalLike.append(getForNumPostalLike());
            strForNumPostalLike.append("%");
            sql.append(_dbWriteString(statement.getTransaction(), strForNumPostalLike.toString()));
        }

        if (getForNumOrdrePoste().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJNOPO");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForNumOrdrePoste()));
        }

        // The bound is inclusive with no upper limit, so fromIdCanton 5 keeps cantons 5 and above;
        // set together with forIdCanton, both conditions apply.
        if (getFromIdCanton().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJICAN");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdCanton()));
        }

        if (getForIdCanton().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJICAN");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdCanton()));
        }

        if (getFromIdPays().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            // Qualified with the collection prefix and TIPAYSP, the table joined in _getFrom,
            // because HNIPAY exists in both TILOCAP and TIPAYSP.
            sql.append(_getCollection()).append("TIPAYSP").append(".").append("HNIPAY");
            sql.append(">=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdPays()));
        }

        if (getForIdPays().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(_getCollection()).append("TIPAYSP").append(".").append("HNIPAY");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdPays()));
        }

        if (getForPaysIso().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append(_getCollection()).append("TIPAYSP").append(".").append("HNCISO");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForPaysIso()));
        }

        // Compared as a string, so the bound follows character order ("900" sorts after "1000");
        // after _beforeFind this holds a numeric fromLocalite, dashes included.
        if (getFromNumPostal().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJNPA");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromNumPostal()));
        }

        if (getFromLocaliteCourt().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJLOCC");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromLocaliteCourt()));
        }

        // Case-insensitive lower bound: both HJLOCA and the input are upper-cased, so "gen" keeps
        // rows from "GEN" onward; toUpperCase uses the JVM default locale.
        if (getFromLocalite().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("UPPER(").append("HJLOCA").append(")");
            sql.append(">=");
            sql.append(_dbWriteString(statement.getTransaction(), getFromLocalite().toUpperCase()));
        }

        // Upper-cased prefix match: "lau" becomes "LAU%" against UPPER(HJLOCA).
        if (getForLocaliteLike().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("UPPER(").append("HJLOCA").append(")");
            sql.append(" LIKE ");

            StringBuffer strForLocaliteLike = new StringBuffer();
            strForLocaliteLike.append(getForLocaliteLike().toUpperCase());
            strForLocaliteLike.append("%");
            sql.append(_dbWriteString(statement.getTransaction(), strForLocaliteLike.toString()));
        }

        // Exact match with no case folding, unlike fromLocalite and forLocaliteLike.
        if (getForLocalite().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJLOCA");
            sql.append("=");
            sql.append(_dbWriteString(statement.getTransaction(), getForLocalite()));
        }

        // The complement is written as a numeric value, while the postal-number criteria are
        // written as strings.
        if (getForComplementNpa().length() != 0) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }

            sql.append("HJCNPA");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForComplementNpa()));
        }

        return sql.toString();
    }

    /**
     * Crée une instance de TILocalite.
     * 
     * 
     * @return Nouvelle instance de la classe TILocalite
     * 
     * @throws Exception
     *             Jamais lancée pour le moment
     */
    protected BEntity _newEntity() throws Exception {
        // Entity created for each row the search returns.
        return new TILocalite();
    }

    /*
     * Getter
     */
    public java.lang.String getForComplementNpa() {
        return forComplementNpa;
    }

    public java.lang.String getForIdLocalite() {
        return forIdLocalite;
    }

    public java.lang.String getForIdCanton() {
        return forIdCanton;
    }

    public java.lang.String getForIdPays() {
        return forIdPays;
    }

    public java.lang.String getForLocalite() {
        return forLocalite;
    }

    public java.lang.String getForLocaliteLike() {
        return forLocaliteLike;
    }

    public java.lang.String getForNumOrdrePoste() {
        return forNumOrdrePoste;
    }

    public java.lang.String getForNumPostal() {
        return forNumPostal;
    }

    public java.lang.String getForNumPostalLike() {
        return forNumPostalLike;
    }

    public java.lang.String getForPaysIso() {
        return forPaysIso;
    }

    public java.lang.String getFromIdCanton() {
        return fromIdCanton;
    }

    public java.lang.String getFromIdPays() {
        return fromIdPays;
    }

    public java.lang.String getFromLocalite() {
        return fromLocalite;
    }

    public java.lang.String getFromLocaliteCourt() {
        return fromLocaliteCourt;
    }

    public java.lang.String getFromNumPostal() {
        return fromNumPostal;
    }

    /**
     * May return null if set that way, which _getWhere treats the same as true.
     */
    public java.lang.Boolean getInclureInactif() {
        return inclureInactif;
    }

    /**
     * Tri par localité
     */
    public void orderByLocalite() {
        // Replaces any earlier order rather than adding a second sort key.
        order = "HJLOCA";
    }

    /**
     * Tri par Numéro postal
     */
    public void orderByNumPostal() {
        // Sorts on HJNPA as stored, so the order follows the column's type.
        order = "HJNPA";
    }

    /*
     * Les setter
     */
    public void setForComplementNpa(java.lang.String forComplementNpa) {
        this.forComplementNpa = forComplementNpa;
    }

    public void setForIdLocalite(java.lang.String newForIdLocalite) {
        forIdLocalite = newForIdLocalite;
    }

    public void setForIdPays(java.lang.String forIdPays) {
        this.forIdPays = forIdPays;
    }

    public void setForIdCanton(java.lang.String forIdCanton) {
        this.forIdCanton = forIdCanton;
    }

    public void setForLocalite(java.lang.String newForLocalite) {
        forLocalite = newForLocalite;
    }

    public void setForLocaliteLike(java.lang.String newForLocaliteLike) {
        forLocaliteLike = newForLocaliteLike;
    }

    public void setForNumOrdrePoste(java.lang.String newForNumOrdrePoste) {
        forNumOrdrePoste = newForNumOrdrePoste;
    }

    public void setForNumPostal(java.lang.String newForNumPostal) {
        forNumPostal = newForNumPostal;
    }

    public void setForNumPostalLike(java.lang.String newForNumPostalLike) {
        forNumPostalLike = newForNumPostalLike;
    }

    public void setForPaysIso(java.lang.String newForPaysIso) {
        forPaysIso = newForPaysIso;
    }

    public void setFromIdCanton(java.lang.String newFromIdCanton) {
        fromIdCanton = newFromIdCanton;
    }

    public void setFromIdPays(java.lang.String newFromIdPays) {
        fromIdPays = newFromIdPays;
    }

    public void setFromLocalite(java.lang.String newFromLocalite) {
        fromLocalite = newFromLocalite;
    }

    public void setFromLocaliteCourt(java.lang.String newFromLocaliteCourt) {
        fromLocaliteCourt = newFromLocaliteCourt;
    }

    public void setFromNumPostal(java.lang.String newFromNumPostal) {
        fromNumPostal = newFromNumPostal;
    }

    public void setInclureInactif(java.lang.Boolean newInclureInactif) {
        inclureInactif = newInclureInactif;
    }

    /**
     * Any non-blank value survives _beforeFind unchanged; a blank one is replaced by HJNPA or
     * HJLOCA.
     */
    public void setOrder(String order) {
        this.order = order;
    }
}
