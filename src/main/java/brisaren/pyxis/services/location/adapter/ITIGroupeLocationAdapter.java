package brisaren.pyxis.services.location.adapter;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BEntity;
import brisaren.pyxis.db.location.TIGroupeLocation;
import brisaren.pyxis.db.location.TIGroupeLocationManager;
import brisaren.pyxis.db.location.TILocationLieeAGroupe;
import brisaren.pyxis.db.location.TILocationLieeAGroupeManager;

/**
 * Manages location groups and the dated links between a location entity and a group. Every call
 * uses the session it is given.
 */
public interface ITIGroupeLocationAdapter {

    /**
     * Unlike the five-argument overload, this one declares no checked exception.
     */
    public TIGroupeLocation addGroupeLocation(BISession session, String group, BEntity entity);

    /**
     * Create a new group location with specified parameters. The group location is not linked (refer to {@link #addLocationToAGroupe(BISession, TIGroupeLocation, BEntity)} if
     * this is the intent).
     * 
     * @param session
     * @param libelle
     * @param dateDebut
     *            inclusif, must be a valid date
     * @return
     */
    public TIGroupeLocation addGroupeLocation(BISession session, String libelle, String dateDebut, String dateFin,
            String remarque) throws Exception;

    /**
     * Create a link between entity (itemID and itemTable used to determine entity) and parent (must be persist). The
     * link is valid from this day.
     * 
     * @param session
     * @param parent
     *            persist group
     * @param entity
     * @return a link with the specified parent
     */
    public TILocationLieeAGroupe addLocationToAGroupe(BISession session, TIGroupeLocation parent, BEntity entity)
            throws Exception;

    /**
     * find groups matching the specified parameters.
     * 
     * @param session
     * @param libelle
     * @param dateValiditeEntre
     * @param dateValiditeEt
     * @param remarque
     * @return managers containing the results
     */
    public TIGroupeLocationManager findGroupeLocations(BISession session, String libelle,
            String dateValiditeEntre, String dateValiditeEt, String remarque) throws Exception;

    /**
     * find all links associated with specified location. Link(s) valid forever are included in the result. The
     * returning manager will contains an empty search if no links where found.
     * 
     * @param session
     * @param idLocation
     * @return
     */
    public TILocationLieeAGroupeManager findLienLocationGroupe(BISession session, String idLocation) throws Exception;

    /**
     * find all children of the specified group.
     * 
     * @param session
     * @param idGroupe
     * @return
     */
    public TILocationLieeAGroupeManager getChildren(BISession session, String idGroupe) throws Exception;

    /**
     * @param session
     * @param lien
     *            must be a persist entity
     * @return
     */
    public TIGroupeLocation getParent(BISession session, TILocationLieeAGroupe lien) throws Exception;

    /**
     * Takes the group entity itself, as returned by the add, retrieve or update methods, not its
     * id.
     */
    public void removeGroupe(BISession session, TIGroupeLocation groupe) throws Exception;

    /**
     * Takes the link entity, as returned by addLocationToAGroupe or retrieveLocationLieeAGroupe.
     */
    public void removeLocationToAGroupe(BISession session, TILocationLieeAGroupe lien) throws Exception;

    /**
     * find and return the group with the specified id.
     * 
     * @param session
     * @param idGroupe
     * @return visitor over the resulting group location, will be null if no result
     */
    public TIGroupeLocation retrieveGroupeLocation(BISession session, String idGroupe) throws Exception;

    /**
     * return link of type {@link TILocationLieeAGroupe} with the specified parameters. Will return null if no such link
     * exists
     * 
     * @param session
     * @param idLienLocationGroupe
     * @return
     */
    public TILocationLieeAGroupe retrieveLocationLieeAGroupe(BISession session, String idLienLocationGroupe)
            throws Exception;

    /**
     * update the group location to match specified parameters
     * 
     * @param session
     * @param idGroupe
     * @param libelle
     * @param dateDebut
     * @param dateFin
     * @param remarque
     * @return
     * @throws Exception
     */
    public TIGroupeLocation updateGroupeLocation(BISession session, String idGroupe, String libelle, String dateDebut,
            String dateFin, String remarque) throws Exception;
}
