package brisaren.pyxis.util;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BAccessBean;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.util.JADate;
import brisaren.globall.util.JAException;
import brisaren.globall.util.JAUtil;
import brisaren.pyxis.db.tiers.TITiers;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holder for static SQL-building helpers only. The F_ constants are TABLE.COLUMN names, so they
 * can be passed as join conditions, to getFieldWithAlias or to getFieldValue. The FS_ constants
 * are bare column names.
 */
public abstract class TIToolBox extends BAccessBean {

    private static final long serialVersionUID = 1L;

    // Types de donnees
    public static final int TYPE_STRING = 1;
    public static final int TYPE_NUMERIC = 2;
    /** join */
    public static final int TYPE_JOIN = 3;

    /** Nom de tiers */
    public static final String F_TIERS_NOM = "TITIERP.HTLDE1";

    /** Prenom de tiers */
    public static final String F_TIERS_PRENOM = "TITIERP.HTLDE2";

    /** idTiers */
    public static final String F_TIERS_IDTIERS = "TITIERP.HTITIE";

    /** titre du tiers */
    public static final String F_TIERS_TITRE = "TITIERP.HTTTTI";

    /** le champ Adresse1 de la table AdresseCourrier */
    public static final String F_ACOURRIER_ADRESSE1 = "TIADREP.HAADR1";

    /** le champ Adresse2 de la table AdresseCourrier */
    public static final String F_ACOURRIER_ADRESSE2 = "TIADREP.HAADR2";

    /** le champ Date fin ADresse de la table AdresseCourrier */
    public static final String F_ACOURRIER_DFIN = "TIADREP.HADFAD";

    /** IDLocalite */
    public static final String F_ACOURRIER_IDLOCALITE = "TIADREP.HJILOC";

    /** RUE ADRESSE COURRIER* */
    public static final String F_ACOURRIER_RUE = "TIADREP.HARUE";

    /** RUE NUMERO ADRESSE */
    public static final String F_ACOURRIER_NUMERO_RUE = "TIADREP.HANRUE";

    /** CASE POSTALE */
    public static final String F_ACOURRIER_CASE_POSTALE = "TIADREP.HACPOS";

    /** PRIMARY KEY */
    public static final String F_ACOURRIER_IDADR = "TIADREP.HAIADR";

    /** FOREIGN KEY */
    public static final String F_ACOURRIER_IDADR_UNIQUE = "TIADREP.HAIADU";

    /** FOREIGN KEY AdresseCourrier */
    public static final String F_APAIEMENT_IDADR_UNIQUE = "TIADRPP.HIIADU";

    /** PRIMARY KEY */
    public static final String F_APAIEMENT_IDADR = "TIADRPP.HIIAPA";

    /** le champ Date fin ADresse de la table AdressePaiement */
    public static final String F_APAIEMENT_DFIN = "TIADRPP.HIDFPA";

    /** le champ NUMERO CCP */
    public static final String F_APAIEMENT_CCP = "TIADRPP.HICCP";

    /** le champ NUMERO COMPTE BANQUE */
    public static final String F_APAIEMENT_NUM_COMPTE_BANQUAIRE = "TIADRPP.HINCBA";

    /** le champ ID ADRESSE COURRIER */
    public static final String F_APAIEMENT_IDADRCOURRIER = "TIADRPP.HAIADR";

    /** le champ HTITIE BA contribuable */
    public static final String F_APAIEMENT_BA_TIER = "TIADRPP.HTITIE";

    public static final String F_AVOIRPAIEMENT_DFIN = "TIAPAIP.HCDFRE";

    public static final String F_AVOIRPAIEMENT_APPLICATION = "TIAPAIP.HFIAPP";

    /** localite */
    public static final String F_LOCA_NPA = "TILOCAP.HJNPA";
    /** localite */
    public static final String F_LOCA_LOCALITE = "TILOCAP.HJLOCA";
    /** localite */
    public static final String F_LOCA_CSPAYS = "TILOCAP.HNIPAY";

    /** NAVS du Tiers */
    public static final String F_HIST_NAVS = "TIHAVSP.HVNAVS";

    /** Numero historique de l'affilie */
    public static final String F_HIST_NAFF = "TIHAFFP.HVNAFF";

    /** rubrique du contribuable */
    public static final String F_HIST_NCON = "TIHCONP.HVNCON";

    /** Numero hitoriqeu de de l'affilie */
    public static final String F_PAVS_NAFF = "TIPAVSP.HXNAFF";

    /** NAVS de l'histo */
    public static final String F_PAVS_NAVS = "TIPAVSP.HXNAVS";

