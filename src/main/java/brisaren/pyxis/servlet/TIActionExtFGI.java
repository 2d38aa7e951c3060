/*
 * Serves the FGI transfer screens for a person record ("tiers"). actionCustom checks the user's
 * ADD right and picks a handler from the action part. The display handlers load the tiers, turn
 * its sex and civil-status codes into letter codes, and choose treatment mode "A" or "C" from how
 * many FGI roles are active today. If checks fail they write the errors; otherwise they store an
 * FGIChef or FGIMembre bean under the HTTP session attribute "viewBean" and forward to a JSP. The
 * generate handlers read that same session bean back, so a display action must run first in the
 * session. They bind the posted fields, fill and validate an FGIFileStructure, insert a PERFGI
 * record and an FGI role where needed, write the structure, and redirect; on error they redirect
 * to the matching re-display action.
 */
package brisaren.pyxis.servlet;

import brisaren.framework.controller.FWAction;
import brisaren.framework.controller.FWDefaultServletAction;
import brisaren.framework.controller.FWDispatcher;
import brisaren.framework.controller.FWRequestActionAdapter;
import brisaren.framework.servlets.FWServlet;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.http.JSPUtils;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JADate;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.adresse.formater.TIAdresseFormater;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TICompositionTiers;
import brisaren.pyxis.db.tiers.TIRole;
import brisaren.pyxis.db.tiers.TIRoleManager;
import brisaren.pyxis.db.tiers.TITiersViewBean;
import brisaren.pyxis.ext.FGIAbstractHelper;
import brisaren.pyxis.ext.FGIChef;
import brisaren.pyxis.ext.FGICommunesProvider;
import brisaren.pyxis.ext.FGIFileStructure;
import brisaren.pyxis.ext.FGIGP81Helper;
import brisaren.pyxis.ext.FGIGP82Helper;
import brisaren.pyxis.ext.FGIMembre;
import brisaren.pyxis.ext.FGIPerfgiDAO;
import brisaren.pyxis.ext.FGIPerfgiVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Keeps no request state of its own. The only thing shared between a display request and the later
 * generate request is the bean in the "viewBean" session attribute.
 */
public class TIActionExtFGI extends FWDefaultServletAction {

    /**
     * JSP for the head-of-household form, resolved under getRelativeURLwithoutClassPart. Both
     * actionAfficherChef and actionReAfficherChef forward to it.
     */
    private static String JSP_CHEF_DESTINATION = "fgichef.jsp";

    /**
     * JSP for the family-member form. Both actionAfficherMembre and actionReAfficherMembre forward
     * to it.
     */
    private static String JSP_FAMILLE_DESTINATION = "fgimembre.jsp";

    /**
     * Constructor for TIActionExtFGI.
     */
    public TIActionExtFGI(final FWServlet servlet) {
        // The superclass keeps the servlet, and the forwards use it to get the ServletContext.
        super(servlet);
    }

    /**
     * Gives the tiers the configured FGI role only if it has none yet, so generating the same
     * person twice does not create a second role. Both generate actions call it, and only in mode
     * "A".
     */
    private void _addRole(final BSession session, final String idTiers) throws Exception {
        final TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        final String roleFgi = app.getExtFgiRoleFgi();

        final TIRoleManager manager = new TIRoleManager();
        manager.setSession(session);
        manager.setForIdTiers(idTiers);
        manager.setForRole(roleFgi);

        // The count has no date filter, unlike the role lookups in the display actions, so a role
        // with any dates blocks a new one.
        final int nbRoleFgi = manager.getCount();

        if (nbRoleFgi == 0) {
            final TIRole role = new TIRole();
            role.setSession(session);
            role.setIdTiers(idTiers);
            role.setRole(roleFgi);
            role.add();
            // add can report failure through the session's error list instead of throwing. Turning
            // that list into an exception makes the caller's catch show it as the form message.
            if (role.getSession().hasErrors()) {
                throw new Exception(role.getSession().getErrors().toString());
            }
        }
    }

    /**
     * The framework session is kept in the HTTP session under "objSession". It supplies the rights
     * check, the role queries and the user id for the visa.
     */
    private BSession _getSession(final HttpSession session) {
        return (BSession) session.getAttribute("objSession");
    }

