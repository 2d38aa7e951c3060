/*
 * Maps one row of a five-table join onto a single flat entity that can be read, written and
 * searched: the party, the party-to-address link, the address, the locality and the country.
 * _getFields lists each column as table.COLUMN followed by an alias made of a per-table prefix and
 * the column name. _readProperties pulls each value back by that same alias, while
 * _writeProperties sends the fields out under bare column names. Subclasses supply the FROM
 * clause, table name, primary key writing and the manager that find configures by reflection from
 * a key/value table before running its query. Most getters return stored fields; getNom, getNpa
 * and getCasePostaleComp derive display values from them.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Abstract because the join text, the target table, the primary key and the manager type are left
 * to subclasses, while the column mapping, reading, writing and searching are shared here.
 */
public abstract class TIAbstractAdresseData extends BEntity implements Serializable {
    /**
     * Fixed serial version for the Serializable form; adding, removing or retyping fields without
     * reconsidering it can make previously serialized instances unreadable or silently partial.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Prefix for address-table aliases: each ALIAS_ADRESSE_* constant is this prefix plus the raw
     * column name, so adresse + HARUE gives adresseHARUE, the name used both in the select list
     * and when reading the row back.
     */
    private static final String ALIAS_ADRESSE = "adresse";

    /**
     * l'attachement.
     */
    public static final String ALIAS_ADRESSE_ATTENTION = ALIAS_ADRESSE + "HAATTE";

    /** l'identifier cp. */
    public static final String ALIAS_ADRESSE_CASE_POSTALE = ALIAS_ADRESSE + "HACPOS";

    /** le titre de l'adresse. */
    public static final String ALIAS_ADRESSE_CS_TITRE_ADRESSE = ALIAS_ADRESSE + "HATTAD";

    /**
     * ilde liaison.
     */
    public final static String ALIAS_ADRESSE_ID_ADRESSE_UNIQUE = ALIAS_ADRESSE + "HAIADU";

    /**
     * ile ligne 1.
     */
    public static final String ALIAS_ADRESSE_LIGNE_ADRESSE_1 = ALIAS_ADRESSE + "HAADR1";

    /**
     * ile ligne 2.
     */
    public static final String ALIAS_ADRESSE_LIGNE_ADRESSE_2 = ALIAS_ADRESSE + "HAADR2";

    /**
     * ile ligne 3.
     */
    public static final String ALIAS_ADRESSE_LIGNE_ADRESSE_3 = ALIAS_ADRESSE + "HAADR3";

    /**
     * ile ligne 4.
     */
    public static final String ALIAS_ADRESSE_LIGNE_ADRESSE_4 = ALIAS_ADRESSE + "HAADR4";

    /** le numero de rue. */
    public static final String ALIAS_ADRESSE_NUMERO_RUE = ALIAS_ADRESSE + "HANRUE";

    /** la rue. */
    public static final String ALIAS_ADRESSE_RUE = ALIAS_ADRESSE + "HARUE";

    /**
     * Prefix for the party-to-address link table aliases; for example
     * ALIAS_AVOIR_ADRESSE_DATE_DEBUT becomes avoirAdrHEDDAD, which _getFields emits after
     * avoirAdresse.HEDDAD and _readProperties reads as a date.
     */
    private static final String ALIAS_AVOIR_ADRESSE = "avoirAdr";

    /** le type d'adresse. */
    public static final String ALIAS_AVOIR_ADRESSE_CS_TYPE_ADRESSE = ALIAS_AVOIR_ADRESSE + "HETTAD";

    /** la date de création de l'adresse. */
    public static final String ALIAS_AVOIR_ADRESSE_DATE_CREATION_ADRESSE = ALIAS_AVOIR_ADRESSE + "HEDCAD";

    /** la date de début de l'adresse. */
    public static final String ALIAS_AVOIR_ADRESSE_DATE_DEBUT = ALIAS_AVOIR_ADRESSE + "HEDDAD";

    /** la date de fin de l'adresse. */
    public static final String ALIAS_AVOIR_ADRESSE_DATE_FIN = ALIAS_AVOIR_ADRESSE + "HEDFAD";

    /**
     * ile identifiant unique.
     */
    public static final String ALIAS_AVOIR_ADRESSE_ID_ADRESSE_INT_UNIQUE = ALIAS_AVOIR_ADRESSE + "HEIAAU";

    /**
     * ile identifiant application.
     */
    public static final String ALIAS_AVOIR_ADRESSE_ID_APPLICATION = ALIAS_AVOIR_ADRESSE + "HFIAPP";

    /**
     * l'identifier externe.
     */
    public static final String ALIAS_AVOIR_ADRESSE_ID_EXTERNE = ALIAS_AVOIR_ADRESSE + "HEIDEX";

