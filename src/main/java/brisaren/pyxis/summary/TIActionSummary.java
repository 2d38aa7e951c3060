package brisaren.pyxis.summary;

import brisaren.framework.controller.FWDefaultServletAction;
import brisaren.framework.controller.FWDispatcher;
import brisaren.framework.servlets.FWServlet;
import brisaren.globall.db.BSession;
import brisaren.jade.admin.JadeAdminServiceLocatorProvider;
import brisaren.jade.admin.user.bean.JadeUserDetail;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Action de la vue globale des tiers (userAction pyxis.tiers.summary.*), qui répond par un fragment HTML:
 * <ul>
 * <li>chercher: recherche les tiers d'après le texte saisi (search) et affiche la vue globale;</li>
 * <li>next, prev: page suivante ou précédente de la dernière recherche;</li>
 * <li>afficher: vue globale du tiers idTiers, sous la dernière recherche;</li>
 * <li>hostcall: page d'ouverture d'une session sur l'hôte jadeHodHost avec les commandes données.</li>
 * </ul>
 * Les modules affichés sont ceux du conteneur "container" de la configuration pyxis-summary.xml (getFactory()).
 */
public class TIActionSummary extends FWDefaultServletAction {

    /** Attributs de la session HTTP: la dernière recherche et ses critères. */
    public static final String SESSION_MANAGER = "pyxis.tiers.summary.manager";
    private static final String SESSION_SEARCH = "pyxis.tiers.summary.search";
    private static final String SESSION_FILTERS = "pyxis.tiers.summary.forUseFilters";
    private static final String SESSION_ADRESSE_TYPE = "pyxis.tiers.summary.adresseType";

    private static final String CONFIGURATION = "pyxis-summary.xml";
    private static TISummaryBeanFactory factory = null;

    public TIActionSummary(FWServlet servlet) {
        super(servlet);
    }

    /**
     * La fabrique des objets de la vue globale: le conteneur des modules ("container") et les traductions des
     * libellés ("messages": libellé -> langue ISO -> texte).
     */
    public static synchronized TISummaryBeanFactory getFactory() throws Exception {
        if (factory == null) {
            factory = new TISummaryBeanFactory(CONFIGURATION);
        }
        return factory;
    }