    /**
     * Builds the head form for idTiers. The caller passes societe as "true" or "false", and the
     * method sets it to "true" itself when the tiers is not a physical person. Every later branch
     * tests this flag or the "S" sex code.
     */
    protected void actionAfficherChef(final HttpSession session, final HttpServletRequest request, final HttpServletResponse response,
            final FWDispatcher mainDispatcher, String societe) throws Exception {

        FGIChef viewBean = new FGIChef();
        final String idTiers = request.getParameter("idTiers");
        final String individuel = request.getParameter("individuel");

        // After a successful generate, the user is sent to destinationUrl. By default that is the
        // composition search for this tiers; individual mode ("individuel"=true) returns to the
        // plain tiers search.
        String url = request.getContextPath() + "/pyxis?userAction=pyxis.tiers.compositionTiers.chercher&idTiers="
                + idTiers;
        if ("true".equals(individuel)) {
            viewBean.setIndividuel("I");
            url = request.getContextPath() + "/pyxis?userAction=pyxis.tiers.tiers.chercher";
        } else {
            viewBean.setIndividuel("G");
        }

        viewBean.setDestinationUrl(url);

        // Récupération du tiers
        final TITiersViewBean tiers = new TITiersViewBean();
        tiers.setIdTiers(idTiers);
        tiers.setISession(mainDispatcher.getSession());
        // Loads the tiers through the dispatcher's session. Every pre-filled value below comes
        // from this record.
        tiers.retrieve();

        // Détection du type de personne à traiter (physique , morale)
        if (!tiers.getPersonnePhysique()) {
            societe = "true";
        }

        // Pré remplissage
        viewBean.setDbDesignation1(tiers.getDesignation1());
        viewBean.setDbDesignation2(tiers.getDesignation2());

        viewBean.setFgiDateNaissance(tiers.getDateNaissance());

        viewBean.setFgiNoContribuable("");

        // new formatting
        viewBean.setFgiNeNouveau(tiers.getNumAvsActuel());
        // Pads the current number toward 14 characters. A 10-character value gets ".000", an
        // 11-character value "000", and a 12-character value "00", so an 11-character value
        // becomes 14 characters long. Values longer than 14 are cleared; values of 13 or 14
        // characters, or shorter than 10, are kept as they are.
        if (viewBean.getFgiNeNouveau().length() == 10) {
            viewBean.setFgiNeNouveau(viewBean.getFgiNeNouveau() + ".000");
        } else if (viewBean.getFgiNeNouveau().length() == 11) {
            viewBean.setFgiNeNouveau(viewBean.getFgiNeNouveau() + "000");
        } else if (viewBean.getFgiNeNouveau().length() == 12) {
            viewBean.setFgiNeNouveau(viewBean.getFgiNeNouveau() + "00");
        } else if (viewBean.getFgiNeNouveau().length() > 14) {
            viewBean.setFgiNeNouveau("");
        }

        viewBean.setPersonnePhysique(tiers.getPersonnePhysique());
        // The commune list for the form's selection comes from FGICommunesProvider.
        viewBean.setCommunes(FGICommunesProvider.getCommunes());

        // The letter is "S" for a company, "M" for sex code 516001 and "F" for 516002. Any other
        // sex code leaves the field empty, and for a physical person the precondition check below
        // then rejects it.
        if ("true".equals(societe)) {
            viewBean.setFgiCodeSexeSociete("S");
        } else {
            if ("516001".equals(tiers.getSexe())) {
                viewBean.setFgiCodeSexeSociete("M");
            } else if ("516002".equals(tiers.getSexe())) {
                viewBean.setFgiCodeSexeSociete("F");
            }
        }

        if (tiers.getPersonnePhysique()) {
            // Physical persons get their name from getNom(",") and others from getNomPrenom.
            viewBean.setFgiNomPrenom(tiers.getNom(","));
        } else {
            viewBean.setFgiNomPrenom(tiers.getNomPrenom());
        }

        viewBean.setFgiComplementNom("");
        viewBean.setFgiCodeComplement("");

        // Code complément
        if (tiers.getPersonnePhysique() && !"true".equals(societe)) {
            // This first complement value only holds until the death-date block below, which sets
            // the complement again in every branch.
            if (!JadeStringUtil.isIntegerEmpty(tiers.getDateDeces())) {
                viewBean.setFgiCodeComplement("2");
            }

            // Etat civil mapping
            if ("515001".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("C");
            } else if ("515002".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("M");
            } else if ("515004".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("V");
            } else if ("515003".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("D");
            } else if ("515005".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("S");
            } else if ("515006".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("S");
            } else if ("19170006".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("P");
            } else if ("19170007".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("X");
            } else if ("19170008".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("W");
            } else if ("19170009".equals(tiers.getEtatCivil())) {
                viewBean.setFgiCodeEtatCivil("Y");
            }
        }

        // ********************************************************
        // code etat civile composé partie deux
        // ********************************************************
        final TICompositionTiers comp = tiers.findCompositionConjoint();
        if (null != comp) {
            viewBean.setFgiDateEtatCivil(comp.getDebutRelation());
        }

        // Nationality is filled only for non-companies, from the tiers' country id.
        if (!"true".equals(societe)) {
            // Nationalité
            viewBean.setFgiNationalite(tiers.getIdPays());
        }

        // NE oubliés
        final List listOldNE = FGIPerfgiDAO.findOldNE(idTiers);
        viewBean.setOldNE(listOldNE);

        final TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        final String role = app.getExtFgiRoleFgi();

        // Finds the configured FGI role for this tiers among roles whose date range covers today.
        // The number found decides the treatment mode: 1 gives "C", 0 gives "A", and more gives an
        // error.
        final TIRoleManager roleManager = new TIRoleManager();
        roleManager.setSession(_getSession(session));
        roleManager.setForIdTiers(idTiers);
        roleManager.setForDateEntreDebutEtFin(JACalendar.todayJJsMMsAAAA());
        roleManager.setForRole(role);
        roleManager.find();

        boolean plusieursRolesFGITrouves = false;

        // In mode "C", companies ("S") only get the three common fields set to "="; the personal
        // fields are left for editing.
        if (roleManager.size() == 1) { // mode C
            viewBean.setFgiGenreTraitement("C");

            // on desactive le code champ pour les champ qui doivent etre
            // naturellement identique
            viewBean.setFgiLpp("=");
            viewBean.setFgiLaa("=");
            viewBean.setFgiDateEtatCivil("=");

            if (!"S".equals(viewBean.getFgiCodeSexeSociete())) {
                viewBean.setFgiComissionImpot("=");
                viewBean.setFgiProfPrincipale("=");
                viewBean.setFgiProfAccessoire("=");
                viewBean.setFgiComplementNom("=");
                viewBean.setFgiCodeTuteur("=");
                viewBean.setFgiCodeRefugie("=");
            }
        } else if (roleManager.size() == 0) { // mode A
            // Si pas de role, écrasement systématique donc A
            viewBean.setFgiGenreTraitement("A");

        } else {
            // With two or more roles, the treatment mode stays unset and the precondition list
            // reports the error, so the form is not shown.
            plusieursRolesFGITrouves = true;
        }

        // Si la personne possède une date de décès, code complémenent alors
        // différent
        if (!JadeStringUtil.isEmpty(tiers.getDateDeces())) {
            if ("true".equals(societe)) {
                viewBean.setFgiCodeComplement(" ");
            } else {
                viewBean.setFgiCodeComplement("2");
            }
        } else {
            // Pas de décès et écrasement, on ne sait pas
            if (!"C".equals(viewBean.getFgiGenreTraitement())) {
                viewBean.setFgiCodeComplement("");
            } else {
                if (!"true".equals(societe)) {
                    viewBean.setFgiCodeComplement("=");
                }
            }
        }

        if ("true".equals(societe)) {
            // The page receives the form field names as quoted, comma-separated text: 3 names for
            // a company and 10 for a person.
            viewBean.setEqFields("'fgiCodeEtatCivil','fgiLpp','fgiLaa'");
        } else {
            viewBean.setEqFields("'fgiDateEtatCivil','fgiCodeTuteur','fgiCodeRefugie','fgiComplementNom',"
                    + "'fgiCodeComplement','fgiComissionImpot','fgiLpp','fgiLaa','fgiProfPrincipale','fgiProfAccessoire'");
        }

        // The tiers id becomes the NIP. The generate step uses it as the PERFGI key and as the
        // tiers for the new role.
        viewBean.setFgiNip(idTiers);

        // Récupération de l'adresse du tiers à la date du jour
        final TIAdresseDataSource adresseData = tiers.getAdresseAsDataSource("508008",
                "519004", JACalendar.todayJJsMMsAAAA(), true);
        final String adresseStr = new TIAdresseFormater().format(adresseData);

        viewBean.setAdresseText(adresseStr);

        // Avant le rendu de la page, on vérifie les préconditions
        String preCondition = "";

        if (JadeStringUtil.isEmpty(tiers.getDateNaissance())) {
            preCondition += "<li>La date de naissance est obligatoire pouvoir effectuer cette opération.\n";
        }

        if (JadeStringUtil.isEmpty(role)) {
            preCondition += "<li>Erreur de configuration, le rôle permettant de savoir si une personne a déjà été transférée dans le FGI n'est pas défini.\n";
        }

        if (plusieursRolesFGITrouves) {
            preCondition += "<li>Erreur technique, cette personne à plusieurs rôles FGI\n";
        }

        if (tiers.getPersonnePhysique() && JadeStringUtil.isEmpty(viewBean.getFgiCodeEtatCivil())) {
            preCondition += "<li>L'état civil doit être renseigné pour pouvoir effectuer cette opération.\n";
        }

        if (tiers.getPersonnePhysique() && JadeStringUtil.isEmpty(viewBean.getFgiCodeSexeSociete())) {
            preCondition += "<li>Le sexe de la personne doit être renseigné pour pouvoir effectuer cette opération.\n";
        }

        if (JadeStringUtil.isEmpty(adresseStr)) {
            preCondition += "<li>Cette personne doit avoir une adresse pour pouvoir effectuer cette opération.\n";
        }

        // Makes sure the form gets an empty string rather than null for the taxpayer number.
        if (viewBean.getFgiNoContribuable() == null) {
            viewBean.setFgiNoContribuable("");
        }

        if (!"".equals(preCondition)) {
            response.getOutputStream().println("<pre>" + preCondition + "</pre>");
        } else {
            // Parsing de l'adresse, s'il existe
            if ((adresseData != null) && (adresseData.getData() != null)) {
                // Splits the address into the form's fields only after the checks pass. The street
                // line is the street and the number joined by one space.
                viewBean.setFgiProfParChez(adresseData.getData().get(TIAdresseDataSource.ADRESSE_VAR_ATTENTION));
                viewBean.setFgiRueHameau(adresseData.getData().get(TIAdresseDataSource.ADRESSE_VAR_RUE) + " "
                        + adresseData.getData().get(TIAdresseDataSource.ADRESSE_VAR_NUMERO));
                viewBean.setFgiNpa(adresseData.getData().get(TIAdresseDataSource.ADRESSE_VAR_NPA));
                viewBean.setFgiLocalite(adresseData.getData().get(TIAdresseDataSource.ADRESSE_VAR_LOCALITE));
                viewBean.setFgiCanton(adresseData.getData().get(TIAdresseDataSource.ADRESSE_VAR_CANTON_COURT));
            }

            // Generate and re-display both read the bean from this attribute later, so it must be
            // stored before the forward.
            session.setAttribute("viewBean", viewBean);
            servlet.getServletContext()
                    .getRequestDispatcher(
                            getRelativeURLwithoutClassPart(request, session) + "/" + TIActionExtFGI.JSP_CHEF_DESTINATION)
                    .forward(request, response);
        }
    }

