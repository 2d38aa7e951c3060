/*
 * Turns a configured map of link titles to command templates into one summary link per entry for a
 * tiers. Each command has its ${idTiers} placeholder replaced by the tiers id and is appended,
 * together with the configured host, to a hostcall action URL. The link map and host are set
 * through their setters before the container calls getInfoForTiers; the other fields only hold
 * display settings the container reads afterwards.
 */
package brisaren.pyxis.summary;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TICommandsAccess implements ITISummarizable {
    /**
     * Copied unchanged into every generated URL; while empty, the jadeHodHost parameter is sent
     * with no value.
     */
    private String jadeHodHost = "";
    /**
     * Keys are link titles and values are command templates; both are cast to String in
     * getInfoForTiers, so entries of any other type throw ClassCastException there.
     */
    private Map linkMap = new HashMap();
    private String style = "";
    private String icon = "";
    private String element = "";
    private PY_VG_MODULE_SIZE moduleSize = PY_VG_MODULE_SIZE.BIG;
    private String title = "Accès externes";
    private int maxHorizontalItems = 0;
    private String urlTitle = "";

    /**
     * Fills the array slot by slot in the map's iteration order, so the result length always
     * equals the map size and an empty map yields an empty array. Example: one entry "A" -> "run
     * ${idTiers}" with idTiers 42 gives one info titled "A" whose URL ends with &commands=run 42.
     */
    @Override
    public TISummaryInfo[] getInfoForTiers(String idTiers, BSession userSession) throws Exception {
        TISummaryInfo[] infos = new TISummaryInfo[linkMap.size()];
        int i = 0;
        for (Iterator it = linkMap.keySet().iterator(); it.hasNext();) {
            String title = (String) it.next();
            String command = (String) linkMap.get(title);
            TISummaryInfo info = new TISummaryInfo();
            // The session is passed along with the title, so how the title is shown can depend on
            // the user.
            info.setTitle(title, userSession);
            // Every occurrence of the placeholder is replaced; a command without it is used as it
            // stands.
            command = JadeStringUtil.change(command, "${idTiers}", idTiers);
            info.setUrl("/pyxis?userAction=pyxis.tiers.summary.hostcall&jadeHodHost=" + getJadeHodHost() + "&commands="
                    + command, null, null);
            infos[i] = info;
            i++;
        }
        return infos;
    }

    public TICommandsAccess() {
    };

    public String getJadeHodHost() {
        return jadeHodHost;
    }

    public void setJadeHodHost(String jadeHodHost) {
        this.jadeHodHost = jadeHodHost;
    }

    public Map getLinkMap() {
        return linkMap;
    }

    /**
     * Replaces the map by reference, so later changes made by the caller show up in the next
     * getInfoForTiers call.
     */
    public void setLinkMap(Map linkMap) {
        this.linkMap = linkMap;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getMaxHorizontalItems() {
        return maxHorizontalItems;
    }

    public void setMaxHorizontalItems(int maxHorizontalItems) {
        this.maxHorizontalItems = maxHorizontalItems;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getElement() {
        return element;
    }

    @Override
    public void setElement(String element) {
        this.element = element;
    }

    @Override
    public void setModuleSize(PY_VG_MODULE_SIZE moduleSize) {
        this.moduleSize = moduleSize;

    }

    @Override
    public PY_VG_MODULE_SIZE getModuleSize() {
        return moduleSize;
    }

    @Override
    public String getUrlTitle() {
        return urlTitle;
    }

    @Override
    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;

    }
}
