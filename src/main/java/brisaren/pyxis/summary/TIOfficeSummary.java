/*
 * Builds a single summary entry holding links that open office document templates for a tiers and
 * fill their bookmarks. getInfoForTiers puts two client-side script blocks first, a JavaScript one
 * driving the com.sun.star service manager for .ott templates and a VBScript one driving the
 * Word.Application COM object for .dot templates. It then writes one javascript: link per document
 * whose click opens the template and sets each bookmark to its configured value once ${...}
 * placeholders are replaced from the variables map. The container injects that map through
 * setVariables before it calls getInfoForTiers.
 */
package brisaren.pyxis.summary;

import brisaren.globall.db.BSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TIOfficeSummary implements ITISummarizable, ITISummaryVariablesAware {

    /**
     * Holds TIDocument entries; only those whose model file ends with .ott or .dot produce a link,
     * any other document is skipped without output.
     */
    private List documents = new ArrayList();
    private String element = "";
    private String icon = "";
    private PY_VG_MODULE_SIZE moduleSize = PY_VG_MODULE_SIZE.BIG;

    private String urlTitle = "";

    private int maxHorizontalItems = 0;

    /**
     * msOpenWord keeps the started application in the script-level WordApp variable, which
     * msBookmark then uses, so a link must call msOpenWord before any msBookmark. msBookmark
     * writes the text into the bookmark's range and then adds the bookmark again over that range.
     */
    private String msScript = "<script language='VBScript'> \nDim WordApp \nsub msOpenWord (model) \n"
            + "\tSet WordApp = CreateObject(\"Word.Application\") \n\tWordApp.visible = true \n"
            + "\tSet objDoc = WordApp.Documents.Add(model) \nend sub \n"
            + "sub msBookmark (bookmark,text) \n\tDim BMRange \n"
            + "\tSet BMRange = WordApp.ActiveDocument.Bookmarks(bookmark).Range \n\tBMRange.Text = text \n"
            + "\tWordApp.ActiveDocument.Bookmarks.Add bookmark, BMRange \nend sub \n"
            + "</script> \n";

    /**
     * ooOpenWriter alerts and returns early when the file-system ActiveX object cannot be created
     * or the file does not exist; otherwise it loads the file and stores the document's bookmarks
     * in the global BookmarksSupplier that ooBookmark reads, so ooOpenWriter must run first.
     */
    private String ooScript = "<script type=\"text/javascript\">\n"
            + "<!--\n"
            + "function ooBookmark(bm,text) {\n"
            + "\tBookmark=BookmarksSupplier.getByName(bm).getAnchor();\n"
            + "\tBookmark.setString(text);\n"
            + "}\n"
            + "function ooOpenWriter(filename) {\n"
            + "\tvar\n"
            + "\t\tServiceManager=null,\n"
            + "Desktop=null,\n"
            + "Document=null,\n"
            + "Text=null,\n"
            + "Cursor=null,\n"
            + "args=new Array(),\n"
            + "SaveParam=null,\n"
            + "oFS=null\n"
            + "if(!(oFS=new ActiveXObject('Scripting.FileSystemObject'))) {\n"
            + "  alert('!Scripting.FileSystemObject');\n"
            + "return;\n"
            + "}\n"
            + "if(!oFS.FileExists(filename)) {\n"
            + "\talert('!FileExists');\n"
            + "return;\n"
            + "}\n"
            + "ServiceManager=new ActiveXObject('com.sun.star.ServiceManager');\n"
            + "Desktop=ServiceManager.createInstance('com.sun.star.frame.Desktop');\n"
            + "Document=Desktop.LoadComponentFromURL('file:///'+filename,'_blank',0,args);\n"
            + "Text=Document.getText();\n"
            + "BookmarksSupplier = Document.getBookmarks();\n"
            + "}\n"
            + "// -->\n"
            + "</script>\n";
    private String style = "";
    private String title = "Documents type :";
    /**
     * Passed to replaceVariables, which iterates it, so it must be set to a non-null map before
     * getInfoForTiers meets a document with bookmarks.
     */
    private Map variables;

    public TIOfficeSummary() {
        super();
    };

    public List getDocuments() {
        return documents;
    }

    @Override
    public String getElement() {
        return element;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    /**
     * Always returns exactly one info, even with no documents, in which case its text is just the
     * two script blocks.
     */
    @Override
    public TISummaryInfo[] getInfoForTiers(String idTiers, BSession userSession) throws Exception {
        TISummaryInfo info = new TISummaryInfo();
        StringBuffer content = new StringBuffer();
        for (Iterator it = documents.iterator(); it.hasNext();) {
            // Each list entry is cast to TIDocument, so entries of any other type throw
            // ClassCastException here.
            TIDocument doc = (TIDocument) it.next();

            // The extension test is case-sensitive: a file ending in .OTT matches neither branch.
            if (doc.getModelFile().endsWith(".ott")) {
                // The model path sits inside a single-quoted JS literal within a double-quoted
                // href, so it is escaped with toJsScript to keep quotes and backslashes from
                // ending either one.
                content.append("<a href=\"javascript:ooOpenWriter('" + TISummaryContainer.toJsScript(doc.getModelFile()) + "');");
                for (Iterator itBookmarks = doc.getBookmarks().keySet().iterator(); itBookmarks.hasNext();) {
                    String key = (String) itBookmarks.next();
                    String value = (String) doc.getBookmarks().get(key);
                    // escape the value for a JS string literal
                    value = TISummaryContainer.toJsScript(TISummaryContainer.replaceVariables(value, variables));
                    content.append("ooBookmark('" + key + "','" + value + "');");
                }
                // The model name closes the link as its visible text; the &nbsp; keeps consecutive
                // links apart.
                content.append("\">" + doc.getModelName() + "</a>&nbsp;");
            } else if (doc.getModelFile().endsWith(".dot")) {
                // Same link layout as the .ott branch, but calls the VBScript functions msOpenWord
                // and msBookmark.
                content.append("<a href=\"javascript:msOpenWord('" + TISummaryContainer.toJsScript(doc.getModelFile()) + "');");
                for (Iterator itBookmarks = doc.getBookmarks().keySet().iterator(); itBookmarks.hasNext();) {
                    String key = (String) itBookmarks.next();
                    String value = (String) doc.getBookmarks().get(key);
                    // escape the value for a JS string literal
                    value = TISummaryContainer.toJsScript(TISummaryContainer.replaceVariables(value, variables));
                    content.append("msBookmark('" + key + "','" + value + "');");
                }
                content.append("\">" + doc.getModelName() + "</a>&nbsp;");
            }
        }
        // Placing the scripts before the links makes the functions the links call part of the same
        // text.
        info.setText(ooScript + msScript + content);
        // Wrapped in a one-element array to satisfy ITISummarizable.
        return new TISummaryInfo[] { info };
    }

    @Override
    public int getMaxHorizontalItems() {
        return maxHorizontalItems;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setDocuments(List documents) {
        this.documents = documents;
    }

    @Override
    public void setElement(String element) {
        this.element = element;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMaxHorizontalItems(int maxHorizontalItems) {
        this.maxHorizontalItems = maxHorizontalItems;
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the reference only, so entries the container adds to the map later are still seen
     * here.
     */
    @Override
    public void setVariables(Map variables) {
        this.variables = variables;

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
