// Stand-in for the framework's view bean contract: a screen bean carries its session and a message for the page.
package brisaren.framework.bean;

import brisaren.globall.api.BISession;

public interface FWViewBeanInterface {

    BISession getISession();

    void setISession(BISession session);

    String getMessage();

    void setMessage(String message);

    String getMsgType();

    void setMsgType(String type);
}
