package brisaren.pyxis.adresse.formater;

import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

/**
 * Mise en forme d'une adresse chargée dans une DataSource (<code>TIAdresseDataSource</code> pour une adresse
 * courrier, <code>TIAdressePaiementDataSource</code> pour une adresse de paiement).
 */
public interface ITIAdresseFormater {

    /**
     * Retourne l'adresse mise en forme.
     * 
     * @param ds
     *            la DataSource déjà chargée; null donne ""
     * @return le texte de l'adresse
     */
    public String format(TIAbstractAdresseDataSource ds);
}
