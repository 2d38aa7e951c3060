package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Adresse courrier pour les listes: comme <code>TIAdresseFormater</code>, sans le titre.
 */
public class TIAdresseListFormater extends TIAdresseFormater {

    public TIAdresseListFormater() {
        super();
    }

    @Override
    protected List<String> getLignes(TIAbstractAdresseDataSource ds) {
        List<String> lignes = new ArrayList<String>();

        ajouteDesignation(lignes, ds);
        ajoute(lignes, ds.attention);
        ajoute(lignes, getRue(ds));
        ajoute(lignes, ds.casePostale);
        ajoute(lignes, getLocalite(ds));
        if (isEtranger(ds)) {
            ajoute(lignes, ds.paysNom);
        }

        return lignes;
    }
}