    /**
     * Builds the member form for the tiers "idTiersEnfant". type is "1", "2" or "3", as mapped in
     * actionCustom (conjoint, enfant, associé). idTiersParent supplies the return URL, the old NE
     * list and the head's AVS number.
     */
    protected void actionAfficherMembre(final String idTiersParent, final String type, final HttpSession session,
            final HttpServletRequest request, final HttpServletResponse response, final FWDispatcher mainDispatcher,
            final String societe) throws Exception {

        final String idTiers = request.getParameter("idTiersEnfant");

        // Récupération du tiers
        final TITiersViewBean tiers = new TITiersViewBean();
        tiers.setIdTiers(idTiers);
        tiers.setISession(mainDispatcher.getSession());
        tiers.retrieve();

        final FGIMembre viewBean = new FGIMembre();

        viewBean.setDbNom(tiers.getDesignation1());
        viewBean.setDbPrenom(tiers.getDesignation2());

        viewBean.setFgiDateNaissance(tiers.getDateNaissance());
        viewBean.setFgiNoAvs(tiers.getNumAvsActuel());
        // new formatting
        if (viewBean.getFgiNoAvs().length() == 10) {
            viewBean.setFgiNoAvs(viewBean.getFgiNoAvs() + ".000");
        } else if (viewBean.getFgiNoAvs().length() == 11) {
            viewBean.setFgiNoAvs(viewBean.getFgiNoAvs() + "000");
        } else if (viewBean.getFgiNoAvs().length() == 12) {
            viewBean.setFgiNoAvs(viewBean.getFgiNoAvs() + "00");
        } else if (viewBean.getFgiNoAvs().length() > 14) {
            viewBean.setFgiNoAvs("");
        }

        viewBean.setFgiNip(idTiers);
        final String url = request.getContextPath()
                + "/pyxis?userAction=pyxis.tiers.compositionTiers.chercher&idTiers=" + idTiersParent;
        viewBean.setDestinationUrl(url);

        viewBean.setFgiNationalite(tiers.getIdPays());
        // Members always get their name from getNom(","), whether or not they are physical
        // persons.
        viewBean.setFgiNomPrenom(tiers.getNom(","));

        viewBean.setPersonnePhysique(tiers.getPersonnePhysique());

        viewBean.setType(type);

        if ("516001".equals(tiers.getSexe())) {
            viewBean.setFgiCodeSexeSociete("M");
        } else if ("516002".equals(tiers.getSexe())) {
            viewBean.setFgiCodeSexeSociete("F");
        }

        // actionCustom passes societe as "true" only for associé links. Any other value leaves the
        // bean's flag untouched.
        if ("true".equals(societe)) {
            viewBean.setSocieteOrMembre("true");
        }

        if (!JadeStringUtil.isIntegerEmpty(tiers.getDateDeces())) {
            // A death date takes priority: the civil-status letter becomes "T" and the code
            // mapping is skipped.
            viewBean.setFgiEtatCivil("T");
        } else {
            if ("515001".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("C");
            } else if ("515002".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("M");
            } else if ("515004".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("V");
            } else if ("515003".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("D");
            } else if ("515005".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("S");
            } else if ("515006".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("S");
            } else if ("19170006".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("P");
            } else if ("19170007".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("X");
            } else if ("19170008".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("W");
            } else if ("19170009".equals(tiers.getEtatCivil())) {
                viewBean.setFgiEtatCivil("Y");
            }
        }

        if ("3".equals(type)) { // associé
            // The NE MF digit depends on the link and the sex. Associé always gets "9". For sex
            // 516001 it is "2" for a child and "1" otherwise; for 516002 it is "6" for a child and
            // "5" otherwise. Any other sex leaves it empty.
            viewBean.setFgiNeMF("9");
        } else {
            if ("516001".equals(tiers.getSexe())) {
                if ("2".equals(type)) {
                    viewBean.setFgiNeMF("2");
                } else {
                    viewBean.setFgiNeMF("1");
                }
            } else if ("516002".equals(tiers.getSexe())) {
                if ("2".equals(type)) {
                    viewBean.setFgiNeMF("6");
                } else {
                    viewBean.setFgiNeMF("5");
                }
            }
        }

        if (!JadeStringUtil.isEmpty(tiers.getDateNaissance())) {
            // Keeps the last two digits of the birth year: a birth year of 1987 gives
            // "1987".substring(2) = "87". Generate joins it with the MF digit into the PERFGI mf
            // value.
            viewBean.setFgiNeAnnee(String.valueOf(new JADate(tiers.getDateNaissance()).getYear()).substring(2));
        }

        final TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        final String role = app.getExtFgiRoleFgi();

        // Uses the same role lookup as the head form, but for the member's own tiers id.
        final TIRoleManager roleManager = new TIRoleManager();
        roleManager.setSession(_getSession(session));
        roleManager.setForIdTiers(idTiers);
        roleManager.setForDateEntreDebutEtFin(JACalendar.todayJJsMMsAAAA());
        roleManager.setForRole(role);
        roleManager.find();

        boolean plusieursRolesFGITrouves = false;
        if (roleManager.size() == 1) { // mode C
            viewBean.setFgiGenreTraitement("C");

            viewBean.setFgiProfession1("=");
            viewBean.setFgiCodeDomicile("=");

            // In mode "C", only children get the legal status, AF entitlement, second profession
            // and study periods set to "=".
            if ("2".equals(type)) {
                viewBean.setStatutJuridique("=");
                viewBean.setFgiDroitAF("=");

                viewBean.setFgiDebutEtude1("=");
                viewBean.setFgiFinEtude1("=");

                viewBean.setFgiProfession2("=");

                viewBean.setFgiDebutEtude2("=");
                viewBean.setFgiFinEtude2("=");
            }

        } else if (roleManager.size() == 0) {
            // pas de rôle, alors écrase systématique (mode A)
            viewBean.setFgiGenreTraitement("A");

        } else {
            // plusieurs rôles trouvés, signalé lors du pré contrôle
            plusieursRolesFGITrouves = true;
        }

        // Pré contrôle
        String preCondition = "";

        if (JadeStringUtil.isEmpty(role)) {
            preCondition += "<li>Erreur de configuration, le rôle permettant de savoir si une personne a déjà été transférée dans le FGI n'est pas défini.\n";
        }

        if (plusieursRolesFGITrouves) {
            preCondition += "<li>Erreur technique, cette personne à plusieurs rôles FGI\n";
        }

        if (JadeStringUtil.isEmpty(tiers.getDateNaissance())) {
            preCondition += "<li>La date de naissance est obligatoire pouvoir effectuer cette opération.\n";
        }

        if (tiers.getPersonnePhysique() && JadeStringUtil.isEmpty(viewBean.getFgiEtatCivil())) {
            preCondition += "<li>L'état civil doit être renseigné pour pouvoir effectuer cette opération.\n";
        }

        if (tiers.getPersonnePhysique() && JadeStringUtil.isEmpty(viewBean.getFgiCodeSexeSociete())) {
            preCondition += "<li>Le sexe de la personne doit être renseigné pour pouvoir effectuer cette opération.\n";
        }

        // Members must have a current AVS number, unlike the head form, which only pads or clears
        // it.
        if (JadeStringUtil.isEmpty(tiers.getNumAvsActuel())) {
            preCondition += "<li>L'interfaçe FGI ne peut pas être utilisée pour cette personne car elle n'a pas de n° AVS";
        }

        if (!"".equals(preCondition)) {
            response.getOutputStream().println("<pre>" + preCondition + "</pre>");
        } else {
            // Si conjoint ou enfant, on désactive le champ pour ne pas
            // l'écraser lors de la modification
            if (("2".equals(type) || "1".equals(type)) && "C".equals(viewBean.getFgiGenreTraitement())) {
                viewBean.setFgiCodeTuteur("=");
                viewBean.setFgiCodeRefugie("=");
            }

            // NE oubliés
            final List listOldNeParent = FGIPerfgiDAO.findOldNE(idTiersParent);
            viewBean.setOldNE(listOldNeParent);

            // Children get the longest field-name list. An associé gets only the profession and
            // domicile names, and a type outside "1" to "3" gets no list.
            if ("2".equals(type)) { // enfant
                viewBean.setEqFields("'fgiProfession1','fgiCodeDomicile',"
                        + "'statutJuridique','fgiDroitAF','fgiDebutEtude1','fgiFinEtude1',"
                        + "'fgiProfession2','fgiDebutEtude2','fgiFinEtude2','fgiCodeTuteur','fgiCodeRefugie'");
            } else if ("1".equals(type)) {
                viewBean.setEqFields("'fgiProfession1','fgiCodeDomicile','fgiCodeTuteur','fgiCodeRefugie'");
            } else if ("3".equals(type)) {
                // l'associé n'est pas concerné par les champs relatifs
                // à la profession
                viewBean.setEqFields("'fgiProfession1','fgiCodeDomicile'");
            }

            // Loads the parent to get the head's AVS number. It is copied without padding and only
            // cleared when longer than 14 characters.
            final TITiersViewBean parent = new TITiersViewBean();
            parent.setIdTiers(idTiersParent);
            parent.setSession((BSession) mainDispatcher.getSession());
            parent.retrieve();

            viewBean.setFgiNoAvsChef(parent.getNumAvsActuel());
            if (viewBean.getFgiNoAvsChef().length() > 14) {
                viewBean.setFgiNoAvsChef("");
            }

            session.setAttribute("viewBean", viewBean);
            servlet.getServletContext()
                    .getRequestDispatcher(
                            getRelativeURLwithoutClassPart(request, session) + "/" + TIActionExtFGI.JSP_FAMILLE_DESTINATION)
                    .forward(request, response);
        }

    }