    /**
     * Prefix for locality aliases, giving names such as locHJNPA for the postal number column.
     */
    private static final String ALIAS_LOCALITE = "loc";

    /** le supplement d'identifiant postal. */
    public static final String ALIAS_LOCALITE_COMPLEMENT_NPA = ALIAS_LOCALITE + "HJCNPA";

    /** le iltype canton. */
    public static final String ALIAS_LOCALITE_CS_CANTON = ALIAS_LOCALITE + "HJICAN";

    /**
     * ile localité.
     */
    public static final String ALIAS_LOCALITE_ID_LOCALITE = ALIAS_LOCALITE + "HJILOC";

    /** le nom de la localité. */
    public static final String ALIAS_LOCALITE_NOM_LOCALITE = ALIAS_LOCALITE + "HJLOCA";

    /** le iltype numéro. */
    public static final String ALIAS_LOCALITE_NUMERO_POSTAL = ALIAS_LOCALITE + "HJNPA";

    /**
     * Prefix for country aliases. The column HNIPAY exists on both the party and the country
     * tables, so the prefixes keep them apart: paysHNIPAY feeds idPays, while tiersHNIPAY feeds
     * idPaysTiers.
     */
    private static final String ALIAS_PAYS = "pays";

    /** l'zone table format. */
    public static final String ALIAS_PAYS_CODE_FORMAT_NPA = ALIAS_PAYS + "HNCFCP";

    /** le iltype code. */
    public static final String ALIAS_PAYS_CODE_ISO = ALIAS_PAYS + "HNCISO";

    /** le iltype pays. */
    public static final String ALIAS_PAYS_ID_PAYS = ALIAS_PAYS + "HNIPAY";

    /** le iltype pays allemand. */
    public static final String ALIAS_PAYS_LIBELLE_DE = ALIAS_PAYS + "HNLAL";

    /** le iltype pays français. */
    public static final String ALIAS_PAYS_LIBELLE_FR = ALIAS_PAYS + "HNLFR";

    /** le iltype pays italien. */
    public static final String ALIAS_PAYS_LIBELLE_IT = ALIAS_PAYS + "HNLIT";

    /**
     * Prefix for party aliases. Each prefix yields distinct aliases even where two tables share a
     * column name, which is what lets one flat row hold the whole join.
     */
    private static final String ALIAS_TIERS = "tiers";

    /** la langue. */
    public static final String ALIAS_TIERS_CS_LANGUE = ALIAS_TIERS + "HTTLAN";

    /** le iltype titre tiers. */
    public static final String ALIAS_TIERS_CS_TITRE_TIERS = ALIAS_TIERS + "HTTTTI";

    /**
     * le nom.
     */
    public static final String ALIAS_TIERS_DESIGNATION_1 = ALIAS_TIERS + "HTLDE1";

    /** le iltype prénom. */
    public static final String ALIAS_TIERS_DESIGNATION_2 = ALIAS_TIERS + "HTLDE2";

    /**
     * ile désignation 3.
     */
    public static final String ALIAS_TIERS_DESIGNATION_3 = ALIAS_TIERS + "HTLDE3";

    /**
     * ile désignation 4.
     */
    public static final String ALIAS_TIERS_DESIGNATION_4 = ALIAS_TIERS + "HTLDE4";

    /**
     * ile pays (adresse par défaut).
     */
    public static final String ALIAS_TIERS_ID_PAYS = ALIAS_TIERS + "HNIPAY";

    /** l'identifier. */
    public static final String ALIAS_TIERS_ID_TIERS = ALIAS_TIERS + "HTITIE";

    /** l'inactif. */
    public static final String ALIAS_TIERS_IS_INACTIF = ALIAS_TIERS + "HTINAC";

    /** l'personne physique. */
    public static final String ALIAS_TIERS_IS_PERSONNE_PHYSIQUE = ALIAS_TIERS + "HTPPHY";
    // membres de données persistants
    private String attention = "";
    /**
     * Before any read or set, these String fields start as the empty string rather than null, so
     * their getters return a non-null value on a fresh instance.
     */
    private String casePostale = "";
    private String dateCreationRelation = "";
    private String dateDebutRelation = "";
    private String dateFinRelation = "";
    /**
     * The _adr fields hold the four address lines from HAADR1 to HAADR4, while the _tiers fields
     * hold the four party designations from HTLDE1 to HTLDE4; they come from different tables and
     * this class does not copy one set into the other.
     */
    private String designation1_adr = "";
    private String designation1_tiers = "";
    private String designation2_adr = "";
    private String designation2_tiers = "";
    private String designation3_adr = "";
    private String designation3_tiers = "";
    private String designation4_adr = "";
    private String designation4_tiers = "";
    /**
     * Read from the address table's HAIADU column; idUnique below is a separate value taken from
     * the link table's HEIAAU column.
     */
    private String idAdresseUnique = "";
    private String idApplication = "";
    private String idCanton = "";

