// Stand-in for the framework's system: the registry of applications named by the application.<id> settings.
package brisaren.globall.db;

import java.util.HashMap;
import java.util.Map;

public class BSystem {
    private final Map<String, BApplication> applications = new HashMap<>();

    public synchronized BApplication getApplication(String applicationId) {
        BApplication app = applications.get(applicationId);
        if (app == null) {
            String className = BrisarenServer.getSetting("application." + applicationId);
            if (className.isEmpty()) {
                throw new IllegalStateException("no setting application." + applicationId);
            }
            try {
                app = (BApplication) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("application " + applicationId + " cannot be created: " + className, e);
            }
            app.applicationId = applicationId;
            applications.put(applicationId, app);
        }
        return app;
    }
}
