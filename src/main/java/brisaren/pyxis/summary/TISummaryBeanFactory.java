package brisaren.pyxis.summary;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Fabrique des objets de la vue globale, décrits dans un fichier XML du classpath (pyxis-summary.xml).
 * <p>
 * Sous la racine, chaque élément portant un attribut id est un objet: &lt;bean class="..."&gt; (ses
 * &lt;property name="..."&gt; sont passées aux setters), &lt;map&gt; (des &lt;entry key="..."&gt;), &lt;list&gt; ou
 * &lt;value&gt;. Une valeur est un attribut value, un texte, ou l'un de ces éléments; &lt;ref bean="..."/&gt; désigne un
 * autre objet du fichier. Le texte d'une valeur est converti au type du setter (String, int, boolean, énumération).
 * Chaque appel de getBean construit de nouveaux objets: les modules gardent l'état d'un seul affichage.
 * </p>
 */
public class TISummaryBeanFactory {

    private final Document document;

    public TISummaryBeanFactory(String resource) throws Exception {
        try (InputStream in = TISummaryBeanFactory.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new Exception("Configuration introuvable : " + resource);
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = dbf.newDocumentBuilder().parse(in);
        }
    }

    /**
     * Un nouvel objet construit selon l'élément d'identifiant name.
     */
    public synchronized Object getBean(String name) throws Exception {
        return build(definition(name));
    }

    private Element definition(String name) throws Exception {
        for (Element e : children(document.getDocumentElement())) {
            if (name.equals(e.getAttribute("id"))) {
                return e;
            }
        }
        throw new Exception("Objet inconnu dans la configuration de la vue globale : " + name);
    }

    /** The value an element stands for: bean, map, list, ref, value, or the element's value attribute or text. */
    private Object build(Element e) throws Exception {
        switch (e.getTagName()) {
            case "bean":
                Object bean = Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
                for (Element p : children(e)) {
                    set(bean, p.getAttribute("name"), value(p));
                }
                return bean;
            case "map":
                Map<Object, Object> map = new LinkedHashMap<>();
                for (Element entry : children(e)) {
                    map.put(entry.getAttribute("key"), value(entry));
                }
                return map;
            case "list":
                List<Object> list = new ArrayList<>();
                for (Element item : children(e)) {
                    list.add(build(item));
                }
                return list;
            case "ref":
                return build(definition(e.getAttribute("bean")));
            default:
                return value(e);
        }
    }

    /** An element's value: its value attribute, else its only child element, else its text. */
    private Object value(Element e) throws Exception {
        if (e.hasAttribute("value")) {
            return e.getAttribute("value");
        }
        List<Element> children = children(e);
        return children.isEmpty() ? e.getTextContent().trim() : build(children.get(0));
    }

    private static void set(Object bean, String property, Object value) throws Exception {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                m.invoke(bean, convert(value, m.getParameterTypes()[0]));
                return;
            }
        }
        throw new Exception("Propriété inconnue : " + bean.getClass().getName() + "." + property);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof String) || type == String.class || type == Object.class) {
            return value;
        }
        String text = (String) value;
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, text);
        }
        return value;
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
