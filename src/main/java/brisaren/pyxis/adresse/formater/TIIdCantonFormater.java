/*
 * Gives the canton identifier held by an already-loaded DataSource, trimmed, for use by any
 * formatter caller.
 */
package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

/**
 * Le canton de l'adresse: son identifiant (code système).
 */
public class TIIdCantonFormater implements ITIAdresseFormater {

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        // A missing DataSource or canton yields "", like the other formatters.
        if ((ds == null) || (ds.canton_id == null)) {
            return "";
        }
        return ds.canton_id.trim();
    }
}