    @Override
    protected void actionCustom(HttpSession session, HttpServletRequest request, HttpServletResponse response,
            FWDispatcher dispatcher) throws ServletException, IOException {
        String userAction = request.getParameter("userAction").trim();
        String action = userAction.substring(userAction.lastIndexOf('.') + 1);
        String page;
        try {
            if ("hostcall".equals(action)) {
                page = hostCall(request.getParameter("jadeHodHost"), request.getParameter("commands"));
            } else {
                page = summary(action, session, request, dispatcher.getSession());
            }
        } catch (Exception e) {
            JadeLogger.error(this, e);
            page = render(List.of(TISummaryContainer.buildErrorSummary("Vue globale : " + userAction, e)), request);
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write(page);
    }

    private String summary(String action, HttpSession session, HttpServletRequest request, BSession bSession)
            throws Exception {
        TIPersonneAvsAdresseListViewBean mgr = (TIPersonneAvsAdresseListViewBean) session.getAttribute(SESSION_MANAGER);
        if ("chercher".equals(action)) {
            session.setAttribute(SESSION_SEARCH, request.getParameter("search"));
            session.setAttribute(SESSION_FILTERS, request.getParameter("forUseFilters"));
            session.setAttribute(SESSION_ADRESSE_TYPE, request.getParameter("adresseType"));
            mgr = search(bSession, request.getParameter("search"), request.getParameter("forUseFilters"),
                    request.getParameter("adresseType"));
            session.setAttribute(SESSION_MANAGER, mgr);
        } else if ("next".equals(action) && (mgr != null)) {
            mgr.findNext();
        } else if ("prev".equals(action) && (mgr != null)) {
            mgr.findPrev();
        } else if (!"afficher".equals(action) && !"next".equals(action) && !"prev".equals(action)) {
            throw new Exception("Action inconnue : " + action);
        }
        if (mgr == null) {
            // nothing searched yet: the search block shows an empty list
            mgr = new TIPersonneAvsAdresseListViewBean();
            mgr.setSession(bSession);
        }
        String idTiers = request.getParameter("idTiers");
        if (JadeStringUtil.isBlank(idTiers) || "null".equals(idTiers)) {
            idTiers = null;
        }
        TISummaryContainer container = (TISummaryContainer) getFactory().getBean("container");
        List<TISummary> summaries = container.summaryForTiers(idTiers, mgr, bSession,
                (String) session.getAttribute(SESSION_SEARCH), (String) session.getAttribute(SESSION_FILTERS),
                (String) session.getAttribute(SESSION_ADRESSE_TYPE), request, session);
        return render(summaries, request);
    }

    /**
     * Recherche les tiers d'après le texte saisi: plusieurs lignes sont une liste de numéros d'affilié; un numéro
     * commençant par 756 est un numéro AVS (début), un autre numéro un numéro d'affilié (début); un texte est le début
     * du nom, suivi du début du prénom. Une recherche vide ne trouve rien.
     */
    static TIPersonneAvsAdresseListViewBean search(BSession session, String search, String forUseFilters,
            String adresseType) throws Exception {
        TIPersonneAvsAdresseListViewBean mgr = new TIPersonneAvsAdresseListViewBean();
        mgr.setSession(session);
        // the filters of the user's agency cannot be turned off
        mgr.setForUseFilters(!"false".equals(forUseFilters) || hasAgence(session));
        if ("508001".equals(adresseType)) {
            mgr.setForSingleAdresseModeCourrier(Boolean.TRUE);
        } else {
            mgr.setForSingleAdresseMode(Boolean.TRUE);
        }

        List<String> lines = new ArrayList<String>();
        for (String line : (search == null ? "" : search).split("[\\r\\n]+")) {
            if (!JadeStringUtil.isBlank(line)) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty()) {
            return mgr;
        }
        String text = lines.get(0);
        if (lines.size() > 1) {
            mgr.setForNumAffilieIn(String.join(",", lines));
        } else if (text.matches("[0-9][0-9 ./-]*")) {
            if (text.replaceAll("[^0-9]", "").startsWith("756")) {
                mgr.setForNumAvs(text);
            } else {
                mgr.setForNumAffilie(text);
            }
        } else {
            String[] names = text.split("[\\s,]+", 2);
            mgr.setForDesignationUpper1Like(names[0]);
            if (names.length > 1) {
                mgr.setForDesignationUpper2Like(names[1]);
            }
        }
        mgr.find();
        return mgr;
    }

    private static boolean hasAgence(BSession session) {
        try {
            JadeUserDetail agence = JadeAdminServiceLocatorProvider.getLocator().getUserDetailService()
                    .load(session.getUserId(), "Agence");
            return (agence != null) && !JadeStringUtil.isBlank(agence.getValue());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Les modules l'un sous l'autre: titre, côté nord, puis ouest, éléments et est sur une ligne, puis côté sud. Un
     * élément est un lien quand il a une adresse et que l'utilisateur a le droit de la suivre.
     */
    private static String render(List<TISummary> summaries, HttpServletRequest request) {
        StringBuilder html = new StringBuilder("<div class='vueGlobale'>\n");
        for (TISummary summary : summaries) {
            html.append("<div class='module' title='").append(escape(summary.getModuleName())).append("' style='")
                    .append(escape(summary.getStyle())).append("'>\n");
            html.append("<div class='titre'>").append(summary.getTitle()).append("</div>\n");
            html.append(summary.getNorth());
            html.append("<table width='100%'><tr><td valign='top'>").append(summary.getWest()).append("</td><td>");
            for (int i = 0; i < summary.countElements(); i++) {
                TISummaryInfo info = summary.getElementAt(i);
                String text = JadeStringUtil.isEmpty(info.getText()) ? escape(info.getTitle()) : info.getText();
                html.append("<div class='element' style='").append(escape(info.getStyle())).append("'>");
                if (!JadeStringUtil.isEmpty(info.getUrl()) && info.hasRightForUrl()) {
                    String url = info.getUrl().startsWith("/") ? request.getContextPath() + info.getUrl() : info.getUrl();
                    html.append("<a href='").append(escape(url)).append("'>").append(text).append("</a>");
                } else {
                    html.append(text);
                }
                html.append("</div>\n");
            }
            html.append("</td><td valign='top'>").append(summary.getEast()).append("</td></tr></table>\n");
            html.append(summary.getSouth());
            html.append("</div>\n");
        }
        return html.append("</div>\n").toString();
    }

    /**
     * Page qui ouvre une session terminal sur l'hôte et montre les commandes à y passer, une par ligne (séparées par
     * des points-virgules).
     */
    private static String hostCall(String host, String commands) throws Exception {
        if (JadeStringUtil.isBlank(host)) {
            throw new Exception("Aucun hôte (jadeHodHost) n'est donné");
        }
        StringBuilder html = new StringBuilder("<div class='hostcall'>\n");
        html.append("<a href='telnet://").append(escape(host.trim())).append("'>Session ")
                .append(escape(host.trim())).append("</a>\n<pre>");
        for (String command : (commands == null ? "" : commands).split(";")) {
            if (!JadeStringUtil.isBlank(command)) {
                html.append(escape(command.trim())).append("\n");
            }
        }
        return html.append("</pre>\n</div>\n").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }
}
