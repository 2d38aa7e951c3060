// Stand-in for the framework's servlet action: by default answers with the dispatcher's text page; custom actions override it.
package brisaren.framework.controller;

import brisaren.framework.servlets.FWServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FWDefaultServletAction {

    protected final FWServlet servlet;

    public FWDefaultServletAction(FWServlet servlet) {
        this.servlet = servlet;
    }

    /** Plumbing: the servlet's entry point, runs actionCustom. */
    public void doAction(HttpSession session, HttpServletRequest request, HttpServletResponse response,
            FWDispatcher dispatcher) throws ServletException, IOException {
        // Text printed on getOutputStream() is ISO-8859-1 (one byte a character); a forwarded JSP sets its own type.
        response.setContentType("text/html;charset=ISO-8859-1");
        actionCustom(session, request, response, dispatcher);
    }

    /**
     * The context-relative folder of the action's pages: "/" + module + "/" + package of the userAction, e.g.
     * "/pyxis/ext" for pyxis.ext.fgi.afficherChef (pages such as src/main/webapp/pyxis/ext/fgichef.jsp).
     */
    protected String getRelativeURLwithoutClassPart(HttpServletRequest request, HttpSession session) {
        String userAction = request.getParameter("userAction");
        String[] parts = userAction == null ? new String[0] : userAction.trim().split("\\.");
        if (parts.length >= 3) {
            return "/" + parts[0] + "/" + parts[1];
        }
        String servletPath = request.getServletPath();
        return servletPath == null ? "" : servletPath;
    }

    /** Default: dispatches the userAction and writes the text page (the bean goes to the session as "viewBean"). */
    protected void actionCustom(HttpSession session, HttpServletRequest request, HttpServletResponse response,
            FWDispatcher dispatcher) throws ServletException, IOException {
        String page = dispatcher.dispatch(request.getParameter("userAction"), request.getParameterMap());
        if (dispatcher.getViewBean() != null) {
            session.setAttribute("viewBean", dispatcher.getViewBean());
        }
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(page);
    }
}
