package brisaren.pyxis.exception;

/**
 * Erreur d'une étape de la fusion de tiers (donnée requise absente, par exemple l'id de la fusion).
 */
public class TIFusionTiersException extends Exception {

    private static final long serialVersionUID = 1L;

    public TIFusionTiersException(String message) {
        super(message);
    }
}