    /**
     * Entry point for every FGI request. The typeLien parameter is only used by the afficherMembre
     * and afficherChef branches.
     */
    @Override
    protected void actionCustom(final HttpSession session, final HttpServletRequest request,
            final HttpServletResponse response, final FWDispatcher dispatcher) throws ServletException, IOException {

        boolean hasRight = false;

        // Without the ADD right on "pyxis.ext.fgi", the only response is a refusal message and no
        // handler runs.
        hasRight = _getSession(session).hasRight("pyxis.ext.fgi", "ADD");

        final String type = request.getParameter("typeLien");

        if (!hasRight) {
            response.getOutputStream().println("Vous n'avez pas les droits nécessaires pour effectuer cette action");
        } else {

            // The action part of the userAction parameter picks the handler. idTiers is the parent
            // tiers for the member form.
            final FWAction action = new FWRequestActionAdapter().adapt(request);
            final String idTiersParent = request.getParameter("idTiers");

            try {
                final TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");

                if ("genererChef".equals(action.getActionPart())) {
                    actionGenererChef(session, request, response, dispatcher);
                } else if ("genererMembre".equals(action.getActionPart())) {
                    actionGenererMembre(session, request, response, dispatcher);
                } else if ("diriger".equals(action.getActionPart())) {
                    actionDiriger(session, request, response, dispatcher);
                } else if ("reAfficherMembre".equals(action.getActionPart())) {
                    actionReAfficherMembre(session, request, response, dispatcher);
                } else if ("reAfficherChef".equals(action.getActionPart())) {
                    actionReAfficherChef(session, request, response, dispatcher);
                } else if ("afficherMembre".equals(action.getActionPart())) {

                    // Gestion du type de relation passé par le menu
                    if (JadeStringUtil.isIntegerEmpty(type)) {
                        response.getOutputStream().println("Le type de relation est indéfini");
                    } else {
                        String typeRel = "";
                        String societe = "false";
                        // Compares the link type with the three configured link types and maps it
                        // to "1", "2" or "3". Only associé also sets societe to "true". A link
                        // type that matches none leaves typeRel empty, and the user sees an error
                        // message.
                        if (type.equals(app.getExtFgiTypeLienConjoint())) {
                            typeRel = "1";
                        } else if (type.equals(app.getExtFgiTypeLienEnfant())) {
                            typeRel = "2";
                        } else if (type.equals(app.getExtFgiTypeLienAssocie())) {
                            typeRel = "3";
                            societe = "true";
                        }

                        // The parent id is checked before the link type is resolved, so an empty
                        // parent gives its own message first.
                        if (JadeStringUtil.isIntegerEmpty(idTiersParent)) {
                            response.getOutputStream().println("L'id du tiers parent ne peut pas être vide.");
                        } else {
                            if (JadeStringUtil.isEmpty(typeRel)) {
                                response.getOutputStream().println(
                                        "Le type de relation n'a pas pu être identifiée.");
                            } else {
                                actionAfficherMembre(idTiersParent, typeRel, session, request, response, dispatcher,
                                        societe);
                            }
                        }
                    }
                } else if ("afficherChef".equals(action.getActionPart())) {
                    // 3 cas possible afficher chef
                    // individuel
                    // association
                    // conjoint
                    String societe = "false";
                    final String individuel = request.getParameter("individuel");
                    // Individual mode needs no link type. Otherwise the link type is required, and
                    // only the associé type makes societe "true"; actionAfficherChef may still set
                    // it to "true" for a non-physical tiers.
                    if ("true".equals(individuel)) {
                        // mode individuel donc rien à faire
                    } else {
                        if (JadeStringUtil.isIntegerEmpty(type)) {
                            response.getOutputStream().println("Le type de relation est indéfini");
                            return;
                        } else {
                            if (type.equals(app.getExtFgiTypeLienAssocie())) {
                                societe = "true";
                            }
                        }
                    }
                    actionAfficherChef(session, request, response, dispatcher, societe);
                } else if ("test".equals(action.getActionPart())) {
                    actionTester(session, request, response, dispatcher);
                } else {
                    // An unknown action is only logged, and nothing is written to the response.
                    JadeLogger.warn(this, ">PYXIS - FGI unknow action : " + action);
                }

            } catch (final Exception e) {
                // Any handler exception is printed to the response body and then rethrown as a
                // ServletException.
                response.getOutputStream().println(e.toString());
                throw new ServletException(e);
            }
        }
    }

