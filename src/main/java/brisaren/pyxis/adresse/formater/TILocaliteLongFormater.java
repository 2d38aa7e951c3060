package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

/**
 * La localité de l'adresse avec son NPA, par exemple "1000 Lausanne".
 */
public class TILocaliteLongFormater extends TIAdresseFormater {

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if (ds == null) {
            return "";
        }
        return getLocalite(ds);
    }
}
