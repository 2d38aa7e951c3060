// Stand-in for the framework's servlet: keeps the BSession in the HTTP session and hands requests to a custom or the default action.
package brisaren.framework.servlets;

import brisaren.framework.controller.FWDefaultServletAction;
import brisaren.framework.controller.FWDispatcher;
import brisaren.globall.db.BSession;
import brisaren.jade.log.JadeLogger;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FWServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private String application = "PYXIS";
    private final Map<String, Constructor<? extends FWDefaultServletAction>> customActions = new LinkedHashMap<>();

    /** Reads application and customActions ("prefix=class,prefix=class"); a class that cannot be loaded is skipped. */
    @Override
    public void init() throws ServletException {
        String app = getInitParameter("application");
        if (app != null && !app.isBlank()) {
            application = app.trim();
        }
        String custom = getInitParameter("customActions");
        for (String entry : custom == null ? new String[0] : custom.split(",")) {
            int eq = entry.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String prefix = entry.substring(0, eq).trim();
            String className = entry.substring(eq + 1).trim();
            try {
                Class<? extends FWDefaultServletAction> type = Class
                        .forName(className, true, FWServlet.class.getClassLoader())
                        .asSubclass(FWDefaultServletAction.class);
                customActions.put(prefix, type.getConstructor(FWServlet.class));
            } catch (Exception | LinkageError e) {
                JadeLogger.warn(this, "custom action " + prefix + " skipped: " + className + " : " + e);
            }
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        handle(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        handle(request, response);
    }

    private void handle(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding("UTF-8");
        }
        HttpSession httpSession = request.getSession(true);
        BSession session = (BSession) httpSession.getAttribute("objSession");
        if (session == null) {
            session = new BSession(application);
            httpSession.setAttribute("objSession", session);
        }
        session.clearErrors();
        actionFor(request.getParameter("userAction")).doAction(httpSession, request, response,
                new FWDispatcher(session));
    }

    /** The custom action with the longest prefix of userAction, else the default action. */
    private FWDefaultServletAction actionFor(String userAction) throws ServletException {
        String ua = userAction == null ? "" : userAction.trim();
        String best = null;
        for (String prefix : customActions.keySet()) {
            if ((ua.equals(prefix) || ua.startsWith(prefix + ".")) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return new FWDefaultServletAction(this);
        }
        try {
            return customActions.get(best).newInstance(this);
        } catch (Exception e) {
            throw new ServletException("custom action " + best + " cannot be created", e);
        }
    }
}
