// Stand-in for the framework's persistent-list interface: a pageable list of persistent objects.
package brisaren.globall.db;

import java.util.Iterator;

public interface BIPersistentObjectList {
    void find() throws Exception;

    void findNext() throws Exception;

    void findPrev() throws Exception;

    int size();

    int getSize();

    BIPersistentObject getEntity(int index);

    boolean canDoNext();

    boolean canDoPrev();

    int getOffset();

    int getCount() throws Exception;

    Iterator iterator();
}
