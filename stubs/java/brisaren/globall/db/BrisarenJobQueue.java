// Stand-in for the framework's job queues: the four queues a process may ask for (the launcher here runs all alike).
package brisaren.globall.db;

public final class BrisarenJobQueue {
    public static final BrisarenJobQueue READ_SHORT = new BrisarenJobQueue("READ_SHORT");
    public static final BrisarenJobQueue READ_LONG = new BrisarenJobQueue("READ_LONG");
    public static final BrisarenJobQueue UPDATE_SHORT = new BrisarenJobQueue("UPDATE_SHORT");
    public static final BrisarenJobQueue UPDATE_LONG = new BrisarenJobQueue("UPDATE_LONG");

    private final String name;

    private BrisarenJobQueue(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
