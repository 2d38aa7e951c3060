package brisaren.pyxis.ext;

import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.application.TIApplication;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Accès à la table externe PERFGI (NIP et NE des personnes transmises au FGI). Le pilote, l'URL, l'utilisateur, le mot
 * de passe, le schéma et la table viennent des paramètres de l'application (TIApplication.getExtFgiAs400*).
 */
public final class FGIPerfgiDAO {

    private FGIPerfgiDAO() {
    }

    /**
     * Ajoute la ligne de la personne.
     */
    public static void add(final FGIPerfgiVO vo) throws Exception {
        final TIApplication app = TIApplication.pyxisApp();
        final String sql = "INSERT INTO " + _table(app)
                + " (VISA, NIP, NOCOMM, NOAVS, SECTEUR, MF, TYPENIP) VALUES (?, ?, ?, ?, ?, ?, ?)";
        try (Connection conn = _connect(app); PreparedStatement st = conn.prepareStatement(sql)) {
            st.setString(1, vo.getVisa());
            st.setBigDecimal(2, new BigDecimal(vo.getNip().trim()));
            st.setBigDecimal(3, new BigDecimal(vo.getNumeroCommune().trim()));
            st.setString(4, vo.getNumAvs11());
            st.setString(5, vo.getSecteur());
            st.setString(6, vo.getMf());
            st.setString(7, vo.getTypeNip());
            st.executeUpdate();
        }
    }

    /**
     * Vrai si la table a déjà une ligne pour le NIP de la personne, null si la table n'a pas pu être lue.
     */
    public static Boolean exists(final FGIPerfgiVO vo) {
        try {
            final TIApplication app = TIApplication.pyxisApp();
            try (Connection conn = _connect(app);
                    PreparedStatement st = conn.prepareStatement("SELECT COUNT(*) FROM " + _table(app)
                            + " WHERE NIP = ?")) {
                st.setBigDecimal(1, new BigDecimal(vo.getNip().trim()));
                try (ResultSet rs = st.executeQuery()) {
                    rs.next();
                    return rs.getInt(1) > 0;
                }
            }
        } catch (final Exception e) {
            JadeLogger.error(FGIPerfgiDAO.class, e);
            return null;
        }
    }

    /**
     * Les NE déjà connus du FGI pour ce NIP, chacun sous la forme "commune / n° AVS / secteur / MF".
     */
    public static List<String> findOldNE(final String nip) throws Exception {
        final List<String> list = new ArrayList<>();
        if (JadeStringUtil.isIntegerEmpty(nip)) {
            return list;
        }
        final TIApplication app = TIApplication.pyxisApp();
        try (Connection conn = _connect(app);
                PreparedStatement st = conn.prepareStatement("SELECT NOCOMM, NOAVS, SECTEUR, MF FROM " + _table(app)
                        + " WHERE NIP = ? ORDER BY NOCOMM, NOAVS, MF")) {
            st.setBigDecimal(1, new BigDecimal(nip.trim()));
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    list.add(rs.getBigDecimal(1).toPlainString() + " / " + rs.getString(2).trim() + " / "
                            + rs.getString(3).trim() + " / " + rs.getString(4).trim());
                }
            }
        }
        return list;
    }

    private static Connection _connect(final TIApplication app) throws Exception {
        Class.forName(app.getExtFgiAs400PerfgiDriver());
        return DriverManager.getConnection(app.getExtFgiAs400PerfgiUrl(), app.getExtFgiAs400User(),
                app.getExtFgiAs400Password());
    }

    private static String _table(final TIApplication app) {
        final String schema = app.getExtFgiAs400PerfgiSchema();
        return (JadeStringUtil.isBlank(schema) ? "" : schema + ".") + app.getExtFgiAs400PerfgiTable();
    }
}
