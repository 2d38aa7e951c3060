package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Adresse de paiement pour les listes: comme <code>TIAdressePaiementFormater</code>, avec le bénéficiaire sans son
 * titre (comme <code>TIAdresseListFormater</code>).
 */
public class TIAdressePaiementListFormater extends TIAdressePaiementFormater {

    public TIAdressePaiementListFormater() {
        super();
    }

    @Override
    protected List<String> getLignesBeneficiaire(TIAbstractAdresseDataSource ds) {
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
