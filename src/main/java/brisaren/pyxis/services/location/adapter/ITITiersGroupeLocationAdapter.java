/*
 * Declares the operations on links between a tiers and a location group, each link being a
 * TIAvoirGroupeLocation with a start date, end date and remark. A link is created from tiers and
 * group ids, listed from either side through a manager, fetched by its own id or by tiers, group
 * and start date, then updated or removed using the fetched entity. Every method takes a BISession
 * and may throw Exception.
 */
package brisaren.pyxis.services.location.adapter;

import brisaren.globall.api.BISession;
import brisaren.pyxis.db.location.TIAvoirGroupeLocation;
import brisaren.pyxis.db.location.TIAvoirGroupeLocationManager;

public interface ITITiersGroupeLocationAdapter {

    public TIAvoirGroupeLocation addTiersGroupeLocation(BISession session, String idTiers, String idGroupe,
            String dateDebut, String dateFin, String remarque) throws Exception;

    public TIAvoirGroupeLocationManager getGroupeLocationsForTiers(BISession session, String idTiers) throws Exception;

    /**
     * Overload adding an activeOnly filter passed as a String rather than a boolean.
     */
    public TIAvoirGroupeLocationManager getGroupeLocationsForTiers(BISession session, String idTiers, String activeOnly)
            throws Exception;

    /**
     * Reverse lookup of addTiersGroupeLocation links: starts from the group and yields its tiers.
     */
    public TIAvoirGroupeLocationManager getTiersForGroupeLocations(BISession session, String idGroup) throws Exception;

    public TIAvoirGroupeLocationManager getTiersForGroupeLocations(BISession session, String idGroup, String activeOnly)
            throws Exception;

    public void removeAvoirGroupeLocation(BISession session, TIAvoirGroupeLocation avoir) throws Exception;

    /* TODO les semantiques doivent-etre a definir */
    public TIAvoirGroupeLocation retrieveAvoirGroupeLocation(BISession session, String idAvoirGroupeLocation)
            throws Exception;

    /**
     * Finds a link by tiers, group and start date together instead of by the link's own id.
     */
    public TIAvoirGroupeLocation retrieveAvoirGroupeLocation(BISession session, String idTiers, String idGroupe,
            String dateDebut) throws Exception;

    /***
     * utilise pour metre a jour la derniere visite d'un tiers par exemple
     * 
     * @param avoir
     * @param dateFin
     * @return
     */
    public TIAvoirGroupeLocation updateAvoirGroupeLocation(BISession session, TIAvoirGroupeLocation avoir,
            String idTiers, String idGroupe, String dateDebut, String dateFin, String remarque) throws Exception;
}
