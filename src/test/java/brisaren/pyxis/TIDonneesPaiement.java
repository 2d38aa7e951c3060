package brisaren.pyxis;

import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenServer;
import brisaren.pyxis.util.TIIDProvider;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Rows of the tests (a tiers with its addresses, localities, banks, payment addresses and their relations), written
 * straight into the tables with ids from the tables' counters, and read back by SQL.
 */
public class TIDonneesPaiement {

    private static final String SCHEMA = BrisarenServer.getSetting("jdbc.schema");

    /** A session of its own: entities refuse to read in a session that still holds the errors of a former page. */
    public static BSession session() {
        return new BSession("PYXIS");
    }

    /** A new id from the counter of the table, as the entities take theirs. */
    public static String id(String table) throws Exception {
        return new TIIDProvider(table, TIScreen.SESSION, 1).nextId();
    }

    /** One row: the columns given (name, value...), every other one empty (0, '' or FALSE). */
    public static void ligne(String table, Object... valeurs) throws Exception {
        Map<String, Object> colonnes = new LinkedHashMap<>();
        try (Connection c = BrisarenServer.newConnection()) {
            try (PreparedStatement q = c.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA=? AND TABLE_NAME=? ORDER BY ORDINAL_POSITION")) {
                q.setString(1, SCHEMA);
                q.setString(2, table);
                try (ResultSet rs = q.executeQuery()) {
                    while (rs.next()) {
                        String type = rs.getString(2);
                        colonnes.put(rs.getString(1), type.startsWith("BOOL") ? (Object) Boolean.FALSE
                                : type.contains("CHAR") ? "" : (Object) 0);
                    }
                }
            }
            for (int i = 0; i < valeurs.length; i += 2) {
                colonnes.put((String) valeurs[i], valeurs[i + 1]);
            }
            String noms = String.join(", ", colonnes.keySet());
            String marques = colonnes.keySet().stream().map(k -> "?").collect(Collectors.joining(", "));
            try (PreparedStatement in = c.prepareStatement("INSERT INTO " + SCHEMA + "." + table + " (" + noms
                    + ") VALUES (" + marques + ")")) {
                int i = 1;
                for (Object v : colonnes.values()) {
                    in.setObject(i++, v);
                }
                in.executeUpdate();
            }
        }
    }

    /** A tiers (natural person) with an address that is its domicile from the given date: [idTiers, idAdresse, idLien]. */
    public static String[] tiers(String nom, String prenom, String rue, String depuis) throws Exception {
        String idTiers = id("TITIERP");
        ligne("TITIERP", "HTITIE", idTiers, "HTLDE1", nom, "HTLDE2", prenom, "HTPPHY", true, "HNIPAY", 100,
                "HTTLAN", 503001);
        ligne("TIPERSP", "HTITIE", idTiers, "HPDNAI", 19700102);
        ligne("TIPAVSP", "HTITIE", idTiers, "HXNAVS", "7561234567897");
        String idAdresse = adresse(rue);
        return new String[] { idTiers, idAdresse, domicile(idTiers, idAdresse, depuis) };
    }

    /** A new address in 1000 Lausanne. */
    public static String adresse(String rue) throws Exception {
        return adresse(rue, localite("100000", "Lausanne"));
    }

    /** A new address in the locality. */
    public static String adresse(String rue, String idLocalite) throws Exception {
        String idAdresse = id("TIADREP");
        ligne("TIADREP", "HAIADU", idAdresse, "HAIADR", idAdresse, "HJILOC", idLocalite, "HARUE", rue, "HANRUE", "1");
        return idAdresse;
    }

    /** A new Swiss locality (postal code with its 2-digit complement), more columns given as name, value...: its id. */
    public static String localite(String npa, String nom, Object... colonnes) throws Exception {
        String id = id("TILOCAP");
        ligne("TILOCAP", TIScreen.plus(new Object[] { "HJILOC", id, "HJNPA", npa, "HJLOCA", nom, "HJLOCC", nom,
                "HNIPAY", 100, "HJNOPO", id }, colonnes));
        return id;
    }

    /** The address becomes the tiers' domicile (domain 519004) from the given date: the id of the link. */
    public static String domicile(String idTiers, String idAdresse, String depuis) throws Exception {
        String idLien = id("TIAADRP");
        ligne("TIAADRP", "HEIAAU", idLien, "HEIADR", idLien, "HAIADR", idAdresse, "HTITIE", idTiers, "HFIAPP", 519004,
                "HETTAD", 508008, "HEDDAD", amj(depuis));
        return idLien;
    }

