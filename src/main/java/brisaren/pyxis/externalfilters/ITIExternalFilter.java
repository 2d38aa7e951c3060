package brisaren.pyxis.externalfilters;

import brisaren.globall.db.BSession;

/**
 * Filtre SQL ajouté aux recherches de tiers par une autre application: sa jointure est ajoutée au from, sa condition au
 * where.
 */
public interface ITIExternalFilter {

    public String getFrom(BSession session, String currentFrom) throws Exception;

    public String getWhere(BSession session, String currentWhere) throws Exception;

    public void setCollection(String collection);
}