    private void actionDiriger(final HttpSession session, final HttpServletRequest request, final HttpServletResponse response,
            final FWDispatcher dispatcher) throws Exception {

    }

    /**
     * Handles the posted head form. It binds the request into the session bean, builds the file
     * structure with FGIGP81Helper, validates it, then records PERFGI and the role and writes the
     * structure. Every failure stores a message on the bean and redirects to reAfficherChef, which
     * shows the same bean again.
     */
    private void actionGenererChef(final HttpSession session, final HttpServletRequest request, final HttpServletResponse response,
            final FWDispatcher dispatcher) throws Exception {

        // distribution des champs
        boolean persPhysique = false;
        // An HTML checkbox posts "on" when it is checked and nothing when it is not, so a missing
        // parameter means not a physical person.
        if ("on".equalsIgnoreCase(request.getParameter("personnePhysique"))) {
            persPhysique = true;
        }

        // Reads the bean stored by actionAfficherChef. This action depends on that display having
        // run earlier in the same session.
        final FGIChef viewBean = (FGIChef) session.getAttribute("viewBean");
        // The destination URL is saved before binding and put back in the finally block, so no
        // posted parameter can change the redirect target.
        final String destinationUrl = viewBean.getDestinationUrl();
        try {
            JSPUtils.setBeanProperties(request, viewBean);
        } catch (final Exception e) {
            viewBean.setMessage("Une erreur technique est survenue. Information technique : JSPUtils.setBeanProperties :"
                    + e.getMessage());
            viewBean.setMsgType("ERROR");

            session.setAttribute("viewBean", viewBean);

            response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherChef");
            return;
        } finally {
            viewBean.setDestinationUrl(destinationUrl);
        }

        // Est-ce une société?
        final boolean societe = "S".equals(viewBean.getFgiCodeSexeSociete());

        final FGIFileStructure des = new FGIFileStructure();

        if (societe) {
            // For a company, the civil-status date becomes the creation date, taken from the
            // birth-date field and formatted with JACalendar.format style 1. It stays empty when
            // there is no such date.
            viewBean.setFgiDateEtatCivil("");

            String dateCreationSociete = viewBean.getFgiDateNaissance();
            if (!JadeStringUtil.isEmpty(dateCreationSociete)) {
                dateCreationSociete = JACalendar.format(dateCreationSociete, 1);

                viewBean.setFgiDateEtatCivil(dateCreationSociete);
            }
        }

        try {
            // Fills the file structure from the bean, stamped with the dispatcher session's user
            // id. Validation then checks this structure.
            FGIGP81Helper.populate(viewBean, des, dispatcher.getSession().getUserId());
        } catch (final Exception e) {
            viewBean.setMessage("Une erreur technique est survenue. Information technique : FGIGP81Helper.populate :"
                    + e.getMessage());
            viewBean.setMsgType("ERROR");

            session.setAttribute("viewBean", viewBean);

            response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherChef");
            return;
        }

        // Validation des données
        final String[] err = FGIGP81Helper.validate(des, viewBean, persPhysique, societe);

        if (err.length > 0) {
            final StringBuffer message = new StringBuffer();
            for (int i = 0; i < err.length; i++) {
                message.append(err[i] + ".\n");
            }

            viewBean.setMessage(message.toString());
            viewBean.setMsgType("ERROR");

            session.setAttribute("viewBean", viewBean);

            response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherChef");

        } else {

            final FGIPerfgiVO vo = new FGIPerfgiVO();

            final BSession bsession = _getSession(session);
            // The visa is the user id left-justified to a width of 10.
            vo.setVisa(JadeStringUtil.leftJustify(bsession.getUserId(), 10));

            vo.setNip(viewBean.getFgiNip());
            vo.setNumeroCommune(viewBean.getFgiCommune());
            // The PERFGI AVS value is the padded new NE with its dots removed.
            vo.setNumAvs11(JadeStringUtil.change(viewBean.getFgiNeNouveau(), ".", ""));

            // Head records always use sector "A" and mf "000". Member records build mf from the
            // birth year and the MF digit instead.
            vo.setSecteur("A");
            vo.setMf("000");

            if (viewBean.getPersonnePhysique()) {
                vo.setTypeNip("1"); // personne physique
            } else {
                vo.setTypeNip("2"); // personne morale
            }

            // Tuteur ( N - null )
            try {
                // A tutor code of "N" is written as an empty value in the file structure.
                if ("N".equalsIgnoreCase(des.getCodeTuteur().getValue())) {
                    des.getCodeTuteur().feedValue("");
                }
            } catch (final Exception e) {
                viewBean.setMessage("Une erreur technique est survenue. Information technique : CodeTuteur :"
                        + e.getMessage());
                viewBean.setMsgType("ERROR");
                session.setAttribute("viewBean", viewBean);
                response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherChef");
                return;
            }

            // Réfugié ( N - null // O -1)
            try {
                // A refugee code of "N" becomes empty and "O" becomes "1"; any other value is
                // written unchanged.
                if ("N".equalsIgnoreCase(des.getCodeRefugie().getValue())) {
                    des.getCodeRefugie().feedValue("");
                } else if ("O".equalsIgnoreCase(des.getCodeRefugie().getValue())) {
                    des.getCodeRefugie().feedValue("1");
                }
            } catch (final Exception e) {
                viewBean.setMessage("Une erreur technique est survenue. Information technique : CodeRefugie :"
                        + e.getMessage());
                viewBean.setMsgType("ERROR");
                session.setAttribute("viewBean", viewBean);
                response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherChef");
                return;
            }

            // The "prod" cics value and any other value go through the same steps. In both cases
            // the value is upper-cased and passed to FGIAbstractHelper.write.
            if ("prod".equals(viewBean.getCics())) {
                try {
                    // Mise à jours des tables
                    final Boolean exists = FGIPerfgiDAO.exists(vo);
                    if (exists == null) {
                        JadeCodingUtil.assertNotAccessible(
                                this,
                                "actionGenererChef",
                                "Erreur technique : Impossible de determiner si la personne id:" + vo.getNip()
                                        + "existe dans la table PERFGIP");
                    } else {
                        if (!exists && !"888".equals(vo.getNumeroCommune())) {
                            FGIPerfgiDAO.add(vo);
                        }
                    }

                    // Création du rôle s'il est nouveau
                    if ("A".equals(viewBean.getFgiGenreTraitement())) {
                        // The role is created only in mode "A", meaning no active FGI role was
                        // found when the form was shown.
                        _addRole(_getSession(session), viewBean.getFgiNip());
                    }
                    FGIAbstractHelper.write(des, viewBean.getCics().toUpperCase());

                    // On success the user goes to the saved destination URL. Any exception in this
                    // block becomes the form message and leads back to reAfficherChef.
                    response.sendRedirect(viewBean.getDestinationUrl());
                } catch (final Exception e) {
                    e.printStackTrace();
                    viewBean.setMessage(e.getMessage());
                    viewBean.setMsgType("ERROR");
                    session.setAttribute("viewBean", viewBean);
                    response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherChef");
                }
            } else {
                try {
                    // Mise à jours des tables
                    final Boolean exists = FGIPerfgiDAO.exists(vo);
                    if (exists == null) {
                        // Same null handling as the "prod" branch: a null from exists goes to
                        // assertNotAccessible and nothing is inserted.
                        JadeCodingUtil.assertNotAccessible(
                                this,
                                "actionGenererChef",
                                "Erreur technique : Impossible de determiner si la personne id:" + vo.getNip()
                                        + "existe dans la table PERFGIP");
                    } else {
                        if (!exists && !"888".equals(vo.getNumeroCommune())) {
                            FGIPerfgiDAO.add(vo);
                        }
                    }

                    // Création du rôle s'il est nouveau
                    if ("A".equals(viewBean.getFgiGenreTraitement())) {
                        // The role is created only in mode "A", as in the "prod" branch.
                        _addRole(_getSession(session), viewBean.getFgiNip());
                    }
                    FGIAbstractHelper.write(des, viewBean.getCics().toUpperCase());

                    // On success the user goes to the saved destination URL; any exception leads
                    // back to reAfficherChef with the message.
                    response.sendRedirect(viewBean.getDestinationUrl());
                } catch (final Exception e) {
                    e.printStackTrace();
                    viewBean.setMessage(e.getMessage());
                    viewBean.setMsgType("ERROR");
                    session.setAttribute("viewBean", viewBean);
                    response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherChef");
                }
            }

        }
    }

