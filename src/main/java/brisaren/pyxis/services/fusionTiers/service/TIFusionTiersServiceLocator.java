/*
 * Gives every caller one shared TIFusionTiersService, created once when this class is loaded.
 */
package brisaren.pyxis.services.fusionTiers.service;

public abstract class TIFusionTiersServiceLocator {
    private static TIFusionTiersService fusionTiersService = new TIFusionTiersService();

    /**
     * Returns the service.
     * @return TIFusionTiersService
     */
    public static TIFusionTiersService getFusionTiersService() {
        return fusionTiersService;
    }

}
