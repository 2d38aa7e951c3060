/*
 * Renders the HTML for a multiple-tiers search summary, which is a search form followed by a table
 * of result rows, plus a previous/next footer. The list manager handed to getInfoForTiers is kept
 * in the mgr field, and getNorth and getSouth both read it later. getNorth builds the form from
 * the configured fields, then writes one numbered row per distinct tiers. Inline scripts fill each
 * row's affiliation and date spans, and later duplicates of a tiers can rewrite them. The east and
 * west regions are always empty.
 */
package brisaren.pyxis.summary;

import brisaren.framework.translation.FWTranslation;
import brisaren.globall.db.BSession;
import brisaren.globall.parameters.FWParametersSystemCode;
import brisaren.globall.parameters.FWParametersSystemCodeManager;
import brisaren.jade.admin.JadeAdminServiceLocatorProvider;
import brisaren.jade.admin.user.bean.JadeUserDetail;
import brisaren.jade.admin.user.service.JadeUserDetailService;
import brisaren.jade.client.util.JadeDateUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseViewBean;
import brisaren.pyxis.util.TIIDEFormater;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class TISummaryListTiers implements ITIMultipleTiersSummarizable, ITICardinalSummary {
    /**
     * The default empty string is non-null, so getNorth ignores useCourrierAsDefaultAdresse unless
     * this field has been explicitly set to null.
     */
    private String adresseTypeField = "";
    private String element = "";
    private String forUseFiltersField = "";
    /**
     * When true, getNorth adds a grid of eleven multi-select system-code lists under the search
     * bar.
     */
    private boolean hasList = false;

    private String icon = "";

    private ITIBaseSummarizable.PY_VG_MODULE_SIZE moduleSize = ITIBaseSummarizable.PY_VG_MODULE_SIZE.BIG;

    private String urlTitle = "";

    private int maxHorizontalItems = 0;
    /**
     * This is null until getInfoForTiers runs, and getNorth and getSouth dereference it without a
     * check, so that call has to come first or they throw a NullPointerException.
     */
    TIPersonneAvsAdresseListViewBean mgr = null;
    private String searchField = "";

    private String serverContext = "";
    private String style = "width:100%";
    private String title = "";
    /**
     * This is recomputed on every getNorth call, and it chooses which of the two address-type
     * radios starts checked.
     */
    private boolean useCourrier = false;

    /**
     * This is read only when adresseTypeField is null, and in that case it becomes useCourrier
     * directly.
     */
    private boolean useCourrierAsDefaultAdresse = false;
    private String welcomeMessage = "";

    /**
     * Builds a multi-select showing ten visible rows, with one option per entry in the system code
     * list: the value is the code id and the text is the user-facing label. Every list built here
     * uses the same name 'code', so a submitted form sends all selections from all lists under
     * that one parameter.
     */
    private String _buildCodeList(BSession session, String code, String libelle) throws Exception {
        FWParametersSystemCodeManager codeSystemManager = FWTranslation.getSystemCodeList(code, session);

        StringBuffer list = new StringBuffer(libelle + "<br><select name='code' size=10 multiple='true' > ");

        for (int i = 0; i < codeSystemManager.size(); i++) {
            FWParametersSystemCode codeSystem = (FWParametersSystemCode) codeSystemManager.getEntity(i);
            list.append("<option value='" + codeSystem.getIdCode() + "'>");
            list.append(codeSystem.getCurrentCodeUtilisateur().getLibelle());
            list.append("</option>");
        }

        list.append("</select>");

        return list.toString();
    }

    /**
     * Echappe les caracteres speciaux HTML d'une valeur placee dans un attribut.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time; for example, "<a>&" becomes "&lt;a&gt;&amp;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Echappe une valeur HTML placee dans une chaine javascript delimitee par des apostrophes.
     */
    private static String escapeScriptHtml(String value) {
        // The quote is already &#39; after escapeAttribute, so it cannot close the single-quoted
        // JavaScript string. Backslashes and line breaks are then escaped for the literal.
        return escapeAttribute(value).replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Encode une valeur placee dans un parametre d'url.
     */
    private static String encodeUrlParameter(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null into the text "null" before encoding, so a null id is sent
        // as that word. Spaces become '+' and '&' becomes %26, so "a b&c" encodes to "a+b%26c".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    public String getAdresseTypeField() {
        return adresseTypeField;
    }

    /**
     * @see brisaren.pyxis.summary.ITIMultipleTiersSummarizable#getEast(java.lang.String,
     * brisaren.globall.db.BSession)
     */
    @Override
    public String getEast(String idTiers, BSession userSession) throws Exception {
        // This summary puts nothing in the east region.
        return "";
    }

    @Override
    public String getElement() {
        return element;
    }

    public String getForUseFiltersField() {
        return forUseFiltersField;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TISummaryInfo getInfoForTiers(TIPersonneAvsAdresseListViewBean mgr, BSession userSession) {
        // Only stores the manager for the later rendering calls and returns no info object.
        this.mgr = mgr;

        return null;
    }

    @Override
    public int getMaxHorizontalItems() {
        return maxHorizontalItems;
    }

    /**
     * @see brisaren.pyxis.summary.ITIMultipleTiersSummarizable#getNorth(java.lang.String,
     * brisaren.globall.db.BSession)
     */
    @Override
    public String getNorth(String idTiers, BSession userSession) throws Exception {
        StringBuffer content = new StringBuffer();

        // The translated welcome message appears only when no tiers id is given, which is the
        // initial empty search.
        if ((idTiers == null) && !JadeStringUtil.isEmpty(welcomeMessage)) {
            String msg = TISummaryContainer.translateLabel(welcomeMessage, userSession);
            content.append("<div >" + msg + "</div>");
        }

        content.append("<div id='evrSearch'>");

        // An address type equal to 508001 turns useCourrier on, and any other non-null value turns
        // it off. For example, "508008" gives false, so the first radio (value 508008) starts
        // checked.
        if (adresseTypeField != null) {
            if ("508001".equals(adresseTypeField)) {
                useCourrier = true;
            } else {
                useCourrier = false;
            }
        } else {
            useCourrier = useCourrierAsDefaultAdresse;
        }

        // This JavaScript hides the footer, then calls the search action. It passes the filter
        // flag, and it takes the search text from the single-line input or from the list textarea,
        // whichever one is visible. It sends 508008 when the first address radio is checked and
        // 508001 otherwise, then shows the RECHERCHE label while waiting.
        String onclick = "document.getElementById('evrSearchSouth').style.display='none';"
                + "callLocalUrl('/pyxis?userAction=pyxis.tiers.summary.chercher&idTiers=" + encodeUrlParameter(idTiers)
                + "&forUseFilters='+escape(document.getElementById('forUseFilters').value)+'" + "&search='+"
                + "escape((document.getElementById('evrListSearch').style.display=='none')?document.getElementById('evrTextSearch').value:document.getElementById('evrListSearch').value)"
                + "+'&adresseType='+((document.getElementsByName('adresseType')[0].checked)?'508008':'508001'));"
                + "document.getElementById('evrSearch').innerHTML='" + userSession.getLabel("RECHERCHE") + "';";

        // Null search and filter values are replaced with empty strings here and stored back into
        // the fields, so the later isBlank and equals checks and the escaping work on non-null
        // text.
        if (searchField == null) {
            searchField = "";
        }

        if (forUseFiltersField == null) {
            forUseFiltersField = "";
        }

        JadeUserDetailService udService = JadeAdminServiceLocatorProvider.getLocator().getUserDetailService();
        JadeUserDetail ud = null;

        // If the agency detail cannot be loaded, the failure is only logged and ud stays null,
        // which leaves the filter checkbox enabled.
        try {
            ud = udService.load(userSession.getUserId(), "Agence");
        } catch (Exception e) {
            JadeLogger.warn(this, "Impossible de charger l'agence de l utilisateur : " + userSession.getUserId());
        }

        String cr = "";

        // Pressing Enter on an empty field returns true and lets the form submit normally.
        // Otherwise it runs the search script and returns false to cancel the default submit. The
        // hidden forUseFilters value defaults to "true" when blank, and the checkbox is checked
        // unless that value is set to something other than "true". The checkbox is disabled when
        // the user has a non-blank agency, and clicking it copies its state into the hidden field.
        cr += "<table width='100%' cellpading='0' cellspacing='0'><tr><td>"
                + "<input type='hidden' name='userAction' value='pyxis.tiers.summary.chercher'>"
                + "<input type='hidden' name='idTiers' value='" + escapeAttribute(String.valueOf(idTiers)) + "'>"
                + "<input  id='evrTextSearch' style='border : solid 1px gray' size='60' accesskey=' ' title='"
                + userSession.getLabel("VUE_GLOBALE_TOOLTIP_JAUNE")
                + "' type='text' name='search' "
                + " onkeydown=\"if (event.keyCode==13){ if(this.value==''){return true}else{" + onclick
                + ";return false;}}\" name='search' value='" + escapeAttribute(searchField) + "'" + ">&nbsp;&nbsp;"
                + "<input type='text' style='display:none' id='forUseFilters' name='forUseFilters' value='"
                + (JadeStringUtil.isBlank(forUseFiltersField) ? "true" : escapeAttribute(forUseFiltersField))
                + "'>"
                + "<input type='checkbox' name='checkboxUseFilters'"
                + ((!JadeStringUtil.isBlank(forUseFiltersField) && !forUseFiltersField.equals("true")) ? " " : " checked='checked' ")
                + ((ud != null && !JadeStringUtil.isBlank(ud.getValue())) ? " disabled='disabled' readOnly='readOnly' " : " ")
                + " onclick=\"if(this.checked) {document.getElementsByName('forUseFilters')[0].value='true';} else {document.getElementsByName('forUseFilters')[0].value='false';}\">"
                + userSession.getLabel("UTILISER_FILTRE") + "&nbsp;|&nbsp;" + userSession.getCodeLibelle("508008")
                + " <input type='radio' name='adresseType' value='508008' "
                + (!useCourrier ? "checked" : "") + "> " + userSession.getCodeLibelle("508001")
                + " <input type='radio' name='adresseType' value='508001' "
                + (useCourrier ? "checked" : "") + ">" + "&nbsp;&nbsp;"
                + "<input type='submit' value ='" + userSession.getLabel("VG_RECHERCHER")
                + "' style='border : solid 1px gray;background-color : white'>";

        // Switches between the single-line search input and the multi-line list textarea, and
        // moves focus to whichever one becomes visible.
        cr += "&nbsp;<a href='#' onclick=\"if (document.getElementById('evrListSearch').style.display=='none'){"
                + "\tdocument.getElementById('evrListSearch').style.display='block';"
                + "\tdocument.getElementById('evrTextSearch').style.display='none';"
                + "\tdocument.getElementById('evrListSearch').focus();"
                + "} else {"
                + "\tdocument.getElementById('evrListSearch').style.display='none';"
                + "\tdocument.getElementById('evrTextSearch').style.display='inline';"
                + "\tdocument.getElementById('evrTextSearch').focus();"
                + "}\" >"
                + userSession.getLabel("LISTE") + "</a>";

        if (hasList) {
            cr += "</td></tr><tr><td>";

            // The codes and labels are matched by index, and the loop runs over listCode.length,
            // so a listLieblle array shorter than listCode would throw an
            // ArrayIndexOutOfBoundsException.
            String[] listCode = { "PYROLE", "PYIBAN", "VETYPEAFFI", "VETYPEASSU", "VEPARTICUL", "VEETATRELE",
                    "PYTYPELIEN", "VEPERIODIC", "VEPERSONNA", "VEDECLARAT", "VETYPEASSO" };

            String[] listLieblle = { "Rôle", "Statut adresse paiement", "type affiliation", "type assurance",
                    "particularité", "relevé", "type lien (tiers)", "periodicité", "personnalité juridique", "DS",
                    "type associé" };

            cr += "<table><tr>";

            for (int i = 0; i < listCode.length; i++) {
                cr += "<td>" + _buildCodeList(userSession, listCode[i], listLieblle[i]) + "</td>";

                // A new table row starts after every third list: the eleven lists end up laid out
                // as 3, 3, 3 and then 2 cells.
                if (((i + 1) % 3) == 0) {
                    cr += "</tr><tr>";
                }
            }

            cr += "</tr></table>";
        }

        cr += "</td></tr></table>";

        content.append(cr);

        content.append("<table><tr><td valign='top'>");
        // The textarea starts hidden, and only the LISTE link reveals it.
        content.append("<textarea id='evrListSearch' rows=20 cols=20 style='display:none;border : solid 1px gray' size='60' accesskey=' ' name='searchList'></textarea>");
        content.append("</td>");
        content.append("<td valign='top' width='100%'>");

        content.append("<table  style='border: solid 1px silver;width:100%;'>");

        // This counts the distinct tiers written so far, starting from 1. It is used both as the
        // visible row number and for the row striping.
        int i = 0;

        // This holds the ids of tiers that already have a row. Later entries with the same id do
        // not add rows and can only rewrite the affiliation scripts.
        Set<String> tiersSet = new HashSet<String>();

        String tdStyle = "style='cursor:hand;padding-left:0.1cm;padding-right : 0.1cm;'";
        String td1 = "style='background:#d8dee4' onmouseover=\"this.style.backgroundColor='#638fbc';this.style.color='#ffffe8'\" onmouseout=\"this.style.backgroundColor='#d8dee4';this.style.color='black'\"";
        String td2 = "style='background:white' onmouseover=\"this.style.backgroundColor='#638fbc';this.style.color='#ffffe8'\" onmouseout=\"this.style.backgroundColor='white';this.style.color='black'\"";

        // These are declared outside the loop, so df still holds the end date last recorded (or
        // "...") when a later duplicate entry is compared against it.
        String dd = "";
        String df = "";

        for (int j = 0; j < mgr.size(); j++) {
            TIPersonneAvsAdresseViewBean tiers = (TIPersonneAvsAdresseViewBean) mgr.getEntity(j);

            String inactifIcon = tiers.getInactif().booleanValue()
                    ? "<img title='Ce tiers a été inactivé'src='images/avertissement.gif'>" : "";
            String numeroIDEFormate = "";

            // The IDE number is formatted only when one is present, so otherwise the affiliation
            // span shows the affiliate number followed by a space.
            if (!JadeStringUtil.isEmpty(tiers.getNumeroIDE())) {
                numeroIDEFormate = TIIDEFormater.giveMeNumIdeFormatedWithPrefix(tiers.getNumeroIDE());
            }

            // un tiers peut apparaitre plusieurs fois : seule la premiere occurrence cree une ligne
            if (!tiersSet.contains(tiers.getIdTiers())) {
                i++;

                // Clicking the row clears and hides the footer, shows the CHARGEMENT label in the
                // search area, and opens the summary for this tiers. The id is URL-encoded here on
                // the server side.
                String link = "document.getElementById('evrSearchSouth').style.display='none';"
                        + "document.getElementById('evrSearchSouth').innerHTML='';"
                        + "document.getElementById('evrSearch').innerHTML='"
                        + userSession.getLabel("CHARGEMENT")
                        + "';"
                        + "callLocalUrl('/pyxis?userAction=pyxis.tiers.summary.afficher&idTiers="
                        + encodeUrlParameter(tiers.getIdTiers()) + "');";

                // Even counts get the grey background and odd counts get white, so the first row
                // (i=1) is white and the second (i=2) is grey.
                if ((i % 2) == 0) {
                    content.append("<tr " + td1 + ">");
                } else {
                    content.append("<tr " + td2 + ">");
                }

                dd = tiers.getDebutActivite();
                df = tiers.getFinActivite();

                // An integer-empty start or end date is recorded as "...". The later comparison in
                // the else branch skips date comparison when df holds this placeholder.
                if (JadeStringUtil.isIntegerEmpty(dd)) {
                    dd = "...";
                }

                if (JadeStringUtil.isIntegerEmpty(df)) {
                    df = "...";
                }

                // The number cell repeats the row's click script on its anchor, so clicking either
                // the cell or the link opens the tiers.
                content.append("<td  onclick=\""
                        + link
                        + "\" "
                        + tdStyle
                        + " align='right'> <a href='#' onclick=\""
                        + link
                        + "\"> "
                        + i
                        + "</a></td>");
                content.append("<td onclick=\"" + link + "\" " + tdStyle + ">" + inactifIcon
                        + escapeAttribute(tiers.getDesignation1_tiers()) + "</td>");
                content.append("<td onclick=\"" + link + "\" " + tdStyle + ">" + escapeAttribute(tiers.getDesignation2_tiers()) + "</td>");
                content.append("<td onclick=\"" + link + "\" " + tdStyle + ">" + escapeAttribute(tiers.getNumAvsActuel()) + "</td>");

                // The span is left empty and filled by the script that follows. Its id includes
                // the tiers id, so a later duplicate entry can find it and replace its content.
                content.append("<td nowrap onclick=\"" + link + "\" " + tdStyle + ">"
                        + "<span id='aff" + tiers.getIdTiers() + "'></span>&nbsp;" + "</td>");

                // Shows the affiliate number and the formatted IDE number, followed by " P" when
                // affiliationProvisoire is exactly "1".
                content.append("<script>var eaff = document.getElementById('aff" + tiers.getIdTiers() + "');"
                        + "eaff.innerHTML = '" + escapeScriptHtml(tiers.getNumAffilieActuel()) + " " + escapeScriptHtml(numeroIDEFormate)
                        + ((!JadeStringUtil.isEmpty(tiers.getAffiliationProvisoire()) && tiers.getAffiliationProvisoire().equals(
                                "1")) ? " P" : "") + "';</script>");

                content.append("<td nowrap onclick=\"" + link + "\" " + tdStyle + ">"
                        + "<span class='date' id='affDates" + tiers.getIdTiers() + "'></span>&nbsp;" + "</td>");

                // The span stays empty only when the start and end dates joined together give an
                // empty string. Otherwise it shows start-end even if one side is empty; for
                // example, an empty end date gives "01.01.2000-".
                content.append("<script>var eaffDates = document.getElementById('affDates" + tiers.getIdTiers()
                        + "');" + "eaffDates.innerHTML = '"
                        + ("".equals(tiers.getDebutActivite() + tiers.getFinActivite()) ? "" : escapeScriptHtml(tiers.getDebutActivite())
                                + "-" + escapeScriptHtml(tiers.getFinActivite())) + "';</script>");

                content.append("<td onclick=\"" + link + "\" " + tdStyle + ">" + escapeAttribute(tiers.getRue()) + " "
                        + escapeAttribute(tiers.getNumero()) + "</td>");
                content.append("<td onclick=\"" + link + "\" " + tdStyle + ">" + escapeAttribute(tiers.getNpa()) + " "
                        + escapeAttribute(tiers.getLocalite()) + "</td>");

                content.append("</tr>");

                // The id is recorded only after the row is written, so the check above treats the
                // first entry for an id as its row.
                tiersSet.add(tiers.getIdTiers());
            } else {
                // A duplicate entry replaces the displayed affiliation when it has no end date, or
                // when its end date is after df and df is not "...". For example, df "31.12.2010"
                // followed by an entry ending "31.12.2015" replaces it. Once df becomes "...",
                // dated entries no longer replace it.
                if (JadeStringUtil.isIntegerEmpty(tiers.getFinActivite())
                        || (!df.equals("...") && JadeDateUtil.isDateBefore(df, tiers.getFinActivite()))) {
                    dd = tiers.getDebutActivite();
                    df = tiers.getFinActivite();

                    if (JadeStringUtil.isIntegerEmpty(dd)) {
                        dd = "...";
                    }

                    if (JadeStringUtil.isIntegerEmpty(df)) {
                        df = "...";
                    }

                    // These scripts look up the spans created for the first occurrence and
                    // overwrite their innerHTML, so the last qualifying entry is the one that
                    // stays visible.
                    content.append("<script>var eaff = document.getElementById('aff" + tiers.getIdTiers() + "');"
                            + "eaff.innerHTML = '" + escapeScriptHtml(tiers.getNumAffilieActuel()) + " " + escapeScriptHtml(numeroIDEFormate)
                            + ((!JadeStringUtil.isEmpty(tiers.getAffiliationProvisoire()) && tiers
                                    .getAffiliationProvisoire().equals("1")) ? " P"
                                    : "") + "';</script>");

                    content.append("<script>var eaffDates = document.getElementById('affDates" + tiers.getIdTiers()
                            + "');" + "eaffDates.innerHTML = '"
                            + ("".equals(tiers.getDebutActivite() + tiers.getFinActivite()) ? "" : escapeScriptHtml(tiers
                                    .getDebutActivite()) + "-" + escapeScriptHtml(tiers.getFinActivite())) + "';</script>");
                }
            }
        }

        content.append("</table>");

        content.append("</td></tr></table>");
        content.append("</div>");

        return content.toString();
    }

    public String getSearchField() {
        return searchField;
    }

    public String getServerContext() {
        return serverContext;
    }

    /**
     * @see brisaren.pyxis.summary.ITIMultipleTiersSummarizable#getSouth(java.lang.String,
     * brisaren.globall.db.BSession)
     */
    @Override
    public String getSouth(String idTiers, BSession userSession) throws Exception {
        // Both scripts hide the footer, put '...' in the search area, and call the next or
        // previous page action on the server.
        String onclickNext = "document.getElementById('evrSearchSouth').style.display='none';document.getElementById('evrSearch').innerHTML='...';"
                + "callLocalUrl('/pyxis?userAction=pyxis.tiers.summary.next')";

        String onclickPrev = "document.getElementById('evrSearchSouth').style.display='none';document.getElementById('evrSearch').innerHTML='...';"
                + "callLocalUrl('/pyxis?userAction=pyxis.tiers.summary.prev')";

        String doPrev = "<span style='color:silver'>" + userSession.getLabel("VG_PRECEDENT") + "</span>";
        String doNext = "<span style='color:silver'>" + userSession.getLabel("VG_SUIVANT") + "</span>";

        // Previous and next are grey, non-clickable text unless the manager reports another page
        // in that direction.
        if (mgr.canDoPrev()) {
            doPrev = "<a href='#' onclick=\"" + onclickPrev + "\">" + userSession.getLabel("VG_PRECEDENT") + "</a>";
        }

        if (mgr.canDoNext()) {
            doNext = "<a href='#' onclick=\"" + onclickNext + "\">" + userSession.getLabel("VG_SUIVANT") + "</a>";
        }

        String content = doPrev + "&nbsp;|&nbsp;" + doNext;

        // Each right the user holds adds a zero-size label whose accesskey (1, 2 or 3) jumps to
        // another module. Each shortcut is present only when its READ right is granted.
        if (userSession.hasRight("naos.affiliation.autreDossier", "READ")) {
            content += "<label tabindex=-1 style='width: 0; height: 0; font-size: 0pt;border:0;' accesskey='1' onclick=\""
                    + "callLocalUrl('/naos?userAction=naos.affiliation.autreDossier.diriger')\" >";
        }
        if (userSession.hasRight("musca", "READ")) {
            content += "<label tabindex=-1 style='width: 0; height: 0; font-size: 0pt;border:0;' accesskey='2' onclick=\""
                    + "callLocalUrl('/musca')\" >";
        }
        if (userSession.hasRight("osiris.comptes.apercuComptes", "READ")) {
            content += "<label tabindex=-1 style='width: 0; height: 0; font-size: 0pt;border:0;' accesskey='3' onclick=\""
                    + "callLocalUrl('/osiris?userAction=osiris.comptes.apercuComptes.chercher"
                    + "')\" >";
        }

        // The evrSearchSouth id is the element that the north region's search and row scripts hide
        // and clear.
        return "<div id='evrSearchSouth'>" + content + "</div><script></script>";
    }

    /**
     * @see brisaren.pyxis.summary.ITICardinalSummary#getStyle()
     */
    @Override
    public String getStyle() {
        // The style defaults to "width:100%".
        return style;
    }

    /**
     * @see brisaren.pyxis.summary.ITICardinalSummary#getTitle()
     */
    @Override
    public String getTitle() {
        return title;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    /**
     * @see brisaren.pyxis.summary.ITIMultipleTiersSummarizable#getWest(java.lang.String, brisaren.globall.db.BSession)
     */
    @Override
    public String getWest(String idTiers, BSession userSession) throws Exception {
        // This summary puts nothing in the west region.
        return "";
    }

    public boolean isUseCourrierAsDefaultAdresse() {
        return useCourrierAsDefaultAdresse;
    }

    @Override
    public void setAdresseTypeField(String adresseTypeField) {
        this.adresseTypeField = adresseTypeField;
    }

    @Override
    public void setElement(String element) {
        this.element = element;
    }

    /**
     * This setter and setForUseFiltersField write the same field; this one implements the
     * interface method.
     */
    @Override
    public void setforUseFiltersField(String forUseFiltersField) {
        this.forUseFiltersField = forUseFiltersField;
    }

    public void setForUseFiltersField(String forUseFiltersField) {
        this.forUseFiltersField = forUseFiltersField;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMaxHorizontalItems(int maxHorizontalItems) {
        this.maxHorizontalItems = maxHorizontalItems;
    }

    @Override
    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    @Override
    public void setServerContext(String serverContext) {
        this.serverContext = serverContext;
    }

    /**
     * @see brisaren.pyxis.summary.ITICardinalSummary#setStyle(java.lang.String)
     */
    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * @see brisaren.pyxis.summary.ITICardinalSummary#setTitle(java.lang.String)
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This takes effect only when adresseTypeField is null at the time getNorth runs.
     */
    public void setUseCourrierAsDefaultAdresse(boolean useCourrierAsDefaultAdresse) {
        this.useCourrierAsDefaultAdresse = useCourrierAsDefaultAdresse;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    @Override
    public void setModuleSize(ITIBaseSummarizable.PY_VG_MODULE_SIZE moduleSize) {
        this.moduleSize = moduleSize;
    }

    @Override
    public ITIBaseSummarizable.PY_VG_MODULE_SIZE getModuleSize() {
        // The module size defaults to BIG until setModuleSize is called.
        return moduleSize;
    }

    /**
     * @return the urlTitle
     */
    @Override
    public String getUrlTitle() {
        return urlTitle;
    }

    /**
     * @param urlTitle
     *            the urlTitle to set
     */
    @Override
    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }
}
