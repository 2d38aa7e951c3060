// Stand-in for the framework's list process: one row per entity of a manager, written as a tab-separated text file and mailed.
package brisaren.framework.printing.itext.dynamique;

import brisaren.framework.printing.itext.exception.FWIException;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeFilenameUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.publish.document.JadePublishDocumentInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * _executeProcess(): _beforeExecuteReport(), initializeTable(), the manager's find (every page) in the process
 * transaction; beginGroup(0, null, first) before the first entity, then per entity beforeAdd, addRow, afterAdd, and
 * endGroup(0, last, null) after the last. The cells of _addCell fill rows of as many cells as columns were declared
 * (one row per entity when none). File dir.home/work/&lt;documentName&gt;_&lt;uid&gt;.txt (UTF-8): the title line, the
 * column headers, then the rows, cells separated by tabs (tabs and line breaks inside a cell become spaces). It is
 * attached to the mail with getDocumentInfo().
 */
public abstract class FWIAbstractManagerDocumentList extends BProcess {
    private static final long serialVersionUID = 1L;

    private final String documentName;
    private String title;
    private final transient BManager manager;
    private final JadePublishDocumentInfo documentInfo = new JadePublishDocumentInfo();
    private final List<String> columns = new ArrayList<>();
    private final transient List<List<String>> rows = new ArrayList<>();
    private transient List<String> row;

    public FWIAbstractManagerDocumentList(BSession session, String documentName, String rootOrCompany, String title,
            BManager manager, String applicationId) {
        super(session);
        this.documentName = documentName == null || documentName.isBlank() ? "liste" : documentName;
        this.title = title == null ? "" : title;
        this.manager = manager;
    }

    public JadePublishDocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    protected BManager _getManager() {
        return manager;
    }

    protected void _setDocumentTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /** A left-aligned column; width is relative (not used in a text file). */
    protected void _addColumnLeft(String header, int width) {
        columns.add(header == null ? "" : header);
    }

    protected void _addCell(String text) throws FWIException {
        if (row == null || (!columns.isEmpty() && row.size() >= columns.size())) {
            row = new ArrayList<>();
            rows.add(row);
        }
        row.add(text == null ? "" : text.replaceAll("[\t\r\n]+", " ").trim());
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        _beforeExecuteReport();
        initializeTable();
        if (manager == null) {
            throw new FWIException("No manager given");
        }
        if (manager.getSession() == null) {
            manager.setSession(getSession());
        }
        manager.find(getTransaction());
        BEntity previous = null;
        while (!isAborted()) {
            for (int i = 0; i < manager.size() && !isAborted(); i++) {
                BEntity entity = manager.getEntity(i);
                if (previous == null) {
                    beginGroup(0, null, entity);
                }
                row = null;
                beforeAdd(entity);
                addRow(entity);
                afterAdd(entity);
                previous = entity;
            }
            if (!manager.canDoNext()) {
                break;
            }
            manager.findNext();
        }
        if (previous != null) {
            endGroup(0, previous, null);
        }
        String name = documentName.replaceAll("[^A-Za-z0-9._-]", "_") + ".txt";
        String path = Jade.getInstance().getHomeDir() + "work/" + JadeFilenameUtil.addOrReplaceFilenameSuffixUID(name);
        StringBuilder text = new StringBuilder(title).append('\n').append(String.join("\t", columns)).append('\n');
        for (List<String> r : rows) {
            text.append(String.join("\t", r)).append('\n');
        }
        Files.writeString(Paths.get(path), text, StandardCharsets.UTF_8);
        getMemoryLog().logMessage(title + " : " + rows.size() + " ligne(s), " + new File(path).getName(), "401001",
                documentName);
        registerAttachedDocument(documentInfo, path);
        return !isAborted();
    }

    public void _beforeExecuteReport() {
    }

    protected void initializeTable() {
    }

    protected void addRow(BEntity entity) throws FWIException {
    }

    protected void beforeAdd(BEntity entity) throws FWIException {
    }

    protected void afterAdd(BEntity entity) throws FWIException {
    }

    protected void beginGroup(int level, BEntity previous, BEntity next) throws FWIException {
    }

    protected void endGroup(int level, BEntity previous, BEntity next) throws FWIException {
    }
}
