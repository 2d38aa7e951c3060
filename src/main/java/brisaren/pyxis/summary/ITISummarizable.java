/*
 * Summary module that builds an array of entries for a single tiers id.
 */
package brisaren.pyxis.summary;

import brisaren.globall.db.BSession;

public interface ITISummarizable extends ITIBaseSummarizable {

    public TISummaryInfo[] getInfoForTiers(String idTiers, BSession userSession) throws Exception;

}
