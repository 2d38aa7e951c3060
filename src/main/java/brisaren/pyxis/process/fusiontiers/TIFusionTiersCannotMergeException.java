package brisaren.pyxis.process.fusiontiers;

/**
 * Levée par un module (ITITiersFusionnable.merge ou restore) qui ne peut pas fusionner ou restaurer deux tiers.
 */
public class TIFusionTiersCannotMergeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TIFusionTiersCannotMergeException(String message) {
        super(message);
    }
}
