package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

/**
 * Adresse courrier complète sur une seule ligne: les lignes de <code>TIAdresseFormater</code> séparées par ", ".
 */
public class TIAdresseHorizontalFormater extends TIAdresseFormater {

    /** Séparateur des éléments de l'adresse */
    protected static final String SEPARATEUR_HORIZONTAL = ", ";

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if (ds == null) {
            return "";
        }
        return String.join(SEPARATEUR_HORIZONTAL, getLignes(ds));
    }
}
