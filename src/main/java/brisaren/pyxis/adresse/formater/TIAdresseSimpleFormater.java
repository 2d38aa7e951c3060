package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Adresse courrier courte: la désignation, la rue et la localité, une ligne par élément.
 */
public class TIAdresseSimpleFormater extends TIAdresseFormater {

    @Override
    protected List<String> getLignes(TIAbstractAdresseDataSource ds) {
        List<String> lignes = new ArrayList<String>();

        ajouteDesignation(lignes, ds);
        ajoute(lignes, getRue(ds));
        ajoute(lignes, getLocalite(ds));

        return lignes;
    }
}
