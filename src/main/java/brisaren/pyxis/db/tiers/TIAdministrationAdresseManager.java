package brisaren.pyxis.db.tiers;

/**
 * Liste des administrations avec leur adresse de domicile: les critères et les jointures (adresse de domicile du
 * domaine standard, localité, pays) sont ceux de TIAdministrationManager; chaque ligne est une administration dont
 * getDescriptionAdministration() donne l'adresse.
 */
public class TIAdministrationAdresseManager extends TIAdministrationManager {

    private static final long serialVersionUID = 1L;
}
