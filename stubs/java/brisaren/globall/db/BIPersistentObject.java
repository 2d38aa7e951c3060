// Stand-in for the framework's persistent-object interface: id, lifecycle, spy and session of one object.
package brisaren.globall.db;

import brisaren.globall.api.BISession;

public interface BIPersistentObject {
    String getId();

    void setId(String id);

    void add() throws Exception;

    void update() throws Exception;

    void delete() throws Exception;

    void retrieve() throws Exception;

    BSpy getSpy();

    BISession getISession();

    void setISession(BISession session);
}