    private String idExterne = "";
    private String idFormat = "";
    private String idlocalite = "";
    /**
     * Unlike its neighbours this field has no initial value, so it is null until _readProperties
     * or setIdPays runs; getNpa passes it as it stands to TILocalite.formatNumPostal.
     */
    private String idPays;
    /**
     * Country id held on the party row (tiersHNIPAY), kept apart from idPays, which comes from the
     * joined country row.
     */
    private String idPaysTiers = "";
    private String idTiers = "";
    private String idUnique = "";
    /**
     * Boxed Boolean starting at false; setInactif accepts any Boolean including null, so callers
     * that unbox getInactif should allow for that.
     */
    private Boolean inactif = false;
    private String langue = "";

    private String localite = "";
    private String npa = "";

    /**
     * Builds the comma-separated list of 38 selected columns, grouped by table: 10 party, 7 link,
     * 10 address, 5 locality and 6 country. Each entry has the form
     * collection-prefixed-table.COLUMN alias, for example <collection>TITIERP.HTITIE tiersHTITIE.
     * The aliases must match exactly what _readProperties asks for, and the qualified table names
     * must match those used by the subclass's _getFrom.
     */
    @Override
    protected String _getFields(BStatement statement) {
        // Table names are prefixed with _getCollection(), so the entity addresses whichever
        // collection the framework supplies; the local variable localite here shadows the field of
        // the same name for the rest of this method.
        String tiers = _getCollection() + "TITIERP";
        String avoirAdresse = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";

        StringBuilder sql = new StringBuilder();

        sql.append(tiers).append(".").append("HTITIE").append(" ").append(ALIAS_TIERS_ID_TIERS).append(",");
        sql.append(tiers).append(".").append("HTINAC").append(" ").append(ALIAS_TIERS_IS_INACTIF).append(",");
        sql.append(tiers).append(".").append("HTTLAN").append(" ").append(ALIAS_TIERS_CS_LANGUE).append(",");
        sql.append(tiers).append(".").append("HTPPHY").append(" ").append(ALIAS_TIERS_IS_PERSONNE_PHYSIQUE).append(",");
        sql.append(tiers).append(".").append("HTTTTI").append(" ").append(ALIAS_TIERS_CS_TITRE_TIERS).append(",");
        sql.append(tiers).append(".").append("HTLDE1").append(" ").append(ALIAS_TIERS_DESIGNATION_1).append(",");
        sql.append(tiers).append(".").append("HTLDE2").append(" ").append(ALIAS_TIERS_DESIGNATION_2).append(",");
        sql.append(tiers).append(".").append("HTLDE3").append(" ").append(ALIAS_TIERS_DESIGNATION_3).append(",");
        sql.append(tiers).append(".").append("HTLDE4").append(" ").append(ALIAS_TIERS_DESIGNATION_4).append(",");
        sql.append(tiers).append(".").append("HNIPAY").append(" ").append(ALIAS_TIERS_ID_PAYS).append(",");

        // Link-table columns. The dates selected here are read back with dbReadDateAMJ.
        sql.append(avoirAdresse).append(".").append("HEIAAU").append(" ")
                .append(ALIAS_AVOIR_ADRESSE_ID_ADRESSE_INT_UNIQUE).append(",");
        sql.append(avoirAdresse).append(".").append("HFIAPP").append(" ").append(ALIAS_AVOIR_ADRESSE_ID_APPLICATION)
                .append(",");
        sql.append(avoirAdresse).append(".").append("HETTAD").append(" ").append(ALIAS_AVOIR_ADRESSE_CS_TYPE_ADRESSE)
                .append(",");
        sql.append(avoirAdresse).append(".").append("HEDDAD").append(" ").append(ALIAS_AVOIR_ADRESSE_DATE_DEBUT)
                .append(",");
        sql.append(avoirAdresse).append(".").append("HEDFAD").append(" ").append(ALIAS_AVOIR_ADRESSE_DATE_FIN)
                .append(",");
        sql.append(avoirAdresse).append(".").append("HEDCAD").append(" ").append(ALIAS_AVOIR_ADRESSE_DATE_CREATION_ADRESSE)
                .append(",");
        sql.append(avoirAdresse).append(".").append("HEIDEX").append(" ").append(ALIAS_AVOIR_ADRESSE_ID_EXTERNE)
                .append(",");

        // Address-table columns, including the four address lines and the unique address id.
        sql.append(adresse).append(".").append("HATTAD").append(" ").append(ALIAS_ADRESSE_CS_TITRE_ADRESSE)
                .append(",");
        sql.append(adresse).append(".").append("HAATTE").append(" ").append(ALIAS_ADRESSE_ATTENTION).append(",");
        sql.append(adresse).append(".").append("HAADR1").append(" ").append(ALIAS_ADRESSE_LIGNE_ADRESSE_1).append(",");
        sql.append(adresse).append(".").append("HAADR2").append(" ").append(ALIAS_ADRESSE_LIGNE_ADRESSE_2).append(",");
        sql.append(adresse).append(".").append("HAADR3").append(" ").append(ALIAS_ADRESSE_LIGNE_ADRESSE_3).append(",");
        sql.append(adresse).append(".").append("HAADR4").append(" ").append(ALIAS_ADRESSE_LIGNE_ADRESSE_4).append(",");
        sql.append(adresse).append(".").append("HARUE").append(" ").append(ALIAS_ADRESSE_RUE).append(",");
        sql.append(adresse).append(".").append("HANRUE").append(" ").append(ALIAS_ADRESSE_NUMERO_RUE).append(",");
        sql.append(adresse).append(".").append("HACPOS").append(" ").append(ALIAS_ADRESSE_CASE_POSTALE).append(",");
        sql.append(adresse).append(".").append("HAIADU").append(" ").append(ALIAS_ADRESSE_ID_ADRESSE_UNIQUE)
                .append(",");

        sql.append(localite).append(".").append("HJILOC").append(" ").append(ALIAS_LOCALITE_ID_LOCALITE).append(",");
        sql.append(localite).append(".").append("HJNPA").append(" ").append(ALIAS_LOCALITE_NUMERO_POSTAL).append(",");
        sql.append(localite).append(".").append("HJCNPA").append(" ").append(ALIAS_LOCALITE_COMPLEMENT_NPA).append(",");
        sql.append(localite).append(".").append("HJICAN").append(" ").append(ALIAS_LOCALITE_CS_CANTON).append(",");
        sql.append(localite).append(".").append("HJLOCA").append(" ").append(ALIAS_LOCALITE_NOM_LOCALITE).append(",");

        // The country block comes last, and its final entry is the only one without a trailing
        // comma; a column added after it must bring its own separator.
        sql.append(pays).append(".").append("HNIPAY").append(" ").append(ALIAS_PAYS_ID_PAYS).append(",");
        sql.append(pays).append(".").append("HNCFCP").append(" ").append(ALIAS_PAYS_CODE_FORMAT_NPA).append(",");
        sql.append(pays).append(".").append("HNLFR").append(" ").append(ALIAS_PAYS_LIBELLE_FR).append(",");
        sql.append(pays).append(".").append("HNLAL").append(" ").append(ALIAS_PAYS_LIBELLE_DE).append(",");
        sql.append(pays).append(".").append("HNLIT").append(" ").append(ALIAS_PAYS_LIBELLE_IT).append(",");
        sql.append(pays).append(".").append("HNCISO").append(" ").append(ALIAS_PAYS_CODE_ISO);

        // Returns only the column list; the surrounding SELECT and FROM come from the framework
        // and from the subclass's _getFrom.
        return sql.toString();
    }

