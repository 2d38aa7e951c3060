// Stand-in for the framework's screen dispatcher: runs pyxis.<package>.<screen>.<action> on its view bean and answers a text page.
package brisaren.framework.controller;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BIPersistentObject;
import brisaren.globall.db.BIPersistentObjectList;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSpy;
import brisaren.globall.http.JSPUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FWDispatcher {

    private static final Set<String> STANDARD = Set.of("afficher", "ajouter", "modifier", "supprimer", "lister",
            "chercher");
    private static final Set<Class<?>> SIMPLE = Set.of(String.class, String[].class, boolean.class, Boolean.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class, byte.class, Byte.class,
            double.class, Double.class, float.class, Float.class, char.class, Character.class, BSpy.class);

    /** Printed apart (message, msgType) or framework plumbing (collection). */
    private static final Set<String> SKIPPED = Set.of("message", "msgType", "collection");

    private final BSession session;
    private FWViewBeanInterface viewBean;

    /** Plumbing: a dispatcher working for the user of this session. */
    public FWDispatcher(BSession session) {
        this.session = session;
    }

    public BSession getSession() {
        return session;
    }

    /** Plumbing: the view bean of the last dispatch (null when none was made). */
    public FWViewBeanInterface getViewBean() {
        return viewBean;
    }

    /**
     * Plumbing: runs userAction = pyxis.&lt;package&gt;.&lt;screen&gt;.&lt;action&gt; with the request values and returns
     * the text page.
     */
    public String dispatch(String userAction, Map<String, String[]> params) {
        viewBean = null;
        session.clearErrors();
        Map<String, String[]> values = params == null ? Collections.emptyMap() : params;
        String[] parts = userAction == null ? new String[0] : userAction.trim().split("\\.");
        if (parts.length != 4 || parts[1].isEmpty() || parts[2].isEmpty() || parts[3].isEmpty()) {
            return errorPage("Action invalide : '" + userAction + "' (attendu pyxis.<paquet>.<ecran>.<action>)");
        }
        String pkg = parts[1];
        String screen = Character.toUpperCase(parts[2].charAt(0)) + parts[2].substring(1);
        String action = parts[3];
        String suffix = "lister".equals(action) || "chercher".equals(action) ? "ListViewBean" : "ViewBean";
        String vbName = "brisaren.pyxis.vb." + pkg + ".TI" + screen + suffix;
        String dbName = "brisaren.pyxis.db." + pkg + ".TI" + screen + suffix;
        Object bean;
        try {
            Class<?> type = load(vbName);
            if (type == null) {
                type = load(dbName);
            }
            if (type == null) {
                return errorPage("Classe introuvable : " + vbName + " ni " + dbName);
            }
            if (!FWViewBeanInterface.class.isAssignableFrom(type)) {
                return errorPage("La classe " + type.getName() + " n'est pas un view bean");
            }
            bean = type.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return errorPage("Impossible de créer le view bean de " + userAction + " : " + e);
        }
        FWViewBeanInterface vb = (FWViewBeanInterface) bean;
        viewBean = vb;
        vb.setISession(session);
        try {
            JSPUtils.setBeanProperties(values, vb);
            FWHelper helper = helperFor(pkg, screen);
            FWAction fwAction = new FWAction(userAction.trim(), values);
            if (STANDARD.contains(action) && (vb instanceof BIPersistentObject || vb instanceof BIPersistentObjectList
                    || vb instanceof BManager)) {
                helper.standard(vb, fwAction, session);
            } else {
                helper._start(vb, fwAction, session);
            }
        } catch (Exception | LinkageError e) {
            vb.setMsgType("ERROR");
            vb.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        if (session.hasErrors()) {
            String previous = "ERROR".equals(vb.getMsgType()) && vb.getMessage() != null ? vb.getMessage() : "";
            String errors = session.getErrors().toString();
            vb.setMsgType("ERROR");
            vb.setMessage(previous.isBlank() || errors.contains(previous) ? errors : previous + "\n" + errors);
        }
        return page(vb);
    }

    /**
     * The screen's own helper, else the default helper. Its _start serves a non-standard action or a bean the default
     * helper cannot serve; the standard actions of an entity or a list go through its standard part (its own _add).
     */
    private FWHelper helperFor(String pkg, String screen) throws Exception {
        Class<?> type = load("brisaren.pyxis.helpers." + pkg + ".TI" + screen + "Helper");
        if (type != null && FWHelper.class.isAssignableFrom(type)) {
            return (FWHelper) type.getDeclaredConstructor().newInstance();
        }
        return new FWHelper() {
        };
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, FWDispatcher.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String errorPage(String message) {
        return "msgType=ERROR\nmessage=" + clean(message) + "\n";
    }

    private static String page(FWViewBeanInterface vb) {
        StringBuilder sb = new StringBuilder();
        List<Object> rows = rows(vb);
        boolean list = rows != null;
        properties(sb, "", vb, list);
        sb.append("msgType=").append(clean(vb.getMsgType())).append('\n');
        sb.append("message=").append(clean(vb.getMessage())).append('\n');
        if (list) {
            sb.append("size=").append(rows.size()).append('\n');
            for (int i = 0; i < rows.size(); i++) {
                properties(sb, "[" + i + "].", rows.get(i), false);
            }
        }
        // A list bean's own getX(int) give more values of its rows (the JSPs show them beside the row's).
        indexed(sb, vb);
        return sb.toString();
    }

    /** Rows of a bean that holds them in indexed getters getX(int) counted by getSize(). */
    private static void indexed(StringBuilder sb, Object bean) {
        try {
            int size = (Integer) bean.getClass().getMethod("getSize").invoke(bean);
            for (int i = 0; i < size; i++) {
                TreeMap<String, String> props = new TreeMap<>();
                for (Method m : bean.getClass().getMethods()) {
                    String n = m.getName();
                    if (n.startsWith("get") && n.length() > 3 && m.getParameterCount() == 1
                            && m.getParameterTypes()[0] == int.class && SIMPLE.contains(m.getReturnType())) {
                        Object v = m.invoke(bean, i);
                        props.put(Character.toLowerCase(n.charAt(3)) + n.substring(4), v == null ? "" : v.toString());
                    }
                }
                final String prefix = "[" + i + "].";
                props.forEach((k, v) -> sb.append(prefix).append(k).append('=').append(clean(v)).append('\n'));
            }
        } catch (Exception | LinkageError e) {
            // no indexed rows
        }
    }

    /** The loaded rows of a list bean, null when the bean holds no rows of a known kind. */
    private static List<Object> rows(Object bean) {
        List<Object> rows = new ArrayList<>();
        try {
            if (bean instanceof BIPersistentObjectList) {
                BIPersistentObjectList l = (BIPersistentObjectList) bean;
                for (int i = 0; i < l.size(); i++) {
                    rows.add(l.getEntity(i));
                }
            } else if (bean instanceof BManager) {
                BManager m = (BManager) bean;
                for (int i = 0; i < m.size(); i++) {
                    rows.add(m.getEntity(i));
                }
            } else {
                return null;
            }
        } catch (RuntimeException e) {
            // rows read so far are shown
        }
        return rows;
    }

    /** Lines prefix+name=value for every public getX()/isX() without arguments returning a simple type, by name. */
    private static void properties(StringBuilder sb, String prefix, Object bean, boolean list) {
        if (bean == null) {
            return;
        }
        TreeMap<String, String> props = new TreeMap<>();
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            Class<?> r = m.getReturnType();
            String name;
            if (n.startsWith("get") && n.length() > 3) {
                name = n.substring(3);
            } else if (n.startsWith("is") && n.length() > 2 && (r == boolean.class || r == Boolean.class)) {
                name = n.substring(2);
            } else {
                continue;
            }
            name = name.length() > 1 && Character.isUpperCase(name.charAt(1)) ? name
                    : Character.toLowerCase(name.charAt(0)) + name.substring(1);
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || !SIMPLE.contains(r)
                    || SKIPPED.contains(name) || (list && name.equals("size"))) {
                continue;
            }
            try {
                m.trySetAccessible();
                Object v = m.invoke(bean);
                props.put(name, v instanceof String[] ? join((String[]) v) : v == null ? "" : v.toString());
            } catch (Exception | LinkageError e) {
                // a getter that fails is left out of the page
            }
        }
        props.forEach((k, v) -> sb.append(prefix).append(k).append('=').append(clean(v)).append('\n'));
    }

    private static String join(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            sb.append(sb.length() > 0 ? "," : "").append(v == null ? "" : v);
        }
        return sb.toString();
    }

    /** One line per value: line breaks are written as \n. */
    private static String clean(String s) {
        return s == null ? "" : s.replace("\r\n", "\\n").replace("\n", "\\n").replace("\r", "\\n");
    }
}
