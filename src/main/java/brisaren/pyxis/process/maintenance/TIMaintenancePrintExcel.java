package brisaren.pyxis.process.maintenance;

import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeFilenameUtil;
import brisaren.jade.common.Jade;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Trace d'une maintenance sous forme de classeur Excel (format XML 2003): une ligne de titre, une ligne d'en-têtes,
 * puis une ligne par élément reçu (type, description, statut, message), ses sous-éléments en retrait sous lui.
 * <p>
 * Les éléments sont reçus pendant le traitement (addItem); generateDoc() écrit le fichier dans le dossier de travail,
 * nommé d'après la référence avec un suffixe unique, et getAbsolutePath() donne ensuite son chemin pour l'envoi.
 * </p>
 */
public abstract class TIMaintenancePrintExcel implements ITIMaintenancePrint {

    private final List<TIDataPrint> items = new ArrayList<TIDataPrint>();
    private String path = "";
    private String reference = "";
    private String title = "";
    private String user = "";

    protected TIMaintenancePrintExcel(String title, String user) {
        this.title = (title == null) ? "" : title;
        this.user = (user == null) ? "" : user;
    }

    private static void cell(StringBuilder xml, String text) {
        String value = (text == null) ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append("<Cell><Data ss:Type=\"String\">").append(value).append("</Data></Cell>");
    }

    private static String statut(int statut) {
        switch (statut) {
            case 1:
                return "Succès";
            case 2:
                return "Erreur";
            case 3:
                return "Info";
            default:
                return "";
        }
    }

    @Override
    public void addItem(TIDataPrint data) {
        if (data != null) {
            items.add(data);
        }
    }

    @Override
    public void close() throws Exception {
    }

    @Override
    public void generateDoc() throws Exception {
        String name = (reference.isEmpty() ? "maintenance" : reference) + ".xml";
        File file = new File(Jade.getInstance().getHomeDir() + "work/"
                + JadeFilenameUtil.addOrReplaceFilenameSuffixUID(name));
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n");
        xml.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"");
        xml.append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
        xml.append("<Worksheet ss:Name=\"Trace\"><Table>\n<Row>");
        cell(xml, title);
        cell(xml, reference);
        cell(xml, JACalendar.todayJJsMMsAAAA());
        cell(xml, user);
        xml.append("</Row>\n<Row>");
        cell(xml, "Type");
        cell(xml, "Description");
        cell(xml, "Statut");
        cell(xml, "Message");
        xml.append("</Row>\n");
        for (TIDataPrint item : items) {
            row(xml, item, "");
        }
        xml.append("</Table></Worksheet>\n</Workbook>\n");
        Files.writeString(file.toPath(), xml, StandardCharsets.UTF_8);
        path = file.getAbsolutePath();
    }

    @Override
    public String getAbsolutePath() {
        return path;
    }

    /**
     * Un nouveau document commence: le chemin du précédent est oublié, les éléments reçus sont gardés.
     */
    @Override
    public void open() throws Exception {
        path = "";
    }

    private void row(StringBuilder xml, TIDataPrint item, String indent) {
        xml.append("<Row>");
        cell(xml, indent + item.getType());
        cell(xml, item.getDescription());
        cell(xml, statut(item.getStatut()));
        cell(xml, item.getMessage());
        xml.append("</Row>\n");
        for (int i = 0; i < item.getSousEltSize(); i++) {
            row(xml, item.getSousElt(i), indent + "  ");
        }
    }

    /**
     * La référence est le numéro du type de document; elle nomme aussi le fichier.
     */
    @Override
    public void setReference(String reference) {
        this.reference = (reference == null) ? "" : reference;
    }

    @Override
    public void setTitle(String title) {
        this.title = (title == null) ? "" : title;
    }
}
