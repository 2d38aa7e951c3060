// Stand-in for the framework's thread-context description: application id and language of a unit of work.
package brisaren.jade.context;

/** The user of a thread context is the one of its session: the user values given here are not kept. */
public class JadeContextImplementation implements JadeContext {
    private String applicationId = "";
    private String language = "";

    public void setApplicationId(String id) {
        applicationId = id == null ? "" : id;
    }

    public void setLanguage(String isoLanguage) {
        language = isoLanguage == null ? "" : isoLanguage;
    }

    public void setUserEmail(String email) {
    }

    public void setUserId(String userId) {
    }

    public void setUserName(String name) {
    }

    /** Plumbing (read by JadeThread). */
    public String getApplicationId() {
        return applicationId;
    }

    /** Plumbing: ISO language ("fr", "de", "it"). */
    public String getLanguage() {
        return language;
    }
}