    /**
     * Handles the posted member form with FGIGP82Helper, following the same steps as
     * actionGenererChef. Errors return to reAfficherMembre. It reads the link type from the "type"
     * parameter, not "typeLien".
     */
    private void actionGenererMembre(final HttpSession session, final HttpServletRequest request, final HttpServletResponse response,
            final FWDispatcher dispatcher) throws Exception {

        final String type = request.getParameter("type");
        final FGIMembre viewBean = (FGIMembre) session.getAttribute("viewBean");
        // Saved before binding and put back in the finally block, so posted fields cannot change
        // the redirect target.
        final String destinationUrl = viewBean.getDestinationUrl();

        try {
            JSPUtils.setBeanProperties(request, viewBean);
        } catch (final Exception e) {
            viewBean.setMessage("Une erreur technique est survenue. Information technique : JSPUtils.setBeanProperties :"
                    + e.getMessage());
            viewBean.setMsgType("ERROR");

            session.setAttribute("viewBean", viewBean);

            response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
            return;
        } finally {
            viewBean.setDestinationUrl(destinationUrl);
        }

        final FGIFileStructure des = new FGIFileStructure();

        try {
            // Fills the member file structure from the bound bean and the dispatcher session's
            // user id.
            FGIGP82Helper.populate(viewBean, des, dispatcher.getSession().getUserId());
        } catch (final Exception e) {
            viewBean.setMessage("Une erreur technique est survenue. Information technique : FGIGP82Helper.populate :"
                    + e.getMessage());
            viewBean.setMsgType("ERROR");

            session.setAttribute("viewBean", viewBean);

            response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
            return;
        }

        // Validation des données
        final String[] err = FGIGP82Helper.validate(des, viewBean, type);

        if (err.length > 0) {
            final StringBuffer message = new StringBuffer();
            for (int i = 0; i < err.length; i++) {
                message.append(err[i] + ".\n");
            }

            viewBean.setMessage(message.toString());
            viewBean.setMsgType("ERROR");

            session.setAttribute("viewBean", viewBean);

            response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");

        } else {

            final FGIPerfgiVO vo = new FGIPerfgiVO();
            vo.setVisa(JadeStringUtil.leftJustify(_getSession(session).getUserId(), 10));
            vo.setNip(viewBean.getFgiNip());
            // Member records use the NE commune and the head's AVS number with its dots removed.
            // mf joins the birth-year digits and the MF digit: "87" and "1" give "871".
            vo.setNumeroCommune(viewBean.getFgiNEcommune());
            vo.setNumAvs11(JadeStringUtil.change(viewBean.getFgiNoAvsChef(), ".", ""));
            vo.setSecteur("A");
            vo.setMf(viewBean.getFgiNeAnnee() + viewBean.getFgiNeMF());

            if (viewBean.getPersonnePhysique()) {
                vo.setTypeNip("1"); // personne physique
            } else {
                vo.setTypeNip("2"); // personne morale
            }

            String codeTuteur = "";
            String codeRefugie = "";

            try {
                // Reads and trims the current codes before mapping them, so values with spaces
                // around "N" or "O" are still recognised.
                codeTuteur = des.getCodeTuteur().getValue().trim();
            } catch (final Exception e) {
                viewBean.setMessage("Une erreur technique est survenue. Information technique : getCodeTuteur :"
                        + e.getMessage());
                viewBean.setMsgType("ERROR");
                session.setAttribute("viewBean", viewBean);
                response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
                return;
            }

            try {
                codeRefugie = des.getCodeRefugie().getValue().trim();
            } catch (final Exception e) {
                viewBean.setMessage("Une erreur technique est survenue. Information technique : getCodeRefugie :"
                        + e.getMessage());
                viewBean.setMsgType("ERROR");
                session.setAttribute("viewBean", viewBean);
                response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
                return;
            }

            // Tuteur ( N - null )
            if ("N".equalsIgnoreCase(codeTuteur)) {
                // A tutor code of "N" becomes an empty value. Every other code is left unchanged.
                try {
                    des.getCodeTuteur().feedValue("");
                } catch (final Exception e) {
                    viewBean.setMessage("Une erreur technique est survenue. Information technique : getCodeTuteur.feedValue :"
                            + e.getMessage());
                    viewBean.setMsgType("ERROR");

                    session.setAttribute("viewBean", viewBean);

                    response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
                    return;
                }
            }

            // Réfugié ( N - null // O -1)
            try {
                // A refugee code of "N" becomes empty and "O" becomes "1", as in the head form.
                if ("N".equalsIgnoreCase(codeRefugie)) {
                    des.getCodeRefugie().feedValue("");
                } else if ("O".equalsIgnoreCase(codeRefugie)) {
                    des.getCodeRefugie().feedValue("1");
                }
            } catch (final Exception e) {
                viewBean.setMessage("Une erreur technique est survenue. Information technique : getCodeRefugie().feedValue :"
                        + e.getMessage());
                viewBean.setMsgType("ERROR");

                session.setAttribute("viewBean", viewBean);

                response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
                return;
            }

            if ("prod".equals(viewBean.getCics())) {
                try {
                    // Only an explicit FALSE leads to an insert. A null from exists skips the
                    // insert, and no assertion is raised here, unlike the head form.
                    if (Boolean.FALSE.equals(FGIPerfgiDAO.exists(vo)) && !"888".equals(vo.getNumeroCommune())) {
                        FGIPerfgiDAO.add(vo);
                    }
                    // Création du rôle s'il est nouveau
                    if ("A".equals(viewBean.getFgiGenreTraitement())) {
                        // In mode "A", the role is added to the member's own tiers, not to the
                        // parent's.
                        _addRole(_getSession(session), viewBean.getFgiNip());
                    }
                    // The cics value, upper-cased, is passed to write, the same as for the head
                    // form.
                    FGIAbstractHelper.write(des, viewBean.getCics().toUpperCase());

                    response.sendRedirect(viewBean.getDestinationUrl());
                } catch (final Exception e) {
                    e.printStackTrace();
                    viewBean.setMessage(e.getMessage());
                    viewBean.setMsgType("ERROR");
                    session.setAttribute("viewBean", viewBean);
                    response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
                }
            } else {
                try {
                    // Same test as the "prod" branch: only an explicit FALSE and a commune other
                    // than "888" lead to an insert.
                    if (Boolean.FALSE.equals(FGIPerfgiDAO.exists(vo)) && !"888".equals(vo.getNumeroCommune())) {
                        FGIPerfgiDAO.add(vo);
                    }
                    // Création du rôle s'il est nouveau
                    if ("A".equals(viewBean.getFgiGenreTraitement())) {
                        // The role is added to the member's tiers only in mode "A".
                        _addRole(_getSession(session), viewBean.getFgiNip());
                    }
                    FGIAbstractHelper.write(des, viewBean.getCics().toUpperCase());

                    // On success the user goes to the saved destination URL; any exception leads
                    // back to reAfficherMembre with the message.
                    response.sendRedirect(viewBean.getDestinationUrl());
                } catch (final Exception e) {
                    e.printStackTrace();
                    viewBean.setMessage(e.getMessage());
                    viewBean.setMsgType("ERROR");
                    session.setAttribute("viewBean", viewBean);
                    response.sendRedirect(request.getContextPath() + "/pyxis?userAction=pyxis.ext.fgi.reAfficherMembre");
                }
            }

        }

    }

