/*
 * Copies data about a tiers, its address and its role into named string properties of a
 * JadePublishDocumentInfo. The id-based fill overloads load the tiers' address rows through a list
 * manager and pass the first one to the address-data fill; the TITiers overloads read the tiers
 * object directly. Both core fills first let the application's role specifier rewrite the role,
 * then write base, address and role properties. They also query today's composition links for the
 * agence communale id and today's role rows to set a blocked-send flag and preventFromPublish. AVS
 * and NSS keys are chosen by the length of the number once its dots are removed.
 */
package brisaren.docinfo;

import brisaren.globall.api.BIEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressecourrier.TIAbstractAdresseData;
import brisaren.pyxis.db.alternate.TIPAvsAdrLienAdmin;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseViewBean;
import brisaren.pyxis.db.tiers.TICompositionTiers;
import brisaren.pyxis.db.tiers.TICompositionTiersManager;
import brisaren.pyxis.db.tiers.TIRoleManager;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.db.tiers.TITiersViewBean;
import brisaren.pyxis.util.TIAdresseResolver;

import java.util.Collection;

public final class TIDocumentInfoHelper {

    /**
     * Keys under which the fills store values with setDocumentProperty; code reading the document
     * info must use these same strings.
     */
    public static final String ADRESSE_CANTON_ID = "pyxis.adresse.canton.id";
    public static final String ADRESSE_LOCALITE_NOM = "pyxis.adresse.localite.nom";
    public static final String ADRESSE_NUMERO_POSTAL = "pyxis.adresse.numero.postal";
    public static final String ADRESSE_PAYS_ISO = "pyxis.adresse.pays.iso";
    public static final String ADRESSE_RUE = "pyxis.adresse.rue";
    public static final String ADRESSE_RUE_NUMERO = "pyxis.adresse.rue.numero";
    public static final String AGENCE_COMMUNALE_ID = "pyxis.agencecommunale.id";
    public static final String LIST_ANNONCES = "0101GTI";
    public static final String LIST_MAINTENANCE_BANQUES = "0162GTI";

    public static final String LIST_MAINTENANCE_LOCALITES = "0134GTI";

    public static final String LIST_TIERS_BANQUES = "0102GTI";
    /**
     * These two keys receive the role numbers exactly as the caller passes them; this class never
     * reformats them.
     */
    public static final String NUMERO_ROLE_FORMATTE = "numero.role.formatte";

    public static final String NUMERO_ROLE_NON_FORMATTE = "numero.role.non.formatte";
    public static final String ROLE_BLOQUER_ENVOI = "pyxis.role.bloquer.envoi";
    public static final String ROLE_TIERS_DOCUMENT = "pyxis.role.tiers.document";
    public static final String TIERS_DATE_NAISSANCE = "pyxis.tiers.date.naissance";
    public static final String TIERS_ID = "pyxis.tiers.id";
    public static final String TIERS_LANGUE_ISO = "pyxis.tiers.langue.iso";
    public static final String TIERS_NAVS_FORMATTE = "pyxis.tiers.navs.formatte";
    public static final String TIERS_NAVS_NON_FORMATTE = "pyxis.tiers.navs.non.formatte";

    public static final String TIERS_NOM = "pyxis.tiers.nom";

    public static final String TIERS_NOM_PRENOM = "pyxis.tiers.nom.prenom";
    public static final String TIERS_NSS_FORMATTE = "pyxis.tiers.nss.formatte";
    public static final String TIERS_NSS_NON_FORMATTE = "pyxis.tiers.nss.non.formatte";

    public static final String TIERS_NUMERO_AVS_FORMATTE = "pyxis.tiers.numero.avs.formatte";
    public static final String TIERS_NUMERO_AVS_NON_FORMATTE = "pyxis.tiers.numero.avs.non.formatte";
    public static final String TIERS_PRENOM = "pyxis.tiers.prenom";
    public static final String TIERS_SEXE = "pyxis.tiers.sexe";

    /**
     * Returns false for a null source, so the calling fill returns before writing anything. A null
     * info is an error instead, because every later step writes into it.
     */
    private static boolean _checkArgs(JadePublishDocumentInfo info, Object source) throws Exception {
        if (info == null) {
            throw new Exception("TIDocumentInfoHelper - l'agrument info ne peut pas être null");
        }

        if (source == null) {
            return false;
        }

        return true;
    }

