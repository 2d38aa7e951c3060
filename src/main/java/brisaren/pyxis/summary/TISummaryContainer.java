/*
 * Runs a configured list of summary modules for one tiers, or for a search result, and turns each
 * into a TISummary for display. summaryForTiers first checks the user's read right, then builds a
 * map of ${...} placeholders from the tiers record and injects that map, the HTTP session and the
 * search settings into modules that implement the matching interfaces. Each module's entries,
 * translated title, style and cardinal parts are copied into its own TISummary; a module failure,
 * or a failed variable load, turns that module's output into a red-bordered error summary so the
 * other modules still render. The static helpers escape text for JavaScript literals, replace
 * placeholders and translate labels through a shared message map.
 */
package brisaren.pyxis.summary;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.db.tiers.TITiersViewBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TISummaryContainer {
    /**
     * Entries must implement ITIBaseSummarizable; the cast happens before the per-module try
     * block, so any other type makes summaryForTiers throw ClassCastException.
     */
    private List modules = new ArrayList();
    /**
     * Shared by every instance and loaded once, on the first translateLabel call; it maps a label
     * to a map from ISO language code to text.
     */
    private static Map messages = null;
    /**
     * Default style for modules whose own style is empty.
     */
    private String style = "";
    /**
     * When true, each module's class name and processing time are written to the log.
     */
    private boolean trace = false;

    public TISummaryContainer() {

    }

    // copy data from summaries to TISummary
    public List<TISummary> summaryForTiers(String idTiers, TIPersonneAvsAdresseListViewBean mgr, BSession aUserSession,
            String searchField, String forUseFiltersField, String adresseTypeField, HttpServletRequest request,
            HttpSession httpSession) {
        // Gets at most one TISummary per module, in module order; skipped modules add nothing, so
        // the list can be empty.
        List<TISummary> summrayList = new ArrayList();

        // Without READ on pyxis.vg no module runs and the list holds only one information summary
        // with the translated message.
        if (!aUserSession.hasRight("pyxis.vg", "READ")) {
            TISummary result = buildInfoSummary(aUserSession.getLabel("NO_RIGHTS_FOR_THIS_MODULE"));
            summrayList.add(result);
            return summrayList;
        }

        // A failed variable load is not fatal here: modules still run, but each one that would
        // have been added is replaced by an error summary carrying this message.
        boolean variablesSuccess = true;
        String variablesMessage = "";
        // build map to replace all variables (in bookmarks etc.)
        Map<String, String> variables = null;
        try {
            variables = _buildVariablesMap(idTiers, aUserSession);
        } catch (Exception e) {
            variablesSuccess = false;
            variablesMessage = e.getMessage();
            e.printStackTrace();
        }

        // Each module has its own try block, so one failure does not stop the modules after it.
        for (Iterator it = modules.iterator(); it.hasNext();) {
            boolean skipModule = false;
            ITIBaseSummarizable sum = (ITIBaseSummarizable) it.next();
            if (trace) {
                JadeLogger.info(this, "---------------------START-------------------------");
                JadeLogger.info(this, sum.getClass().getName());
            }
            // Timing covers the whole module, including the error path.
            long startAt = System.currentTimeMillis();
            try {
                TISummary result = new TISummary();
                // for module who wants to aware of the variables Map
                if (sum instanceof ITISummaryVariablesAware) {
                    ITISummaryVariablesAware vsum = (ITISummaryVariablesAware) sum;
                    // After a failed load the variables map is null; a new empty map is created
                    // once and, as it is stored in the same local, every later aware module gets
                    // that same map.
                    if (variables == null) {
                        variables = new HashMap<String, String>();
                    }
                    vsum.setVariables(variables);
                }

                // for module who want to store info in session
                if (sum instanceof ITIHttpSessionAware) {
                    ITIHttpSessionAware sumSessionAware = (ITIHttpSessionAware) sum;
                    sumSessionAware.setHttpSession(httpSession);
                }
                // Checked before ITISummarizable, so a module implementing both is always treated
                // as the search-list variant; this branch reads request.getContextPath and so
                // needs a non-null request.
                if (sum instanceof ITIMultipleTiersSummarizable) {
                    ITIMultipleTiersSummarizable mulSum = (ITIMultipleTiersSummarizable) sum;
                    mulSum.setSearchField(searchField);
                    mulSum.setforUseFiltersField(forUseFiltersField);
                    mulSum.setAdresseTypeField(adresseTypeField);
                    mulSum.setServerContext(request.getContextPath());
                    result.addElement(mulSum.getInfoForTiers(mgr, aUserSession));
                } else if (sum instanceof ITISummarizable && !JadeStringUtil.isBlankOrZero(idTiers)
                        && !"null".equals(idTiers)) {
                    // Reached only when idTiers is neither blank, zero nor the literal text
                    // "null"; otherwise a single-tiers module is skipped.
                    ITISummarizable singleSum = (ITISummarizable) sum;
                    TISummaryInfo[] someElements = singleSum.getInfoForTiers(idTiers, aUserSession);
                    if (someElements != null) {
                        for (int i = 0; i < someElements.length; i++) {
                            TISummaryInfo e = someElements[i];
                            // Entries naming an action get their URL permission from the user's
                            // right for that action and right; entries without an action are
                            // always allowed.
                            if (!JadeStringUtil.isEmpty(e.getAction())) {
                                boolean r = aUserSession.hasRight(e.getAction(), e.getRight());
                                e.setRightForUrl(r);
                            } else {
                                // if no right specified, no security
                                e.setRightForUrl(true);
                            }

                        }
                    }
                    result.addElements(someElements);
                } else {
                    skipModule = true;
                }
                // Skipped modules produce no summary and no error.
                if (!skipModule) {
                    String icon = "";
                    // An empty icon adds nothing; otherwise an img tag and a space prefix the
                    // title.
                    if (!JadeStringUtil.isEmpty(sum.getIcon())) {
                        icon = "<img src='" + sum.getIcon() + "'>&nbsp;";
                    }

                    // translate the title of the module
                    sum.setTitle(translateLabel(sum.getTitle(), aUserSession));
                    // The translated title was written back into the module, so it stays
                    // translated on the module object for later calls; translating it again leaves
                    // it unchanged unless that text is itself a message key.
                    result.setModuleSize(sum.getModuleSize().getValue());
                    result.setTitle(icon + sum.getTitle());
                    // A title link replaces the icon-prefixed title, so the icon is dropped.
                    // Example: context path /app and urlTitle /x?y=1 give href '/app/x?y=1', as
                    // one leading slash is removed and also stored back into the module.
                    if (!JadeStringUtil.isEmpty(sum.getUrlTitle())) {
                        if (JadeStringUtil.startsWith(sum.getUrlTitle(), "/")) {
                            sum.setUrlTitle(JadeStringUtil.substring(sum.getUrlTitle(), 1));
                        }
                        result.setTitle("<a href='" + request.getContextPath() + "/" + sum.getUrlTitle() + "'>"
                                + sum.getTitle() + "</a>");
                    }
                    // An empty module style falls back to the container's style.
                    if (JadeStringUtil.isEmpty(sum.getStyle())) {
                        result.setStyle(getStyle());
                    } else {
                        result.setStyle(sum.getStyle());
                    }
                    result.setMaxHorizontalItems(sum.getMaxHorizontalItems());

                    // Class name records which module produced the summary.
                    result.setModuleName(sum.getClass().getName());

                    // Cardinal parts are fetched with the raw idTiers, even when the single-tiers
                    // branch was not taken.
                    if (sum instanceof ITICardinalSummary) {
                        ITICardinalSummary csum = (ITICardinalSummary) sum;
                        result.setNorth(csum.getNorth(idTiers, aUserSession));
                        result.setSouth(csum.getSouth(idTiers, aUserSession));
                        result.setWest(csum.getWest(idTiers, aUserSession));
                        result.setEast(csum.getEast(idTiers, aUserSession));
                    }

                    // When the variables failed to load, the module's result is discarded and an
                    // error summary naming the module and the load message is added in its place.
                    if (variablesSuccess) {
                        summrayList.add(result);
                    } else {

                        TISummary error = new TISummary();
                        error.setTitle("Le module suivant n'est pas utilisable : " + sum.getClass().getName());
                        error.setStyle("border:solid 2px red;");
                        TISummaryInfo info = new TISummaryInfo();
                        info.setText("CAUSE : Les variables n'ont \u00e9t\u00e9s charg\u00e9es correctement : "
                                + variablesMessage);
                        error.addElement(info);

                        // we add a summary containing the error
                        summrayList.add(error);
                    }
                }
            } catch (Throwable e) {
                // Catches Throwable, so Errors as well as exceptions from a module become an error
                // summary instead of ending the loop.
                TISummary result = buildErrorSummary("Une erreur est survenue lors du chargement du module : "
                        + sum.getClass().getName(), e);

                // we add a summary containing the error
                summrayList.add(result);
            }

            long finishedAt = System.currentTimeMillis();
            if (trace) {
                JadeLogger.info(this, "Took : " + (finishedAt - startAt) + " [ms]");
                JadeLogger.info(this, "---------------------END-------------------------");
            }
        }
        return summrayList;
    }

    /**
     * Produces a red-bordered summary with one entry whose text is the exception message plus its
     * full stack trace in a pre block. With a null throwable both parts are empty; a null message
     * shows as "CAUSE : null".
     */
    public static TISummary buildErrorSummary(String title, Throwable e) {
        TISummary result = new TISummary();
        result.setTitle(title);
        result.setStyle("border:solid 2px red;");
        TISummaryInfo info = new TISummaryInfo();
        String msgTech = "";

        StringWriter sw = null;
        PrintWriter pw = null;
        String message = "";
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            if (e != null) {
                message = e.getMessage();
                e.printStackTrace(pw);
            }
            // Read before the writers are closed; if closing fails, the text is replaced by the
            // close failure message.
            msgTech = sw.toString();
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
                if (sw != null) {
                    sw.close();
                }
            } catch (IOException ignore) {
                ignore.printStackTrace();
                msgTech = "Unable to determine cause : " + ignore.getMessage();
            }
        }
        info.setText("CAUSE : " + message + "<hr>INFORMATION TECHNIQUE :<br><pre>" + msgTech + "</pre>");
        result.addElement(info);
        return result;
    }

    /**
     * Produces a blue-bordered summary titled Information holding a single entry with the given
     * text.
     */
    public static TISummary buildInfoSummary(String message) {
        TISummary result = new TISummary();
        result.setTitle("Information");
        result.setStyle("border:solid 2px blue;");
        TISummaryInfo info = new TISummaryInfo();
        info.setText(message);
        result.addElement(info);
        return result;
    }

    /**
     * Any exception from loading the records propagates, which summaryForTiers records as a failed
     * variable load.
     */
    private Map<String, String> _buildVariablesMap(String idTiers, BSession userSession) throws Exception {
        Map<String, String> variables = new HashMap<String, String>();
        // Present even when no tiers record is found, since it is added before any lookup.
        variables.put("${idTiers}", idTiers);

        TITiersViewBean tiers = new TITiersViewBean();
        tiers.setIdTiers(idTiers);
        tiers.setSession(userSession);
        tiers.retrieve();
        // When the view bean finds no record, a plain TITiers is loaded instead and only the
        // common keys are added, so ${avs}, ${aff} and ${con} are absent and stay unreplaced in
        // templates.
        if (!tiers.isNew()) {
            variables.put("${avs}", tiers.getNumAvsActuel());
            variables.put("${aff}", tiers.getNumAffilieActuel());
            variables.put("${con}", tiers.getNumContribuableActuel());
            _addCommonVariables(variables, tiers, userSession);
        } else {
            TITiers genericTiers = new TITiers();
            genericTiers.setIdTiers(idTiers);
            genericTiers.setSession(userSession);
            genericTiers.retrieve();
            _addCommonVariables(variables, genericTiers, userSession);
        }
        return variables;
    }

    /**
     * Adds the name, designation, country and user keys; the value of ${userId} comes from the
     * session, not from the tiers record.
     */
    private void _addCommonVariables(Map<String, String> variables, TITiers tiers, BSession session) {
        variables.put("${designation1}", tiers.getDesignation1());
        variables.put("${designation2}", tiers.getDesignation2());
        variables.put("${designation3}", tiers.getDesignation3());
        variables.put("${designation4}", tiers.getDesignation4());
        variables.put("${pays}", tiers.getIdPays());
        variables.put("${nom}", tiers.getNom());
        variables.put("${userId}", session.getUserId());
        // An address that cannot be built becomes "?" so one bad address does not fail the whole
        // map.
        try {
            variables.put("${adresse}", tiers.getAdresseAsString());
        } catch (Exception e) {
            variables.put("${adresse}", "?");
            e.printStackTrace();
        }
    }

    /**
     * Escapes text for a single-quoted JavaScript literal placed inside a double-quoted HTML
     * attribute; null comes back as null. Example: O'B <x> becomes O\'B \x3Cx\x3E.
     */
    public static String toJsScript(String str) {
        if (str == null) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                // Hex escapes for ", &, < and > keep the text from ending the HTML attribute or
                // forming markup while still yielding the same characters in JavaScript.
                case '"':
                    sb.append("\\x22");
                    break;
                case '&':
                    sb.append("\\x26");
                    break;
                case '<':
                    sb.append("\\x3C");
                    break;
                case '>':
                    sb.append("\\x3E");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Does a plain text replacement for each key in the map's iteration order. Example: "Dear
     * ${nom}" with ${nom} -> X gives "Dear X". Because a HashMap has no fixed order, a value that
     * itself contains a placeholder may or may not be expanded; a null map throws
     * NullPointerException.
     */
    public static String replaceVariables(String str, Map variables) {
        for (Iterator it = variables.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String value = (String) variables.get(key);
            str = JadeStringUtil.change(str, key, value);
        }
        return str;
    }

    /**
     * Returns the label unchanged when it has no entry or no text for the session's language.
     */
    public static String translateLabel(String label, BSession userSession) throws Exception {
        if (messages == null) {
            try {
                // If the messages bean cannot be loaded, an empty map is kept for good, so later
                // calls never retry and no label is translated.
                messages = (Map) TIActionSummary.getFactory().getBean("messages");
            } catch (Exception e) {
                messages = new HashMap();
            }
        }
        if (messages.containsKey(label)) {
            Map message = (Map) messages.get(label);
            if (message.containsKey(userSession.getIdLangueISO())) {
                label = (String) message.get(userSession.getIdLangueISO());
            }
        }
        return label;
    }

    // GETTERS/SETTERS
    public List getModules() {
        return modules;
    }

    /**
     * Replaces the list by reference; it is read on each summaryForTiers call.
     */
    public void setModules(List modules) {
        this.modules = modules;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isTrace() {
        return trace;
    }

    /**
     * Read on every module iteration, so changing it takes effect on the next call.
     */
    public void setTrace(boolean trace) {
        this.trace = trace;
    }
}
