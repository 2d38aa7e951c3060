// Stand-in for the framework's document description: type number, title, publishing flags and free properties.
package brisaren.jade.publish.document;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JadePublishDocumentInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String documentTypeNumber = "";
    private String documentTitle = "";
    private String applicationDomain = "";
    private boolean archiveDocument;
    private boolean publishDocument = true;
    private boolean preventFromPublish;
    private final Map<String, String> documentProperties = new HashMap<>();
    private final Map<String, Object> publishProperties = new HashMap<>();

    public void setDocumentTypeNumber(String number) {
        documentTypeNumber = number == null ? "" : number;
    }

    public void setDocumentTitle(String title) {
        documentTitle = title == null ? "" : title;
    }

    public void setApplicationDomain(String domain) {
        applicationDomain = domain == null ? "" : domain;
    }

    public void setArchiveDocument(boolean b) {
        archiveDocument = b;
    }

    public void setPublishDocument(boolean b) {
        publishDocument = b;
    }

    /** true: the document is not sent (BProcess leaves it out of the mail). */
    public void setPreventFromPublish(boolean b) {
        preventFromPublish = b;
    }

    public void setDocumentProperty(String key, String value) {
        documentProperties.put(key, value);
    }

    /** The property, or null when not set. */
    public String getDocumentProperty(String key) {
        return documentProperties.get(key);
    }

    /** The publishing properties (e.g. "header.adresse"), a live map. */
    public Map getPublishProperties() {
        return publishProperties;
    }

    /** Plumbing: true when the document must not be sent. */
    public boolean isPreventFromPublish() {
        return preventFromPublish;
    }

    /** Plumbing: a one-line description written into the mail beside the file name. */
    @Override
    public String toString() {
        return (documentTypeNumber + " " + documentTitle + " " + applicationDomain).trim()
                + (archiveDocument ? " (archive)" : "") + (publishDocument ? "" : " (not published)");
    }
}
