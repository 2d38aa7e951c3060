// Stand-in for the framework's report process: fills a JasperReports template (.jrxml) into a PDF and mails it.
package brisaren.framework.printing.itext;

import brisaren.framework.printing.itext.exception.FWIException;
import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeFilenameUtil;
import brisaren.jade.client.util.JadeUtil;
import brisaren.jade.common.Jade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * _executeProcess(): beforeExecuteReport(), then for each document (next() true; by default one): createDataSource(),
 * beforeBuildReport(), the template named by setTemplateFile ("name" or "name.jrxml", looked up on the classpath, then
 * under dir.home, then as a file) filled with the data source (a JRDataSource; none: one empty row) and the
 * setParametres values (String parameters; REPORT_LOCALE is the session language), written as
 * dir.home/work/&lt;documentName&gt;_&lt;uid&gt;.pdf and attached to the mail.
 */
public abstract class FWIDocumentManager extends BProcess {
    private static final long serialVersionUID = 1L;
    private static final Map<String, JasperReport> COMPILED = new ConcurrentHashMap<>();

    private final String rootApplication;
    private final String documentName;
    private String templateFile = "";
    private transient Object dataSource;
    private final Map<String, Object> parametres = new HashMap<>();
    private boolean nextCalled;

    public FWIDocumentManager(BSession session, String rootApplication, String documentName) {
        super(session);
        this.rootApplication = rootApplication == null ? "" : rootApplication;
        this.documentName = documentName == null || documentName.isBlank() ? "document" : documentName;
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        beforeExecuteReport();
        int documents = 0;
        while (!isAborted() && next()) {
            createDataSource();
            beforeBuildReport();
            registerAttachedDocument(fill());
            documents++;
        }
        return documents > 0;
    }

    private String fill() throws Exception {
        if (templateFile.isBlank()) {
            throw new FWIException("No template file given (setTemplateFile)");
        }
        if (dataSource != null && !(dataSource instanceof JRDataSource)) {
            throw new FWIException("The data source is not a JRDataSource: " + dataSource.getClass().getName());
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        JasperReport report = COMPILED.get(templateFile);
        if (report == null) {
            try (InputStream in = template(templateFile)) {
                report = JasperCompileManager.compileReport(in);
            }
            COMPILED.put(templateFile, report);
        }
        Map<String, Object> params = new HashMap<>(parametres);
        params.put(JRParameter.REPORT_LOCALE, new Locale(getSession() == null ? "fr" : getSession().getIdLangueISO()));
        JRDataSource ds = dataSource == null ? new JREmptyDataSource(1) : (JRDataSource) dataSource;
        JasperPrint print = JasperFillManager.fillReport(report, params, ds);
        String name = documentName.replaceAll("[^A-Za-z0-9._-]", "_") + ".pdf";
        String path = Jade.getInstance().getHomeDir() + "work/" + JadeFilenameUtil.addOrReplaceFilenameSuffixUID(name);
        JasperExportManager.exportReportToPdfFile(print, path);
        getMemoryLog().logMessage(documentName + " : " + new File(path).getName(), "401001", rootApplication);
        return path;
    }

    private static InputStream template(String name) throws Exception {
        for (String n : name.endsWith(".jrxml") ? new String[] { name } : new String[] { name + ".jrxml", name }) {
            try {
                return JadeUtil.getBrisarenInputStream(n);
            } catch (FileNotFoundException e) {
                if (new File(n).isFile()) {
                    return new FileInputStream(n);
                }
            }
        }
        throw new FWIException("Template not found: " + name);
    }

    public void setTemplateFile(String name) {
        templateFile = name == null ? "" : name.trim();
    }

    /** A JRDataSource (checked when the report is filled). */
    public void setDataSource(Object jrDataSource) {
        dataSource = jrDataSource;
    }

    public void setParametres(String name, String value) {
        parametres.put(name, value);
    }

    protected void _headerText() {
    }

    protected void _tableHeader() {
    }

    protected void _summaryText() {
    }

    public void beforeBuildReport() {
    }

    public void beforeExecuteReport() {
    }

    public void createDataSource() throws Exception {
    }

    /** One more document? By default true once (a single document). */
    public boolean next() throws FWIException {
        if (nextCalled) {
            return false;
        }
        nextCalled = true;
        return true;
    }
}