    /** A clearing number no other bank of the tests has. */
    public static String clearing() throws Exception {
        return String.valueOf(840000 + Integer.parseInt(id("TIBANQP")));
    }

    /** A bank with its clearing and the clearing of its head office: its tiers id. */
    public static String banque(String nom, String clearing, String siege) throws Exception {
        return banque(nom, clearing, siege, "0");
    }

    /** A bank taken over by the bank of the new clearing (none: "0"). */
    public static String banque(String nom, String clearing, String siege, String nouveauClearing) throws Exception {
        String idTiers = id("TITIERP");
        ligne("TITIERP", "HTITIE", idTiers, "HTLDE1", nom, "HTTTIE", 500005, "HNIPAY", 100);
        ligne("TIBANQP", "HTITIE", idTiers, "HUCLEA", clearing, "HUSIEC", siege, "HUNCLE", nouveauClearing, "HUNFIL",
                "0000");
        return idTiers;
    }

    /** A payment address of the beneficiary (bank account when idBanque is given, else postal account). */
    public static String adressePaiement(String idTiers, String idAdresse, String idBanque, String compte, String ccp,
            String code) throws Exception {
        String id = id("TIADRPP");
        ligne("TIADRPP", "HIIADU", id, "HIIAPA", id, "HAIADR", idAdresse, "HITIAD", idTiers, "HTITIE", idBanque,
                "HINCBA", compte, "HICCP", ccp, "HICODE", code, "HNIPAY", 100, "HKIMON", 510001);
        return id;
    }

    /** A current relation of the tiers to a payment address in domain 519004 from the given date. */
    public static String avoirPaiement(String idTiers, String idAdressePaiement, String depuis) throws Exception {
        String id = id("TIAPAIP");
        ligne("TIAPAIP", "HCIAIU", id, "HCIADP", id, "HIIAPA", idAdressePaiement, "HTITIE", idTiers, "HFIAPP", 519004,
                "HCDDRE", amj(depuis));
        return id;
    }

    /** Value of one column of the row whose key column has the given value ("" when no row). */
    public static String valeur(String table, String colonne, String cle, String id) throws Exception {
        return sql("SELECT " + colonne + " FROM " + SCHEMA + "." + table + " WHERE " + cle + "=?", id);
    }

    /** The first column of the first row the query finds ("" when none or null). */
    public static String sql(String query, Object... valeurs) throws Exception {
        try (Connection c = BrisarenServer.newConnection(); PreparedStatement q = c.prepareStatement(query)) {
            for (int i = 0; i < valeurs.length; i++) {
                q.setObject(i + 1, valeurs[i]);
            }
            try (ResultSet rs = q.executeQuery()) {
                return rs.next() && rs.getString(1) != null ? rs.getString(1).trim() : "";
            }
        }
    }

    /** Runs an INSERT, UPDATE or DELETE. */
    public static void execute(String update, Object... valeurs) throws Exception {
        try (Connection c = BrisarenServer.newConnection(); PreparedStatement q = c.prepareStatement(update)) {
            for (int i = 0; i < valeurs.length; i++) {
                q.setObject(i + 1, valeurs[i]);
            }
            q.executeUpdate();
        }
    }

    /** An NSS (756.xxxx.xxxx.ii) of the run n (a System.nanoTime()) and the number i. */
    public static String nss(String n, int i) {
        String d = n.substring(n.length() - 8);
        return "756." + d.substring(0, 4) + "." + d.substring(4) + "." + String.format("%02d", i);
    }

    /** The day so many days from today, dd.MM.yyyy. */
    public static String jour(int jours) {
        return LocalDate.now().plusDays(jours).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    /** A Swiss IBAN with its check digits for a 17-character account part (clearing and account). */
    public static String iban(String bban) {
        String chiffres = new StringBuilder(bban).append("121700").toString();
        int reste = new BigInteger(chiffres).mod(BigInteger.valueOf(97)).intValue();
        return String.format("CH%02d%s", 98 - reste, bban);
    }

    /** dd.MM.yyyy -> yyyyMMdd as a number. */
    public static int amj(String date) {
        String[] p = date.split("\\.");
        return Integer.parseInt(p[2] + p[1] + p[0]);
    }
}
