package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

/**
 * Le canton de l'adresse: son code court (par exemple "VD").
 */
public class TICantonFormater implements ITIAdresseFormater {

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if ((ds == null) || (ds.canton_court == null)) {
            return "";
        }
        return ds.canton_court.trim();
    }
}
