/*
 * Summary module given the tiers search list bean instead of one tiers id; the container sets the
 * search, filter, address type and context path fields first, then calls getInfoForTiers for one
 * entry.
 */
package brisaren.pyxis.summary;

import brisaren.globall.db.BSession;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;

public interface ITIMultipleTiersSummarizable extends ITIBaseSummarizable {

    public TISummaryInfo getInfoForTiers(TIPersonneAvsAdresseListViewBean mgr, BSession userSession);

    public void setSearchField(String searchField);

    public void setforUseFiltersField(String forUseFiltersField);

    public void setAdresseTypeField(String adresseTypeField);

    public void setServerContext(String contextPath);

}
