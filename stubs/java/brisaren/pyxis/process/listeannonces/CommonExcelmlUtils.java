// Stand-in for the framework's spreadsheet helper: fills an Excel 2003 XML (SpreadsheetML) model with a PyxisContainer.
package brisaren.pyxis.process.listeannonces;

import brisaren.jade.common.Jade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Placeholders: the model (a SpreadsheetML workbook saved by Excel as "XML Spreadsheet 2003") holds ${KEY} in cell
 * texts, KEY being a container key (A-Z, 0-9, _), e.g. ${TITRE_DOC}, ${LIBELLE_NOM}, ${NOM}.
 * <ul>
 * <li>A &lt;Row&gt; naming placeholders is written once per value: as many copies as the most values any of its keys
 * has (TIXmlmlListeAnnonce puts DATE_ANNONCE, VISA, NOM, TYPE, ANCIEN, NOUVEAU once per line); copy i takes value i of
 * each key, or its last value when the key has fewer. A row whose keys were all never put is left out (a list without
 * lines). Header rows name keys put once, so they are written once.</li>
 * <li>Placeholders outside rows (e.g. page header attributes) take the first value; unknown keys become "".</li>
 * <li>Table/@ss:ExpandedRowCount is removed (Excel recounts), copies after the first lose ss:Index, and a
 * Data ss:Type="Number" whose filled text is not a number becomes ss:Type="String".</li>
 * </ul>
 * The model is read from modelPath; when no such file exists, from the classpath resource of the same path relative to
 * dir.home (e.g. pyxisRoot/model/excelml/ListeAnnonceModele.xml), then of its file name alone.
 */
public class CommonExcelmlUtils {
    private static final String SS = "urn:schemas-microsoft-com:office:spreadsheet";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

    private CommonExcelmlUtils() {
    }

    /** Writes the filled model to outputPath (folders created) and returns that path. */
    public static String createDocumentExcel(String modelPath, String outputPath, PyxisContainer container)
            throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc;
        try (InputStream in = model(modelPath)) {
            doc = f.newDocumentBuilder().parse(in);
        }
        NodeList tables = doc.getElementsByTagNameNS(SS, "Table");
        for (int i = 0; i < tables.getLength(); i++) {
            ((Element) tables.item(i)).removeAttributeNS(SS, "ExpandedRowCount");
        }
        List<Element> rows = new ArrayList<>();
        NodeList list = doc.getElementsByTagNameNS(SS, "Row");
        for (int i = 0; i < list.getLength(); i++) {
            rows.add((Element) list.item(i));
        }
        for (Element row : rows) {
            List<String> keys = new ArrayList<>();
            Matcher m = PLACEHOLDER.matcher(row.getTextContent());
            while (m.find()) {
                keys.add(m.group(1));
            }
            if (keys.isEmpty()) {
                continue;
            }
            int copies = 0;
            for (String k : keys) {
                List<String> v = container.values(k);
                copies = Math.max(copies, v == null ? 0 : v.size());
            }
            for (int c = 0; c < copies; c++) {
                Element copy = (Element) row.cloneNode(true);
                if (c > 0) {
                    copy.removeAttributeNS(SS, "Index");
                }
                fill(copy, container, c, false);
                row.getParentNode().insertBefore(copy, row);
            }
            row.getParentNode().removeChild(row);
        }
        fill(doc.getDocumentElement(), container, 0, true);
        File out = new File(outputPath);
        if (out.getAbsoluteFile().getParentFile() != null) {
            out.getAbsoluteFile().getParentFile().mkdirs();
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(doc), new StreamResult(out));
        return outputPath;
    }

    /** Replaces the placeholders in the texts and attributes under node with value index of each key. */
    private static void fill(Node node, PyxisContainer container, int index, boolean skipRows) {
        if (skipRows && "Row".equals(node.getLocalName()) && SS.equals(node.getNamespaceURI())) {
            return;
        }
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            String text = node.getNodeValue();
            if (text.contains("${")) {
                String filled = replace(text, container, index);
                node.setNodeValue(filled);
                Node parent = node.getParentNode();
                if (parent instanceof Element && "Data".equals(parent.getLocalName())
                        && "Number".equals(((Element) parent).getAttributeNS(SS, "Type"))
                        && !filled.trim().matches("-?\\d+(\\.\\d+)?")) {
                    ((Element) parent).setAttributeNS(SS, "ss:Type", "String");
                }
            }
            return;
        }
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr a = (Attr) attributes.item(i);
                if (a.getValue().contains("${")) {
                    a.setValue(replace(a.getValue(), container, index));
                }
            }
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            fill(child, container, index, skipRows);
        }
    }

    private static String replace(String text, PyxisContainer container, int index) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            List<String> v = container.values(m.group(1));
            String value = v == null || v.isEmpty() ? "" : v.get(Math.min(index, v.size() - 1));
            m.appendReplacement(b, Matcher.quoteReplacement(value));
        }
        m.appendTail(b);
        return b.toString();
    }

    private static InputStream model(String modelPath) throws Exception {
        File file = new File(modelPath);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        String path = modelPath.replace('\\', '/');
        String home = Jade.getInstance().getHomeDir();
        String relative = path.startsWith(home) ? path.substring(home.length()) : path;
        for (String name : new String[] { relative, file.getName() }) {
            InputStream in = CommonExcelmlUtils.class.getClassLoader().getResourceAsStream(name);
            if (in != null) {
                return in;
            }
        }
        throw new FileNotFoundException("Excel model not found: " + modelPath);
    }
}
