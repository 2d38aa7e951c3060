package brisaren.pyxis.util;

import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.FWIncrementation;

import java.util.LinkedList;

/**
 * Hands out the ids of a table from its counter (the one entities use when they are added), a batch at a time: each
 * batch is taken from the counter in a transaction of its own, committed at once, so that the ids stay reserved
 * whatever becomes of the work that uses them.
 */
public class TIIDProvider {

    /** The counter of a table, read through the entities' own incrementation. */
    private static class Compteur extends FWIncrementation {
        private static final long serialVersionUID = 1L;

        String suivant(BTransaction transaction, String table) {
            return _incCounter(transaction, "0", table, "0", "0");
        }
    }

    private final LinkedList<String> ids = new LinkedList<String>();
    private final int nbIds;
    private final BSession session;
    private final String tableName;

    /**
     * @param tableName
     *            table whose counter gives the ids (for example "TIADRPP")
     * @param session
     *            session of the user
     * @param nbIds
     *            number of ids taken from the counter at a time (at least one)
     */
    public TIIDProvider(String tableName, BSession session, int nbIds) {
        this.tableName = tableName;
        this.session = session;
        this.nbIds = Math.max(1, nbIds);
    }

    /**
     * @return the next id reserved for the table
     * @throws Exception
     *             when the counter cannot be read or changed
     */
    public String nextId() throws Exception {
        if (ids.isEmpty()) {
            reserver();
        }
        return ids.removeFirst();
    }

    private void reserver() throws Exception {
        BTransaction transaction = new BTransaction(session);
        try {
            transaction.openTransaction();
            Compteur compteur = new Compteur();
            compteur.setSession(session);
            for (int i = 0; i < nbIds; i++) {
                ids.add(compteur.suivant(transaction, tableName));
            }
            transaction.commit();
        } catch (Exception e) {
            ids.clear();
            throw e;
        } finally {
            transaction.closeTransaction();
        }
    }
}
