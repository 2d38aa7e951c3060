/*
 * Reads the classpath resource lettrestype.xml, whose root element holds one child element per
 * letter type with an id attribute, a French label in its fr attribute, a nested file element and
 * nested signet elements. buildDocList turns every such child into a TILettreTypeVO, while
 * getScript finds the child whose id matches, loads the tiers and emits one replace call per
 * signet, filling it with the tiers' AVS number, address or first designation. Both methods
 * reparse the file on every call and are synchronized on the class because both overwrite the
 * shared static docList.
 */
package brisaren.pyxis.services.lettrestype;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.tiers.TITiersViewBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Descriptions des différentes lettres-type existantes et des signets à substituer
 */
public final class TILettreTypeFacade {
    /**
     * Looked up from the classpath root: the leading slash added at each lookup makes the name
     * absolute instead of relative to this package.
     */
    private static final String DOCS_FILE = "lettrestype.xml";

    /**
     * Shared by both static methods; each successful parse assigns a new list instead of clearing
     * this one, so a list already handed out is not changed afterwards.
     */
    private static ArrayList<TILettreTypeVO> docList = null;

    /**
     * Constructeur permettant de supprimer le constructeur par défaut
     */
    private TILettreTypeFacade() {
        super();
    }

    /**
     * Returns one entry per element child of the root, in document order, skipping text and
     * comment nodes between them. If the resource cannot be found, nothing is rebuilt and whatever
     * docList already holds is returned, which is null before any successful parse.
     */
    public static synchronized ArrayList<TILettreTypeVO> buildDocList(String idTiers, BSession session) throws Exception {
        DocumentBuilderFactory documentBuilderFactory;
        DocumentBuilder documentBuilder;
        org.w3c.dom.Document document;
        Node node;
        NodeList nodes;
        Element elem;
        String id;
        String libelle;
        String file;
        TILettreTypeVO lettre;

        InputStream inp = TILettreTypeFacade.class.getResourceAsStream("/" + DOCS_FILE);
        if (inp != null) {
            try {
                InputSource is = new InputSource(inp);
                // External entities and external DTD loading are switched off, so parsing reads
                // only the bytes of the resource itself.
                documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Pas de résolution des entités externes
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                documentBuilderFactory.setExpandEntityReferences(false);
                documentBuilder = documentBuilderFactory.newDocumentBuilder();
                document = documentBuilder.parse(is);
            } finally {
                // The stream is closed even when parsing fails; the parse exception then
                // propagates to the caller.
                inp.close();
            }
            // The document's first child is taken as the container of letter-type elements, so it
            // must be the root element.
            nodes = document.getFirstChild().getChildNodes();

            docList = new ArrayList<TILettreTypeVO>();
            for (int i = 0; i < nodes.getLength(); i++) {
                node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    elem = (Element) node;

                    // A child lacking an id or fr attribute makes getNamedItem return null, and
                    // the call throws, aborting the whole list.
                    id = node.getAttributes().getNamedItem("id").getNodeValue();
                    libelle = node.getAttributes().getNamedItem("fr").getNodeValue();
                    // Only the first file element is read, and its first child must be its text.
                    file = elem.getElementsByTagName("file").item(0).getFirstChild().getNodeValue();

                    // Backslash doubling below turns a file text of C:\docs\a.doc into
                    // C:\\docs\\a.doc.
                    lettre = new TILettreTypeVO();
                    lettre.setIdDoc(id);
                    lettre.setLibelle(libelle);
                    // Change les backslashes (\) en double backslashes (\\) pour éviter une exception
                    lettre.setFile(JadeStringUtil.change(file, "\\", "\\\\"));

                    docList.add(lettre);
                }
            }
        }
        return docList;
    }

    /**
     * Returns replace calls for letter type idDoc filled with data of tiers idTiers read through
     * session, or an empty string when the resource is missing or no element has that id. The
     * first matching element ends the search.
     */
    public static synchronized String getScript(String idDoc, String idTiers, BSession session) throws Exception {
        String script = "";

        DocumentBuilderFactory documentBuilderFactory;
        DocumentBuilder documentBuilder;
        org.w3c.dom.Document document;
        Node node;
        NodeList nodes;
        Element elem;

        InputStream inp = TILettreTypeFacade.class.getResourceAsStream("/" + DOCS_FILE);

        if (inp != null) {
            try {
                InputSource is = new InputSource(inp);
                documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Pas de résolution des entités externes
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                documentBuilderFactory.setExpandEntityReferences(false);
                documentBuilder = documentBuilderFactory.newDocumentBuilder();
                document = documentBuilder.parse(is);
            } finally {
                inp.close();
            }
            nodes = document.getFirstChild().getChildNodes();

            docList = new ArrayList<TILettreTypeVO>();
            for (int j = 0; j < nodes.getLength(); j++) {
                node = nodes.item(j);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    elem = (Element) node;
                    String id = node.getAttributes().getNamedItem("id").getNodeValue();

                    // The tiers is read only on a match, so unknown ids cause no database access.
                    if (id.equals(idDoc)) {
                        TITiersViewBean tiers = new TITiersViewBean();
                        tiers.setSession(session);
                        tiers.setIdTiers(idTiers);
                        tiers.retrieve();

                        // Quotes are doubled before newlines are replaced, so the quotes added by
                        // the replacement stay single. Example: an address of Rue 1, newline, 1000
                        // Ville becomes Rue 1" & vbCrLf & "1000 Ville, which inside the quoted
                        // script argument closes the string, appends a line break and reopens it.
                        String adresse = JadeStringUtil.change(escapeQuotes(tiers.getAdresseAsString()), "\n", "\" & vbCrLf & \"");
                        String designation1 = escapeQuotes(tiers.getDesignation1());
                        String avs = escapeQuotes(tiers.getNumAvsActuel());

                        // getElementsByTagName searches all descendants of the letter element, not
                        // only its direct children.
                        NodeList signets = elem.getElementsByTagName("signet");

                        // Keyed by signet id, so a repeated id keeps only the last value met; a
                        // value attribute other than avs, adresse or designation1 adds no entry.
                        Map<String, String> signetsMap = new HashMap<String, String>();

                        for (int i = 0; i < signets.getLength(); i++) {
                            Node signet = signets.item(i);
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                String idSignet = signet.getAttributes().getNamedItem("id").getNodeValue();
                                // Both id and value attributes are required on each signet; a
                                // missing one makes getNamedItem return null and the call throws.
                                String value = signet.getAttributes().getNamedItem("value").getNodeValue();

                                if ("avs".equals(value)) {
                                    signetsMap.put(idSignet, avs);
                                } else if ("adresse".equals(value)) {
                                    signetsMap.put(idSignet, adresse);
                                } else if ("designation1".equals(value)) {
                                    signetsMap.put(idSignet, designation1);
                                }
                            }
                        }

                        // Lines follow HashMap iteration order, not the order of the signets in
                        // the file.
                        Iterator<String> it = signetsMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = signetsMap.get(key);
                            // Example: signet id ADR mapped to Rue 1 yields the line call replace
                            // ("ADR","Rue 1") ending with a newline.
                            script += "call replace (\"" + key + "\",\"" + value + "\")\n";
                        }
                        return script;
                    }
                }
            }
        }
        return script;
    }

    /**
     * Doubles each double quote so the value stays inside a quoted script string.
     */
    private static String escapeQuotes(String s) {
        // A null input stays null, and string concatenation then writes it into the script as the
        // text null. Example: Le "Pic" becomes Le ""Pic"".
        return s == null ? null : JadeStringUtil.change(s, "\"", "\"\"");
    }
}