    /**
     * Forwards to the head JSP without rebuilding anything. The page shows the session bean with
     * the posted values and the message set by the failed generate.
     */
    protected void actionReAfficherChef(final HttpSession session, final HttpServletRequest request, final HttpServletResponse response,
            final FWDispatcher mainDispatcher) throws Exception {
        servlet.getServletContext()
                .getRequestDispatcher(
                        getRelativeURLwithoutClassPart(request, session) + "/" + TIActionExtFGI.JSP_CHEF_DESTINATION)
                .forward(request, response);
    }

    /**
     * Forwards to the member JSP with the session bean as it is, including the error message and
     * type set by actionGenererMembre.
     */
    protected void actionReAfficherMembre(final HttpSession session, final HttpServletRequest request, final HttpServletResponse response,
            final FWDispatcher mainDispatcher) throws Exception {
        servlet.getServletContext()
                .getRequestDispatcher(
                        getRelativeURLwithoutClassPart(request, session) + "/" + TIActionExtFGI.JSP_FAMILLE_DESTINATION)
                .forward(request, response);
    }

    /**
     * Writes a plain-text diagnostic. It lists the configured link types and PERFGI settings, then
     * tries to load the driver, connect and count the table's rows. Each failure adds a line to
     * the report instead of stopping it.
     */
    private void actionTester(final HttpSession session, final HttpServletRequest request, final HttpServletResponse response,
            final FWDispatcher dispatcher) {
        String out = "";

        TIApplication pyxisApp = null;

        // On détermine si les propriétés Pyxis sont présentes
        try {
            pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        } catch (final Exception e) {
            out += "ERREUR CRITIQUE : Impossible d'obtenir un instance de TIApplication";
        }

        // Paramètres liés à l'AS400
        if (pyxisApp != null) {
            // Schéma de la table des NIP/NE
            final String driver = pyxisApp.getExtFgiAs400PerfgiDriver();
            final String url = pyxisApp.getExtFgiAs400PerfgiUrl();
            final String schema = pyxisApp.getExtFgiAs400PerfgiSchema();
            final String table = pyxisApp.getExtFgiAs400PerfgiTable();
            final String user = pyxisApp.getExtFgiAs400User();
            final String password = pyxisApp.getExtFgiAs400Password();

            // String Type Lien
            final String typeLienEnfant = pyxisApp.getExtFgiTypeLienEnfant();
            final String typeLienConjoint = pyxisApp.getExtFgiTypeLienConjoint();
            final String typeLienAssocie = pyxisApp.getExtFgiTypeLienAssocie();

            out += "Type Lien enfant : " + typeLienEnfant + "\n";
            out += "Type Lien Conjoint : " + typeLienConjoint + "\n";
            out += "Type Lien Associe : " + typeLienAssocie + "\n";

            out += "AS400 user " + user + "\n";
            // The report only says whether a password is set; the password itself is never
            // written.
            if (!JadeStringUtil.isEmpty(password)) {
                out += "AS400 password found and not empty!\n\n";
            }

            out += "PERFGI schema " + schema + "\n";
            out += "PERFGI driver " + driver + "\n";
            out += "PERFGI url " + url + "\n\n";

            out += "PERFGI driver " + driver + "\n";
            out += "PERFGI table " + table + "\n";

            // AS400
            out += "\nTESTING PERFGI ACCESS\n\n";
            Connection conn = null;
            Statement stat = null;
            try {
                // Loads the configured driver class. If it fails, the error is noted and the
                // connection attempt still runs.
                Class.forName(driver);
            } catch (final Exception e) {
                out += "Classe non trouvée pour le driver " + e.getMessage();
            }

            try {
                conn = DriverManager.getConnection(url, user, password);
            } catch (final SQLException e1) {
                out += "Impossible d'obtenir une connection " + e1.getMessage();
            }

            String sql = "";
            try {
                // The count column is aliased "res" and read back as a string before parsing. For
                // example "42" becomes "42 Enregistrements trouvé…".
                sql = "select count(*) res from " + schema + "." + table;
                stat = conn.createStatement();

                final ResultSet rs = stat.executeQuery(sql);
                if ((rs != null) && rs.next()) {
                    final String count = rs.getString("res");
                    final int cpt = Integer.parseInt(count);
                    out += cpt + " Enregistrements trouvé dans la table " + schema + "." + table;
                } else {
                    out += "aucune données trouvée dans la table " + schema + " " + table;
                }
            } catch (final Exception e) {
                out += e.getMessage() + "-SQL:" + sql;
            } finally {
                // The statement and connection are closed separately so that a failure to close
                // one is noted without skipping the other. Closing the statement also closes its
                // result set under JDBC.
                if (stat != null) {
                    try {
                        stat.close();
                    } catch (final SQLException e) {
                        out += "Impossible de fermer le statement :" + e.getMessage();
                    }
                }
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (final SQLException e) {
                        out += "Impossible de fermer la connection :" + e.getMessage();
                    }
                }
            }

        }

        try {
            // If the report cannot be written to the response, it is sent to the error log
            // instead.
            response.getOutputStream().println(out);
        } catch (final IOException e) {
            JadeLogger.error(this, out);
            e.printStackTrace();
        }
    }
}
