// Stand-in for the framework's document description: publishing flag and free properties of a document.
package brisaren.jade.publish.document;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** No archive or publishing service here: type number, title, domain and archive/publish flags are not kept. */
public class JadePublishDocumentInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean preventFromPublish;
    private final Map<String, String> documentProperties = new HashMap<>();
    private final Map<String, Object> publishProperties = new HashMap<>();

    public void setDocumentTypeNumber(String number) {
    }

    public void setDocumentTitle(String title) {
    }

    public void setApplicationDomain(String domain) {
    }

    public void setArchiveDocument(boolean b) {
    }

    public void setPublishDocument(boolean b) {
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
}
