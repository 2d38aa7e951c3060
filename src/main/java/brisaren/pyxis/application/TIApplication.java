package brisaren.pyxis.application;

import brisaren.globall.db.BApplication;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenServer;
import brisaren.pyxis.db.divers.TIGroupeDomaine;
import brisaren.pyxis.db.divers.TIGroupeDomaineManager;

/**
 * Application PYXIS: its options are read from the module's settings (pyxis.properties).
 */
public class TIApplication extends BApplication {
    private static final long serialVersionUID = 1L;

    public static final String NSS_RECHERCHE_TYPE_VALEUR_DEFAUT = "EAN13";

    public TIApplication() {
        super("PYXIS");
    }

    /**
     * The application registered as PYXIS by the server.
     */
    public static TIApplication pyxisApp() throws Exception {
        return (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
    }

    /**
     * Nothing is cached here: every search reads the cascades from TICADOM.
     */
    public static void resetCachedCascadesDomaine() {
    }

    /**
     * The domain of the first group of the user that is mapped to a domain (TIGPDOM), or "" when none.
     */
    public static String findFirstGroupeDomaine(BSession session, String userId) throws Exception {
        for (String idGroupe : BrisarenServer.getSetting("user.groups").split(",")) {
            TIGroupeDomaineManager mgr = new TIGroupeDomaineManager();
            mgr.setSession(session);
            mgr.setForIdGroupe(idGroupe.trim());
            mgr.find();
            if (mgr.size() > 0) {
                return ((TIGroupeDomaine) mgr.getFirstEntity()).getCsDomaine();
            }
        }
        return "";
    }

    /**
     * The user info lists the user's roles; the litigation role is named by pyxis.contentieux.role.
     */
    public static boolean hasContentieuxAccess(Object userInfo) {
        String role = BrisarenServer.getSetting("pyxis.contentieux.role");
        return (userInfo != null) && !role.isEmpty() && String.valueOf(userInfo).contains(role);
    }

    private boolean flag(String key) {
        return "true".equalsIgnoreCase(getProperty(key));
    }

    public String getNoInstitution() {
        return getProperty("pyxis.noInstitution");
    }

    public String getNSSRechercheType() {
        String type = getProperty("pyxis.nssRechercheType");
        return type.isEmpty() ? NSS_RECHERCHE_TYPE_VALEUR_DEFAUT : type;
    }

    public String getNationaliteParDefaut() {
        return getProperty("pyxis.nationaliteParDefaut");
    }

    public boolean hasCopyAvoirAdresseToIdApplication() {
        return flag("pyxis.copyAvoirAdresseToIdApplication");
    }

    public boolean hasPlausibiliteSexeTitre() {
        return flag("pyxis.plausibiliteSexeTitre");
    }

    public boolean hasReutiliseAdresse() {
        return flag("pyxis.reutiliseAdresse");
    }

    public boolean hasRueSansCasePostale() {
        return flag("pyxis.rueSansCasePostale");
    }

    public boolean hasSQLUCase() {
        return flag("pyxis.sqlUCase");
    }

    public boolean isWantValideFusionTiers() {
        return flag("pyxis.wantValideFusionTiers");
    }

    public String getExtFgiAs400PerfgiDriver() {
        return getProperty("ext.fgi.driver");
    }

    public String getExtFgiAs400PerfgiUrl() {
        return getProperty("ext.fgi.url");
    }

    public String getExtFgiAs400PerfgiSchema() {
        return getProperty("ext.fgi.schema");
    }

    public String getExtFgiAs400PerfgiTable() {
        return getProperty("ext.fgi.table");
    }

    public String getExtFgiAs400User() {
        return getProperty("ext.fgi.user");
    }

    public String getExtFgiAs400Password() {
        return getProperty("ext.fgi.password");
    }

    public String getExtFgiRoleFgi() {
        return getProperty("ext.fgi.roleFgi");
    }

    public String getExtFgiTypeLienAssocie() {
        return getProperty("ext.fgi.typeLienAssocie");
    }

    public String getExtFgiTypeLienConjoint() {
        return getProperty("ext.fgi.typeLienConjoint");
    }

    public String getExtFgiTypeLienEnfant() {
        return getProperty("ext.fgi.typeLienEnfant");
    }
}
