package brisaren.pyxis.application;

import brisaren.globall.db.BApplication;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenServer;
import brisaren.docinfo.ITIRoleSpecifier;
import brisaren.globall.format.IFormatData;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.db.divers.TIGroupeDomaine;
import brisaren.pyxis.db.divers.TIGroupeDomaineManager;
import brisaren.pyxis.process.fusiontiers.util.ConfigReader;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.util.ITIIdTiersExterneGenerator;
import brisaren.pyxis.util.TINSSFormater;
import brisaren.pyxis.util.TIPyxisAffiliationMapper;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Application PYXIS: its options are read from the module's settings (pyxis.properties).
 */
public class TIApplication extends BApplication {
    private static final long serialVersionUID = 1L;

    /** The SQL comparison of the NSS searches (put between the column and the number): a prefix search. */
    public static final String NSS_RECHERCHE_TYPE_VALEUR_DEFAUT = " LIKE ";

    /**
     * The modules that take part in a tiers merge: fusionTiersModules.properties, read once by ConfigReader.readConfig
     * (empty, and logged, when the file cannot be read).
     */
    public static final Collection<TITiersMerger> LIST_CLIENTS_MERGER = readClientsMerger();

    private static Collection<TITiersMerger> readClientsMerger() {
        try {
            return Collections.unmodifiableList(ConfigReader.readConfig());
        } catch (IOException e) {
            JadeLogger.error(TIApplication.class, e);
            return Collections.emptyList();
        }
    }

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
     * The module's bean factory: the application itself (see getBean).
     */
    public static TIApplication factory() throws Exception {
        return pyxisApp();
    }

    /**
     * A new bean of the class named by the setting pyxis.bean.&lt;name&gt;, else the module's own one (IBANCodeRule:
     * the rule of the payment addresses the IBAN conversion failed on).
     */
    public Object getBean(String name) throws Exception {
        String type = getProperty("pyxis.bean." + name);
        if (type.isEmpty() && "IBANCodeRule".equals(name)) {
            type = "brisaren.pyxis.process.iban.TIIBANCodeRule";
        }
        if (type.isEmpty()) {
            throw new Exception("Bean inconnu : " + name);
        }
        return Class.forName(type).getDeclaredConstructor().newInstance();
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
        return (userInfo != null) && !role.isEmpty()
                && Arrays.asList(String.valueOf(userInfo).split("[\\s,;\\[\\]]+")).contains(role.trim());
    }

    /**
     * The affiliations are those of the module's own tables (TIPAVSP, TIHAFFP).
     */
    public static TIPyxisAffiliationMapper getAffMapper() {
        return new TIPyxisAffiliationMapper();
    }

    /**
     * The role specifier named by pyxis.roleSpecifier (a brisaren.docinfo.ITIRoleSpecifier), or null when none is set.
     */
    public static ITIRoleSpecifier getRoleSpecifier() throws Exception {
        String name = BrisarenServer.getSetting("pyxis.roleSpecifier");
        return name.isEmpty() ? null : (ITIRoleSpecifier) Class.forName(name).getDeclaredConstructor().newInstance();
    }

    /**
     * AVS numbers: 13 digits as an NSS (756.xxxx.xxxx.xx), 11 as an old AVS number; unformat keeps the digits.
     */
    public IFormatData getAvsFormater() {
        return new IFormatData() {
            public String format(String value) {
                String digits = unformat(value);
                return TINSSFormater.format(digits, digits.length() == 11 ? TINSSFormater.TYPE_AVS
                        : TINSSFormater.TYPE_EAN13);
            }

            public String unformat(String value) {
                return value == null ? "" : value.replaceAll("[^0-9]", "");
            }
        };
    }

    /**
     * Affiliate numbers are kept as they are typed; unformat drops the separators.
     */
    public IFormatData getAffileFormater() {
        return new IFormatData() {
            public String format(String value) {
                return value == null ? "" : value.trim();
            }

            public String unformat(String value) {
                return value == null ? "" : value.replaceAll("[^0-9A-Za-z]", "");
            }
        };
    }

    /**
     * The generator of external tiers ids named by pyxis.idTiersExterneGenerator, or null when none is set.
     */
    public ITIIdTiersExterneGenerator getIdTiersExterneGenerator() throws Exception {
        String name = getProperty("pyxis.idTiersExterneGenerator");
        return name.isEmpty() ? null : (ITIIdTiersExterneGenerator) Class.forName(name).getDeclaredConstructor().newInstance();
    }

    private boolean flag(String key) {
        return "true".equalsIgnoreCase(getProperty(key));
    }

    public String getNoInstitution() {
        return getProperty("pyxis.noInstitution");
    }

    /**
     * The comparison of the NSS searches: "=" (exact number) when pyxis.nssRechercheType is "=", else " LIKE " (the
     * searches then add "%": the number typed is the start of the NSS).
     */
    public String getNSSRechercheType() {
        return "=".equals(getProperty("pyxis.nssRechercheType").trim()) ? "=" : NSS_RECHERCHE_TYPE_VALEUR_DEFAUT;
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