    /**
     * Must join all five tables under the same collection-prefixed names used in _getFields, or
     * the qualified column references there will not resolve.
     */
    @Override
    protected abstract String _getFrom(BStatement statement);

    @Override
    protected abstract String _getTableName();

    /**
     * Creates a manager through getManager and gives it this entity's session. It then applies
     * each entry of params as a setter call and runs the manager's query, returning the manager
     * for the caller to read. For example, a key naming a manager method M with the value 12
     * results in the call manager.M("12") before find runs. Any failure in lookup, invocation or
     * the query propagates as an exception, and no result is returned.
     */
    public BManager find(Hashtable<String, String> params) throws Exception {
        BManager manager = getManager();
        // The session is set before any criteria are applied or the query runs, so every later
        // call sees the same session as this entity.
        manager.setSession(getSession());

        // A null table skips configuration entirely and runs the manager in whatever state
        // getManager left it.
        if (params != null) {

            // chaque clé est le nom d'un setter du manager, appelé avec la valeur associée
            Enumeration<String> methods = params.keys();
            // Hashtable key order is unspecified, so the setters must not depend on being called
            // in a particular order. Hashtable also rejects null values, so value is never null
            // here.
            while (methods.hasMoreElements()) {
                String methodName = methods.nextElement();
                Object value = params.get(methodName);

                // The lookup uses the exact runtime class of the value, which is always String
                // here. The manager must therefore declare a public method with that name taking
                // exactly one String parameter. For an unknown name, getMethod throws
                // NoSuchMethodException, which leaves find before the query runs.
                Method m = manager.getClass().getMethod(methodName,
                        new Class[] { value.getClass() });
                if (m != null) {
                    // An exception thrown by the setter itself arrives wrapped in
                    // InvocationTargetException and also ends the search before find.
                    m.invoke(manager, new Object[] { value });
                }

            }
        }
        // Runs the query only after all requested criteria have been applied.
        manager.find();

        // Returns the same manager that was configured, so the caller reads results from it rather
        // than from this entity.
        return manager;
    }

