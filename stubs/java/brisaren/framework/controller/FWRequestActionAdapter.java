// Stand-in for the framework's request reader: builds the FWAction of a request from its userAction parameter.
package brisaren.framework.controller;

import javax.servlet.http.HttpServletRequest;

public class FWRequestActionAdapter {

    public FWAction adapt(HttpServletRequest request) {
        return new FWAction(request.getParameter("userAction"), request.getParameterMap());
    }
}
