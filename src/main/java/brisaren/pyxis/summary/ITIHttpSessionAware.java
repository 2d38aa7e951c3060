/*
 * Lets a module receive the HTTP session; the container passes it in before requesting content.
 */
package brisaren.pyxis.summary;

import javax.servlet.http.HttpSession;

public interface ITIHttpSessionAware {

    public void setHttpSession(HttpSession session);

}