    /**
     * @param info
     * @param idTiers
     * @param session
     * @throws Exception
     */
    private static void _fillBloquerEnvoi(JadePublishDocumentInfo info, String idTiers, BSession session)
            throws Exception {
        // Counts the tiers' role rows with the code below that are active today. One or more rows
        // set the flag to "true" and block publishing; none sets "false" and clears the block.
        // Because the else branch also resets preventFromPublish to false, this call overrides any
        // block set earlier on the same info.
        TIRoleManager roleManager = new TIRoleManager();
        roleManager.setForIdTiers(idTiers);
        roleManager.setForRole("517042"); // role
        // bloquer envoi
        roleManager.setForDateEntreDebutEtFin(JACalendar.todayJJsMMsAAAA());
        roleManager.setSession(session);
        if (roleManager.getCount() > 0) {
            info.setDocumentProperty(TIDocumentInfoHelper.ROLE_BLOQUER_ENVOI, "true");
            info.setPreventFromPublish(true);
        } else {
            info.setDocumentProperty(TIDocumentInfoHelper.ROLE_BLOQUER_ENVOI, "false");
            info.setPreventFromPublish(false);
        }

    }

    /**
     * Searches today's composition links where the tiers is parent and the link type is 507007,
     * and returns the child tiers id of the first match. It returns an empty string, not null,
     * when there is no match. With several matches only the first entity is used, so the result
     * follows the manager's ordering.
     */
    private static String _getAgenceCommunaleTiersId(BSession session, String idTiers) throws Exception {
        String idTiersAgence = "";

        TICompositionTiersManager mgr = new TICompositionTiersManager();
        mgr.setSession(session);
        mgr.setForIdTiersParent(idTiers);
        mgr.setForDateEntreDebutEtFin(JACalendar.todayJJsMMsAAAA());
        mgr.setForTypeLien("507007");
        mgr.find();
        if (mgr.size() > 0) {
            TICompositionTiers ct = (TICompositionTiers) mgr.getFirstEntity();
            idTiersAgence = ct.getIdTiersEnfant();
        }

        return idTiersAgence;
    }

    private TIDocumentInfoHelper() {
        // ne rien faire: utiliser comme classe utilitaire
    }

