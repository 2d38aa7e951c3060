/*
 * Builds the query that lists payment relations active today and turns each row into a
 * TIAdressePaiementActive. _getFields, _getFrom and _getWhere each return one part of the SQL
 * text. They all use the same table names, each prefixed with _getCollection(). TIAPAIP is
 * inner-joined to TITIERP and TIADRPP, and TIBANQP is left-joined to supply the clearing number.
 * Three optional filters set through the setters add further AND conditions to the date condition,
 * which is always present.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;

public class TIAdressePaiementActiveManager extends BManager {

    private static final long serialVersionUID = 1L;

    /**
     * Each filter starts as an empty string, and a blank value leaves its condition out of the
     * WHERE clause.
     */
    private String forClearing = "";
    private String forCodeIn = "";
    private String forSiegePrincipalBanque = "";

    /**
     * @see brisaren.globall.db.BManager#_getFields(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getFields(BStatement statement) {

        String avoirPaiement = _getCollection() + ITIAvoirPaiementDefTable.TABLE_NAME;
        String adressePaiement = _getCollection() + ITIAdressePaiementDefTable.TABLE_NAME;
        String banque = _getCollection() + "TIBANQP";

        StringBuilder fields = new StringBuilder();

        // TIAdressePaiementActive._readProperties reads these five columns by name, so each one
        // must stay in this list.
        fields.append(avoirPaiement).append(".").append(ITIAvoirPaiementDefTable.ID_TIERS).append(",");
        fields.append(adressePaiement).append(".").append(ITIAdressePaiementDefTable.ID_ADRESSE_PAIEMENT).append(",");
        fields.append(adressePaiement).append(".").append(ITIAdressePaiementDefTable.NUMERO_COMPTE_BANCAIRE)
                .append(",");
        fields.append(adressePaiement).append(".").append(ITIAdressePaiementDefTable.NUMERO_CCP).append(",");
        // HUCLEA comes from the left-joined bank table, so it can be null when the address has no
        // matching bank row.
        fields.append(banque).append(".").append("HUCLEA");

        return fields.toString();
    }

    /**
     * @see brisaren.globall.db.BManager#_getFrom(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getFrom(BStatement statement) {

        String avoirPaiement = _getCollection() + ITIAvoirPaiementDefTable.TABLE_NAME;
        String adressePaiement = _getCollection() + ITIAdressePaiementDefTable.TABLE_NAME;
        String banque = _getCollection() + "TIBANQP";

        String tiers = _getCollection() + "TITIERP";

        StringBuilder from = new StringBuilder();
        from.append(avoirPaiement);
        // The inner join drops relations whose tiers id has no row in TITIERP.
        from.append(" INNER JOIN ").append(tiers);
        from.append(" ON (");
        from.append(avoirPaiement).append(".").append(ITIAvoirPaiementDefTable.ID_TIERS);
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");
        // The inner join keeps only relations whose payment-address id exists in TIADRPP.
        from.append(" INNER JOIN ").append(adressePaiement);
        from.append(" ON (");
        from.append(avoirPaiement).append(".").append(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT);
        from.append("=");
        from.append(adressePaiement).append(".").append(ITIAdressePaiementDefTable.ID_ADRESSE_PAIEMENT);
        from.append(")");
        // The bank row is matched on the address's tiers id (HTITIE), not on the address id. The
        // outer join keeps addresses that have no bank.
        from.append(" LEFT OUTER JOIN ").append(banque);
        from.append(" ON (");
        from.append(banque).append(".").append("HTITIE");
        from.append("=");
        from.append(adressePaiement).append(".").append(ITIAdressePaiementDefTable.ID_TIERS);
        from.append(")");

        return from.toString();
    }

    /**
     * @see brisaren.globall.db.BManager#_getWhere(brisaren.globall.db.BStatement)
     */
    @Override
    protected String _getWhere(BStatement statement) {

        String avoirPaiement = _getCollection() + ITIAvoirPaiementDefTable.TABLE_NAME;
        String adressePaiement = _getCollection() + ITIAdressePaiementDefTable.TABLE_NAME;
        String banque = _getCollection() + "TIBANQP";

        // Today's date is written in the AMJ form so it can be compared with the relation's start
        // and end columns.
        String today = _dbWriteDateAMJ(statement.getTransaction(), JACalendar.todayJJsMMsAAAA());

        StringBuilder sql = new StringBuilder();

        // relation active aujourd'hui (date de fin ouverte = 0)
        sql.append("((");
        // Example: a relation that started before today with an end of 0 matches the second
        // branch. One that ended before today with a non-zero end matches neither branch. One
        // starting after today also matches neither branch.
        sql.append(today);
        sql.append(" BETWEEN ");
        sql.append(avoirPaiement).append(".").append(ITIAvoirPaiementDefTable.DATE_DEBUT_RELATION);
        sql.append(" AND ");
        sql.append(avoirPaiement).append(".").append(ITIAvoirPaiementDefTable.DATE_FIN_RELATION);
        sql.append(") OR (");
        sql.append(avoirPaiement).append(".").append(ITIAvoirPaiementDefTable.DATE_FIN_RELATION);
        sql.append("=");
        sql.append("0");
        sql.append(" AND ");
        sql.append(avoirPaiement).append(".").append(ITIAvoirPaiementDefTable.DATE_DEBUT_RELATION);
        sql.append("<=");
        sql.append(today);
        sql.append("))");

        // The date condition has already filled sql, so the length check is always true and every
        // filter is joined with AND.
        if (!JadeStringUtil.isBlank(getForCodeIn())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(adressePaiement).append(".").append(ITIAdressePaiementDefTable.CS_CODE);
            sql.append(" IN ");
            // forCodeIn is a comma-separated list, which writeNumericList normalizes into an SQL
            // IN list.
            sql.append(writeNumericList(statement, getForCodeIn()));

        }

        // Because TIBANQP is outer-joined, setting this filter also excludes rows that have no
        // bank, since their HUCLEA is null.
        if (!JadeStringUtil.isBlank(getForClearing())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(banque).append(".").append("HUCLEA");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForClearing()));

        }

        // HUSIEC is also read from the outer-joined bank table, so rows without a bank fail this
        // test.
        if (!JadeStringUtil.isBlank(getForSiegePrincipalBanque())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append(banque).append(".").append("HUSIEC");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForSiegePrincipalBanque()));

        }

        return sql.toString();
    }

    /**
     * @see brisaren.globall.db.BManager#_newEntity()
     */
    @Override
    protected BEntity _newEntity() throws Exception {
        return new TIAdressePaiementActive();
    }

    /**
     * Trace for "('1', '2')": the outer parentheses are removed, the rest is split on commas, and
     * the quotes and spaces are stripped to give 1 and 2. Each value is passed through
     * _dbWriteNumeric, and the result is rejoined as (1,2).
     */
    private String writeNumericList(BStatement statement, String values) {
        String list = values.trim();
        if (list.startsWith("(") && list.endsWith(")")) {
            list = list.substring(1, list.length() - 1);
        }
        String[] items = list.split(",");
        StringBuilder in = new StringBuilder("(");
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                in.append(",");
            }
            in.append(_dbWriteNumeric(statement.getTransaction(), items[i].replace("'", "").trim()));
        }
        in.append(")");
        return in.toString();
    }

    public String getForClearing() {
        return forClearing;
    }

    public String getForCodeIn() {
        return forCodeIn;
    }

    public String getForSiegePrincipalBanque() {
        return forSiegePrincipalBanque;
    }

    public void setForClearing(String forClearing) {
        this.forClearing = forClearing;
    }

    /**
     * Accepts forms such as 1,2 or ('1','2'), because writeNumericList strips the parentheses and
     * quotes.
     */
    public void setForCodeIn(String forCodeIn) {
        this.forCodeIn = forCodeIn;
    }

    public void setForSiegePrincipalBanque(String forSiegePrincipalBanque) {
        this.forSiegePrincipalBanque = forSiegePrincipalBanque;
    }

}