    /**
     * Reverses _getFields: each value is read by the alias built there, so renaming an alias means
     * changing both places. Ids and code fields mostly go through dbReadNumeric, dates through
     * dbReadDateAMJ, the two flags through dbReadBoolean, and text through dbReadString. Each
     * selected alias is read into exactly one field.
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idTiers = statement.dbReadNumeric(ALIAS_TIERS_ID_TIERS);
        designation1_tiers = statement.dbReadString(ALIAS_TIERS_DESIGNATION_1);
        designation2_tiers = statement.dbReadString(ALIAS_TIERS_DESIGNATION_2);
        designation3_tiers = statement.dbReadString(ALIAS_TIERS_DESIGNATION_3);
        designation4_tiers = statement.dbReadString(ALIAS_TIERS_DESIGNATION_4);
        // Reads the party row's country id (tiersHNIPAY) into idPaysTiers; the country table's own
        // id is read into idPays further down.
        idPaysTiers = statement.dbReadNumeric(ALIAS_TIERS_ID_PAYS);
        inactif = statement.dbReadBoolean(ALIAS_TIERS_IS_INACTIF);
        titre_tiers = statement.dbReadNumeric(ALIAS_TIERS_CS_TITRE_TIERS);
        langue = statement.dbReadNumeric(ALIAS_TIERS_CS_LANGUE);
        personnePhysique = statement.dbReadBoolean(ALIAS_TIERS_IS_PERSONNE_PHYSIQUE);

        // Link-table values: idUnique comes from HEIAAU, which is distinct from idAdresseUnique
        // read from the address table.
        idUnique = statement.dbReadNumeric(ALIAS_AVOIR_ADRESSE_ID_ADRESSE_INT_UNIQUE);
        idApplication = statement.dbReadNumeric(ALIAS_AVOIR_ADRESSE_ID_APPLICATION);
        typeAdresse = statement.dbReadNumeric(ALIAS_AVOIR_ADRESSE_CS_TYPE_ADRESSE);
        // Dates are read with dbReadDateAMJ and written back by _writeProperties with
        // _dbWriteDateAMJ, so the stored form passes through the same helper pair in both
        // directions.
        dateDebutRelation = statement.dbReadDateAMJ(ALIAS_AVOIR_ADRESSE_DATE_DEBUT);
        dateFinRelation = statement.dbReadDateAMJ(ALIAS_AVOIR_ADRESSE_DATE_FIN);
        dateCreationRelation = statement.dbReadDateAMJ(ALIAS_AVOIR_ADRESSE_DATE_CREATION_ADRESSE);
        idExterne = statement.dbReadString(ALIAS_AVOIR_ADRESSE_ID_EXTERNE);

        attention = statement.dbReadString(ALIAS_ADRESSE_ATTENTION);
        designation1_adr = statement.dbReadString(ALIAS_ADRESSE_LIGNE_ADRESSE_1);
        designation2_adr = statement.dbReadString(ALIAS_ADRESSE_LIGNE_ADRESSE_2);
        designation3_adr = statement.dbReadString(ALIAS_ADRESSE_LIGNE_ADRESSE_3);
        designation4_adr = statement.dbReadString(ALIAS_ADRESSE_LIGNE_ADRESSE_4);
        titre_adr = statement.dbReadString(ALIAS_ADRESSE_CS_TITRE_ADRESSE);
        rue = statement.dbReadString(ALIAS_ADRESSE_RUE);
        casePostale = statement.dbReadString(ALIAS_ADRESSE_CASE_POSTALE);
        numero = statement.dbReadString(ALIAS_ADRESSE_NUMERO_RUE);

        // Numeric read of the address table's unique id, as opposed to the string reads of the
        // other address columns above.
        idAdresseUnique = statement.dbReadNumeric(ALIAS_ADRESSE_ID_ADRESSE_UNIQUE);

        npa = statement.dbReadString(ALIAS_LOCALITE_NUMERO_POSTAL);
        npa_sup = statement.dbReadString(ALIAS_LOCALITE_COMPLEMENT_NPA);
        idCanton = statement.dbReadString(ALIAS_LOCALITE_CS_CANTON);
        idlocalite = statement.dbReadString(ALIAS_LOCALITE_ID_LOCALITE);
        localite = statement.dbReadString(ALIAS_LOCALITE_NOM_LOCALITE);

        // Country-table values; idPays set here is the value getNpa uses for postal number
        // formatting.
        idPays = statement.dbReadNumeric(ALIAS_PAYS_ID_PAYS);
        idFormat = statement.dbReadNumeric(ALIAS_PAYS_CODE_FORMAT_NPA);
        paysFr = statement.dbReadString(ALIAS_PAYS_LIBELLE_FR);
        paysDe = statement.dbReadString(ALIAS_PAYS_LIBELLE_DE);

        paysIt = statement.dbReadString(ALIAS_PAYS_LIBELLE_IT);
        paysIso = statement.dbReadString(ALIAS_PAYS_CODE_ISO);

    }

    /**
     * Postal number supplement from HJCNPA; getNpa_sup returns it unchanged, unlike npa, which
     * getNpa formats.
     */
    private String npa_sup = "";

