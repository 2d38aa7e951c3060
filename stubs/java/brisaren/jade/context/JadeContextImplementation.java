// Stand-in for the framework's thread-context description: application id, language and user of a unit of work.
package brisaren.jade.context;

public class JadeContextImplementation implements JadeContext {
    private String applicationId = "";
    private String language = "";
    private String userEmail = "";
    private String userId = "";
    private String userName = "";

    public JadeContextImplementation() {
    }

    public void setApplicationId(String id) {
        applicationId = id == null ? "" : id;
    }

    public void setLanguage(String isoLanguage) {
        language = isoLanguage == null ? "" : isoLanguage;
    }

    public void setUserEmail(String email) {
        userEmail = email == null ? "" : email;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public void setUserName(String name) {
        userName = name == null ? "" : name;
    }

    /** Plumbing (read by JadeThreadActivator/JadeThread). */
    public String getApplicationId() {
        return applicationId;
    }

    /** Plumbing: ISO language ("fr", "de", "it"). */
    public String getLanguage() {
        return language;
    }

    /** Plumbing. */
    public String getUserEmail() {
        return userEmail;
    }

    /** Plumbing. */
    public String getUserId() {
        return userId;
    }

    /** Plumbing. */
    public String getUserName() {
        return userName;
    }
}
