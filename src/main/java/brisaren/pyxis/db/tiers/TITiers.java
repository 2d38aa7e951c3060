/*
 * Persists a tier (the TITIERP row: names, country, language, title, type, flags) through the
 * BEntity life-cycle hooks, and offers static and instance helpers that resolve, create and render
 * the tier's mail and payment addresses. Static lookups run TIAvoirAdresseManager or
 * TIAvoirPaiementManager queries through fixed fallback chains that end in application 519004.
 * Creation helpers add addresses and their holdings inside a BITransaction and report any failure
 * as a single rethrown Exception. Rendering methods hand the session, idTiers, application, type,
 * date and a formatter to TIAdresseResolver or TIAdressePmtResolver, or build XML and HTML
 * directly from manager rows. _afterRetrieve stores the loaded names, title and country, and API
 * updates compare the entity against a freshly retrieved copy.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.api.BITransaction;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.format.IFormatData;
import brisaren.globall.parameters.FWParametersSystemCode;
import brisaren.globall.parameters.FWParametersSystemCodeManager;
import brisaren.globall.parameters.FWParametersUserCode;
import brisaren.globall.parameters.FWParametersUserCodeManager;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JADate;
import brisaren.globall.util.JAUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.adresse.datasource.TIAdressePaiementDataSource;
import brisaren.pyxis.adresse.formater.ITIAdresseFormater;
import brisaren.pyxis.adresse.formater.TIAdresseFormater;
import brisaren.pyxis.adresse.formater.TIAdresseListFormater;
import brisaren.pyxis.adresse.formater.TIAdressePaiementFormater;
import brisaren.pyxis.adresse.formater.TIAdressePaiementXMLFormater;
import brisaren.pyxis.adresse.formater.TICantonFormater;
import brisaren.pyxis.adresse.formater.TIIdCantonFormater;
import brisaren.pyxis.adresse.formater.TILocaliteFormater;
import brisaren.pyxis.adresse.formater.TILocaliteLongFormater;
import brisaren.pyxis.adresse.formater.TIRueFormater;
import brisaren.pyxis.api.ITIAdresse;
import brisaren.pyxis.api.ITIAdressePaiement;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressecourrier.TIAdresseData;
import brisaren.pyxis.db.adressecourrier.TIAdresseDataManager;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresseManager;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.adressecourrier.TILocaliteManager;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.adressecourrier.TIPaysManager;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementData;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementDataManager;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;
import brisaren.pyxis.db.divers.ITIAdressePaiementReturn;
import brisaren.pyxis.db.divers.TIAnnonceManager;
import brisaren.pyxis.db.divers.TIAvoirAdresseHelper;
import brisaren.pyxis.db.divers.TIAvoirPaiementHelper;
import brisaren.pyxis.db.divers.TIPaiementData;
import brisaren.pyxis.util.ITIIdTiersExterneGenerator;
import brisaren.pyxis.util.ITIOldValuesAware;
import brisaren.pyxis.util.TIAdressePmtResolver;
import brisaren.pyxis.util.TIAdresseResolver;
import brisaren.pyxis.util.TIToolBox;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedMap;

import org.w3c.dom.Element;

/**
 * Dans le schema Pyxis, un tiers représente une personne, une banque, un affilié CI.
 */