    /** historique de validation */
    public static final String F_PAVS_FIN_ACT = "TIPAVSP.HXDFAC";

    /** historique de validation */
    public static final String F_PAVS_DEBUT_ACT = "TIPAVSP.HXDDAC";

    /** le pays via le code ISO */
    public static final String F_PAYS_ISO = "TIPAYSP.HNCISO";

    /** id du pays */
    public static final String F_PAYS_IDPAYS = "TIPAYSP.HNIPAY";

    /** role */
    public static final String F_ROLE_ROLE = "TIROLEP.TYTROL";

    /** Numero de CCP */
    public static final String F_BANQUE_CCP = "TIBANQP.HUCCP";

    /** Numero de CLEARING */
    public static final String F_BANQUE_CLEARING = "TIBANQP.HUCLEA";

    /** adresse de courrier default */
    public static final String F_AVOIRCOURRIER_DEFAULT = "TIAADRP.HEDEFA";

    /** adresse de courrier application */
    public static final String F_AVOIRCOURRIER_APPLICATION = "TIAADRP.HFIAPP";

    /** alias */
    public static final String F_ALIAS_LIBELLE = "TIALIAP.HZLALI";

    /** avoir adresse*** */
    public static final String F_AVOIRCOURRIER_ID = "TIAADRP.HEIADR";

    /** avoir adresse*** */
    public static final String F_AVOIRCOURRIER_IDUNIQUE = "TIAADRP.HEIAAU";

    /** libelle long */
    public static final String FS_PAYS_LIBELLE_FR = "HNLFR";

    /** libelle long */
    public static final String FS_PAYS_LIBELLE_AL = "HNLAL";

    /** libelle long */
    public static final String FS_PAYS_LIBELLE_IT = "HNLIT";

    /** id du pays */
    public static final String FS_PAYS_IDPAYS = "HNIPAY";

