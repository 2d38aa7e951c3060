package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

/**
 * La localité de l'adresse (son nom, sans le NPA).
 */
public class TILocaliteFormater implements ITIAdresseFormater {

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if ((ds == null) || (ds.localiteNom == null)) {
            return "";
        }
        return ds.localiteNom.trim();
    }
}
