// Stand-in for the framework's batch job: a Runnable with a session; JadeJobRunner starts it.
package brisaren.jade.job;

import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;

import java.io.Serializable;

public abstract class AbstractJadeJob implements Runnable, Serializable {
    private static final long serialVersionUID = 1L;
    private transient BSession session;

    /** The job's session; a new BSession("PYXIS") when none was given. */
    public BSession getSession() {
        if (session == null) {
            session = new BSession("PYXIS");
        }
        return session;
    }

    /** Plumbing: the session the job runs with (the runner sets it). */
    public void setSession(BSession session) {
        this.session = session;
    }

    @Override
    public abstract void run();

    public String getName() {
        return getClass().getName();
    }

    public String getDescription() {
        return getName();
    }

    protected String getEMailObject() {
        return getDescription();
    }

    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    /** Called by the runner after run(), whatever its outcome. */
    protected void _executeCleanUp() {
    }
}
