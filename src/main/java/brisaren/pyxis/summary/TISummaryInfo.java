/*
 * Holds the data for one summary link: its text, a URL stored together with the action and right
 * it belongs to, a rights flag, a style and a title. Every field starts as an empty string or
 * false, so the getters never return null unless a setter stored null.
 */
package brisaren.pyxis.summary;

import brisaren.globall.db.BSession;

public class TISummaryInfo {
    private String text = "";// texte du lien

    private String url = "";// url du lien
    private boolean rightForUrl = false;
    private String action = "";
    private String right = "";
    private String style = "";
    private String title = "";

    public String getText() {
        return text;
    }

    public void setRightForUrl(boolean rightForUrl) {
        this.rightForUrl = rightForUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getRight() {
        return right;
    }

    public boolean hasRightForUrl() {
        return rightForUrl;
    }

    /**
     * The URL, action and right can only be replaced together, so a caller cannot change the URL
     * and leave a stale action or right behind.
     */
    public void setUrl(String url, String action, String right) {
        this.url = url;
        this.action = action;
        this.right = right;
    }

    public String getTitle() {
        return title;
    }

    @Deprecated
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The label is first resolved through TISummaryContainer.translateLabel for the session's
     * user, while the one-argument overload stores the text unchanged.
     */
    public void setTitle(String title, BSession userSession) throws Exception {
        this.title = TISummaryContainer.translateLabel(title, userSession);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }
}
