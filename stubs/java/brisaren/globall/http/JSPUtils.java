// Stand-in for the framework's request binder: sets request parameters on the bean's setters (setX for parameter x).
package brisaren.globall.http;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JSPUtils {

    /** Setter parameter types in order of preference. */
    private static final List<Class<?>> TYPES = List.of(String.class, String[].class, Boolean.class, boolean.class,
            int.class, long.class, List.class);

    public static void setBeanProperties(HttpServletRequest request, Object bean) throws Exception {
        setBeanProperties(request.getParameterMap(), bean);
    }

    /**
     * Plumbing: for each parameter x with a public setX(String | String[] | Boolean | boolean | int | long | List),
     * calls the setter (String[] when several values are sent, else the first value; a List gets every value).
     * Parameters without a setter are ignored. A value that does not fit (a number) is reported once all others are
     * set, by an Exception naming it.
     */
    public static void setBeanProperties(Map<String, String[]> parameters, Object bean) throws Exception {
        if (parameters == null || bean == null) {
            return;
        }
        StringBuilder errors = new StringBuilder();
        for (Map.Entry<String, String[]> e : parameters.entrySet()) {
            String name = e.getKey();
            String[] values = e.getValue() == null ? new String[0] : e.getValue();
            if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
                continue;
            }
            Method setter = findSetter(bean.getClass(), "set" + Character.toUpperCase(name.charAt(0))
                    + name.substring(1), values.length > 1);
            if (setter == null) {
                continue;
            }
            try {
                setter.invoke(bean, convert(setter.getParameterTypes()[0], values));
            } catch (InvocationTargetException ex) {
                Throwable cause = ex.getCause();
                errors.append(errors.length() > 0 ? "; " : "").append(name).append(" : ").append(cause);
            } catch (IllegalArgumentException ex) {
                errors.append(errors.length() > 0 ? "; " : "").append(name).append(" : valeur invalide '")
                        .append(values.length > 0 ? values[0] : "").append("'");
            }
        }
        if (errors.length() > 0) {
            throw new Exception("Valeurs non reprises : " + errors);
        }
    }

    private static Method findSetter(Class<?> type, String name, boolean severalValues) {
        Method best = null;
        int bestRank = Integer.MAX_VALUE;
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != 1 || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            int rank = TYPES.indexOf(m.getParameterTypes()[0]);
            if (rank < 0) {
                continue;
            }
            if (severalValues && m.getParameterTypes()[0] == String[].class) {
                rank = -1;
            }
            if (rank < bestRank) {
                best = m;
                bestRank = rank;
            }
        }
        if (best != null) {
            best.trySetAccessible();
        }
        return best;
    }

    private static Object convert(Class<?> type, String[] values) {
        if (type == String[].class) {
            return values;
        }
        if (type == List.class) {
            return Arrays.asList(values);
        }
        String v = values.length == 0 || values[0] == null ? "" : values[0].trim();
        if (type == String.class) {
            return values.length == 0 || values[0] == null ? "" : values[0];
        }
        if (type == Boolean.class || type == boolean.class) {
            return "true".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v)
                    || "oui".equalsIgnoreCase(v);
        }
        try {
            if (type == int.class) {
                return v.isEmpty() ? 0 : Integer.parseInt(v);
            }
            return v.isEmpty() ? 0L : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(v, e);
        }
    }
}
