package brisaren.pyxis.process.fusiontiers;

/**
 * Levée par un module (ITITiersFusionnable.canMerge) qui ne peut pas contrôler si la fusion de deux tiers est possible.
 */
public class TIFusionTiersCannotCheckMergeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TIFusionTiersCannotCheckMergeException(String message) {
        super(message);
    }
}
