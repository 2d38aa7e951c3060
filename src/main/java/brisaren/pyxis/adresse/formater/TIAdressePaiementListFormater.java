package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

import java.util.List;

/**
 * Adresse de paiement pour les listes: comme <code>TIAdressePaiementFormater</code>, avec le bénéficiaire sans son
 * titre (comme <code>TIAdresseListFormater</code>).
 */
public class TIAdressePaiementListFormater extends TIAdressePaiementFormater {

    @Override
    protected List<String> getLignesBeneficiaire(TIAbstractAdresseDataSource ds) {
        return getLignesSansTitre(ds);
    }
}
