package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

import java.util.List;

/**
 * Adresse courrier pour les listes: comme <code>TIAdresseFormater</code>, sans le titre.
 */
public class TIAdresseListFormater extends TIAdresseFormater {

    @Override
    protected List<String> getLignes(TIAbstractAdresseDataSource ds) {
        return getLignesSansTitre(ds);
    }
}
