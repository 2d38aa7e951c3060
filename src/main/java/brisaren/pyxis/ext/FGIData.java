package brisaren.pyxis.ext;

import java.io.Serializable;

/**
 * Un champ de longueur fixe d'un enregistrement FGI (voir FGIFileStructure). La valeur est toujours de la longueur du
 * champ: un champ vide ou non renseigné vaut des blancs.
 */
public class FGIData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int length;
    private String value;

    public FGIData(final int length) {
        this.length = length;
        value = " ".repeat(length);
    }

    /**
     * Reprend la valeur, complétée par des blancs à droite jusqu'à la longueur du champ. Null vaut vide.
     *
     * @throws Exception si la valeur est plus longue que le champ
     */
    public void feedValue(final String newValue) throws Exception {
        final String v = newValue == null ? "" : newValue;
        if (v.length() > length) {
            throw new Exception("la valeur '" + v + "' dépasse la longueur du champ (" + length + " caractères)");
        }
        value = v + " ".repeat(length - v.length());
    }

    /**
     * La valeur du champ, de la longueur du champ.
     */
    public String getValue() {
        return value;
    }

    /**
     * Le nombre de caractères du champ.
     */
    public int getLength() {
        return length;
    }
}