    private String numero = "";
    private String paysDe = "";
    // données qui sont lues.
    private String paysFr = "";
    private String paysIso = "";
    private String paysIt = "";
    /**
     * Boxed Boolean starting at false, like inactif; it is read and written through the boolean
     * helpers.
     */
    private Boolean personnePhysique = false;

    private String rue = "";

    /**
     * No checks are made at this level, so values reach _writeProperties as the setters left them;
     * subclasses may override this to add checks.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
    }
    private String titre_adr = "";

    private String titre_tiers = "";

    private String typeAdresse = "";

    /**
     * Each subclass writes its own key; _writeProperties below does not choose one.
     */
    @Override
    protected abstract void _writePrimaryKey(BStatement statement) throws Exception;

    /**
     * Writes fields under bare column names, with no table or alias prefix, grouped by source
     * table in the same order as the select list. Each value goes through a typed _dbWrite helper
     * that receives the statement's transaction and a label string naming the field. The two
     * boolean helpers also take a 0 argument, passed as given.
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {

        // Party columns come first; titre_tiers and langue are written as numeric values, matching
        // the numeric reads in _readProperties.
        statement.writeField("HTITIE",
                this._dbWriteNumeric(statement.getTransaction(), idTiers, " idTiers "));
        statement.writeField("HTLDE1",
                this._dbWriteString(statement.getTransaction(), designation1_tiers, " designation1_tiers "));
        statement.writeField("HTLDE2",
                this._dbWriteString(statement.getTransaction(), designation2_tiers, " designation2_tiers "));
        statement.writeField("HTLDE3",
                this._dbWriteString(statement.getTransaction(), designation3_tiers, " designation3_tiers "));
        statement.writeField("HTLDE4",
                this._dbWriteString(statement.getTransaction(), designation4_tiers, " designation4_tiers "));
        statement.writeField("HTTTTI",
                this._dbWriteNumeric(statement.getTransaction(), titre_tiers, " titre_tiers "));
        statement.writeField("HTTLAN",
                this._dbWriteNumeric(statement.getTransaction(), langue, " langue "));
        statement.writeField("HTPPHY",
                this._dbWriteBoolean(statement.getTransaction(), personnePhysique, 0, " personnePhysique "));
        statement.writeField("HTINAC",
                this._dbWriteBoolean(statement.getTransaction(), inactif, 0, " incatif "));

        // Link-table columns. HEDCAD is written after HEIDEX here, while the select list puts it
        // before; the order of writeField calls does not have to follow the select order.
        statement.writeField("HEIAAU",
                this._dbWriteNumeric(statement.getTransaction(), idUnique, " idUnique"));
        statement.writeField("HFIAPP",
                this._dbWriteNumeric(statement.getTransaction(), idApplication, " idApplication "));
        statement.writeField("HETTAD",
                this._dbWriteNumeric(statement.getTransaction(), typeAdresse, " typeAdresse "));
        statement.writeField("HEDDAD",
                this._dbWriteDateAMJ(statement.getTransaction(), dateDebutRelation, " dateDebutRelation"));
        statement.writeField("HEDFAD",
                this._dbWriteDateAMJ(statement.getTransaction(), dateFinRelation, " dateFinRelation "));
        statement.writeField("HEIDEX", this._dbWriteString(statement.getTransaction(), idExterne, " idexterne "));
        statement.writeField("HEDCAD",
                this._dbWriteDateAMJ(statement.getTransaction(), dateCreationRelation, " dateCreationRelation "));

        // Address columns: the four address lines, title, street, post box and street number.
        statement.writeField("HAATTE",
                this._dbWriteString(statement.getTransaction(), attention, " attention "));
        statement.writeField("HAADR1",
                this._dbWriteString(statement.getTransaction(), designation1_adr, " designation1_adr "));
        statement.writeField("HAADR2",
                this._dbWriteString(statement.getTransaction(), designation2_adr, " designation2_adr "));
        statement.writeField("HAADR3",
                this._dbWriteString(statement.getTransaction(), designation3_adr, " designation3_adr "));
        statement.writeField("HAADR4",
                this._dbWriteString(statement.getTransaction(), designation4_adr, " designation4_adr "));
        statement.writeField("HATTAD",
                this._dbWriteNumeric(statement.getTransaction(), titre_adr, " titre_adr "));
        statement.writeField("HARUE", this._dbWriteString(statement.getTransaction(), rue, " rue "));
        statement.writeField("HACPOS",
                this._dbWriteString(statement.getTransaction(), casePostale, " casePostale"));
        statement.writeField("HANRUE", this._dbWriteString(statement.getTransaction(), numero, " numero"));

        // Writes the raw npa field, not the formatted value that getNpa returns.
        statement.writeField("HJNPA", this._dbWriteString(statement.getTransaction(), npa, " npa"));
        statement.writeField("HJCNPA", this._dbWriteString(statement.getTransaction(), npa_sup, " npa_sup"));
        statement.writeField("HJICAN",
                this._dbWriteNumeric(statement.getTransaction(), idCanton, " idCanton"));
        statement.writeField("HJLOCA", this._dbWriteString(statement.getTransaction(), localite, " localite "));

        // HNIPAY is written from idPays, the value read from the country table's HNIPAY column.
        statement.writeField("HNIPAY", this._dbWriteNumeric(statement.getTransaction(), idPays, " idPays "));
        statement.writeField("HNCFCP", this._dbWriteNumeric(statement.getTransaction(), idFormat, " idFormat "));
        statement.writeField("HNLFR", this._dbWriteString(statement.getTransaction(), paysFr, " paysFr "));
        statement.writeField("HNLAL", this._dbWriteString(statement.getTransaction(), paysDe, " paysDe "));
        statement.writeField("HNLIT", this._dbWriteString(statement.getTransaction(), paysIt, " paysIt "));
        statement.writeField("HNCISO", this._dbWriteString(statement.getTransaction(), paysIso, " paysIso"));

    }

    /**
     * Stored as given; the value is only converted when _writeProperties passes it to
     * _dbWriteDateAMJ.
     */
    public void setDateCreationRelation(String dateCreationRelation) {
        this.dateCreationRelation = dateCreationRelation;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getAttention() {
        return attention;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getCasePostale() {
        return casePostale;
    }

    /**
     * Delegates to TIAdresseDataSource.getFullCasePostale with the party's language code and the
     * raw post box value, so the result depends on langue having been read or set first.
     */
    public String getCasePostaleComp() {
        return TIAdresseDataSource.getFullCasePostale(getLangue(), casePostale);
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDateCreationRelation() {
        return dateCreationRelation;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDateDebutRelation() {
        return dateDebutRelation;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDateFinRelation() {
        return dateFinRelation;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation1_adr() {
        return designation1_adr;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation1_tiers() {
        return designation1_tiers;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation2_adr() {
        return designation2_adr;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation2_tiers() {
        return designation2_tiers;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation3_adr() {
        return designation3_adr;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation3_tiers() {
        return designation3_tiers;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation4_adr() {
        return designation4_adr;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getDesignation4_tiers() {
        return designation4_tiers;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdAdresseUnique() {
        return idAdresseUnique;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdApplication() {
        return idApplication;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdCanton() {
        return idCanton;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdExterne() {
        return idExterne;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdFormat() {
        return idFormat;
    }

    /**
     * Returns the locality id as read by dbReadString from HJILOC.
     */
    public String getIdlocalite() {
        return idlocalite;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdPays() {
        return idPays;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdPaysTiers() {
        return idPaysTiers;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdTiers() {
        return idTiers;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getIdUnique() {
        return idUnique;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public Boolean getInactif() {
        return inactif;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getLangue() {
        return langue;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getLocalite() {
        return localite;
    }

    /**
     * Supplies the manager that find configures. find calls this at the start of each search and
     * then sets the manager's session and criteria.
     */
    public abstract BManager getManager();

    /**
     * @return Concaténation designation1_tiers et designation2_tiers Non null
     */
    public String getNom() {
        // Joins the two party designations with one space. Each designation is made null-safe and
        // trimmed, and the space is added only when both are non-blank. For example, " Alpha " and
        // "Beta" give "Alpha Beta"; null and "Beta" give "Beta"; "Alpha" and "  " give "Alpha";
        // two nulls give "".
        String d1 = designation1_tiers;
        String d2 = designation2_tiers;
        String tmp = "";

        if (d1 == null) {
            d1 = "";
        } else {
            d1 = d1.trim();
        }

        if (d2 == null) {
            d2 = "";
        } else {
            d2 = d2.trim();
        }

        tmp = d1;
        // The separator is considered only once d2 is known to be non-blank, and only when d1 is
        // non-blank too, so the result never starts or ends with the space.
        if (!JadeStringUtil.isBlank(d2)) {
            if (!JadeStringUtil.isBlank(d1)) {
                tmp += " ";
            }
            tmp += d2;
        }
        return tmp;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getNpa() {
        // Returns npa formatted by TILocalite.formatNumPostal for the current idPays, not the raw
        // field. After setNpa, this getter may therefore return different text than what was set,
        // while _writeProperties still writes the raw value.
        return TILocalite.formatNumPostal(npa, this.getIdPays());
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getNpa_sup() {
        return npa_sup;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getNumero() {
        return numero;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getPaysDe() {
        return paysDe;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getPaysFr() {
        return paysFr;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getPaysIso() {
        return paysIso;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getPaysIt() {
        return paysIt;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public Boolean getPersonnePhysique() {
        return personnePhysique;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getRue() {
        return rue;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getTitre_adr() {
        return titre_adr;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getTitre_tiers() {
        return titre_tiers;
    }

    /**
     * Lecture des propriétés de l'adresse.
     * 
     */
    public String getTypeAdresse() {
        return typeAdresse;
    }

    public void setAttention(String newAttention) {
        attention = newAttention;
    }

    public void setCasePostale(String newCasePostale) {
        casePostale = newCasePostale;
    }

    public void setDateDebutRelation(String newDateDebutRelation) {
        dateDebutRelation = newDateDebutRelation;
    }

    public void setDateFinRelation(String newDateFinRelation) {
        dateFinRelation = newDateFinRelation;
    }

    public void setDesignation1_adr(String newDesignation1_adr) {
        designation1_adr = newDesignation1_adr;
    }

    public void setDesignation1_tiers(String newDesignation1_tiers) {
        designation1_tiers = newDesignation1_tiers;
    }

    public void setDesignation2_adr(String newDesignation2_adr) {
        designation2_adr = newDesignation2_adr;
    }

    public void setDesignation2_tiers(String newDesignation2_tiers) {
        designation2_tiers = newDesignation2_tiers;
    }

    public void setDesignation3_adr(String newDesignation3_adr) {
        designation3_adr = newDesignation3_adr;
    }

    public void setDesignation3_tiers(String newDesignation3_tiers) {
        designation3_tiers = newDesignation3_tiers;
    }

    public void setDesignation4_adr(String newDesignation4_adr) {
        designation4_adr = newDesignation4_adr;
    }

    public void setDesignation4_tiers(String newDesignation4_tiers) {
        designation4_tiers = newDesignation4_tiers;
    }

    public void setIdAdresseUnique(String newIdAdresseUnique) {
        idAdresseUnique = newIdAdresseUnique;
    }

    public void setIdApplication(String newIdApplication) {
        idApplication = newIdApplication;
    }

    public void setIdCanton(String newIdCanton) {
        idCanton = newIdCanton;
    }

    public void setIdExterne(String newIdExterne) {
        idExterne = newIdExterne;
    }

    public void setIdFormat(String newIdFormat) {
        idFormat = newIdFormat;
    }

    public void setIdlocalite(String idlocalite) {
        this.idlocalite = idlocalite;
    }

    /**
     * Changes both the country that getNpa formats the postal number for and the value that
     * _writeProperties writes to HNIPAY.
     */
    public void setIdPays(String newIdPays) {
        idPays = newIdPays;
    }

    public void setIdPaysTiers(String newIdPaysTiers) {
        idPaysTiers = newIdPaysTiers;
    }

    public void setIdTiers(String newIdTiers) {
        idTiers = newIdTiers;
    }

    public void setIdUnique(String newIdUnique) {
        idUnique = newIdUnique;
    }

    /**
     * Accepts null as well as true or false; the value is passed as given to _dbWriteBoolean on
     * write.
     */
    public void setInactif(Boolean inactif) {
        this.inactif = inactif;
    }

    public void setLangue(String newLangue) {
        langue = newLangue;
    }

    public void setLocalite(String newLocalite) {
        localite = newLocalite;
    }

    /**
     * Stores the raw postal number; formatting happens only when getNpa is called.
     */
    public void setNpa(String newNpa) {
        npa = newNpa;
    }

    public void setNpa_sup(String newNpa_sup) {
        npa_sup = newNpa_sup;
    }

    public void setNumero(String newNumero) {
        numero = newNumero;
    }

    public void setPaysDe(String newPaysDe) {
        paysDe = newPaysDe;
    }

    public void setPaysFr(String newPaysFr) {
        paysFr = newPaysFr;
    }

    public void setPaysIso(String newPaysIso) {
        paysIso = newPaysIso;
    }

    public void setPaysIt(String newPaysIt) {
        paysIt = newPaysIt;
    }

    public void setPersonnePhysique(Boolean newPersonnePhysique) {
        personnePhysique = newPersonnePhysique;
    }

    public void setRue(String newRue) {
        rue = newRue;
    }

    public void setTitre_adr(String newTitre_adr) {
        titre_adr = newTitre_adr;
    }

    public void setTitre_tiers(String newTitre_tiers) {
        titre_tiers = newTitre_tiers;
    }

    public void setTypeAdresse(String newTypeAdresse) {
        typeAdresse = newTypeAdresse;
    }
}
