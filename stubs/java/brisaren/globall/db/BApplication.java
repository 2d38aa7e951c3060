// Stand-in for the framework's application: makes sessions, gives the calendar and the settings of one application.
package brisaren.globall.db;

import brisaren.globall.api.BISession;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JACalendarGregorian;

public class BApplication implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    String applicationId;
    private transient JACalendar calendar;

    public BApplication() {
    }

    /** Plumbing: an application that knows its id (the id it is registered under in the settings). */
    public BApplication(String applicationId) {
        this.applicationId = applicationId;
    }

    public BISession newSession() throws Exception {
        return new BSession(id());
    }

    public JACalendar getCalendar() {
        if (calendar == null) {
            calendar = new JACalendarGregorian();
        }
        return calendar;
    }

    /** Plumbing: a setting of pyxis.properties (see BrisarenServer.getSetting). */
    public String getProperty(String key) {
        return BrisarenServer.getSetting(key);
    }

    /** The id it was registered under, or (when built directly) the id whose setting names this class. */
    String id() {
        if (applicationId == null) {
            applicationId = BrisarenServer.applicationIdOf(getClass().getName());
        }
        return applicationId;
    }
}