    /**
     * mettre deux vector d'affichage ensembles et eliminer les doublons
     */
    public static Vector addFields(Vector v1, Vector v2) {
        // v1 is copied whole, duplicates included. Each v2 entry is checked only against v1, not
        // against earlier v2 entries, so duplicates inside v2 stay. Every element must be a
        // String, and a null in v2 fails on equals.
        Vector vTotal = new Vector();

        vTotal.addAll(v1);

        Enumeration e2 = v2.elements();
        boolean found = false;

        while (e2.hasMoreElements()) {
            String e2Str = (String) e2.nextElement();
            Enumeration e1 = v1.elements();
            found = false;
            while (e1.hasMoreElements()) {
                String e1Str = (String) e1.nextElement();
                if (e2Str.equals(e1Str)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                vTotal.add(e2Str);
            }
        }

        return vTotal;
    }

    /**
     * Retourne la condition automatique avec la base de donnees sans le nom de celles ci
     * 
     * @param bSession
     *            brisaren.globall.api.BISession
     * @param condition
     *            java.lang.String
     */
    public static String cleanDataBaseName(BISession bSession, String condition) {

        // getCollection returns upper case and indexOf is case-sensitive, so only upper-case
        // occurrences of the prefix are removed.
        String col = getCollection(bSession);
        int colLength = col.length();
        int pos = 0;

        try {
            // The search restarts from the start after each removal. It stops at the first prefix
            // found after the first SELECT, so a subselect keeps its qualified names. With no
            // SELECT, every occurrence is removed. Example: with collection "DB.",
            // "DB.TITIERP.HTITIE=DB.TIADREP.HAIADR" becomes "TITIERP.HTITIE=TIADREP.HAIADR".
            while ((colLength > 0) && ((pos = condition.indexOf(col)) > (-1))
                    && (pos <= condition.toUpperCase().indexOf("SELECT") || (condition.toUpperCase()
                            .indexOf("SELECT") == (-1)))) {
                condition = condition.substring(0, pos) + condition.substring(pos + colLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return condition;
    }

    public static String cleanFieldListForGroup(String list) {

        // on identifie le COUNT

        int pos = 0;
        int pos2 = -1;
        int pos3 = 0;

        try {
            // Each pass drops everything from the comma before COUNT up to the next comma, keeping
            // that comma. Example: "A, COUNT(*) AS N, B" becomes "A, B", and "A, COUNT(*)" becomes
            // "A". The search is case-sensitive, so "count" is left in place.
            while ((pos = list.indexOf("COUNT")) != -1) { // on va chercher le cooa la COUNT
                pos2 = list.lastIndexOf(",", pos); // la virgule precedante
                pos3 = list.indexOf(",", pos);
                if (pos3 != -1) {
                    // If COUNT has no comma before it, the entry is dropped together with the
                    // comma after it.
                    list = (pos2 == -1) ? list.substring(pos3 + 1)
                            : list.substring(0, pos2) + list.substring(pos3); // on elime le count identifie
                } else {
                    list = list.substring(0, pos2);
                }
            }
        } // s'il n y a pas de , ou qu'il y a pas de COUNT ca
        catch (Exception e) {
        } // vire une exception, tant mieux

        return list;
    }

    public static String getCollection() {

        try {
            // Any failure here, including a missing PYXIS application, gives "". Joins and
            // cleanDataBaseName then work without a prefix.
            BISession bSession = BrisarenServer.getCurrentSystem().getApplication("PYXIS")
                    .newSession();
            return TIToolBox.getCollection(bSession);

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns the collection.
     * 
     * @return String
     */
    public static String getCollection(BISession bsession) {

        String collection = "";

        // The prefix is whatever a TITiers entity reports under the given session. The
        // upper-casing matters to cleanDataBaseName.
        BEntity t = new TITiers();
        t.setISession(bsession);
        collection = t.getCollection();

        return collection.toUpperCase();

    }

    /**
     * Retourne une valeur du champ demandé"
     * 
     * @param rs
     *            java.sql.ResultSet
     * @param col
     *            java.lang.String
     * 
     * @exception java.lang.Exception
     */
    public static String getFieldValue(ResultSet rs, String col) throws Exception {
        // Drops the table qualifier, so "TITIERP.HTLDE1" reads column "HTLDE1". A name without a
        // dot is used whole, because lastIndexOf returns -1.
        return rs.getString(col.substring(col.lastIndexOf('.') + 1));

    }

    public static String getFieldWithAlias(String field, String alias) {
        int pos;

        // Swaps the table part for the alias: ("TITIERP.HTITIE", "T") and ("HTITIE", "T") both
        // give "T.HTITIE".
        if ((pos = field.indexOf(".")) < 0) {
            pos = 0;
            field = "." + field;
        }

        return (alias + field.substring(pos));
    }

    public static String innerJoin(BISession bSession, String table, String cond1, String cond2) {
        String col = getCollection(bSession);
        String inner = "INNER JOIN ";

        // Both conditions get the collection prefix too, so cond1 and cond2 must be unaliased
        // TABLE.COLUMN names such as the F_ constants.
        inner += col + table + " ON (" + col + cond1 + "=" + col + cond2 + ") ";

        return (inner);
    }

    public static String innerJoin(BISession bSession, String table, String alias, String cond1, String cond2) {
        String col = getCollection(bSession);
        String inner = "INNER JOIN ";

        // The conditions are not prefixed here, because they are expected to refer to the alias or
        // to tables already named in the query.
        inner += col + table + " AS " + alias + " ON (" + cond1 + "=" + cond2 + ") ";

        return (inner);
    }

    public static String leftJoin(BISession bSession, String table, String alias, String cond1, String cond2) {
        String col = getCollection(bSession);
        String join = "LEFT OUTER JOIN ";

        join += col + table + " AS " + alias + " ON (" + cond1 + "=" + cond2 + ") ";

        return (join);
    }

    public static String leftJoin(BSession bSession, String table, String cond1, String cond2) {
        String col = getCollection(bSession);
        String join = "LEFT OUTER JOIN ";

        // Same prefixing rule as the unaliased innerJoin: cond1 and cond2 need full table names.
        join += col + table + " ON (" + col + cond1 + "=" + col + cond2 + ") ";

        return (join);
    }

    /**
     * Convert a date from a String in JJs.MM.AAAA format into an Integer in AAAAMMDD format
     * 
     * @param datestr
     *            String Date in format JJs.MM.AAAA
     * @param blankvalue
     *            A specific value which will be set if the datestr is a blank string
     * @return the date as AAAAMMJJ, or blankvalue if the date is empty or invalid
     */
    public static int JJsMMsAAAAToInt(String datestr, int blankvalue) {

        int iDate = blankvalue;

        if (JAUtil.isDateEmpty(datestr)) {
            iDate = blankvalue;
        } else {
            JADate date = null;

            try {
                // Only the JAException from parsing falls back to blankvalue. Integer.parseInt
                // sits outside the try, so a non-numeric toAMJ result throws.
                date = new JADate(datestr);
            } catch (JAException e) {
                iDate = blankvalue;
            }

            if (date != null) {
                // The digits are reordered from day.month.year into a single year-month-day
                // integer, so comparing the ints orders the dates.
                iDate = Integer.parseInt(date.toAMJ().toString());
            }
        }

        return iDate;

    }

}
