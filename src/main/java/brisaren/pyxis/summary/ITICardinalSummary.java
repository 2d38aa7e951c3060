/*
 * Lets a module return four extra text parts for a tiers, named north, south, east and west; the
 * container copies each into the same-named TISummary field.
 */
package brisaren.pyxis.summary;

import brisaren.globall.db.BSession;

public interface ITICardinalSummary {

    public String getNorth(String idTiers, BSession userSession) throws Exception;

    public String getSouth(String idTiers, BSession userSession) throws Exception;

    public String getEast(String idTiers, BSession userSession) throws Exception;

    public String getWest(String idTiers, BSession userSession) throws Exception;

}
