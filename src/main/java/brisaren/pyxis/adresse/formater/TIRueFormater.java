package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

/**
 * La rue de l'adresse avec son numéro, par exemple "Avenue de la Gare 12".
 */
public class TIRueFormater extends TIAdresseFormater {

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if (ds == null) {
            return "";
        }
        return getRue(ds);
    }
}