    /**
     * Logs one info line per key in the form "KEY:value". ROLE_BLOQUER_ENVOI is not among the
     * logged keys.
     */
    public static void dump(JadePublishDocumentInfo info) {
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_ID:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_ID));
        JadeLogger.info(TIDocumentInfoHelper.class, "AGENCE_COMMUNALE_ID:"
                + info.getDocumentProperty(TIDocumentInfoHelper.AGENCE_COMMUNALE_ID));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_LANGUE_ISO:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_LANGUE_ISO));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NOM:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NOM));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_PRENOM:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_PRENOM));

        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NOM_PRENOM:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NOM_PRENOM));

        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_SEXE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_SEXE));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_DATE_NAISSANCE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_DATE_NAISSANCE));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NUMERO_AVS_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NUMERO_AVS_FORMATTE));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NUMERO_AVS_NON_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NUMERO_AVS_NON_FORMATTE));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NAVS_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NAVS_FORMATTE));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NAVS_NON_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NAVS_NON_FORMATTE));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NSS_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NSS_FORMATTE));
        JadeLogger.info(TIDocumentInfoHelper.class, "TIERS_NSS_NON_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.TIERS_NSS_NON_FORMATTE));

        JadeLogger.info(TIDocumentInfoHelper.class, "ADRESSE_RUE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_RUE));
        JadeLogger.info(TIDocumentInfoHelper.class, "ADRESSE_RUE_NUMERO:"
                + info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_RUE_NUMERO));
        JadeLogger.info(TIDocumentInfoHelper.class, "ADRESSE_NUMERO_POSTAL:"
                + info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_NUMERO_POSTAL));
        JadeLogger.info(TIDocumentInfoHelper.class, "ADRESSE_LOCALITE_NOM:"
                + info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_LOCALITE_NOM));
        JadeLogger.info(TIDocumentInfoHelper.class, "ADRESSE_CANTON_ID:"
                + info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_CANTON_ID));
        JadeLogger.info(TIDocumentInfoHelper.class, "ADRESSE_PAYS_ISO:"
                + info.getDocumentProperty(TIDocumentInfoHelper.ADRESSE_PAYS_ISO));
        JadeLogger.info(TIDocumentInfoHelper.class, "ROLE_TIERS_DOCUMENT:"
                + info.getDocumentProperty(TIDocumentInfoHelper.ROLE_TIERS_DOCUMENT));
        JadeLogger.info(TIDocumentInfoHelper.class, "NUMERO_ROLE_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.NUMERO_ROLE_FORMATTE));
        JadeLogger.info(TIDocumentInfoHelper.class, "NUMERO_ROLE_NON_FORMATTE:"
                + info.getDocumentProperty(TIDocumentInfoHelper.NUMERO_ROLE_NON_FORMATTE));
    }

    /**
     * Remplit les params info à partir d'un id de tiers et utilise l'adresse de courrier
     * 
     * @param info
     * @param idTiersPersonneAvs
     * @param session
     * @param role
     * @throws Exception
     */
    public static void fill(JadePublishDocumentInfo info, String idTiersPersonneAvs, BSession session, String role,
            String numRoleFormatte, String numRoleNomFormatte) throws Exception {
        // Reads the tiers' rows in single-address mode and hands the first one to the address-data
        // fill. With no rows, info is left untouched and no blocked-send check runs, unlike the
        // type/domain overload.
        TIPersonneAvsAdresseListViewBean mgr = new TIPersonneAvsAdresseListViewBean();
        mgr.setSession(session);
        mgr.setForIdTiers(idTiersPersonneAvs);
        mgr.setForSingleAdresseMode(new Boolean(true));
        mgr.find();
        if (mgr.size() > 0) {
            fill(info, (TIPersonneAvsAdresseViewBean) mgr.getFirstEntity(), role, numRoleFormatte, numRoleNomFormatte,
                    session);
        }

    }

    /**
     * Remplit les params info à partir d'un id de tiers et utilise l'adresse de type/domaine
     * 
     * @param info
     * @param idTiersPersonneAvs
     * @param session
     * @param role
     * @throws Exception
     */
    public static void fill(JadePublishDocumentInfo info, String idTiersPersonneAvs, String typeAdresse, String domaine,
            BSession session, String role, String numRoleFormatte, String numRoleNomFormatte, String idExterne)
            throws Exception {
        // Only rows valid today are loaded. TIAdresseResolver then picks among them by address
        // type, domain and external id. The first resolved entity is cast to
        // TIPersonneAvsAdresseViewBean, so the resolver must return that type.
        TIPersonneAvsAdresseListViewBean mgr = new TIPersonneAvsAdresseListViewBean();
        mgr.setSession(session);
        mgr.setForIdTiers(idTiersPersonneAvs);
        mgr.setForDateEntreDebutEtFin(JACalendar.todayJJsMMsAAAA());
        mgr.find();

        Collection<BIEntity> col = TIAdresseResolver.resolve(mgr, typeAdresse, domaine, idExterne);
        // If no address resolves, only the blocked-sending check is made.
        if (col.size() > 0) {
            fill(info, (TIPersonneAvsAdresseViewBean) col.iterator().next(), role, numRoleFormatte, numRoleNomFormatte,
                    session);
        } else {
            _fillBloquerEnvoi(info, idTiersPersonneAvs, session);
        }
    }

    /**
     * Remplit les params info à partir d'un TIAbstractAdresseData
     * 
     * @param info
     * @param data
     * @param session
     * @param role
     * @throws Exception
     */
    public static void fill(JadePublishDocumentInfo info, TIAbstractAdresseData data, String role,
            String numRoleFormatte, String numRoleNomFormatte, BSession session) throws Exception {

        if (_checkArgs(info, data) == false) {
            return;
        }

        // When the application has a role specifier, it receives numRoleFormatte as its document
        // argument, and its result replaces role before role is stored under ROLE_TIERS_DOCUMENT.
        ITIRoleSpecifier specifier = TIApplication.getRoleSpecifier();
        if (specifier != null) {
            role = specifier.specify(role, numRoleFormatte, session);
        }
        // infos de base
        info.setDocumentProperty(TIERS_ID, data.getIdTiers());
        // Adds one database query per fill and stores an empty string when the tiers has no agence
        // link today.
        info.setDocumentProperty(AGENCE_COMMUNALE_ID, _getAgenceCommunaleTiersId(session, data.getIdTiers()));
        info.setDocumentProperty(TIERS_LANGUE_ISO, TITiers.toLangueIso(data.getLangue()));
        info.setDocumentProperty(TIERS_NOM, data.getDesignation1_tiers());
        info.setDocumentProperty(TIERS_PRENOM, data.getDesignation2_tiers());
        // TITiers.getNom joins the two designations with a single space.
        info.setDocumentProperty(TIERS_NOM_PRENOM,
                TITiers.getNom(data.getDesignation1_tiers(), data.getDesignation2_tiers(), " "));

        // infos adresse

        info.setDocumentProperty(ADRESSE_RUE, data.getRue());
        info.setDocumentProperty(ADRESSE_RUE_NUMERO, data.getNumero());
        info.setDocumentProperty(ADRESSE_NUMERO_POSTAL, data.getNpa());
        info.setDocumentProperty(ADRESSE_LOCALITE_NOM, data.getLocalite());
        info.setDocumentProperty(ADRESSE_CANTON_ID, data.getIdCanton());
        info.setDocumentProperty(ADRESSE_PAYS_ISO, data.getPaysIso());

        // Info role

        info.setDocumentProperty(ROLE_TIERS_DOCUMENT, role);
        info.setDocumentProperty(NUMERO_ROLE_FORMATTE, numRoleFormatte);
        info.setDocumentProperty(NUMERO_ROLE_NON_FORMATTE, numRoleNomFormatte);
        // Runs after the role properties are set, so preventFromPublish depends only on the
        // blocking role active today, not on the address found.
        _fillBloquerEnvoi(info, data.getIdTiers(), session);

        // The two instanceof branches write the same keys. fillNumAvsNss rewrites the two AVS keys
        // set just above with identical values and then adds the NAVS or NSS pair. For example,
        // 756.1234.5678.97 becomes 7561234567897, 13 characters, so only the NSS keys are added.
        if (data instanceof TIPersonneAvsAdresseViewBean) {
            TIPersonneAvsAdresseViewBean pavs = (TIPersonneAvsAdresseViewBean) data;
            info.setDocumentProperty(TIERS_SEXE, pavs.getSexe());
            info.setDocumentProperty(TIERS_DATE_NAISSANCE, pavs.getDateNaissance());
            info.setDocumentProperty(TIERS_NUMERO_AVS_FORMATTE, pavs.getNumAvsActuel());
            info.setDocumentProperty(TIERS_NUMERO_AVS_NON_FORMATTE,
                    JadeStringUtil.removeChar(pavs.getNumAvsActuel(), '.'));

            fillNumAvsNss(info, pavs.getNumAvsActuel(), JadeStringUtil.removeChar(pavs.getNumAvsActuel(), '.'));

        }

        // Same properties as the branch above, for the other address-row type.
        if (data instanceof TIPAvsAdrLienAdmin) {
            TIPAvsAdrLienAdmin pavs = (TIPAvsAdrLienAdmin) data;
            info.setDocumentProperty(TIERS_SEXE, pavs.getSexe());
            info.setDocumentProperty(TIERS_DATE_NAISSANCE, pavs.getDateNaissance());
            info.setDocumentProperty(TIERS_NUMERO_AVS_FORMATTE, pavs.getNumAvsActuel());
            info.setDocumentProperty(TIERS_NUMERO_AVS_NON_FORMATTE,
                    JadeStringUtil.removeChar(pavs.getNumAvsActuel(), '.'));

            fillNumAvsNss(info, pavs.getNumAvsActuel(), JadeStringUtil.removeChar(pavs.getNumAvsActuel(), '.'));

        }

    }

    /**
     * Remplit les params info à partrir d'un TITiers et utilise l'adresse avec les codes de systèmes "508008" et
     * "519004"
     * 
     * @param info
     * @param tiers
     * @param session
     * @param role
     * @param numRoleFormatte
     * @param numRoleNomFormatte
     * @throws Exception
     */
    public static void fill(JadePublishDocumentInfo info, TITiers tiers, String role, String numRoleFormatte,
            String numRoleNomFormatte, BSession session) throws Exception {
        // Delegates with the default type and domain codes, the same ones the full overload falls
        // back to when those arguments are blank.
        fill(info, tiers, "508008", "519004", role, numRoleFormatte, numRoleNomFormatte, session);
    }

    /**
     * Remplit les params info à partrir d'un TITiers et utilise l'adresse passée en paramètre.
     * 
     * @param info
     * @param tiers
     * @param session
     * @param typeAdresse
     * @param domaine
     * @param role
     * @param numRoleFormatte
     * @param numRoleNomFormatte
     * @throws Exception
     */
    public static void fill(JadePublishDocumentInfo info, TITiers tiers, String typeAdresse, String domaine,
            String role, String numRoleFormatte, String numRoleNomFormatte, BSession session) throws Exception {

        // A null tiers returns silently, leaving info as it was.
        if (_checkArgs(info, tiers) == false) {
            return;
        }

        ITIRoleSpecifier specifier = TIApplication.getRoleSpecifier();
        if (specifier != null) {
            role = specifier.specify(role, numRoleFormatte, session);
        }
        // A blank type or domain is replaced by the defaults that the shorter overload passes.
        if (JadeStringUtil.isBlank(typeAdresse)) {
            typeAdresse = "508008";
        }
        if (JadeStringUtil.isBlank(domaine)) {
            domaine = "519004";
        }

        // infos de base
        info.setDocumentProperty(TIERS_ID, tiers.getIdTiers());
        info.setDocumentProperty(AGENCE_COMMUNALE_ID, _getAgenceCommunaleTiersId(session, tiers.getIdTiers()));
        info.setDocumentProperty(TIERS_LANGUE_ISO, TITiers.toLangueIso(tiers.getLangue()));
        info.setDocumentProperty(TIERS_NOM, tiers.getDesignation1());
        info.setDocumentProperty(TIERS_PRENOM, tiers.getDesignation2());
        // Unlike the address-data fill, the combined name comes from the tiers itself rather than
        // from TITiers.getNom.
        info.setDocumentProperty(TIERS_NOM_PRENOM, tiers.getNomPrenom());

        // Info role
        info.setDocumentProperty(ROLE_TIERS_DOCUMENT, role);
        info.setDocumentProperty(NUMERO_ROLE_FORMATTE, numRoleFormatte);
        info.setDocumentProperty(NUMERO_ROLE_NON_FORMATTE, numRoleNomFormatte);
        // Runs before the address lookup, so the blocked-send flag is set even when no address is
        // found below.
        _fillBloquerEnvoi(info, tiers.getIdTiers(), session);

        // infos personne Avs
        if (tiers instanceof TITiersViewBean) {
            // Only a TITiersViewBean carries sex, birth date and AVS number; for a plain TITiers
            // these keys stay unset.
            TITiersViewBean pavs = (TITiersViewBean) tiers;
            info.setDocumentProperty(TIERS_SEXE, pavs.getSexe());
            info.setDocumentProperty(TIERS_DATE_NAISSANCE, pavs.getDateNaissance());
            info.setDocumentProperty(TIERS_NUMERO_AVS_FORMATTE, pavs.getNumAvsActuel());
            info.setDocumentProperty(TIERS_NUMERO_AVS_NON_FORMATTE,
                    JadeStringUtil.removeChar(pavs.getNumAvsActuel(), '.'));
            fillNumAvsNss(info, pavs.getNumAvsActuel(), JadeStringUtil.removeChar(pavs.getNumAvsActuel(), '.'));

        }

        // infos adresse
        TIAdresseDataSource data = tiers.getAdresseAsDataSource(typeAdresse, domaine,
                JACalendar.todayJJsMMsAAAA(), true);
        // With no address valid today, no ADRESSE_* key is written, so values from an earlier fill
        // on the same info remain.
        if (data != null) {
            info.setDocumentProperty(ADRESSE_RUE, data.rue);
            info.setDocumentProperty(ADRESSE_RUE_NUMERO, data.numeroRue);
            info.setDocumentProperty(ADRESSE_NUMERO_POSTAL, data.localiteNpa);
            info.setDocumentProperty(ADRESSE_LOCALITE_NOM, data.localiteNom);
            info.setDocumentProperty(ADRESSE_CANTON_ID, data.canton_id);
            info.setDocumentProperty(ADRESSE_PAYS_ISO, data.paysIso);

        }

    }

    public static void fillNumAvsNss(JadePublishDocumentInfo info, String numAvsActuel, String numAvsActuelNonFormatte) {
        info.setDocumentProperty(TIERS_NUMERO_AVS_FORMATTE, numAvsActuel);
        info.setDocumentProperty(TIERS_NUMERO_AVS_NON_FORMATTE, numAvsActuelNonFormatte);
        if (isAvs(numAvsActuelNonFormatte)) {
            info.setDocumentProperty(TIERS_NAVS_FORMATTE, numAvsActuel);
            info.setDocumentProperty(TIERS_NAVS_NON_FORMATTE, numAvsActuelNonFormatte);
        }
        if (isNss(numAvsActuelNonFormatte)) {
            info.setDocumentProperty(TIERS_NSS_FORMATTE, numAvsActuel);
            info.setDocumentProperty(TIERS_NSS_NON_FORMATTE, numAvsActuelNonFormatte);
        }
    }

    /**
     * True for any non-null string of at most 11 characters, including the empty string;
     * characters are not checked to be digits.
     */
    private static boolean isAvs(String numAvsActuelNonFormatte) {
        boolean rep = false;
        if (numAvsActuelNonFormatte != null) {
            if (numAvsActuelNonFormatte.length() <= 11) {
                rep = true;
            }
        }

        return rep;
    }

    /**
     * True only for a non-null string of exactly 13 characters, so isAvs and isNss never both hold
     * for the same value.
     */
    private static boolean isNss(String numAvsActuelNonFormatte) {
        boolean rep = false;
        if (numAvsActuelNonFormatte != null) {
            if (numAvsActuelNonFormatte.length() == 13) {
                rep = true;
            }
        }

        return rep;
    }

}