public class TITiers extends BEntity implements ITIOldValuesAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * System code values for tier types, languages and titles; deprecated, but this class still
     * uses them in _init, the language conversions, getFormulePolitesse and the type tests that
     * choose display rows.
     */
    @Deprecated
    public static final String CS_ADMINISTRATION = "500004";
    @Deprecated
    public static final String CS_AFFILIE = "500002";
    @Deprecated
    public static final String CS_ALLEMAND = "503002";
    @Deprecated
    public static final String CS_ANGLAIS = "503003";
    @Deprecated
    public static final String CS_ASSURE = "500001";
    @Deprecated
    public static final String CS_ASSUREAFFILIE = "500003";
    @Deprecated
    public static final String CS_BANQUE = "500005";
    @Deprecated
    public static final String CS_FRANCAIS = "503001";
    @Deprecated
    public static final String CS_ITALIEN = "503004";
    @Deprecated
    public static final String CS_MADAME = "502002";
    @Deprecated
    public static final String CS_MONSIEUR = "502001";
    @Deprecated
    public static final String CS_MOTIF_CREATION = "506001";
    @Deprecated
    public static final String CS_ROMANCHE = "503005";
    @Deprecated
    public static final String CS_TIERS = "500006";

    /**
     * Static, so a value set through setCustomValidationElement on any instance is returned by
     * getCustomValidationElement on every TITiers in the same class loader.
     */
    private static Element customValidationElement = null;

    /**
     * Tracked-field identifiers; getPreviousName queries the history with the literal values "1"
     * and "2", which equal FIELD_DESIGNATION1 and FIELD_DESIGNATION2.
     */
    public static final String FIELD_DATE_DECES = "7";
    public static final String FIELD_DESIGNATION1 = "1";
    public static final String FIELD_DESIGNATION2 = "2";
    public static final String FIELD_DESIGNATION3 = "3";
    public static final String FIELD_DESIGNATION4 = "4";
    public static final String FIELD_PAYS = "6";
    public static final String FIELD_TITRE = "5";

    public static TIAvoirAdresse findAvoirAdresse(String idType, String idApplication, String date, String idTiers,
            BSession session) throws Exception {

        // Passes an empty idExterne rather than null, so step 1 of the full overload still runs,
        // as a lookup filtered on the empty external id.
        return findAvoirAdresse(idType, idApplication, "", date, idTiers, session);

    }

    /**
     * Retourne l'avoir sur l'adresse trouvé.
     */
    public static TIAvoirAdresse findAvoirAdresse(String idType, String idApplication, String idExterne, String date,
            String idTiers, BSession session) throws Exception {

        // Stays null until one step of the chain finds a holding; each later step runs only while
        // it is still null.
        TIAvoirAdresse avoirAdresse = null;

        // idType is reassigned as the chain moves on, so the caller's type is kept here for the
        // final recursive search in application 519004.
        String saveIdType = idType;

        // 1. Cas normal
        if (idExterne != null) {

            // Only this first step filters on the caller's idExterne; a null idExterne skips it
            // and the search starts at step 2.
            avoirAdresse = getAvoirAdresse(idExterne, idType, idApplication, date, idTiers, session);
        }

        // 2. "si pas d'adresse => Adresse courrier"
        if (avoirAdresse == null) {

            // In application 519004 the chain never leaves that application. Trace for a requested
            // type X: X, then 508001, then 508008. For 508001: 508001, then 508008. For 508008:
            // only 508008.
            if ("519004".equals(idApplication)) {

                // The requested-type lookup is skipped for 508008 and 508001 because the following
                // steps look those types up anyway; in that case idType keeps its value and
                // decides which of the next steps run.
                if (!"508008".equals(idType) && !"508001".equals(idType)) {
                    // The type filter uses the caller's type and the idExterne filter is empty,
                    // since the four-argument getAvoirAdresse passes "".
                    avoirAdresse = getAvoirAdresse(idType, "519004", date, idTiers, session);
                    idType = "508001";

                }

                // 3. "pas d'adresse courrier => adresse domicile"
                if (avoirAdresse == null) {

                    // Runs when the previous step set idType to 508001 or the caller asked for
                    // 508001; idType then moves on to 508008 so only one lookup per type happens.
                    if ("508001".equals(idType)) {
                        avoirAdresse = getAvoirAdresse("508001", "519004", date, idTiers, session);

                        idType = "508008";

                    }

                    // 4. "Si pas d'adresse courrier => adresse domicile"
                    if (avoirAdresse == null) {

                        // Last lookup in 519004; if it finds nothing the method returns null.
                        avoirAdresse = getAvoirAdresse("508008", "519004", date, idTiers, session);
                    }

                }

            } else {

                if (idType != "508001") {
                    // Other applications: first the requested type in the caller's application,
                    // then idType becomes 508001 for the next step.
                    avoirAdresse = getAvoirAdresse(idType, idApplication, date, idTiers, session);
                    idType = "508001";
                }

                // 3. "pas d'adresse => adresse courrier de l'application"
                if (avoirAdresse == null) {

                    if (idType == "508001") {
                        // Second step looks up type 508001 in the same non-519004 application.
                        avoirAdresse = getAvoirAdresse("508001", idApplication, date, idTiers, session);
                    }

                    // 4. "Si pas d'adresse courrier => recherche dans l'application 519004"
                    if (avoirAdresse == null) {

                        // Last resort: recurse into the whole chain for application 519004 with
                        // the original type. The five-argument overload passes "" as idExterne,
                        // and the recursion stops there because 519004 takes the first branch.
                        // Trace: application A, type X finds X in A, then 508001 in A, then X,
                        // 508001 and 508008 in 519004.
                        avoirAdresse = findAvoirAdresse(saveIdType, "519004", date, idTiers, session);

                        return avoirAdresse;
                    }
                }

            }
        }

        if (avoirAdresse == null) {
            return null;
        }

        return avoirAdresse;

    }

    public static TIAdressePaiementData getAdressePaiementData(String idApplication, String date, String idTiers,
            String idExterne, BSession session) throws Exception {

        // An empty or integer-zero idTiers returns null without querying.
        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            return null;
        }

        TIAdressePaiementData adressePaiementData = null;

        // One query joining payment holdings with their data, filtered on tier, application, the
        // date falling between start and end, and external id.
        TIAdressePaiementDataManager adressePaiementDataManager = new TIAdressePaiementDataManager();
        adressePaiementDataManager.setSession(session);
        adressePaiementDataManager.setForIdTiers(idTiers);
        adressePaiementDataManager.setForIdApplication(idApplication);
        adressePaiementDataManager.setForDateEntreDebutEtFin(date);
        adressePaiementDataManager.setForIdExterne(idExterne);

        // Descending on the holding's HCDDRE column, so entity 0 is the matching row with the
        // greatest value; getAvoirPaiement uses the same order.
        adressePaiementDataManager.setOrderBy("avoirPaiement.HCDDRE DESC");

        adressePaiementDataManager.find();

        // Only the first row is kept; any other matches are ignored. With no match the method
        // returns null.
        if (adressePaiementDataManager.size() > 0) {
            adressePaiementData = (TIAdressePaiementData) adressePaiementDataManager.getEntity(0);
        }

        return adressePaiementData;
    }

    public static TIAvoirAdresse getAvoirAdresse(String idType, String idApplication, String date, String idTiers,
            BSession session) throws Exception {

        // Passes "" as idExterne, so the query filters on an empty external id.
        return getAvoirAdresse("", idType, idApplication, date, idTiers, session);

    }

    /**
     * Retourne l'avoir sur l'adresse correspondante aux caractèristiques données
     * 
     * @param idExterne
     *            L'id externe
     * @param idType
     *            Le type d'adresse
     * @param idApplication
     *            L'application
     * @param date
     *            La date de contrôle
     * @param idTiers
     *            Le tiers utilisé
     * @param session
     *            La session
     * @return L'avoir adresse trouvé. null si aucun avoir
     * @throws Exception
     *             En cas de problème avec la BD
     */
    public static TIAvoirAdresse getAvoirAdresse(String idExterne, String idType, String idApplication, String date,
            String idTiers, BSession session) throws Exception {
        // An empty or integer-zero idTiers returns null without a query.
        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            return null;
        }

        // getManager
        TIAvoirAdresseManager avoirAdresseManager = new TIAvoirAdresseManager();
        // setter session
        avoirAdresseManager.setSession(session);
        // addFilter
        avoirAdresseManager.setForIdTiers(idTiers);

        // Application, address type and external id all narrow the search; each filter takes the
        // caller's value as is.
        avoirAdresseManager.setForIdApplication(idApplication);

        avoirAdresseManager.setForTypeAdresse(idType);
        avoirAdresseManager.setForIdExterne(idExterne);
        // addFilter
        avoirAdresseManager.setForDateEntreDebutEtFin(date);

        // le plus recent
        avoirAdresseManager.setOrderBy("HEDDAD DESC");

        // find
        avoirAdresseManager.find();

        // Errors the query leaves on the session become an exception with a generic message, so a
        // failed query is not mistaken for the null "not found" result.
        if (avoirAdresseManager.getSession().hasErrors()) {
            throw new Exception("An error occured");
        }

        // retourner resultat
        if (avoirAdresseManager.getSize() > 0) {
            // Rows come sorted on HEDDAD descending, so the holding returned is the one with the
            // greatest HEDDAD among those valid at the given date.
            return (TIAvoirAdresse) avoirAdresseManager.getEntity(0);
        }

        return null;
    }

    private static TIAvoirPaiement getAvoirPaiement(String idApplication, String date, String idTiers, BSession session)
            throws Exception {

        // Passes null as idExterne, where the address counterpart passes "".
        return getAvoirPaiement(null, idApplication, date, idTiers, session);

    }

    /**
     * Retourne l'avoir de paiement le plus récent pour le tiers, l'application et l'id externe donnés, valable à la
     * date donnée.
     */
    private static TIAvoirPaiement getAvoirPaiement(String idExterne, String idApplication, String date, String idTiers,
            BSession session) throws Exception {
        // An empty or integer-zero idTiers returns null without a query.
        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            return null;
        }

        // getManager
        TIAvoirPaiementManager avoirPaiementManager = new TIAvoirPaiementManager();
        // setter session
        avoirPaiementManager.setSession(session);
        // addFilter
        avoirPaiementManager.setForIdTiers(idTiers);

        avoirPaiementManager.setForIdApplication(idApplication);
        // addFilter
        avoirPaiementManager.setForDateEntreDebutEtFin(date);
        // The external id filter takes the caller's value, null included, as is.
        avoirPaiementManager.setForIdExterne(idExterne);

        // le plus recent
        avoirPaiementManager.setOrderBy("HCDDRE DESC");
        // find
        avoirPaiementManager.find();

        // Unlike getAvoirAdresse, the thrown message carries the session's error text.
        if (avoirPaiementManager.getSession().hasErrors()) {
            throw new Exception(avoirPaiementManager.getSession().getErrors().toString());
        }

        // retourner resultat
        if (avoirPaiementManager.getSize() > 0) {
            // Rows are sorted on HCDDRE descending, so entity 0 is the holding with the greatest
            // HCDDRE valid at the date.
            return (TIAvoirPaiement) avoirPaiementManager.getEntity(0);
        }

        return null;
    }

    public static String getNom(String nom1, String nom2, String sep) {
        // Both parts are trimmed and null counts as empty.
        if (nom1 == null) {
            nom1 = "";
        } else {
            nom1 = nom1.trim();
        }
        if (nom2 == null) {
            nom2 = "";
        } else {
            nom2 = nom2.trim();
        }

        // The separator is added only when both parts are non-blank. With separator ", ": ("A ", "
        // B") gives "A, B"; (null, "B") gives "B"; ("A", "  ") gives "A"; (null, null) gives "".
        String tmp = nom1;
        if (!JadeStringUtil.isBlank(nom2)) {
            if (!JadeStringUtil.isBlank(nom1)) {
                tmp += sep;
            }
            tmp += nom2;
        }

        return tmp;
    }

    public static boolean hasAnyRoleIn(BSession session, String[] roles, String idTiers, String date) throws Exception {

        // A null role array is rejected outright; an empty array simply yields false.
        if (roles == null) {
            throw new Exception("TITiers.hasAnyRoleIn, invalide call");
        }

        TIRoleManager roleManager = new TIRoleManager();
        roleManager.setSession(session);
        roleManager.setForIdTiers(idTiers);
        // Without a date, every role the tier ever held counts, whatever its validity period.
        if (!JadeStringUtil.isEmpty(date)) {
            roleManager.setForDateEntreDebutEtFin(date);
        }
        roleManager.find();

        // Returns true at the first role that equals any entry of roles; the loops never stop
        // early on a mismatch.
        for (int i = 0; i < roleManager.size(); i++) {
            TIRole roleEntity = (TIRole) roleManager.getEntity(i);
            String role = roleEntity.getRole();
            for (int j = 0; j < roles.length; j++) {
                if (role.equals(roles[j])) {
                    return true;
                }

            }
        }

        return false;
    }

    public static boolean isTiersAdministration(BSession session, String idTiers) throws Exception {
        // The tier counts as an administration when retrieving the administration bean by this id
        // finds a row, that is when the bean is no longer new.
        TIAdministrationViewBean bean = new TIAdministrationViewBean();
        bean.setSession(session);
        bean.setIdTiersAdministration(idTiers);
        bean.retrieve();

        return !bean.isNew();
    }

    public static boolean isTiersBanque(BSession session, String idTiers) throws Exception {
        // Same test as isTiersAdministration, but against the bank bean.
        TIBanqueViewBean bean = new TIBanqueViewBean();
        bean.setSession(session);
        bean.setIdTiers(idTiers);
        bean.retrieve();

        return !bean.isNew();
    }

    public static String langueISOtoCodeSystem(String langueIso) {
        if (langueIso == null) {
            return "";
        }
        // Case-insensitive: "fr", "Fr" and "FR" all give CS_FRANCAIS. Only French, German and
        // Italian are mapped; any other code, "EN" included, gives "".
        String langue = langueIso.toUpperCase();
        if ("FR".equals(langue)) {
            return CS_FRANCAIS;
        }
        if ("DE".equals(langue)) {
            return CS_ALLEMAND;
        }
        if ("IT".equals(langue)) {
            return CS_ITALIEN;
        }
        return "";
    }

    public static void manageAdresseCourrier(BITransaction trans, BSession session, String idTiers, ITIAdresse adresse,
            String idExterne, boolean historise, boolean updatePaiement) throws Exception {

        // Failures inside the try block are collected here and rethrown at the end as a new
        // Exception whose message is the caught exception's toString.
        String error = "";

        // Application 519004 and type 508008 are fixed; the caller cannot choose them.
        String domaine = "519004";
        String typeAdresse = "508008";
        // These two checks run before the try block, so they throw their own messages directly.
        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            throw new Exception("L'id du tiers n'est pas renseigné");
        }

        if (adresse == null) {
            throw new Exception("L'adresse spécifiée n'est pas valide");
        }

        try {

            // add adresse
            adresse.add(trans);
            // Errors on the session or on the transaction stop the method before any holding is
            // created.
            if (session.hasErrors()) {
                throw new Exception(session.getErrors().toString());
            }
            if ((trans != null) && trans.hasErrors()) {
                throw new Exception(trans.getErrors().toString());
            }

            if (historise) {
                // Historised mode always calls the helper with no current address id, whatever
                // holdings already exist.
                TIAvoirAdresseHelper.manageAdresse(trans, idTiers, adresse.getIdAdresseUnique(), null, domaine,
                        typeAdresse, updatePaiement);
            } else {
                // on créé un avoir uniquement s'il n'y a pas d'avoir présent
                TIAvoirAdresseManager avoirAdresseMgr = new TIAvoirAdresseManager();
                avoirAdresseMgr.setSession(session);
                // The search below needs every existing holding for this tier, application, type
                // and external id.
                avoirAdresseMgr.changeManagerSize(0);
                avoirAdresseMgr.setForIdTiers(idTiers);
                avoirAdresseMgr.setForIdApplication(domaine);
                avoirAdresseMgr.setForTypeAdresse(typeAdresse);
                avoirAdresseMgr.setForIdExterne(idExterne);
                // Ascending on HEDDAD, so the last entity is the holding with the greatest HEDDAD.
                avoirAdresseMgr.setOrderBy("HEDDAD");
                avoirAdresseMgr.find();

                // With no holding yet, one is created for application 519004 and type 508008
                // exactly as in historised mode.
                if (avoirAdresseMgr.size() == 0) {
                    TIAvoirAdresseHelper.manageAdresse(trans, idTiers, adresse.getIdAdresseUnique(), null, domaine,
                            typeAdresse, updatePaiement);
                } else {
                    // Otherwise the id of the latest holding is passed as the current address and
                    // application and type are left null, so the helper works from that existing
                    // holding.
                    String currentIdAdresse = ((TIAvoirAdresse) avoirAdresseMgr.getEntity(avoirAdresseMgr.size() - 1))
                            .getIdAdresseIntUnique();
                    TIAvoirAdresseHelper.manageAdresse(trans, idTiers, adresse.getIdAdresseUnique(), currentIdAdresse,
                            null, null, updatePaiement);
                }
            }

        } catch (Exception e) {

            // Any exception, those thrown above included, ends up here; the rethrown message keeps
            // only toString, not the original exception type.
            error = e.toString();

        }

        if (!JadeStringUtil.isBlank(error)) {
            throw new Exception(error);
        }

    }

    public static void manageAdressePaiement(BSession session, String idTiers, ITIAdressePaiement pmt,
            ITIAdresse adresseBeneficiaire, String domaine, boolean historise) throws Exception {

        String error = "";

        // The external id is always empty in this overload, for the holding search and for the
        // helper calls.
        String idExterne = "";
        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            throw new Exception("L'id du tiers n'est pas renseigné");
        }

        if (pmt == null) {
            throw new Exception("L'adresse de paiement n'est pas spécifiée");
        }

        // A blank application falls back to 519004.
        if (JadeStringUtil.isBlank(domaine)) {
            domaine = "519004";
        }

        BITransaction trans = null;
        try {

            // Unlike manageAdresseCourrier, this method opens and owns its transaction: it
            // commits, rolls back and closes it itself.
            trans = session.newTransaction();
            trans.openTransaction();

            // A missing beneficiary is rejected inside the try block, so it surfaces through the
            // rethrown error text after the transaction is closed.
            if (adresseBeneficiaire == null) {
                throw new Exception("Cette opération n'est pas suppotée pour le moment");
            }

            adresseBeneficiaire.add(trans);

            if (pmt != null) {
                // le benef est l'adresse
                if (JadeStringUtil.isBlank(adresseBeneficiaire.getLigneAdresse1())) {
                    pmt.setIdTiersAdresse(idTiers);
                }

                // The payment address points at the beneficiary's unique id, which is known only
                // after the add above.
                pmt.setIdAdresse(adresseBeneficiaire.getIdAdresseUnique());
                pmt.add(trans);

                if (historise) {
                    TIAvoirPaiementHelper.manageAdresse(trans, idTiers, pmt.getIdAdressePmtUnique(), null, domaine,
                            idExterne);
                } else {

                    // on cree un avoir uniquement s'il n'y a pas d'avoir
                    // present
                    TIAvoirPaiementManager avPmtMgr = new TIAvoirPaiementManager();
                    // No order is set here, so the holding treated as current is whichever comes
                    // last in the manager's default order.
                    avPmtMgr.changeManagerSize(0);
                    avPmtMgr.setSession(session);
                    avPmtMgr.setForIdApplication(domaine);
                    avPmtMgr.setForIdTiers(idTiers);
                    avPmtMgr.setForIdExterne(idExterne);
                    avPmtMgr.find();

                    // A holding is created from scratch only when the tier has none for this
                    // application and external id; otherwise the latest one is passed to the
                    // helper as the current one.
                    if (avPmtMgr.size() == 0) {
                        TIAvoirPaiementHelper.manageAdresse(trans, idTiers, pmt.getIdAdressePmtUnique(), null, domaine,
                                idExterne);
                    } else {
                        String currentIdAdresse = ((TIAvoirPaiement) avPmtMgr.getEntity(avPmtMgr.size() - 1))
                                .getIdAdrPmtIntUnique();

                        TIAvoirPaiementHelper.manageAdresse(trans, idTiers, pmt.getIdAdressePmtUnique(),
                                currentIdAdresse, null, null);
                    }
                }
            }

            // Errors collected by the transaction roll everything back; the error text becomes the
            // message of the exception thrown at the end.
            if (trans.hasErrors()) {

                trans.rollback();
                error = trans.getErrors().toString();

            } else {
                trans.commit();
            }

        } catch (Exception e) {

            error = e.toString();

        } finally {

            // The transaction is closed on every path; if closing fails, the error message is
            // replaced by the transaction's error list.
            if (trans != null) {
                try {
                    trans.closeTransaction();
                } catch (Exception e) {
                    error = trans.getErrors().toString();
                }
            }

        }

        // Only one exception leaves the method, after cleanup, carrying whichever message was
        // recorded last.
        if (!JadeStringUtil.isBlank(error)) {
            throw new Exception(error);
        }

    }

    public static ITIAdressePaiementReturn manageAdressePaiement(BSession session, String idTiers, TIPaiementData data,
            String domaine, boolean historise) throws Exception {
        // Same as the full overload without reusing the beneficiary as the tier's own mail
        // address.
        return manageAdressePaiement(session, idTiers, data, domaine, historise, false);
    }

    public static ITIAdressePaiementReturn manageAdressePaiement(BSession session, String idTiers, TIPaiementData data,
            String domaine, boolean historise, boolean manageAdresseDomicile) throws Exception {

        String error = "";

        String idExterne = "";
        // Returned to the caller, carrying the id of the locality used for the beneficiary, which
        // may be a locality created here.
        ITIAdressePaiementReturn result = new ITIAdressePaiementReturn();

        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            throw new Exception("L'id du tiers n'est pas renseigné");
        }

        if (data == null) {
            throw new Exception("L'adresse de paiement n'est pas spécifiée");
        }

        // A blank application falls back to 519004.
        if (JadeStringUtil.isBlank(domaine)) {
            domaine = "519004";
        }

        // The payment address object comes from the session API and is filled with CCP, account
        // and code before any transaction exists.
        ITIAdressePaiement pmt = (ITIAdressePaiement) session.getAPIFor(ITIAdressePaiement.class);
        pmt.setNumCcp(data.getCcp());
        pmt.setNumCompteBancaire(data.getCompte());
        pmt.setCode(data.getCode());

        // find Clearing
        if (!JadeStringUtil.isBlank(data.getNumMisAJour())) {

            TIBanqueManager bqMgr = new TIBanqueManager();
            bqMgr.setSession(session);
            bqMgr.setForNumMiseAjour(data.getNumMisAJour());
            bqMgr.setForIncludeInactif(new Boolean(false));
            bqMgr.find();

            if (bqMgr.getSize() == 0) {
                throw new Exception("Cette banque n'existe pas dans la base tiers");
            } else if (bqMgr.getSize() > 1) {
                throw new Exception("Il existe plusieurs banques pour ce clearing");
            }

            pmt.setIdTiersBanque(((TIBanqueViewBean) bqMgr.getFirstEntity()).getIdTiers());

        }

        BITransaction trans = null;
        try {

            trans = session.newTransaction();
            // Everything from the locality up to the payment holding happens in this single
            // transaction.
            trans.openTransaction();

            ITIAdresse adresseBeneficiaire = (ITIAdresse) session.getAPIFor(ITIAdresse.class);

            // localite à filtrer (avec pays ISO)
            if (JadeStringUtil.isBlank(data.getIdLocalite())) {
                TILocaliteManager locaMgr = new TILocaliteManager();
                locaMgr.setSession(session);
                locaMgr.setForPaysIso(data.getPaysIso());
                locaMgr.setForLocalite(data.getLocalite());
                locaMgr.setForNumPostalLike(data.getNpa());
                locaMgr.find();

                if (locaMgr.getSize() == 0) {

                    // Compares the ISO code case-sensitively, so "CH" refuses an unknown locality,
                    // while "ch" goes on to the country lookup.
                    if (data.getPaysIso().equals("CH")) {
                        throw new Exception("Impossible de trouver une localite correspondante");
                    } else {

                        TIPaysManager paysMgr = new TIPaysManager();
                        paysMgr.setSession(session);
                        paysMgr.setForCodeIso(data.getPaysIso());
                        paysMgr.find();

                        // The country lookup must give exactly one row; zero or several abort the
                        // whole operation.
                        if (paysMgr.getSize() != 1) {
                            throw new Exception("Impossible de determiner le pays à utiliser pour le beneficiaire");
                        }

                        String idPays = ((TIPays) paysMgr.getFirstEntity()).getIdPays();

                        TILocalite loc = new TILocalite();
                        loc.setSession(session);
                        loc.setLocalite(data.getLocalite());
                        loc.setIdPays(idPays);
                        loc.setNumPostal(data.getNpa());
                        // The new locality is added in the same transaction, so a rollback below
                        // also removes it.
                        loc.add(trans);

                        adresseBeneficiaire.setIdLocalite(loc.getIdLocalite());
                    }

                } else if (locaMgr.getSize() == 1) {
                    adresseBeneficiaire.setIdLocalite(((TILocalite) locaMgr.getFirstEntity()).getIdLocalite());
                } else {
                    throw new Exception("Impossible de créer le bénéficiaire car il existe plusieurs localites.");
                }

            } else {
                adresseBeneficiaire.setIdLocalite(data.getIdLocalite());
            }

            // set result pour la méthode appelante
            result.setIdLocalite(adresseBeneficiaire.getIdLocalite());

            adresseBeneficiaire.setTitreAdresse(data.getCsTitre());
            adresseBeneficiaire.setLigneAdresse1(data.getLigne1());
            adresseBeneficiaire.setLigneAdresse2(data.getLigne2());
            adresseBeneficiaire.setLigneAdresse3(data.getLigne3());
            adresseBeneficiaire.setAttention(data.getAttention());
            adresseBeneficiaire.setRue(data.getRue());
            adresseBeneficiaire.setNumeroRue(data.getNumeroRue());

            // adresse casePostale
            adresseBeneficiaire.setCasePostale(data.getCasePostale());

            if (adresseBeneficiaire != null) {
                adresseBeneficiaire.add(trans);

                // When requested, the beneficiary address just added is also managed as the tier's
                // 508008 address in application 519004, within this same transaction and without
                // updating payments.
                if (manageAdresseDomicile) {
                    manageAdresseCourrier(trans, session, idTiers, adresseBeneficiaire, idExterne, historise, false);
                }
            }

            if (pmt != null) {
                // le benef est l'adresse
                if (JadeStringUtil.isBlank(adresseBeneficiaire.getLigneAdresse1())) {
                    pmt.setIdTiersAdresse(idTiers);
                }

                pmt.setIdAdresse(adresseBeneficiaire.getIdAdresseUnique());
                pmt.add(trans);

                // The holding is created only when adding the addresses left no error on the
                // transaction; otherwise the rollback below handles everything.
                if (!trans.hasErrors()) {

                    if (historise) {
                        TIAvoirPaiementHelper.manageAdresse(trans, idTiers, pmt.getIdAdressePmtUnique(), null, domaine,
                                idExterne);
                    } else {

                        // on cree un avoir uniquement s'il n'y a pas d'avoir
                        // present
                        TIAvoirPaiementManager avPmtMgr = new TIAvoirPaiementManager();
                        avPmtMgr.changeManagerSize(0);
                        avPmtMgr.setSession(session);
                        avPmtMgr.setForIdApplication(domaine);
                        avPmtMgr.setForIdTiers(idTiers);
                        avPmtMgr.setForIdExterne(idExterne);
                        // Ascending on HCDDRE, so the last entity is the latest holding, which the
                        // helper receives as the current one.
                        avPmtMgr.setOrderBy("HCDDRE");
                        avPmtMgr.find();

                        if (avPmtMgr.size() == 0) {
                            TIAvoirPaiementHelper.manageAdresse(trans, idTiers, pmt.getIdAdressePmtUnique(), null,
                                    domaine, idExterne);
                        } else {
                            String currentIdAdresse = ((TIAvoirPaiement) avPmtMgr.getEntity(avPmtMgr.size() - 1))
                                    .getIdAdrPmtIntUnique();

                            TIAvoirPaiementHelper.manageAdresse(trans, idTiers, pmt.getIdAdressePmtUnique(),
                                    currentIdAdresse, null, null);
                        }
                    }
                }
            }

            // Errors collected anywhere in the transaction roll back the locality, addresses and
            // holdings together.
            if (trans.hasErrors()) {

                trans.rollback();
                error = trans.getErrors().toString();

            } else {
                trans.commit();
            }

        } catch (Exception e) {

            error = e.toString();

        } finally {

            // The transaction is closed on every path; a failure while closing replaces the error
            // message with the transaction's error list.
            if (trans != null) {
                try {
                    trans.closeTransaction();
                } catch (Exception e) {
                    error = trans.getErrors().toString();
                }
            }

        }

        // The single exception thrown here carries the last error recorded; result is returned
        // only when there was none.
        if (!JadeStringUtil.isBlank(error)) {
            throw new Exception(error);
        }

        return result;

    }

    public static String toLangueIso(String langue) {

        // The reverse of langueISOtoCodeSystem, in lower case; CS_ANGLAIS, CS_ROMANCHE and unknown
        // codes give "".
        if (CS_FRANCAIS.equals(langue)) {
            return "fr";
        }
        if (CS_ALLEMAND.equals(langue)) {
            return "de";
        }
        if (CS_ITALIEN.equals(langue)) {
            return "it";
        }

        return "";
    }

    /**
     * Cache for getAdressesCourriersAsXml: filled on the first call and then returned as is until
     * resetAdressesAsXmlCache clears it.
     */
    private String adresseAsXml = null;

    /**
     * Only read and written through isCheckModifFields and setCheckModifFields in this class.
     */
    private boolean checkModifFields = true;
    // Date/motif modification des champs
    private String dateModifDesignation1 = "";
    private String dateModifDesignation2 = "";
    private String dateModifDesignation3 = "";
    private String dateModifDesignation4 = "";
    private String dateModifPays = "";
    private String dateModifTitre = "";
    private String designAbrege = "";
    // Donnees du tiers
    private String designation1 = "";
    private String designation2 = "";
    private String designation3 = "";
    private String designation4 = "";

    /**
     * Not assigned in this class; getModules(true), hasExtension and hasExtensions dereference it,
     * so it must be set before any of them is called. Being a SortedMap, its keys come back in
     * sorted order.
     */
    protected SortedMap<String, String> extensionsTable = null;

    private String idPays = "";
    private String idTiers = "";
    private String idTiersExterne = "";
    private Boolean inactif = false;

    /**
     * When true, _validate first runs _validateForAPI. _copyPointersFromEntity sets it from a
     * TIPersonne, TIBanqueViewBean or TIAdministrationViewBean source.
     */
    private Boolean isAPI = false;

    private String langue = "";
    private String motifModifDesignation1 = "";

    private String motifModifDesignation2 = "";
    private String motifModifDesignation3 = "";
    private String motifModifDesignation4 = "";
    private String motifModifPays = "";
    private String motifModifTitre = "";
    // Donnees propre aux personnes physiques
    private String nomJeuneFille = "";
    /**
     * Snapshot of the entity as loaded, built in _afterRetrieve when _getAction() returns 0 and
     * carried over by _copyPointersFromEntity; exposed through getOldBean.
     */
    protected TITiers oldBean = null;
    // mémorisation de l'ancienne valeur
    private String oldDesignation1;
    private String oldDesignation2;
    private String oldDesignation3;
    private String oldDesignation4;
    private String oldPays = "";
    private String oldTitre;
    /**
     * Replaced by a freshly retrieved TIPays on every getPays call.
     */
    private TIPays pays = null;
    private Boolean personnePhysique = false;
    private String politesseSpecDe = "";
    private String politesseSpecFr = "";
    private String politesseSpecIt = "";
    // selection pour dans gestion des banque
    private String selectionBanque = "";
    private String selectionClearing = "";
    private String selectionIdBanque = "";
    private String selectionIdLocalite = "";
    private String selectionLocalite = "";
    private String selectionNpa = "";

    /**
     * Filled lazily by getTiersContactPaiement and then reused, but only once a contact was found.
     */
    private TITiers tiersContactPaiement = null;

    // id du titre
    private String titreTiers = "";
    private String typeTiers = "";

    /**
     * Constructeur de TITiers
     */
    public TITiers() {
        super();

        // init methods of the bean
        String[] methods = { "getIdTiers", "getIdTiersExterne", "getIdPays", "getTypeTiers", "getTitreTiers",
                "getDesignation1", "getDesignation2", "getDesignation3", "getDesignation4", "getLangue",
                "getPersonneMorale", "getPersonnePhysique", "getNom", "getIsAPI", "getPolitesseSpecFr",
                "getPolitesseSpecDe", "getPolitesseSpecIt" };
        setMethodsToLoad(methods);
    }

    /**
     * Overrided afterAdd Method Voir la description dans {@link BEntity#_afterAdd(BTransaction)}
     */
    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {

        // After an insert, a contact is created with the tier's own id, its name from designation1
        // and its first name from designation2, in the same transaction as the insert.
        TIContact contact = new TIContact();
        contact.setIdContact(idTiers);
        contact.setNom(designation1);
        contact.setPrenom(designation2);
        contact.setSession(getSession());
        contact.add(transaction);

        // add auto la liaison avec le même id
        TIAvoirContact avoirContact = new TIAvoirContact();
        avoirContact.setSession(getSession());
        avoirContact.setIdContact(idTiers);
        avoirContact.setIdTiers(idTiers);
        avoirContact.add(transaction);
    }

    @Override
    protected void _afterRetrieve(BTransaction transaction) throws Exception {
        // A retrieve without a usable id throws, before any old value is recorded.
        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            throw new Exception("idTiers cannot be empty for action retrieve");
        }

        // Records the values as loaded, for comparison with later edits.
        setOldDesignation1(getDesignation1());
        setOldDesignation2(getDesignation2());
        setOldDesignation3(getDesignation3());
        setOldDesignation4(getDesignation4());
        setOldTitre(getTitreTiers());
        setOldPays(getIdPays());

        // The full copy is taken only when _getAction() returns 0; for other actions oldBean keeps
        // its previous value.
        if (_getAction() == 0) {
            oldBean = new TITiers();
            this.copyDataToEntity(oldBean);
        }
    }

    @Override
    protected void _afterUpdate(BTransaction transaction) throws Exception {
        super._afterUpdate(transaction);

        // The contact is looked up by the tier's id, which _afterAdd also used as the contact id.
        TIContact contact = new TIContact();
        contact.setSession(getSession());
        contact.setIdContact(idTiers);
        contact.retrieve();

        // The contact is updated in the update's transaction only when it exists, keeping its name
        // and first name in line with designation1 and designation2.
        if (!contact.isNew()) {
            contact.setNom(designation1);
            contact.setPrenom(designation2);
            contact.update(transaction);
        }

    }

    @Override
    protected void _beforeDelete(BTransaction transaction) throws Exception {
        boolean allowSuppressionTiers = false;
        if (_getAction() == 3 && !allowSuppressionTiers) {
            _addError(transaction, getSession().getLabel("SUPPRESSION_TIERS_INTERDITE"));
        }

        else {
            // Deletes every dependant row of the tier in the delete's transaction: roles, address
            // holdings, payment holdings, aliases, the contact with the tier's id, contact links
            // and history rows.
            TIRoleManager roleManager = new TIRoleManager();
            roleManager.setForIdTiers(getIdTiers());
            roleManager.setSession(getSession());
            roleManager.find(transaction);
            for (int i = 0; i < roleManager.size(); i++) {
                ((BEntity) roleManager.getEntity(i)).delete(transaction);
            }

            TIAvoirAdresseManager aadrManager = new TIAvoirAdresseManager();
            aadrManager.setForIdTiers(getIdTiers());
            aadrManager.setSession(getSession());
            aadrManager.find(transaction);
            for (int i = 0; i < aadrManager.size(); i++) {
                ((BEntity) aadrManager.getEntity(i)).delete(transaction);
            }

            TIAvoirPaiementManager apmtManager = new TIAvoirPaiementManager();
            apmtManager.setForIdTiers(getIdTiers());
            apmtManager.setSession(getSession());
            apmtManager.find(transaction);
            for (int i = 0; i < apmtManager.size(); i++) {
                ((BEntity) apmtManager.getEntity(i)).delete(transaction);
            }

            TIAliasManager aliasManager = new TIAliasManager();
            aliasManager.setSession(getSession());
            aliasManager.setForIdTiers(getIdTiers());
            aliasManager.find(transaction);
            for (int i = 0; i < aliasManager.size(); i++) {
                ((BEntity) aliasManager.getEntity(i)).delete(transaction);
            }

            // delete du contact
            TIContact contact = new TIContact();
            contact.setIdContact(idTiers);
            contact.setSession(getSession());
            contact.retrieve(transaction);
            if (!contact.isNew()) {
                contact.delete(transaction);
            }

            // delete de l'avoir contact
            TIAvoirContactManager contactManager = new TIAvoirContactManager();
            contactManager.setSession(getSession());
            contactManager.setForIdTiers(idTiers);
            contactManager.find(transaction);
            for (int i = 0; i < contactManager.size(); i++) {
                ((BEntity) contactManager.getEntity(i)).delete(transaction);
            }

            // delete de(s) l'historique(s)
            TIHistoriqueTiersManager historiqueManager = new TIHistoriqueTiersManager();
            historiqueManager.setSession(getSession());
            historiqueManager.setForIdTiers(idTiers);
            historiqueManager.find(transaction);
            for (int i = 0; i < historiqueManager.size(); i++) {
                ((BEntity) historiqueManager.getEntity(i)).delete(transaction);
            }
        }
    }

    protected void _beforeUpdate(BTransaction transaction) throws Exception {
        // An update without an id throws before anything is written.
        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            throw new Exception("idTiers cannot be empty for action update");
        }
    }

    protected void _copyPointersFromEntity(BEntity entity) throws Exception {

        // recuperation du champ isApi pour les validations lors d'update()
        if (entity instanceof TIPersonne) {
            setIsAPI(((TIPersonne) entity).getIsAPI());
        } else if (entity instanceof TIBanqueViewBean) {
            setIsAPI(((TIBanqueViewBean) entity).getIsAPI());
        } else if (entity instanceof TIAdministrationViewBean) {
            setIsAPI(((TIAdministrationViewBean) entity).getIsAPI());
        }

        // The source must be a TITiers; the change dates and reasons are copied so _validateForAPI
        // sees the values the caller set.
        setDateModifDesignation1(((TITiers) entity).getDateModifDesignation1());
        setDateModifDesignation2(((TITiers) entity).getDateModifDesignation2());
        setDateModifDesignation3(((TITiers) entity).getDateModifDesignation3());
        setDateModifDesignation4(((TITiers) entity).getDateModifDesignation4());
        setDateModifPays(((TITiers) entity).getDateModifPays());
        setDateModifTitre(((TITiers) entity).getDateModifTitre());

        setMotifModifDesignation1(((TITiers) entity).getMotifModifDesignation1());
        setMotifModifDesignation2(((TITiers) entity).getMotifModifDesignation2());
        setMotifModifDesignation3(((TITiers) entity).getMotifModifDesignation3());
        setMotifModifDesignation4(((TITiers) entity).getMotifModifDesignation4());
        setMotifModifPays(((TITiers) entity).getMotifModifPays());
        setMotifModifTitre(((TITiers) entity).getMotifModifTitre());

        // The snapshot taken at retrieve time moves with the data, so old-value consumers still
        // see the values originally loaded.
        oldBean = (TITiers) ((TITiers) entity).getOldBean();
    }

    /**
     * Returns the _tableName.
     * 
     * @return String
     */
    protected String _getTableName() {
        return "TITIERP";
    }

    /**
     * Overrided init Method Voir la description dans {@link BEntity#_init()}
     */
    protected void _init() {
        // Defaults applied only to blank fields. Country: the application's default nationality;
        // an empty default gives "100", a default of "0" leaves the field blank, and an exception
        // while reading it gives "100".
        if (JadeStringUtil.isBlank(idPays)) {
            try {

                // gestion du pays par défaut
                TIApplication app = TIApplication.pyxisApp();
                String idPays = app.getNationaliteParDefaut();
                if (JadeStringUtil.isEmpty(idPays)) {
                    setIdPays("100");
                } else if (!"0".equals(idPays)) {
                    setIdPays(idPays);
                }

            } catch (Exception e) {
                setIdPays("100");
            }
        }

        if (JadeStringUtil.isBlank(langue)) {
            // The language follows the session: "D" gives CS_ALLEMAND, "I" gives CS_ITALIEN, and
            // anything else, "E" included, gives CS_FRANCAIS.
            String idLangue = getSession().getIdLangue();
            String idLangueTiers = CS_FRANCAIS;
            if ("D".equals(idLangue)) {
                idLangueTiers = CS_ALLEMAND;
            } else if ("I".equals(idLangue)) {
                idLangueTiers = CS_ITALIEN;
            }

            setLangue(idLangueTiers);
        }

        if (JadeStringUtil.isBlank(typeTiers)) {
            // A tier without a type is stored as CS_TIERS.
            setTypeTiers(CS_TIERS);
        }
    }

    /**
     * Overrided readProperties Method Voir la description dans {@link BEntity#_readProperties(BStatement)}
     */
    protected void _readProperties(BStatement statement) throws Exception {
        // Column HTPMOR is not read: getPersonneMorale always derives its value from
        // personnePhysique. The upper-case columns written in _writeProperties are not read back
        // either.
        idTiers = statement.dbReadNumeric("HTITIE");
        idPays = statement.dbReadNumeric("HNIPAY");
        typeTiers = statement.dbReadNumeric("HTTTIE");
        titreTiers = statement.dbReadNumeric("HTTTTI");
        nomJeuneFille = statement.dbReadString("HTLNJF");
        designation1 = statement.dbReadString("HTLDE1");
        designation2 = statement.dbReadString("HTLDE2");
        designation3 = statement.dbReadString("HTLDE3");
        designation4 = statement.dbReadString("HTLDE4");
        langue = statement.dbReadNumeric("HTTLAN");
        personnePhysique = statement.dbReadBoolean("HTPPHY");
        inactif = statement.dbReadBoolean("HTINAC");
        designAbrege = statement.dbReadString("HTLDEC");
        idTiersExterne = statement.dbReadString("HTNTIE");

        politesseSpecFr = statement.dbReadString("HTPOLF");
        politesseSpecDe = statement.dbReadString("HTPOLD");
        politesseSpecIt = statement.dbReadString("HTPOLI");
    }

    /**
     * Overrided validate Method Voir la description dans {@link BEntity#_validate(BStatement)}
     */
    protected void _validate(BStatement statement) throws Exception {

        // When the API check adds an error it returns false, and the standard checks below are
        // skipped, so only that one error is reported.
        if (isAPI) {
            // Des contrôle additionnels sont effectués dans le cadre d'un
            // appel api
            if (!_validateForAPI(statement)) {
                return;
            }
        }

        // A blank designation1 is rejected in every mode.
        if (JadeStringUtil.isBlank(designation1)) {
            _addError(statement.getTransaction(), getSession().getLabel("NOM_OBLIGATOIRE"));
        }

        // "-1" is the only country value refused here; any other value, an empty one included,
        // passes.
        if (JadeStringUtil.equals("-1", getIdPays(), true)) {
            _addError(statement.getTransaction(), getSession().getLabel("PAYS_NON_VALIDE"));
        }

        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        }

    }

    private boolean _validateForAPI(BStatement statement) throws Exception {
        // contrôle additionnel dans le cadre d'un appel api
        if (_getAction() == 1) {
            // The stored row is read again rather than taken from oldBean, so the comparison is
            // against the database as it is now.
            TITiers oldTiers = new TITiers();
            oldTiers.setSession(getSession());
            oldTiers.setIdTiers(getIdTiers());
            oldTiers.retrieve();
            if (statement.getTransaction().getSession().hasErrors()) {
                throw new Exception(statement.getTransaction().getSession().getErrors().toString());
            }

            // Each field that differs from the stored value needs a non-empty change date first,
            // then a non-blank reason; the first failure adds one error and stops. Example:
            // designation1 changed from "A" to "B" with a date but no reason gives the reason
            // error and returns false.
            if (!oldTiers.getDesignation1().equals(getDesignation1())) {
                if (JAUtil.isDateEmpty(getDateModifDesignation1())) {
                    _addError(statement.getTransaction(),
                            "La date de validité est obligatoire si le champ designation1 est modifié");
                    return false;
                } else if (JadeStringUtil.isBlank(getMotifModifDesignation1())) {
                    _addError(statement.getTransaction(),
                            "Le motif est obligatoire si le champ designation1 est modifié");
                    return false;
                }
            }
            if (!oldTiers.getDesignation2().equals(getDesignation2())) {
                if (JAUtil.isDateEmpty(getDateModifDesignation2())) {
                    _addError(statement.getTransaction(),
                            "La date de validité est obligatoire si le champ designation2 est modifié");
                    return false;
                } else if (JadeStringUtil.isBlank(getMotifModifDesignation2())) {
                    _addError(statement.getTransaction(),
                            "Le motif est obligatoire si le champ designation2 est modifié");
                    return false;
                }
            }
            if (!oldTiers.getDesignation3().equals(getDesignation3())) {
                if (JAUtil.isDateEmpty(getDateModifDesignation3())) {
                    _addError(statement.getTransaction(),
                            "La date de validité est obligatoire si le champ designation3 est modifié");
                    return false;
                } else if (JadeStringUtil.isBlank(getMotifModifDesignation3())) {
                    _addError(statement.getTransaction(),
                            "Le motif est obligatoire si le champ designation3 est modifié");
                    return false;
                }
            }
            if (!oldTiers.getDesignation4().equals(getDesignation4())) {
                if (JAUtil.isDateEmpty(getDateModifDesignation4())) {
                    _addError(statement.getTransaction(),
                            "La date de validité est obligatoire si le champ designation4 est modifié");
                    return false;
                } else if (JadeStringUtil.isBlank(getMotifModifDesignation4())) {
                    _addError(statement.getTransaction(),
                            "Le motif est obligatoire si le champ designation4 est modifié");
                    return false;
                }
            }
            if (!oldTiers.getTitreTiers().equals(getTitreTiers())) {
                if (JAUtil.isDateEmpty(getDateModifTitre())) {
                    _addError(statement.getTransaction(),
                            "La date de validité est obligatoire si le champ titre est modifié");
                    return false;
                } else if (JadeStringUtil.isBlank(getMotifModifTitre())) {
                    _addError(statement.getTransaction(), "Le motif est obligatoire si le champ titre est modifié");
                    return false;
                }
            }
            if (!oldTiers.getIdPays().equals(getIdPays())) {
                if (JAUtil.isDateEmpty(getDateModifPays())) {
                    _addError(statement.getTransaction(),
                            "La date de validité est obligatoire si le champ nationalié/pays est modifié");
                    return false;
                } else if (JadeStringUtil.isBlank(getMotifModifPays())) {
                    _addError(statement.getTransaction(),
                            "Le motif est obligatoire si le champ nationalié/pays est modifié");
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Overrided writePrimaryKey Method Voir la description dans {@link BEntity#_writePrimaryKey(BStatement)}
     */
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // When _getAction() returns 0 the key column is written bare; for any other action it is
        // prefixed with _getBaseTable().
        if (_getAction() == 0) {
            statement.writeKey("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "ID tiers"));
        } else {
            statement.writeKey(_getBaseTable() + "HTITIE",
                    _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "ID tiers"));
        }
    }

    /**
     * Overrided writeProperties Method Voir la description dans {@link BEntity#_writeProperties(BStatement)}
     */
    protected void _writeProperties(BStatement statement) throws Exception {
        // Every column is rewritten on each write, so a field left at its default overwrites the
        // stored value.
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("HNIPAY", _dbWriteNumeric(statement.getTransaction(), getIdPays(), "idPays"));
        statement.writeField("HTTTIE", _dbWriteNumeric(statement.getTransaction(), getTypeTiers(), "typeTiers"));
        statement.writeField("HTTTTI", _dbWriteNumeric(statement.getTransaction(), getTitreTiers(), "titreTiers"));
        statement.writeField("HTLNJF", _dbWriteString(statement.getTransaction(), getNomJeuneFille(), "nomJeuneFille"));
        statement.writeField("HTLDE1", _dbWriteString(statement.getTransaction(), getDesignation1(), "designation1"));
        statement.writeField("HTLDE2", _dbWriteString(statement.getTransaction(), getDesignation2(), "designation2"));
        statement.writeField("HTLDE3", _dbWriteString(statement.getTransaction(), getDesignation3(), "designation3"));
        statement.writeField("HTLDE4", _dbWriteString(statement.getTransaction(), getDesignation4(), "designation4"));
        statement.writeField("HTTLAN", _dbWriteNumeric(statement.getTransaction(), getLangue(), "langue"));
        statement.writeField("HTPPHY",
                _dbWriteBoolean(statement.getTransaction(), getPersonnePhysique(), 0, "personnePhysique"));
        // HTPMOR is written as the inverse of HTPPHY, since personne morale is derived.
        statement.writeField("HTPMOR",
                _dbWriteBoolean(statement.getTransaction(), getPersonneMorale(), 0, "personneMoral"));
        statement.writeField("HTINAC", _dbWriteBoolean(statement.getTransaction(), getInactif(), 0, "inactif"));
        statement.writeField("HTLDEC", _dbWriteString(statement.getTransaction(), getDesignAbrege(), "designAbrege"));
        statement.writeField("HTNTIE", _dbWriteString(statement.getTransaction(), getIdTiersExterne(), "numero tiers"));

        statement.writeField("HTPOLF", _dbWriteString(statement.getTransaction(), getPolitesseSpecFr(), "politesse fr"));
        statement.writeField("HTPOLD", _dbWriteString(statement.getTransaction(), getPolitesseSpecDe(), "politesse de"));
        statement.writeField("HTPOLI", _dbWriteString(statement.getTransaction(), getPolitesseSpecIt(), "politesse it"));

        // Upper-case copies with special characters converted are derived on every write for
        // designation1, designation2 and nomJeuneFille; _readProperties never reads them back.
        statement.writeField("HTLDU1",
                _dbWriteString(statement.getTransaction(),
                        JadeStringUtil.convertSpecialChars((getDesignation1().toUpperCase())), "designationUp1"));
        statement.writeField("HTLDU2",
                _dbWriteString(statement.getTransaction(),
                        JadeStringUtil.convertSpecialChars(getDesignation2().toUpperCase()), "designationUp2"));
        statement.writeField("HTLNFU",
                _dbWriteString(statement.getTransaction(),
                        JadeStringUtil.convertSpecialChars(getNomJeuneFille().toUpperCase()), "nomJeuneFilleUpper"));

    }

    /**
     * Efface le moyen de communication.
     */
    public void delMoyenCommunication() {
        // Deletes the communication means stored under this tier's id through a fresh
        // TIMoyenCommunication.
        TIMoyenCommunication moyenCommunication = new TIMoyenCommunication();
        moyenCommunication.setSession(getSession());
        moyenCommunication.delMoyenCommunication(getIdTiers());
    }

    public BManager find(Hashtable<String, String> params) throws Exception {
        // getManager gives a TITiersManager unless a subclass overrides it.
        BManager manager = getManager();
        manager.setSession(getSession());

        if (params != null) {
            // Each key must name a public method of the manager taking exactly the value's runtime
            // class, which is String for this Hashtable type; getMethod throws
            // NoSuchMethodException when there is no such method, and the null test never
            // triggers.
            Enumeration<String> methods = params.keys();
            while (methods.hasMoreElements()) {
                String methodName = methods.nextElement();
                Object value = params.get(methodName);
                Method m = manager.getClass().getMethod(methodName, new Class[] { value.getClass() });
                if (m != null) {
                    m.invoke(manager, new Object[] { value });
                }
            }
        }

        // Filters are applied in the Hashtable's own enumeration order before the single find.
        manager.find();
        return manager;
    }

    public TIAvoirAdresse findAvoirAdresse(String idType, String idApplication, String date) throws Exception {
        // Passes null as idExterne, so the static chain skips its first step and starts with the
        // requested type.
        return findAvoirAdresse(idType, idApplication, null, date, idTiers, getSession());
    }

    public TIAvoirPaiement findAvoirPaiement(String idApplication, String date) throws Exception {
        // 1. Cas normal
        TIAvoirPaiement avoirPaiement = getAvoirPaiement(idApplication, date);

        // 2. "si pas d'avoir paiement => chercher dans l'application standard"
        if (avoirPaiement == null) {
            if ("519004".equals(idApplication)) {
                return null;
            }

            // 3. "Si pas d'avoir paiement => chercher l'id Application
            // standard"
            avoirPaiement = getAvoirPaiement("519004", date);

            // 4. "Si pas d'avoir paiement standard "
            if (avoirPaiement == null) {
                return null;
            }
        }

        return avoirPaiement;
    }

    public TIAvoirPaiement findAvoirPaiement(String idApplication, String idExterne, String date) throws Exception {

        // getAvoirAdresse
        TIAvoirPaiement avoirPaiement = getAvoirPaiement(idExterne, idApplication, date, idTiers, getSession());

        // "si pas d'avoir pour l'id externe => sans id externe"
        if (avoirPaiement == null) {

            avoirPaiement = getAvoirPaiement("", idApplication, date, idTiers, getSession());

            // "Si toujours rien => application 519004"
            if (avoirPaiement == null) {

                if ("519004".equals(idApplication)) {
                    return null;
                }
                avoirPaiement = getAvoirPaiement(idExterne, "519004", date, idTiers, getSession());

                if (avoirPaiement == null) {

                    avoirPaiement = getAvoirPaiement("", "519004", date, idTiers, getSession());
                    if (avoirPaiement == null) {
                        return null;
                    }
                }

            }

        }

        return avoirPaiement;
    }

    public String findIdAdressePaiement(String idApplication, String date) throws Exception {

        // Passes null as idExterne, so the first lookup of the chain runs with a null external id
        // filter.
        return findIdAdressePaiement(idApplication, null, date);
    }

    public String findIdAdressePaiement(String idApplication, String idExterne, String date) throws Exception {

        // Returns the internal id of the payment address held, or null when the whole chain finds
        // nothing.
        TIAvoirPaiement avoirPaiement = findAvoirPaiement(idApplication, idExterne, date);

        if (avoirPaiement == null) {
            return null;
        }

        return avoirPaiement.getIdAdressePmtInterne();
    }

    /**
     * retourne une adresse formatée
     * 
     * @param idApplication
     * @param idType
     * @param idExterne
     *            le croyant de l'adresse (peut être null)
     * @param date
     * @param herite
     * @param langue
     * @param formater
     * @return
     * @throws Exception
     */

    private String getAdresse(String idApplication, String idType, String idExterne, String date, boolean herite,
            String langue, ITIAdresseFormater formater) throws Exception {
        // Can return null; the public callers turn that into "".
        return TIAdresseResolver.strAdr(getSession(), getIdTiers(), idApplication, idType, idExterne, date, herite,
                langue, formater);
    }

    public TIAdresseDataSource getAdresseAsDataSource(String idType, String idApplication, String date, boolean herite)
            throws Exception {
        // Passes "" as idExterne and null as language.
        return getAdresseAsDataSource(idType, idApplication, "", date, herite, null);
    }

    public TIAdresseDataSource getAdresseAsDataSource(String idType, String idApplication, String idExterne,
            String date, boolean herite, String langue) throws Exception {

        // Returns the resolver's data source without any check; the caller must handle a null
        // result.
        TIAdresseDataSource dataSource = TIAdresseResolver.dataSourceAdr(getSession(), getIdTiers(), idApplication,
                idType, idExterne, date, herite, langue);

        return dataSource;

    }

    public String getAdresseAsString() throws Exception {
        // Defaults to type 508008, then through the overloads to application 519004, today's date,
        // TIAdresseFormater and inheritance on.
        return getAdresseAsString("508008");
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo) throws Exception {
        // Defaults the type to 508008, then the overloads add application 519004 and today.
        return getAdresseAsString(docInfo, "508008");
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType) throws Exception {
        // Defaults the application to 519004.
        return getAdresseAsString(docInfo, idType, "519004");
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, boolean herite) throws Exception {
        // Today as a date string with "." separators, with TIAdresseFormater and the caller's
        // inheritance flag.
        String today = JACalendar.today().toStr(".");
        return getAdresseAsString(docInfo, idType, "519004", today, new TIAdresseFormater(), herite);
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication)
            throws Exception {
        String today = JACalendar.today().toStr(".");
        // Today as a date string with "." separators.
        return getAdresseAsString(docInfo, idType, idApplication, today);
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication, String date)
            throws Exception {
        // Uses a new TIAdresseFormater.
        return getAdresseAsString(docInfo, idType, idApplication, date, new TIAdresseFormater());
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication, String date,
            Boolean herite) throws Exception {
        // herite must not be null; it is unboxed directly.
        return getAdresseAsString(docInfo, idType, idApplication, date, new TIAdresseFormater(), herite.booleanValue());
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication, String date,
            ITIAdresseFormater formater) throws Exception {
        // Inheritance is on by default.
        return getAdresseAsString(docInfo, idType, idApplication, date, formater, true);
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication, String date,
            ITIAdresseFormater formater, boolean herite) throws Exception {
        // Language null lets the resolver choose.
        return getAdresseAsString(docInfo, idType, idApplication, date, formater, herite, null);
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication, String date,
            ITIAdresseFormater formater, boolean herite, String langue) throws Exception {
        // Passes "" as idExterne.
        return getAdresseAsString(docInfo, idType, idApplication, "", date, formater, herite, langue);
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication, String date,
            String idExterne) throws Exception {
        // Date and idExterne swap places here compared with the main overload; a new
        // TIAdresseFormater, inheritance on and no language are added.
        return getAdresseAsString(docInfo, idType, idApplication, idExterne, date, new TIAdresseFormater(), true, null);
    }

    /**
     * on donne la priorité aux infos définies dans "header.adresse" puis à un éventuel paramètre sous la forme "XXXXXX;
     * YYYYYY" avec XXXXXX idApplication et YYYYY idType
     */
    public String getAdresseAsString(JadePublishDocumentInfo docInfo, String idType, String idApplication,
            String idExterne, String date, ITIAdresseFormater formater, boolean herite, String langue)
            throws Exception {

        String adresse = null;

        // A tier without a usable id gives "" without any lookup.
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            adresse = "";
        } else {

            // 1. on regarde dans le publish document infos
            if (docInfo != null) {
                // The "header.adresse" property holds "application;type"; each non-blank part
                // replaces the matching argument. Example: "X;Y" uses X and Y, ";Y" keeps the
                // argument application with type Y, and "X" keeps the argument type.
                String infoDomaineTypeAdresse = (String) docInfo.getPublishProperties().get("header.adresse");

                String idApplicationDocInfo = idApplication;
                String idTypeDocInfo = idType;

                if (!JadeStringUtil.isBlank(infoDomaineTypeAdresse)) {
                    String[] infosDomaineTypeAdresse = infoDomaineTypeAdresse.split(";");
                    if (infosDomaineTypeAdresse.length > 0) {
                        if (!JadeStringUtil.isBlank(infosDomaineTypeAdresse[0])) {
                            idApplicationDocInfo = infosDomaineTypeAdresse[0];
                        }
                    }
                    if (infosDomaineTypeAdresse.length > 1) {
                        if (!JadeStringUtil.isBlank(infosDomaineTypeAdresse[1])) {
                            idTypeDocInfo = infosDomaineTypeAdresse[1];
                        }
                    }
                }

                // The document lookup goes first; when it returns null, the plain arguments are
                // tried next.
                adresse = getAdresse(idApplicationDocInfo, idTypeDocInfo, idExterne, date, herite, langue, formater);
            }

            // 2. cas normal
            if (adresse == null) {

                adresse = getAdresse(idApplication, idType, idExterne, date, herite, langue, formater);

            }

            // The result is never null: an address found nowhere becomes "".
            if (adresse == null) {

                adresse = "";

            }
        }

        return adresse;

    }

    public String getAdresseAsString(String idType) throws Exception {
        // Application 519004 by default.
        return getAdresseAsString(idType, "519004");
    }

    public String getAdresseAsString(String idType, boolean herite) throws Exception {
        // Today as a "."-separated date, with the caller's inheritance flag.
        String today = JACalendar.today().toStr(".");
        return getAdresseAsString(idType, "519004", today, new TIAdresseFormater(), herite);
    }

    public String getAdresseAsString(String idType, String idApplication) throws Exception {
        // Today as a "."-separated date.
        String today = JACalendar.today().toStr(".");
        return getAdresseAsString(idType, idApplication, today);
    }

    public String getAdresseAsString(String idType, String idApplication, String date) throws Exception {
        // A new TIAdresseFormater by default.
        return getAdresseAsString(idType, idApplication, date, new TIAdresseFormater());
    }

    public String getAdresseAsString(String idType, String idApplication, String date, Boolean herite) throws Exception {
        // herite must not be null; it is unboxed directly.
        return getAdresseAsString(idType, idApplication, date, new TIAdresseFormater(), herite.booleanValue());
    }

    public String getAdresseAsString(String idType, String idApplication, String date, ITIAdresseFormater formater)
            throws Exception {
        // Inheritance is on by default.
        return getAdresseAsString(idType, idApplication, date, formater, true);
    }

    public String getAdresseAsString(String idType, String idApplication, String date, ITIAdresseFormater formater,
            boolean herite) throws Exception {
        // Language null lets the resolver choose.
        return getAdresseAsString(idType, idApplication, date, formater, herite, null);
    }

    public String getAdresseAsString(String idType, String idApplication, String date, ITIAdresseFormater formater,
            boolean herite, String langue) throws Exception {
        // Passes "" as idExterne.
        return getAdresseAsString(idType, idApplication, "", date, formater, herite, langue);
    }

    public String getAdresseAsString(String idType, String idApplication, String date, String idExterne)
            throws Exception {
        // Date and idExterne swap places compared with the main overload.
        return getAdresseAsString(idType, idApplication, idExterne, date, new TIAdresseFormater(), true, null);
    }

    public String getAdresseAsString(String idType, String idApplication, String idExterne, String date,
            ITIAdresseFormater formater, boolean herite, String langue) throws Exception {

        // A tier without a usable id gives "" without calling the resolver; a null resolver result
        // also becomes "".
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            return "";
        }
        String adresse = TIAdresseResolver.strAdr(getSession(), getIdTiers(), idApplication, idType, idExterne, date,
                herite, langue, formater);

        if (adresse == null) {
            adresse = "";
        }

        return adresse;
    }

    /**
     * Retourne l'adresse du lien propriétaire/tiers/bénéficiaire, si cette adresse n'existe pas, retourne l'adresse du
     * tiers
     * 
     * @param typeLien
     *            le lien à rechercher
     * @return l'adresse du bénéficiaire
     * @throws Exception
     */

    public String getAdresseLienAsString(String typeLien, String idType, String idApplication, String date,
            ITIAdresseFormater formater, String langue) throws Exception {

        // Gestion du lien propriétaire (unique)
        TICompositionTiersManager lienManager = new TICompositionTiersManager();
        // Searches links of the given type where this tier is the parent, valid at the date.
        lienManager.setSession(getSession());
        lienManager.setForIdTiersParent(idTiers);
        lienManager.setForDateEntreDebutEtFin(date);
        lienManager.setForTypeLien(typeLien);
        lienManager.find();

        // Manager errors and more than one valid link both throw; zero links fall back to the
        // tier's own address.
        if (lienManager.hasErrors()) {
            throw new Exception("An error occured");
        } else if (lienManager.size() > 1) {
            throw new Exception("Too many link found for linkType " + typeLien);
        }

        String adresseLien = "";

        if (lienManager.size() == 1) {
            // With exactly one link the child tier is addressed with inheritance forced on,
            // whatever the caller wants.
            String idTiersLien = ((TICompositionTiers) lienManager.getFirstEntity()).getIdTiersEnfant();
            TITiers tiersLien = new TITiers();
            tiersLien.setIdTiers(idTiersLien);
            tiersLien.setSession(getSession());
            adresseLien = tiersLien.getAdresseAsString(idType, idApplication, date, formater, true, langue);
        }

        // On retourne l'adresse du bénéficiaire si elle existe
        if (!JadeStringUtil.isBlank(adresseLien)) {
            return adresseLien;
        }

        // Retour l'adresse du tiers en d'inexistence de l'adresse lien
        return getAdresseAsString(idType, idApplication, date, formater, true, langue);
    }

    /**
     * Retourne l'adresse du lien propriétaire/tiers/bénéficiaire, si cette adresse n'existe pas, retourne l'adresse du
     * tiers
     * 
     * @param typeLien
     *            le lien à rechercher
     * @return l'adresse du bénéficiaire
     * @throws Exception
     */

    public String getAdresseLienAsString(String typeLien, String idType, String idApplication, String date, String langue)
            throws Exception {
        // A new TIAdresseFormater by default.
        return getAdresseLienAsString(typeLien, idType, idApplication, date, new TIAdresseFormater(), langue);
    }

    public String getAdressePaiementAsString(String idApplication, String date) throws Exception {
        // Inheritance is on by default here, whereas a null herite in the next overload means off.
        return getAdressePaiementAsString(idApplication, date, new Boolean(true));
    }

    public String getAdressePaiementAsString(String idApplication, String date, Boolean herite) throws Exception {
        // A null herite counts as no inheritance.
        if (herite == null) {
            herite = new Boolean(false);
        }
        return getAdressePaiementAsString(idApplication, date, new TIAdressePaiementFormater(), herite.booleanValue());
    }

    public String getAdressePaiementAsString(String idApplication, String date, ITIAdresseFormater formater)
            throws Exception {
        // Inheritance on by default.
        return getAdressePaiementAsString(idApplication, date, formater, true);
    }

    public String getAdressePaiementAsString(String idApplication, String date, ITIAdresseFormater formater,
            boolean herite) throws Exception {
        // Passes "" as idExterne.
        return getAdressePaiementAsString(idApplication, date, "", formater, herite);
    }

    public String getAdressePaiementAsString(String idApplication, String date, String idExterne,
            ITIAdresseFormater formater, boolean herite) throws Exception {
        // The language passed to the resolver is always "FR", whatever the tier's language.
        return TIAdressePmtResolver.strAdrPmt(getSession(), getIdTiers(), idApplication, idExterne, date, herite, "FR",
                formater);
    }

    public String getAdressePaiementAsXML(String idApplication, String date) throws Exception {
        // Same resolution as the string form, rendered by TIAdressePaiementXMLFormater with
        // inheritance on.
        return getAdressePaiementAsString(idApplication, date, new TIAdressePaiementXMLFormater(), true);
    }

    public String getAdressePaiementAsXML(String idApplication, String date, Boolean herite) throws Exception {
        // A null herite counts as no inheritance.
        if (herite == null) {
            herite = new Boolean(false);
        }
        return getAdressePaiementAsString(idApplication, date, new TIAdressePaiementXMLFormater(), herite.booleanValue());
    }

    public String getAdressePrincipaleCourrier() {
        // Application 519004 by default.
        return getAdressePrincipaleCourrier("519004");
    }

    public String getAdressePrincipaleCourrier(String application) {
        try {
            // Type 508001 in the given application at today's date; any exception is printed and
            // gives "".
            return getAdresseAsString("508001", application);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getAdressePrincipalePaiement() {

        // Application 519004 by default.
        return getAdressePrincipalePaiement("519004");
    }

    public String getAdressePrincipalePaiement(String application) {
        try {
            // Today's payment address with inheritance on; any exception is printed and gives "".
            String today = JACalendar.today().toStr(".");
            return getAdressePaiementAsString(application, today);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public String getAdressesCourriersAsXml() throws Exception {

        // The id check runs before the cache, so an empty id throws even when a cached value
        // exists.
        if (JadeStringUtil.isEmpty(idTiers)) {
            throw new Exception("L' idTiers est null ou vide");
        }
        String idTiersFinal = idTiers;
        // gestion du cache
        if (adresseAsXml != null) {
            return adresseAsXml;
        }

        StringBuffer result = new StringBuffer();

        // Grouping state: rows arrive ordered by application, type, external id and HEDDAD, and a
        // tag is opened on each change of key and closed before the next one of the same or an
        // outer level.
        String prevIdApplication = "";
        String prevType = "";
        String prevIdEx = null;

        boolean applicationTagOpened = false;
        boolean typeTagOpened = false;
        boolean idExTagOpened = false;

        result.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        result.append("<adresses>");
        result.append("<user><langueISO>" + getSession().getIdLangueISO() + "</langueISO></user>");
        result.append("<tiers><name><![CDATA[" + getNomEtNumero() + "]]></name><id>" + getIdTiers() + "</id></tiers>");

        TIAdresseDataManager adresseDataManager = new TIAdresseDataManager();
        adresseDataManager.setForIdTiers(idTiersFinal);
        // A null external id filter; the rows are then grouped per external id in the XML below.
        adresseDataManager.setForIdExternAvoirAdresse(null);
        adresseDataManager.setSession(getSession());
        adresseDataManager.setOrderBy("HFIAPP,HETTAD,HEIDEX,HEDDAD");

        // on enleve les domaines particulier au payement selon les droits de
        // l'utilisateur
        if (!TIApplication.hasContentieuxAccess(getSession().getUserInfo())) {
            // Without contentieux access the rows of applications 519013 and 519014 are left out
            // of the query.
            String ctxDomaines = "519013,519014";
            adresseDataManager.setForIdApplicationNotIn(ctxDomaines);
        }
        // The whole result is needed to build the full list.
        adresseDataManager.changeManagerSize(0);
        adresseDataManager.find();

        // Prepare a comp for the dates
        String today = JACalendar.todayJJsMMsAAAA();
        // Today as an integer, for the inclusive date test in isActuel.
        int iToday = TIToolBox.JJsMMsAAAAToInt(today, 0);

        // rights on the uservalue
        boolean _hasRightAddAdresse = getSession().hasRight("pyxis.adressecourrier.adresse", "ADD");
        boolean _hasRightUpdateAvoirAdresse = getSession().hasRight("pyxis.adressecourrier.avoiradresse", "UPDATE");
        boolean _hasRightAddAvoirAdresse = getSession().hasRight("pyxis.adressecourrier.avoiradresse", "ADD");

        // Correction needs all three rights; copy needs only the two add rights.
        boolean hasRightCorrectionAdresse = _hasRightAddAdresse & _hasRightAddAvoirAdresse & _hasRightUpdateAvoirAdresse;
        boolean hasRightCopyAdresse = _hasRightAddAdresse & _hasRightAddAvoirAdresse;

        for (int i = 0; i < adresseDataManager.size(); i++) {
            TIAdresseData adresseData = (TIAdresseData) adresseDataManager.getEntity(i);

            // A new application closes the open external id, type and application tags, resets
            // type and external id tracking, and opens a new application tag named by its code
            // label.
            if (!prevIdApplication.equals(adresseData.getIdApplication())) {
                prevIdApplication = adresseData.getIdApplication();
                if (applicationTagOpened) {
                    prevIdEx = null;
                    result.append("</idexterne>");
                    prevType = "";
                    result.append("</type>");

                    idExTagOpened = false;
                    typeTagOpened = false;

                    result.append("</application>");
                } else {
                    applicationTagOpened = true;
                }
                result.append("<application>");
                result.append("<name><![CDATA[" + getSession().getCodeLibelle(adresseData.getIdApplication())
                        + "]]></name><id>" + adresseData.getIdApplication() + "</id>");
            }

            // A new type inside the same application closes the open external id and type tags
            // before opening the new type.
            if (!prevType.equals(adresseData.getTypeAdresse())) {
                prevType = adresseData.getTypeAdresse();

                if (typeTagOpened) {
                    prevIdEx = null;
                    result.append("</idexterne>");
                    idExTagOpened = false;

                    result.append("</type>");
                } else {
                    typeTagOpened = true;
                }
                result.append("<type><name><![CDATA[" + getSession().getCodeLibelle(adresseData.getTypeAdresse())
                        + "]]></name><id>" + adresseData.getTypeAdresse() + "</id>");
            }

            // Compared against null at the start of each group, so the first row of a type always
            // opens an external id tag.
            if (!adresseData.getIdExterne().equals(prevIdEx)) {
                prevIdEx = adresseData.getIdExterne();
                if (idExTagOpened) {
                    result.append("</idexterne>");
                } else {
                    idExTagOpened = true;
                }
                result.append("<idexterne><name><![CDATA[" + prevIdEx + "]]></name><id>" + prevIdEx + "</id>");
            }

            result.append("<adresse> ");

            result.append("<id>" + adresseData.getIdUnique() + "</id>");
            result.append("<idadresse>" + adresseData.getIdAdresseUnique() + "</idadresse>");

            // récupérer l'adresse courrier
            String adresseStr = "";
            try {

                TIAdresseFormater formater = new TIAdresseFormater();
                TIAdresseDataSource dataSource = new TIAdresseDataSource();
                // Each address is formatted from its data as of the relation start date; a failure
                // is printed and leaves the value empty for that row only.
                dataSource.load(adresseData, adresseData.getDateDebutRelation());

                adresseStr = formater.format(dataSource);

                if (adresseStr != null) {
                    adresseStr = adresseStr.trim();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            String dateDebut = adresseData.getDateDebutRelation();
            String dateFin = adresseData.getDateFinRelation();
            String dateCreation = adresseData.getDateCreationRelation();

            // Empty dates are shown as "...".
            if (JAUtil.isDateEmpty(dateDebut)) {
                dateDebut = "...";
            }

            // Buttons are offered only for open-ended relations, those without an end date.
            if (JAUtil.isDateEmpty(dateFin)) {
                dateFin = "...";

                // ajout possibilité de modifier
                if (hasRightCorrectionAdresse) {

                    // The correction button needs the relation to have been created today and the
                    // update right for the row's application.
                    boolean rightUpdateForDomaine = getSession().hasRight(
                            "pyxis.code.PYAPPLICAT." + adresseData.getIdApplication() + ".avoirAdresse", "UPDATE");

                    if (JACalendar.todayJJsMMsAAAA().equals(dateCreation)) {
                        if (rightUpdateForDomaine) {
                            result.append("<showCorrectionButton/>");
                        }
                    }
                }

                // The copy button needs a start date other than today and the add right for the
                // row's application.
                if (!JACalendar.todayJJsMMsAAAA().equals(dateDebut) && hasRightCopyAdresse) {
                    // ajout possibilité de dupliquer
                    boolean rightAddForDomaine = getSession().hasRight(
                            "pyxis.code.PYAPPLICAT." + adresseData.getIdApplication() + ".avoirAdresse", "ADD");
                    if (rightAddForDomaine) {
                        result.append("<showUpdateButton/>");
                    }
                }

            }
            // Marks the row as current when today lies between its start and end dates, both
            // inclusive.
            if (isActuel(adresseData.getDateDebutRelation(), adresseData.getDateFinRelation(), iToday)) {
                result.append("<actuel/>");
            }

            result.append("<dateDebut>" + dateDebut + "</dateDebut>");
            result.append("<dateFin>" + dateFin + "</dateFin>");
            result.append("<value><![CDATA[" + adresseStr + "]]></value>");

            result.append("</adresse>");
        }

        // The last group still open is closed once after the loop; with no rows nothing but the
        // root closes.
        if (idExTagOpened) {
            result.append("</idexterne>");
            result.append("</type>");
            result.append("</application>");
        }

        result.append("</adresses>");

        // Affecte l'adresse trouve dans le cache
        adresseAsXml = result.toString();

        return adresseAsXml;
    }

    public String getAdressesPaiementAsXml() throws Exception {
        // Builds the same kind of document as getAdressesCourriersAsXml, grouped by application
        // and external id without a type level, and with no cache.
        String idTiersFinal = idTiers;

        // rights on the uservalue
        boolean _hasRightAddAdressePmt = getSession().hasRight("pyxis.adressepaiement.adressePaiement", "ADD");
        boolean _hasRightUpdateAvoirAdressePmt = getSession().hasRight("pyxis.adressepaiement.avoirPaiement", "UPDATE");
        boolean _hasRightAddAvoirAdressePmt = getSession().hasRight("pyxis.adressepaiement.avoirPaiement", "ADD");

        // Correction needs all three rights; copy needs only the two add rights.
        boolean hasRightCorrectionAdressePmt = _hasRightAddAdressePmt & _hasRightAddAvoirAdressePmt
                & _hasRightUpdateAvoirAdressePmt;
        boolean hasRightCopyAdressePmt = _hasRightAddAdressePmt & _hasRightAddAvoirAdressePmt;

        boolean idExTagOpened = false;

        // Prepare a comp for the dates
        String today = JACalendar.todayJJsMMsAAAA();
        // Today as an integer, for the inclusive date test in isActuel.
        int iToday = TIToolBox.JJsMMsAAAAToInt(today, 0);

        StringBuffer result = new StringBuffer();

        result.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        result.append("<adresses>");
        result.append("<user><langueISO>" + getSession().getIdLangueISO() + "</langueISO></user>");
        result.append("<tiers><name><![CDATA[" + getNomEtNumero());
        result.append("]]></name><id>" + getIdTiers() + "</id></tiers>");

        TIAdressePaiementDataManager avoirPaiementManager = new TIAdressePaiementDataManager();
        avoirPaiementManager.setForIdTiers(idTiersFinal);
        // A null external id filter; rows are then grouped per external id.
        avoirPaiementManager.setForIdExterne(null);
        avoirPaiementManager.setSession(getSession());
        avoirPaiementManager.setOrderBy("avoirPaiement.HFIAPP,avoirPaiement.HCIDEX,avoirPaiement.HCDDRE");

        // on enlève les domaines particulier au payement selon les droits de
        // l'utilisateur
        if (!TIApplication.hasContentieuxAccess(getSession().getUserInfo())) {
            String ctxDomaines = "519013,519014";
            avoirPaiementManager.setForIdApplicationNotIn(ctxDomaines);
        }

        avoirPaiementManager.find();

        String prevIdApplication = "";
        String prevIdEx = null;
        boolean applicationTagOpened = false;

        for (int i = 0; i < avoirPaiementManager.size(); i++) {

            TIAdressePaiementData avoirPaiement = (TIAdressePaiementData) avoirPaiementManager.getEntity(i);

            // A new application closes the open external id and application tags before opening
            // the next application.
            if (!prevIdApplication.equals(avoirPaiement.getIdApplication())) {
                prevIdApplication = avoirPaiement.getIdApplication();
                if (applicationTagOpened) {
                    prevIdEx = null;
                    result.append("</idexterne>");
                    idExTagOpened = false;

                    result.append("</application>");
                } else {
                    applicationTagOpened = true;
                }
                result.append("<application><name><![CDATA["
                        + getSession().getCodeLibelle(avoirPaiement.getIdApplication()) + "]]></name><id>"
                        + avoirPaiement.getIdApplication() + "</id>");
            }

            // Compared against null at the start of each application, so its first row always
            // opens an external id tag.
            if (!avoirPaiement.getIdExterneAvoirPaiement().equals(prevIdEx)) {
                prevIdEx = avoirPaiement.getIdExterneAvoirPaiement();
                if (idExTagOpened) {
                    result.append("</idexterne>");
                } else {
                    idExTagOpened = true;
                }
                result.append("<idexterne><name><![CDATA[" + prevIdEx + "]]></name><id>" + prevIdEx + "</id>");
            }

            result.append("<adresse> ");

            result.append("<id>" + avoirPaiement.getIdAvoirPaiementUnique() + "</id>");
            result.append("<idAdressePaiement>" + avoirPaiement.getIdAdressePaiement() + "</idAdressePaiement>");
            result.append("<idAdresseBenef>" + avoirPaiement.getIdAdresseBenef() + "</idAdresseBenef>");

            String dateDebut = avoirPaiement.getDateDebutRelation();
            String dateFin = avoirPaiement.getDateFinRelation();
            // The correction test uses the date from the row's spy, unlike the mail version which
            // uses the creation date of the relation.
            String dateModification = avoirPaiement.getPSpy().getDate();

            if (JAUtil.isDateEmpty(dateDebut)) {
                dateDebut = "...";
            }

            // Buttons are offered only for open-ended relations.
            if (JAUtil.isDateEmpty(dateFin)) {
                dateFin = "...";

                // ajout possibilité de modifier
                if (hasRightCorrectionAdressePmt) {

                    boolean rightUpdateForDomaine = getSession().hasRight(
                            "pyxis.code.PYAPPLICAT." + avoirPaiement.getIdApplication() + ".avoirPaiement", "UPDATE");

                    boolean isCreatedToday = JACalendar.todayJJsMMsAAAA().equals(dateModification);

                    if (isCreatedToday && rightUpdateForDomaine) {
                        result.append("<showCorrectionButton/>");
                    }
                }

                // The copy button needs a start date other than today and the add right for the
                // row's application.
                if (!JACalendar.todayJJsMMsAAAA().equals(dateDebut) && hasRightCopyAdressePmt) {
                    // ajout possibilité de dupliquer
                    boolean rightUpdateForDomaine = getSession().hasRight(
                            "pyxis.code.PYAPPLICAT." + avoirPaiement.getIdApplication() + ".avoirPaiement", "ADD");
                    if (rightUpdateForDomaine) {
                        result.append("<showUpdateButton/>");
                    }
                }

            }

            // Marks the row as current when today lies between its start and end dates, both
            // inclusive.
            if (isActuel(avoirPaiement.getDateDebutRelation(), avoirPaiement.getDateFinRelation(), iToday)) {
                result.append("<actuel/>");
            }

            String adresseStr = "";

            try {

                TIAdressePaiementFormater formater = new TIAdressePaiementFormater();
                TIAdressePaiementDataSource dataSource = new TIAdressePaiementDataSource();
                // Formatted from the row as of the relation start date; a failure is printed and
                // leaves the value empty.
                dataSource.load(avoirPaiement, avoirPaiement.getDateDebutRelation());

                adresseStr = formater.format(dataSource);

            } catch (Exception e) {
                e.printStackTrace();
            }

            result.append("<value><![CDATA[" + adresseStr + "]]></value>");
            result.append("<dateDebut>" + dateDebut + "</dateDebut>");
            result.append("<dateFin>" + dateFin + "</dateFin>");

            result.append("</adresse>");
        }

        // Closes the last open group once; with no rows only the root is closed.
        if (applicationTagOpened) {
            result.append("</idexterne>");
            result.append("</application>");
        }

        result.append("</adresses>");

        return result.toString();

    }

    public TIAvoirAdresse getAvoirAdresse(String idType, String idApplication, String date) throws Exception {
        // Uses this tier's id and session with the "" external id of the five-argument static
        // overload.
        return getAvoirAdresse(idType, idApplication, date, idTiers, getSession());
    }

    /**
     * Retourne l'avoir de paiement du tiers pour l'application donnée.
     */
    private TIAvoirPaiement getAvoirPaiement(String idApplication, String date) throws Exception {

        // Null external id, through the four-argument static overload.
        return getAvoirPaiement(idApplication, date, idTiers, getSession());

    }

    public String getCantonDomicile() throws Exception {
        // Type 508008 in application 519004 today, rendered by TICantonFormater with inheritance
        // off; any exception is printed and gives "".
        String today = JACalendar.today().toStr(".");
        try {
            return getAdresseAsString("508008", "519004", today, new TICantonFormater(), false);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public Boolean getChange(String dateDebut, String dateFin) throws Exception {

        Boolean b = new Boolean(false);
        // Counts the tier's announcements dated from dateDebut to dateFin inclusive; any count
        // above zero gives true.
        TIAnnonceManager manager = new TIAnnonceManager();
        manager.setSession(getSession());
        manager.setForIdTiers(getIdTiers());
        manager.setDateGreaterOrEqualsTo(dateDebut);
        manager.setDateLowerOrEqualsTo(dateFin);

        int nb = manager.getCount();
        if (nb > 0) {
            b = new Boolean(true);
        }
        return b;
    }

    public String getContactsAsXml() throws Exception {
        String prevIdExterne = null;
        boolean idExExterneTagOpened = false;

        StringBuffer result = new StringBuffer();

        result.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        result.append("<contacts>");
        // The update link is offered only with the update right on communication means.
        if (getSession().hasRight("pyxis.tiers.moyenCommunication", "UPDATE")) {
            result.append("<showMajLink/>");
        }
        result.append("<user><langueISO>" + getSession().getIdLangueISO() + "</langueISO></user>");
        result.append("<tiers><name><![CDATA[" + getNomEtNumero() + "]]></name><id>" + getIdTiers() + "</id></tiers>");

        // Contact links ordered on HLIDEX, so the contacts come grouped by external id.
        TIAvoirContactManager avoirContactManager = new TIAvoirContactManager();
        avoirContactManager.setSession(getSession());
        avoirContactManager.setForIdTiers(idTiers);
        avoirContactManager.setOrderBy("HLIDEX");
        avoirContactManager.find();

        for (int i = 0; i < avoirContactManager.size(); i++) {

            TIAvoirContact avoirContact = (TIAvoirContact) avoirContactManager.getEntity(i);
            // Each contact is retrieved separately, then its communication means are queried, so
            // the number of queries grows with the number of contacts.
            TIContact contact = new TIContact();
            contact.setSession(getSession());
            contact.setIdContact(avoirContact.getIdContact());
            contact.retrieve();

            // A new external id closes the previous group and opens a new one; the first row
            // always opens one because prevIdExterne starts as null.
            if (!avoirContact.getIdExterne().equals(prevIdExterne)) {
                prevIdExterne = avoirContact.getIdExterne();
                if (idExExterneTagOpened) {
                    result.append("</idexterne>");
                } else {
                    idExExterneTagOpened = true;
                }

                result.append("<idexterne><name><![CDATA[" + prevIdExterne + "]]></name><id>" + prevIdExterne
                        + "</id>");
            }

            result.append("<contact>");
            result.append("<name><![CDATA[" + contact.getNom() + " " + contact.getPrenom() + "]]></name>");
            result.append("<id>" + contact.getIdContact() + "</id>");

            TIMoyenCommunicationManager moyenCommunicationManager = new TIMoyenCommunicationManager();
            moyenCommunicationManager.setSession(getSession());
            moyenCommunicationManager.setForIdContact(contact.getIdContact());
            moyenCommunicationManager.find();

            for (int m = 0; m < moyenCommunicationManager.size(); m++) {
                TIMoyenCommunication moyen = (TIMoyenCommunication) moyenCommunicationManager.getEntity(m);
                result.append("<moyen>");
                result.append("<type>" + getSession().getCodeLibelle(moyen.getTypeCommunication()) + "</type>");
                result.append("<numero><![CDATA[" + moyen.getMoyen() + "]]></numero>");
                result.append("</moyen>");
            }

            result.append("</contact>");
        }

        // The last group is closed only when at least one contact was written.
        if (idExExterneTagOpened) {
            result.append("</idexterne>");
        }

        result.append("</contacts>");

        return result.toString();

    }

    /**
     * Cette méthode n'est appelé que dans le cas ou un module est sensé ajouter des contrôles supplémentaires avant
     * d'effectuer l'ajout
     */
    public Element getCustomValidationElement() {
        return customValidationElement;
    }

    public String getDateCreation() throws Exception {
        String dateCreation = "";
        // The first history row of the manager's default order gives the creation date; without
        // history the result is "".
        TIHistoriqueTiersManager histManager = new TIHistoriqueTiersManager();
        histManager.setSession(getSession());
        histManager.setForIdTiers(idTiers);
        histManager.find();
        if (histManager.size() > 0) {
            dateCreation = ((TIHistoriqueTiers) histManager.getEntity(0)).getDateDebut();
        }
        return dateCreation;
    }

    public String getDateModifDesignation1() {
        return dateModifDesignation1;
    }

    public String getDateModifDesignation2() {
        return dateModifDesignation2;
    }

    public String getDateModifDesignation3() {
        return dateModifDesignation3;
    }

    public String getDateModifDesignation4() {
        return dateModifDesignation4;
    }

    public String getDateModifPays() {
        return dateModifPays;
    }

    public String getDateModifTitre() {
        return dateModifTitre;
    }

    public String getDescriptionTiers() {
        // Same as getNom with a space separator.
        return getNom();
    }

    public String getDescriptionTiers(BSession session) {
        // The session argument is ignored.
        return getNom();
    }

    public String getDesignAbrege() {
        return designAbrege;
    }

    public String getDesignation1() {
        return designation1;
    }

    public String getDesignation2() {
        return designation2;
    }

    public String getDesignation3() {
        return designation3;
    }

    public String getDesignation4() {
        return designation4;
    }

    public String getEnteteAsHtml() {
        String display = "";
        display += "<table width='100%' style='border: solid 1px gray' >";
        // The name and each value below go through toHtmlText before being placed in the HTML.
        display += "<tr><td colspan='2'><b>" + toHtmlText(getNom()) + "</b></td></tr>";
        // Insured persons and affiliates show their AVS and affiliate numbers; a failure while
        // retrieving is printed and those rows are left out.
        if (CS_ASSURE.equals(getTypeTiers()) || CS_ASSUREAFFILIE.equals(getTypeTiers())
                || CS_AFFILIE.equals(getTypeTiers())) {
            try {
                TITiersViewBean pavs = new TITiersViewBean();
                pavs.setSession(getSession());
                pavs.setIdTiers(idTiers);
                pavs.retrieve();
                if (!JadeStringUtil.isBlank(pavs.getNumAvsActuel())) {
                    display += "<tr><td align='right'>N°AVS:</td><td align='left'>"
                            + toHtmlText(pavs.getNumAvsActuel()) + "</td></tr>";
                }
                if (!JadeStringUtil.isBlank(pavs.getNumAffilieActuel())) {
                    display += "<tr><td align='right'>N°Affilié:</td><td align='left'><b>"
                            + toHtmlText(pavs.getNumAffilieActuel()) + "</b>&nbsp;&nbsp;["
                            + toHtmlText(pavs.getDebutActivite()) + "-" + toHtmlText(pavs.getFinActivite())
                            + "]</td></tr>";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (CS_BANQUE.equals(getTypeTiers())) {
            try {
                TIBanqueViewBean banque = new TIBanqueViewBean();
                banque.setSession(getSession());
                banque.setIdTiers(idTiers);
                banque.retrieve();
                if (!JadeStringUtil.isBlank(banque.getClearing())) {
                    display += "<tr><td align='right'>Clearing:</td><td align='left'>"
                            + toHtmlText(banque.getClearing()) + "</td></tr>";
                }

                if (!JadeStringUtil.isBlank(banque.getCodeSwift())) {
                    display += "<tr><td align='right'>Swift:</td><td align='left'>"
                            + toHtmlText(banque.getCodeSwift()) + "</td></tr>";
                }

                if (!JadeStringUtil.isBlank(banque.getCode())) {
                    display += "<tr><td align='right'>Code:</td><td align='left'>" + toHtmlText(banque.getCode())
                            + "</td></tr>";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Tested separately from the chain above; administrations show their administration and
        // institution codes.
        if (CS_ADMINISTRATION.equals(getTypeTiers())) {
            try {
                TIAdministrationViewBean admin = new TIAdministrationViewBean();
                admin.setSession(getSession());
                admin.setIdTiersAdministration(idTiers);
                admin.retrieve();
                if (!JadeStringUtil.isBlank(admin.getCodeAdministration())) {
                    display += "<tr><td align='right'>Code:</td><td align='left'>"
                            + toHtmlText(admin.getCodeAdministration()) + "</td></tr>";
                }
                if (!JadeStringUtil.isBlank(admin.getCodeInstitution())) {
                    display += "<tr><td align='right'>Code Inst.:</td><td align='left'>"
                            + toHtmlText(admin.getCodeInstitution()) + "</td></tr>";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {

            // The address row uses type 508008 in application 519004 today with
            // TIAdresseListFormater and inheritance off; a failure is printed and the row is left
            // out.
            display += "<tr><td align='right'>Adresse : </td><td align='left' >"
                    + getAdresseAsString("508008", "519004", JACalendar.today().toStr("."),
                            new TIAdresseListFormater(), false) + "</td></tr>";

        } catch (Exception e) {
            e.printStackTrace();
        }

        display += "</table>";
        return display;
    }

    public String getFormulePolitesse(String csLangue) throws Exception {
        String politesse = "";

        // A null language falls back to the tier's language, then to CS_FRANCAIS.
        if (csLangue == null) {
            csLangue = getLangue();
            if (csLangue == null) {
                csLangue = TITiers.CS_FRANCAIS;
            }
        }

        // Maps the language code to a one-letter framework language and its default greeting:
        // English has an empty default, Romansh shares the German default, and anything else
        // counts as French.
        String defaultPolitesse = "Madame, Monsieur";
        String fwLangue = "F";

        if (TITiers.CS_ANGLAIS.equals(csLangue)) {
            fwLangue = "E";
            defaultPolitesse = "";
        } else if (TITiers.CS_ALLEMAND.equals(csLangue)) {
            fwLangue = "D";
            defaultPolitesse = "Sehr geehrte Damen und Herren";
        } else if (TITiers.CS_ROMANCHE.equals(csLangue)) {
            fwLangue = "R";
            defaultPolitesse = "Sehr geehrte Damen und Herren";
        } else if (TITiers.CS_ITALIEN.equals(csLangue)) {
            fwLangue = "I";
            defaultPolitesse = "Egregi signori";
        }

        // Cherche la politesse spécifique par langue
        if ("F".equals(fwLangue)) {
            if (!JadeStringUtil.isEmpty(getPolitesseSpecFr())) {
                politesse = getPolitesseSpecFr();
            }
        } else if ("D".equals(fwLangue)) {
            if (!JadeStringUtil.isEmpty(getPolitesseSpecDe())) {
                politesse = getPolitesseSpecDe();
            }
        } else if ("I".equals(fwLangue)) {
            if (!JadeStringUtil.isEmpty(getPolitesseSpecIt())) {
                politesse = getPolitesseSpecIt();
            }
        }

        // Without a specific greeting, the label of the tier's title system code in the framework
        // language is used, when exactly one system code matches.
        if (JadeStringUtil.isEmpty(politesse) && !JadeStringUtil.isIntegerEmpty(titreTiers)) {
            FWParametersSystemCodeManager mgr = new FWParametersSystemCodeManager();
            mgr.setSession(getSession());
            mgr.setForIdSelection(titreTiers);
            mgr.setForIdTypeCode("10500022");
            mgr.find();

            if (mgr.size() == 1) {
                FWParametersSystemCode code = (FWParametersSystemCode) mgr.getFirstEntity();
                FWParametersUserCodeManager uMgr = code.getCodesUtilisateur();

                // Cherche la chaine par langue
                for (int i = 0; i < uMgr.size(); i++) {
                    FWParametersUserCode uc = (FWParametersUserCode) uMgr.getEntity(i);
                    if (fwLangue.equals(uc.getIdLangue())) {
                        politesse = uc.getLibelle();
                        break;
                    }
                }
            }
        }
        // Placeholders in the greeting: $0 is the title in the requested language, $1 to $4 the
        // four designations, $5 and $6 designation1 and designation2 in upper case. Example:
        // "Madame $1" with designation1 "Muster" gives "Madame Muster".
        if (!JadeStringUtil.isEmpty(politesse)) {
            // exemple d'utilisation: "Maître $0, $1 $2 $3 $4 $5 $6"
            // Traduction code système/chaines plurilingues
            politesse = JadeStringUtil.change(politesse, "$0",
                    TIAdresseDataSource.getTitre(getSession(), titreTiers, csLangue));

            // Désignations
            politesse = JadeStringUtil.change(politesse, "$1", designation1);
            politesse = JadeStringUtil.change(politesse, "$2", designation2);
            politesse = JadeStringUtil.change(politesse, "$3", designation3);
            politesse = JadeStringUtil.change(politesse, "$4", designation4);

            // Désignations 1 et 2 en capitales
            if (designation1 == null) {
                designation1 = "";
            }
            if (designation2 == null) {
                designation2 = "";
            }
            politesse = JadeStringUtil.change(politesse, "$5", designation1.toUpperCase());
            politesse = JadeStringUtil.change(politesse, "$6", designation2.toUpperCase());

            return politesse;
        }

        // Retourne la politesse par défaut
        if (politesse == null) {
            politesse = "";
        }
        // Only when no greeting was found does the language default apply, for example "Egregi
        // signori" for Italian.
        if (JadeStringUtil.isEmpty(politesse)) {
            politesse = defaultPolitesse;
        }

        return politesse;
    }

    public String getIdCantonDomicile() throws Exception {
        String today = JACalendar.today().toStr(".");
        try {
            // Type 508008 in application 519004 today with TIIdCantonFormater and inheritance on;
            // any exception is printed and gives "".
            return getAdresseAsString("508008", "519004", today, new TIIdCantonFormater());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getIdPays() {
        return idPays;
    }

    public String getIdTiers() {
        return idTiers;
    }

    public String getIdTiersExterne() {
        return idTiersExterne;
    }

    public Boolean getInactif() {
        return inactif;
    }

    public Boolean getIsAPI() {
        return isAPI;
    }

    public String getLangue() {
        return langue;
    }

    public String getLangueIso() {
        // Converts the stored language code; codes other than French, German and Italian give "".
        return toLangueIso(langue);
    }

    public String getLocalite() throws Exception {
        String today = JACalendar.today().toStr(".");
        try {
            // Type 508008 in application 519004 today with TILocaliteFormater and inheritance on;
            // any exception is printed and gives "".
            return getAdresseAsString("508008", "519004", today, new TILocaliteFormater());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getLocaliteCourt() {
        return "[not yet implemented]";
    }

    public String getLocaliteLong() {
        // Uses the entity's own session.
        return getLocaliteLong(getSession());
    }

    public String getLocaliteLong(BSession session) {
        String today = JACalendar.today().toStr(".");
        try {
            // The session argument is ignored; type 508008 in application 519004 today with
            // TILocaliteLongFormater, and any exception gives "".
            return getAdresseAsString("508008", "519004", today, new TILocaliteLongFormater());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns an instance of the manager of this class Provides a generic way to retrieve a manager For subclass
     * support, overide this method.
     * 
     * @return BManager an instance of the manager of this class
     */
    protected BManager getManager() {
        return new TITiersManager();
    }

    public ArrayList<String> getModules(boolean wantAll) throws Exception {
        ArrayList<String> liste = new ArrayList<String>();

        // si pas all
        if (!wantAll) {

            liste.add("EXT_TIERS_MODULE_PERSONNE_PHYSIQUE");
            liste.add("EXT_TIERS_MODULE_ROLE_517002");
            liste.add("EXT_TIERS_MODULE_DIVERS");

            // A tier without a usable id gets only the three fixed modules.
            if (!JadeStringUtil.isIntegerEmpty(getIdTiers())) {
                // ajout des modules pour les rôles
                TIRoleManager roleMgr = new TIRoleManager();
                roleMgr.setForIdTiers(getIdTiers());
                roleMgr.setSession(getSession());
                roleMgr.find();

                for (int i = 0; i < roleMgr.size(); i++) {
                    TIRole role = ((TIRole) roleMgr.getEntity(i));

                    if (!liste.contains("EXT_TIERS_MODULE_ROLE_" + role.getRole())) {
                        liste.add("EXT_TIERS_MODULE_ROLE_" + role.getRole());
                    }
                }

            }
        }

        // si all
        else {

            // With wantAll, every extension key starting with EXT_TIERS_MODULE_ is returned, in
            // the map's sorted key order.
            Iterator<String> keys = extensionsTable.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    if (key.startsWith("EXT_TIERS_MODULE_")) {
                        liste.add(key);
                    }
                } catch (Exception e) {
                }
            }

        }
        return liste;
    }

    public String getMotifModifDesignation1() {
        return motifModifDesignation1;
    }

    public String getMotifModifDesignation2() {
        return motifModifDesignation2;
    }

    public String getMotifModifDesignation3() {
        return motifModifDesignation3;
    }

    public String getMotifModifDesignation4() {
        return motifModifDesignation4;
    }

    public String getMotifModifPays() {
        return motifModifPays;
    }

    public String getMotifModifTitre() {
        return motifModifTitre;
    }

    public String getNom() {
        // Designation1 and designation2 joined by a space, each trimmed.
        return getNom(" ");
    }

    public String getNom(JADate date) {
        return "";

    }

    /**
     * Joins designation1 and designation2 with the given separator through the static getNom.
     */
    public String getNom(String sep) {
        return getNom(designation1, designation2, sep);
    }

    public String getNomEtNumero() {
        // roles gérés ici
        String display = "";
        display += getNom();
        // Roles are tested at today's date, bank before administration. A bank shows its own name,
        // clearing and swift; an administration shows the tier's name and its codes; any other
        // tier shows the view bean's name, AVS number and affiliate number. Parts are joined with
        // " - " and blank parts skipped.
        if (hasRole("517004")) {
            try {
                TIBanqueViewBean banque = new TIBanqueViewBean();
                banque.setSession(getSession());
                banque.setIdTiers(idTiers);
                banque.retrieve();
                display = banque.getNom();
                if (!JadeStringUtil.isBlank(banque.getClearing())) {
                    display += " - " + banque.getClearing();
                }

                if (!JadeStringUtil.isBlank(banque.getCodeSwift())) {
                    display += " - " + banque.getCodeSwift();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (hasRole("517003")) {
            try {
                TIAdministrationViewBean admin = new TIAdministrationViewBean();
                admin.setSession(getSession());
                admin.setIdTiersAdministration(idTiers);
                admin.retrieve();
                if (!JadeStringUtil.isBlank(admin.getCodeAdministration())) {
                    display += " - " + admin.getCodeAdministration();
                }
                if (!JadeStringUtil.isBlank(admin.getCodeInstitution())) {
                    display += " - " + admin.getCodeInstitution();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                TITiersViewBean pavs = new TITiersViewBean();
                pavs.setSession(getSession());
                pavs.setIdTiers(idTiers);
                pavs.retrieve();
                display = pavs.getNom();
                if (!JadeStringUtil.isBlank(pavs.getNumAvsActuel())) {
                    display += " - " + pavs.getNumAvsActuel();
                }
                String numAff = pavs.getNumAffilieActuel();
                if (!JadeStringUtil.isBlank(numAff)) {
                    display += " - " + numAff;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return display;
    }

    public String getNomEtNumero(String sep) {
        String display = "";
        // The separator argument is ignored; this variant builds an HTML block with a bold name
        // and rows chosen by the tier type.
        display = "<b>" + toHtmlText(getNom()) + "</b>";
        display += "<table width='100%' border='0' ><col width='20'><col width='80'><col width='*'>";
        if (CS_ASSURE.equals(getTypeTiers()) || CS_ASSUREAFFILIE.equals(getTypeTiers())
                || CS_AFFILIE.equals(getTypeTiers())) {
            try {
                TITiersViewBean pavs = new TITiersViewBean();
                pavs.setSession(getSession());
                pavs.setIdTiers(idTiers);
                pavs.retrieve();
                if (!JadeStringUtil.isBlank(pavs.getNumAvsActuel())) {
                    display += "<tr><td>&nbsp;</td><td align='right'>N°AVS:</td><td align='left'>"
                            + toHtmlText(pavs.getNumAvsActuel()) + "</td></tr>";
                }
                if (!JadeStringUtil.isBlank(pavs.getNumAffilieActuel())) {
                    display += "<tr><td>&nbsp;</td><td align='right'>N°Affilié:</td><td align='left'><b>"
                            + toHtmlText(pavs.getNumAffilieActuel()) + "</b>&nbsp;&nbsp;["
                            + toHtmlText(pavs.getDebutActivite()) + "-" + toHtmlText(pavs.getFinActivite())
                            + "]</td></tr>";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (CS_BANQUE.equals(getTypeTiers())) {
            try {
                TIBanqueViewBean banque = new TIBanqueViewBean();
                banque.setSession(getSession());
                banque.setIdTiers(idTiers);
                banque.retrieve();
                if (!JadeStringUtil.isBlank(banque.getClearing())) {
                    display += "<tr><td>&nbsp;</td><td align='right'>Clearing:</td><td align='left'>"
                            + toHtmlText(banque.getClearing()) + "</td></tr>";
                }
                if (!JadeStringUtil.isBlank(banque.getCodeSwift())) {
                    display += "<tr><td>&nbsp;</td><td align='right'>Swift:</td><td align='left'>"
                            + toHtmlText(banque.getCodeSwift()) + "</td></tr>";
                }
                if (!JadeStringUtil.isBlank(banque.getCode())) {
                    display += "<tr><td>&nbsp;</td><td align='right'>Code:</td><td align='left'>"
                            + toHtmlText(banque.getCode()) + "</td></tr>";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (CS_ADMINISTRATION.equals(getTypeTiers())) {
            try {
                TIAdministrationViewBean admin = new TIAdministrationViewBean();
                admin.setSession(getSession());
                admin.setIdTiersAdministration(idTiers);
                admin.retrieve();
                if (!JadeStringUtil.isBlank(admin.getCodeAdministration())) {
                    display += "<tr><td>&nbsp;</td><td align='right'>Code:</td><td align='left'>"
                            + toHtmlText(admin.getCodeAdministration()) + "</td></tr>";
                }
                if (!JadeStringUtil.isBlank(admin.getCodeInstitution())) {
                    display += "<tr><td>&nbsp;</td><td align='right'>Code Inst.:</td><td align='left'>"
                            + toHtmlText(admin.getCodeInstitution()) + "</td></tr>";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        display += "</table>";
        return display;
    }

    /**
     * Escapes the five HTML-special characters; null stays null. For example, A&B <x> becomes
     * A&amp;B &lt;x&gt;.
     */
    private static String toHtmlText(String text) {
        // Used for every value inserted by getEnteteAsHtml and the HTML getNomEtNumero.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getNomJeuneFille() {
        return nomJeuneFille;
    }

    public String getNomPays() {
        // Retrieves the country again on each call through getPays.
        return getPays().getLibelle();
    }

    public String getNomPrenom() {
        // Same as getNom with a space separator.
        return getNom();
    }

    @Override
    public Object getOldBean() {
        return oldBean;
    }

    public String getOldDesignation1() {
        return oldDesignation1;
    }

    public String getOldDesignation2() {
        return oldDesignation2;
    }

    public String getOldDesignation3() {
        return oldDesignation3;
    }

    public String getOldDesignation4() {
        return oldDesignation4;
    }

    public String getOldPays() {
        // A stored "0" is normalised to "" in the field itself before being returned.
        if ("0".equals(oldPays)) {
            oldPays = "";
        }
        return oldPays;
    }

    public String getOldTitre() {
        // A stored "0" is normalised to "" in the field itself before being returned.
        if ("0".equals(oldTitre)) {
            oldTitre = "";
        }
        return oldTitre;
    }

    public TIPays getPays() {
        // A new TIPays is retrieved on every call; a failed retrieve is printed and the unfilled
        // object is returned anyway.
        pays = new TIPays();
        pays.setIdPays(idPays);
        pays.setSession(getSession());
        try {
            pays.retrieve();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pays;
    }

    public Boolean getPersonneMorale() {
        // Always the inverse of personnePhysique; setPersonneMorale has no effect on it.
        return new Boolean(!getPersonnePhysique().booleanValue());
    }

    public Boolean getPersonnePhysique() {
        return personnePhysique;
    }

    public String getPolitesseSpecDe() {
        return politesseSpecDe;
    }

    public String getPolitesseSpecFr() {
        return politesseSpecFr;
    }

    public String getPolitesseSpecIt() {
        return politesseSpecIt;
    }

    /**
     * The getter for the property "prenomNom".
     * <p>
     * Concatenation du prénom et du nom de l'individu.
     * 
     * @return The concatened designation 1 and 2.
     */

    public String getPrenomNom() {
        // A blank first name returns designation1 alone. Otherwise a physical person gives
        // designation2 first: "Jean" and "Muster" give "Jean Muster", and a legal entity gives
        // "Muster Jean".
        if (JadeStringUtil.isBlank(designation2)) {
            return designation1;
        } else {
            return personnePhysique ? designation2 + " " + designation1 : designation1 + " " + designation2;
        }
    }

    public String getPreviousName() {

        String nom = "";
        String prenom = "";
        try {
            // Only the empty string skips the lookup; the history is queried field by field for
            // designation1 ("1") and designation2 ("2").
            if (!"".equals(idTiers)) {
                TIHistoriqueTiersManager hist = new TIHistoriqueTiersManager();
                hist.setSession(getSession());
                hist.setForIdTiers(idTiers);
                hist.setForChamp("1");
                hist.find();

                // The previous value is the second-to-last history entry in the manager's default
                // order; with fewer than two entries that part stays "".
                if (hist.size() > 1) {
                    nom = ((TIHistoriqueTiers) hist.getEntity(hist.size() - 2)).getValeur();
                }

                hist = new TIHistoriqueTiersManager();
                hist.setSession(getSession());
                hist.setForIdTiers(idTiers);
                hist.setForChamp("2");
                hist.find();

                if (hist.size() > 1) {
                    prenom = ((TIHistoriqueTiers) hist.getEntity(hist.size() - 2)).getValeur();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always contains the separating space, so a tier without history gives " ".
        return nom + " " + prenom;
    }

    public String getRue() throws Exception {
        String today = JACalendar.today().toStr(".");
        try {

            return getAdresseAsString("508008", "519004", today, new TIRueFormater());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getSelectionBanque() {
        return selectionBanque;
    }

    public String getSelectionClearing() {
        return selectionClearing;
    }

    public String getSelectionIdBanque() {
        return selectionIdBanque;
    }

    public String getSelectionIdLocalite() {
        return selectionIdLocalite;
    }

    public String getSelectionLocalite() {
        return selectionLocalite;
    }

    public String getSelectionNpa() {
        return selectionNpa;
    }

    public TITiers getTiersContactPaiement() {
        // Without a usable id no lookup happens and the current cache, normally null, is returned.
        if (!JadeStringUtil.isIntegerEmpty(idTiers)) {
            try {

                // The contact is searched only while none is cached; once found it is reused for
                // the life of this object.
                if (tiersContactPaiement == null) {
                    String today = JACalendar.today().toStr(".");

                    // contact paiement
                    TICompositionTiersManager ctMgr = new TICompositionTiersManager();
                    ctMgr.setSession(getSession());
                    ctMgr.setForIdTiersParent(idTiers);
                    ctMgr.setForDateEntreDebutEtFin(today);
                    // Takes the first link of type 507004 valid today where this tier is the
                    // parent; with no link the field stays null and the next call queries again.
                    ctMgr.setForTypeLien("507004");
                    ctMgr.find();

                    if (ctMgr.size() > 0) {
                        TICompositionTiers ct = (TICompositionTiers) ctMgr.getFirstEntity();
                        String idTiersContactPaiement = ct.getIdTiersEnfant();

                        tiersContactPaiement = new TITiers();
                        tiersContactPaiement.setSession(getSession());
                        tiersContactPaiement.setIdTiers(idTiersContactPaiement);
                        tiersContactPaiement.retrieve();
                    }

                }
            } catch (Exception e) {
                // Any failure is printed and gives null, even if a contact was cached earlier.
                e.printStackTrace();
                return null;
            }
        }

        return tiersContactPaiement;
    }

    public String getTitreTiers() {
        return titreTiers;
    }

    public String getTypeTiers() {
        return typeTiers;
    }

    public boolean hasExtension(String name) {
        // Reads extensionsTable, which must have been set beforehand.
        return extensionsTable.containsKey(name);
    }

    public boolean hasExtensions() {
        return extensionsTable.size() > 0;
    }

    public boolean hasRole(String role) {
        // Today's date in the dd.mm.yyyy form that JACalendar.todayJJsMMsAAAA returns.
        return this.hasRole(role, JACalendar.todayJJsMMsAAAA());
    }

    public boolean hasRole(String role, String date) {
        TIRoleManager roleManager = new TIRoleManager();
        try {
            roleManager.setForRole(role);
            roleManager.setSession(getSession());
            roleManager.setForIdTiers(idTiers);
            // An empty date checks roles over their whole history.
            if (!JadeStringUtil.isEmpty(date)) {
                roleManager.setForDateEntreDebutEtFin(date);
            }

            // A count rather than a find; any count above zero means the tier holds the role.
            int nb = roleManager.getCount();
            if (nb <= 0) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            // Errors are logged and reported as "no role", so callers cannot tell a failure from a
            // real absence.
            JadeLogger.error(TITiers.class, e.toString());
            return false;
        }

    }

    public boolean hasRoleAdministation() {
        // Role code 517003, the same one getNomEtNumero tests for administrations.
        return hasRole("517003");
    }

    public boolean hasRoleBanque() {
        // Role code 517004, the same one getNomEtNumero tests for banks.
        return hasRole("517004");
    }

    public boolean hasSpy() {
        return true;
    }

    /**
     * Retourne l'id externe du tiers formaté par le générateur ITIIdTiersExterneGenerator de l'application, s'il
     * implémente IFormatData.
     * 
     * @return Id externe du tiers formaté, ou "?" en cas d'erreur.
     */
    public String idTiersExterneFormate() {
        try {
            // The application's generator formats the id only when it also implements IFormatData;
            // otherwise the raw id is returned, and any exception gives "?".
            TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
            ITIIdTiersExterneGenerator generator = app.getIdTiersExterneGenerator();
            if (generator instanceof IFormatData) {
                // Impossible de tomber sur un npe.
                IFormatData formater = (IFormatData) generator;
                return formater.format(idTiersExterne);
            }
            return idTiersExterne;
        } catch (Exception e) {
            return "?";
        }
    }

    /**
     * Retourne vrai si une date se trouve bien entre les deux autres.
     * 
     * @param ddeb
     *            Date de début: jjsmmsaaaa
     * @param dfin
     *            Date de fin: jjsmmsaaaa
     * @param today
     *            Date de référence, sous forme d'entier
     * 
     * @return true si today est inclus (intervalle inclusif)
     */
    private boolean isActuel(String ddeb, String dfin, int today) {

        // 0 and 99999999 are passed as fallback values, lowest for the start and highest for the
        // end, so a date the converter replaces by its fallback leaves that side of the interval
        // open.
        int deb = TIToolBox.JJsMMsAAAAToInt(ddeb, 0);
        int fin = TIToolBox.JJsMMsAAAAToInt(dfin, 99999999);

        return (today >= deb) && (today <= fin);
    }

    /**
     * getter pour l'attribut check modif fields
     * 
     * @return la valeur courante de l'attribut check modif fields
     */
    public boolean isCheckModifFields() {
        return checkModifFields;
    }

    public void resetAdressesAsXmlCache() {
        // Forces the next getAdressesCourriersAsXml call to rebuild the document from the
        // database.
        this.adresseAsXml = null;
    }

    /**
     * setter pour l'attribut check modif fields
     * 
     * @param checkModifFields
     *            une nouvelle valeur pour cet attribut
     */
    public void setCheckModifFields(boolean checkModifFields) {
        this.checkModifFields = checkModifFields;
    }

    /**
     * Cette méthode n'est appelé que dans le cas ou un module est sensé ajouter des contrôles supplémentaires avant
     * d'effectuer l'ajout
     */
    public void setCustomValidationElement(Element customValidationElement) {
        // Writes the static field, so the element applies to every TITiers instance, not just this
        // one.
        TITiers.customValidationElement = customValidationElement;
    }

    public void setDateModifDesignation1(String newDateModifDesignation1) {
        dateModifDesignation1 = newDateModifDesignation1;
    }

    public void setDateModifDesignation2(String newDateModifDesignation2) {
        dateModifDesignation2 = newDateModifDesignation2;
    }

    public void setDateModifDesignation3(String newDateModifDesignation3) {
        dateModifDesignation3 = newDateModifDesignation3;
    }

    public void setDateModifDesignation4(String newDateModifDesignation4) {
        dateModifDesignation4 = newDateModifDesignation4;
    }

    public void setDateModifPays(String dateModifPays) {
        this.dateModifPays = dateModifPays;
    }

    public void setDateModifTitre(String newDateModifTitre) {
        dateModifTitre = newDateModifTitre;
    }

    public void setDesignAbrege(String string) {
        designAbrege = string;
    }

    public void setDesignation1(String newDesignation1) {
        designation1 = newDesignation1;
    }

    public void setDesignation2(String newDesignation2) {
        designation2 = newDesignation2;
    }

    public void setDesignation3(String newDesignation3) {
        designation3 = newDesignation3;
    }

    public void setDesignation4(String newDesignation4) {
        designation4 = newDesignation4;
    }

    public void setIdPays(String newIdPays) {
        idPays = newIdPays;
    }

    public void setIdTiers(String newIdTiers) {
        idTiers = newIdTiers;
    }

    public void setIdTiersExterne(String string) {
        idTiersExterne = string;
    }

    public void setInactif(Boolean inactif) {
        this.inactif = inactif;
    }

    public void setIsAPI(Boolean isAPI) {
        this.isAPI = isAPI;
    }

    public void setLangue(String newLangue) {
        langue = newLangue;
    }

    public void setMotifModifDesignation1(String newMotifModifDesignation1) {
        motifModifDesignation1 = newMotifModifDesignation1;
    }

    public void setMotifModifDesignation2(String newMotifModifDesignation2) {
        motifModifDesignation2 = newMotifModifDesignation2;
    }

    public void setMotifModifDesignation3(String newMotifModifDesignation3) {
        motifModifDesignation3 = newMotifModifDesignation3;
    }

    public void setMotifModifDesignation4(String newMotifModifDesignation4) {
        motifModifDesignation4 = newMotifModifDesignation4;
    }

    public void setMotifModifPays(String motifModifPays) {
        this.motifModifPays = motifModifPays;
    }

    public void setMotifModifTitre(String newMotifModifTitre) {
        motifModifTitre = newMotifModifTitre;
    }

    public void setNomJeuneFille(String nomJeuneFille) {
        this.nomJeuneFille = nomJeuneFille;
    }

    @Deprecated
    public void setNomPays(String newNomPays) {
        // Has no effect; the country name always comes from idPays through getNomPays.
        return;
    }

    public void setOldDesignation1(String newOldDesignation1) {
        oldDesignation1 = newOldDesignation1;
    }

    public void setOldDesignation2(String newOldDesignation2) {
        oldDesignation2 = newOldDesignation2;
    }

    public void setOldDesignation3(String newOldDesignation3) {
        oldDesignation3 = newOldDesignation3;
    }

    public void setOldDesignation4(String newOldDesignation4) {
        oldDesignation4 = newOldDesignation4;
    }

    public void setOldPays(String oldPays) {
        this.oldPays = oldPays;
    }

    public void setOldTitre(String newOldTitre) {
        oldTitre = newOldTitre;
    }

    @Deprecated
    public void setPersonneMorale(Boolean newPersonneMorale) {
        // Has no effect; getPersonneMorale always derives its value from personnePhysique.
        return;
    }

    public void setPersonnePhysique(Boolean newPersonnePhysique) {
        personnePhysique = newPersonnePhysique;
    }

    public void setPolitesseSpecDe(String string) {
        politesseSpecDe = string;
    }

    public void setPolitesseSpecFr(String string) {
        politesseSpecFr = string;
    }

    public void setPolitesseSpecIt(String string) {
        politesseSpecIt = string;
    }

    public void setSelectionBanque(String selectionBanque) {
        this.selectionBanque = selectionBanque;
    }

    public void setSelectionClearing(String selectionClearing) {
        this.selectionClearing = selectionClearing;
    }

    public void setSelectionIdBanque(String selectionIdBanque) {
        this.selectionIdBanque = selectionIdBanque;
    }

    public void setSelectionIdLocalite(String selectionIdLocalite) {
        this.selectionIdLocalite = selectionIdLocalite;
    }

    public void setSelectionLocalite(String selectionLocalite) {
        this.selectionLocalite = selectionLocalite;
    }

    public void setSelectionNpa(String selectionNpa) {
        this.selectionNpa = selectionNpa;
    }

    public void setTitreTiers(String newTitreTiers) {
        titreTiers = newTitreTiers;
    }

    public void setTypeTiers(String newTypeTiers) {
        typeTiers = newTypeTiers;
    }

}
