/*
 * Drives the servlet without a container. The constructor loads web.xml's init parameters into a
 * ServletConfig proxy and initialises the servlet once. Each post builds fresh request, session
 * and response proxies, calls service, and collects what came back. Every post's session proxy
 * reads and writes the one sessionAttributes map, so what one post stores the next one sees. The
 * forward field is set by the context proxy, cleared by post before the call and read after it.
 */
package brisaren.pyxis;

import brisaren.framework.servlets.FWServlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A browser on the servlet of web.xml (its init parameters and custom actions): posts userAction and values to
 * /pyxis in one HTTP session, and gives back the page written, the forward (path and the session's viewBean) or the
 * redirect.
 */
public class TIWebCall {

    /** What one request answered. */
    public record Answer(String body, String forward, String redirect) {
    }

    private final FWServlet servlet = new FWServlet();
    public final Map<String, Object> sessionAttributes = new HashMap<>();

    public TIWebCall() throws Exception {
        Map<String, String> init = new HashMap<>();
        // The path is relative to the working directory, so tests must run from the project root.
        // Every init-param element in the file is taken, whatever element it sits under, and a
        // name repeated further down overwrites the earlier value.
        NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("init-param");
        for (int i = 0; i < params.getLength(); i++) {
            Element p = (Element) params.item(i);
            init.put(text(p, "param-name"), text(p, "param-value"));
        }
        // Any other ServletConfig method answers null, which proxy turns into the default of a
        // primitive return type.
        servlet.init(proxy(ServletConfig.class, (o, m, a) -> switch (m.getName()) {
            case "getInitParameter" -> init.get(a[0]);
            case "getInitParameterNames" -> Collections.enumeration(init.keySet());
            case "getServletName" -> "pyxis";
            case "getServletContext" -> context;
            default -> null;
        }));
    }

    /**
     * Gives the trimmed text of the first child with this tag. An init-param lacking that child
     * makes item(0) null, and the constructor fails.
     */
    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private String forward;
    /**
     * Field initialisers run before the constructor body wherever they stand in the class, so
     * context is already set when init asks for it.
     */
    private final ServletContext context = proxy(ServletContext.class, (o, m, a) -> switch (m.getName()) {
        case "getRequestDispatcher" -> proxy(RequestDispatcher.class, (o2, m2, a2) -> {
            if ("forward".equals(m2.getName())) {
                // Here a is getRequestDispatcher's argument list, so the recorded value is the
                // path the dispatcher was asked for. It is recorded only once forward is called on
                // that dispatcher.
                forward = (String) a[0];
            }
            return null;
        });
        default -> null;
    });

    /** pairs: name, value, name, value... */
    public Answer post(String userAction, String... pairs) throws Exception {
        // Insertion order keeps userAction first for getParameterNames. A name repeated in pairs
        // keeps its first place but takes the later value.
        Map<String, String[]> values = new LinkedHashMap<>();
        values.put("userAction", new String[] { userAction });
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], new String[] { pairs[i + 1] });
        }
        HttpSession session = proxy(HttpSession.class, (o, m, a) -> switch (m.getName()) {
            case "getAttribute" -> sessionAttributes.get(a[0]);
            case "setAttribute" -> sessionAttributes.put((String) a[0], a[1]);
            case "removeAttribute" -> sessionAttributes.remove(a[0]);
            default -> null;
        });
        // One-element arrays let the lambdas below store a value, since captured locals must be
        // effectively final.
        String[] encoding = { null };
        HttpServletRequest request = proxy(HttpServletRequest.class, (o, m, a) -> switch (m.getName()) {
            case "getMethod" -> "POST";
            case "getParameter" -> values.containsKey(a[0]) ? values.get(a[0])[0] : null;
            case "getParameterValues" -> values.get(a[0]);
            case "getParameterMap" -> values;
            case "getParameterNames" -> Collections.enumeration(values.keySet());
            case "getSession" -> session;
            case "getContextPath" -> "";
            case "getServletPath" -> "/pyxis";
            case "getCharacterEncoding" -> encoding[0];
            case "setCharacterEncoding" -> encoding[0] = (String) a[0];
            case "getProtocol" -> "HTTP/1.1";
            default -> null;
        });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ServletOutputStream out = new ServletOutputStream() {
            @Override
            public void write(int b) {
                bytes.write(b);
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener listener) {
            }
        };
        // Text written through getWriter lands here, and output through getOutputStream lands in
        // bytes. The answer puts the stream's text first.
        StringWriter chars = new StringWriter();
        PrintWriter writer = new PrintWriter(chars);
        String[] redirect = { null };
        HttpServletResponse response = proxy(HttpServletResponse.class, (o, m, a) -> switch (m.getName()) {
            case "getOutputStream" -> out;
            case "getWriter" -> writer;
            case "sendRedirect" -> redirect[0] = (String) a[0];
            default -> null;
        });
        // Cleared so that a post which does not forward cannot report the previous post's path.
        forward = null;
        servlet.service(request, response);
        writer.flush();
        // ServletOutputStream.print writes each character as one byte.
        return new Answer(bytes.toString(StandardCharsets.ISO_8859_1) + chars, forward, redirect[0]);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(TIWebCall.class.getClassLoader(), new Class<?>[] { type }, (o, m, a) -> {
            // Object methods never reach the handler. hashCode and equals go by identity, and
            // toString gives the interface's simple name.
            if (m.getDeclaringClass() == Object.class) {
                return switch (m.getName()) {
                    case "hashCode" -> System.identityHashCode(o);
                    case "equals" -> o == a[0];
                    default -> type.getSimpleName();
                };
            }
            Object r = handler.invoke(o, m, a);
            // A null from the handler for a primitive return type would make the proxy throw. The
            // default is therefore read from a fresh one-element array of that type, for example 0
            // for int or false for boolean.
            if (r == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.getReturnType(), 1), 0);
            }
            // Whatever the handler computes for a void method, such as the previous value
            // setAttribute's put returns, is dropped.
            return m.getReturnType() == void.class ? null : r;
        });
    }
}
