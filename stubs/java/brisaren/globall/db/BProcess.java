// Stand-in for the framework's process: validate, execute, commit or roll back, clean up, then the mail (to the outbox).
package brisaren.globall.db;

import brisaren.framework.util.FWMemoryLog;
import brisaren.jade.log.JadeLogger;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.jade.smtp.JadeSmtpClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * executeProcess() runs, in the calling thread: _validate(); when it recorded no error, _executeProcess(); with
 * setControleTransaction(true) a commit of the process transaction when the run returned true without errors, else a
 * rollback; _executeCleanUp(); then the mail.
 * <p>
 * Transaction: the one of the parent (child process), else the one bound to the thread (a JadeThread context: left to
 * its owner), else an own one, opened for the run, bound to the thread with the session, closed after it (what is
 * not committed is then rolled back).
 * <p>
 * Errors: _addError(String) goes to the session, _addError(t, String) to the transaction; errors that reach the
 * session or the transaction during the run and exceptions are written to the memory log at the end. isOnError() is
 * true when the run recorded an error or the memory log holds one; the boolean _executeProcess() returns only
 * decides the commit (the module's merge steps return getMemoryLog().hasErrors()).
 * <p>
 * Mail (not for a child: its log and documents go to the parent's): sent when getForceCompletionMail(), when
 * setSendCompletionMail(true), on error when setSendMailOnError(true) or when _validate() refused the run, or when
 * documents were attached (a document whose info says setPreventFromPublish(true) is not attached). To
 * getEMailAddress() (none: not sent, a warning is logged), subject getEMailObject(), body the memory log; written by
 * JadeSmtpClient into dir.outbox.
 */
public abstract class BProcess implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient BSession session;
    private transient BTransaction transaction;
    private transient boolean ownTransaction;
    private transient List<Object[]> attached = new ArrayList<>();
    private final BProcess parent;
    private FWMemoryLog memoryLog = new FWMemoryLog();
    private String eMailAddress = "";
    private boolean sendMailOnError;
    private boolean sendCompletionMail;
    private boolean controleTransaction;
    private volatile boolean aborted;
    private boolean onError;
    private int progressScale;

    public BProcess() {
        parent = null;
    }

    /** A child sharing the parent's session, transaction, memory log, mail address and attached documents. */
    public BProcess(BProcess parent) {
        this.parent = parent;
        if (parent != null) {
            session = parent.getSession();
            transaction = parent.getTransaction();
            memoryLog = parent.getMemoryLog();
            eMailAddress = parent.getEMailAddress();
            attached = parent.attached;
        }
    }

    public BProcess(BSession session) {
        this();
        this.session = session;
    }

    public BSession getSession() {
        return session;
    }

    public void setSession(BSession session) {
        this.session = session;
    }

    /** The process transaction (see the class comment); not opened before the run unless used. */
    public BTransaction getTransaction() {
        if (transaction == null) {
            BTransaction thread = BSessionUtil.threadTransaction();
            if (thread != null) {
                transaction = thread;
            } else {
                transaction = new BTransaction(sessionOrNew());
                ownTransaction = true;
            }
        }
        return transaction;
    }

    private BSession sessionOrNew() {
        if (session == null) {
            session = BSessionUtil.getSessionFromThreadContext();
        }
        if (session == null) {
            session = new BSession("PYXIS");
        }
        return session;
    }

    public FWMemoryLog getMemoryLog() {
        return memoryLog;
    }

    public String getEMailAddress() {
        return eMailAddress;
    }

    public void setEMailAddress(String address) {
        eMailAddress = address;
    }

    public void setSendMailOnError(boolean b) {
        sendMailOnError = b;
    }

    public void setSendCompletionMail(boolean b) {
        sendCompletionMail = b;
    }

    public void setControleTransaction(boolean b) {
        controleTransaction = b;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void abort() {
        aborted = true;
    }

    public boolean isOnError() {
        return onError || memoryLog.hasErrors();
    }

    public void executeProcess() throws Exception {
        BSession s = sessionOrNew();
        BTransaction t = getTransaction();
        boolean own = ownTransaction && parent == null;
        BSession previousSession = BSessionUtil.getSessionFromThreadContext();
        BTransaction previousTransaction = BSessionUtil.threadTransaction();
        BSessionUtil.setThreadSession(s);
        BSessionUtil.setThreadTransaction(t);
        int sessionMark = s.getErrors().length();
        int transactionMark = t.getErrors().length();
        onError = false;
        boolean result = false;
        try {
            if (own) {
                t.openTransaction();
            }
            try {
                _validate();
            } catch (Exception e) {
                error(e);
            }
            if (onError || memoryLog.hasErrors() || since(s.getErrors(), sessionMark).length() > 0
                    || since(t.getErrors(), transactionMark).length() > 0) {
                onError = true;
                sendMailOnError = true;
            } else {
                try {
                    result = _executeProcess();
                } catch (Exception e) {
                    error(e);
                }
            }
            String sessionErrors = since(s.getErrors(), sessionMark);
            if (!sessionErrors.isEmpty()) {
                memoryLog.logMessage(sessionErrors, "401003", getClass().getSimpleName());
            }
            String transactionErrors = since(t.getErrors(), transactionMark);
            if (!transactionErrors.isEmpty()) {
                memoryLog.logMessage(transactionErrors, "401003", getClass().getSimpleName());
            }
            onError = onError || memoryLog.hasErrors();
            if (own && controleTransaction) {
                try {
                    if (result && !onError && !aborted) {
                        t.commit();
                    } else {
                        t.rollback();
                    }
                } catch (Exception e) {
                    error(e);
                }
            }
        } finally {
            try {
                _executeCleanUp();
            } catch (RuntimeException e) {
                error(e);
            }
            if (own) {
                try {
                    t.closeTransaction();
                } catch (Exception e) {
                    JadeLogger.error(this, e);
                }
            }
            BSessionUtil.setThreadSession(previousSession);
            BSessionUtil.setThreadTransaction(previousTransaction);
        }
        if (parent == null) {
            mail();
        }
    }

    private void error(Exception e) {
        onError = true;
        memoryLog.logMessage(e.toString(), "401003", getClass().getSimpleName());
        JadeLogger.error(this, e);
    }

    private static String since(StringBuffer errors, int mark) {
        String all = errors.toString();
        return (all.length() > mark ? all.substring(mark) : all.length() < mark ? all : "").trim();
    }

    private void mail() {
        List<String> files = new ArrayList<>();
        for (Object[] a : attached) {
            JadePublishDocumentInfo info = (JadePublishDocumentInfo) a[1];
            if (info == null || !info.isPreventFromPublish()) {
                files.add((String) a[0]);
            }
        }
        if (!(getForceCompletionMail() || sendCompletionMail || (sendMailOnError && isOnError()) || !files.isEmpty())) {
            return;
        }
        String subject;
        try {
            subject = getEMailObject();
        } catch (RuntimeException e) {
            subject = getClass().getSimpleName();
        }
        if (eMailAddress == null || eMailAddress.isBlank()) {
            JadeLogger.warn(this, "no e-mail address, mail not sent: " + subject);
            return;
        }
        try {
            String file = JadeSmtpClient.sendMail(eMailAddress.trim(), subject, memoryLog.toString(), files);
            JadeLogger.info(this, "mail written: " + file);
        } catch (Exception e) {
            JadeLogger.error(this, "mail not written: " + e);
        }
    }

    public void setProgressScaleValue(int max) {
        progressScale = max;
    }

    public int getProgressScaleValue() {
        return progressScale;
    }

    /** No progress display here: the counter and the description are not kept. */
    public void setProgressCounter(int value) {
    }

    public void incProgressCounter() {
    }

    public void setProgressDescription(String text) {
    }

    public JadePublishDocumentInfo createDocumentInfo() {
        return new JadePublishDocumentInfo();
    }

    public void registerAttachedDocument(String filePath) {
        registerAttachedDocument(null, filePath);
    }

    public void registerAttachedDocument(JadePublishDocumentInfo info, String filePath) {
        if (filePath != null && !filePath.isBlank()) {
            attached.add(new Object[] { filePath, info });
        }
    }

    /** Records an error in the session (the run then counts as failed and the memory log shows it). */
    protected void _addError(String message) {
        sessionOrNew().addError(message);
    }

    /** Records an error in the transaction (the process transaction when null). */
    protected void _addError(BTransaction transaction, String message) {
        (transaction == null ? getTransaction() : transaction).addError(message);
    }

    protected abstract boolean _executeProcess() throws Exception;

    protected void _executeCleanUp() {
    }

    protected void _validate() throws Exception {
    }

    /** Mail subject: the class name and the outcome. */
    protected String getEMailObject() {
        return getClass().getSimpleName() + (isOnError() ? " : erreur" : " : ok");
    }

    public BrisarenJobQueue jobQueue() {
        return BrisarenJobQueue.UPDATE_SHORT;
    }

    public boolean getForceCompletionMail() {
        return false;
    }
}
