package brisaren.pyxis.services.adressecourrier.service;

/**
 * Donne les services des groupes de localités et des liens entre les tiers et ces groupes.
 */
public abstract class TILocaliteServiceLocator {
    private static TIGroupeLocaliteService groupeLocaliteService = new TIGroupeLocaliteService();
    private static TITiersGroupeLocaliteService tiersGroupeLocaliteService = new TITiersGroupeLocaliteService();

    /**
     * @return le service des groupes de localités et de leurs localités
     */
    public static TIGroupeLocaliteService getGroupeLocaliteService() {
        return groupeLocaliteService;
    }

    /**
     * @return le service des liens entre les tiers et les groupes de localités
     */
    public static TITiersGroupeLocaliteService getTiersGroupeLocaliteService() {
        return tiersGroupeLocaliteService;
    }
}
