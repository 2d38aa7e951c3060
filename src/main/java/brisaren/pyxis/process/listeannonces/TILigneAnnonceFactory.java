/*
 * Picks the row implementation for an announcement by comparing the given name with the fully
 * qualified names of three interfaces. Each call returns a new, uninitialised row. Any other name,
 * null included, gives null, and the caller must handle that.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.pyxis.api.ITIAvoirAdresse;
import brisaren.pyxis.api.ITIAvoirPaiement;
import brisaren.pyxis.api.ITIHistoriqueTiers;

public abstract class TILigneAnnonceFactory {
    public static ITILigneAnnonce newInstance(String interfaceName) {
        ITILigneAnnonce ligneAnnonce = null;

        if (ITIHistoriqueTiers.class.getName().equals(interfaceName)) {
            ligneAnnonce = new TILigneAnnonceHistoriqueTiers();
        } else if (ITIAvoirAdresse.class.getName().equals(interfaceName)) {
            ligneAnnonce = new TILigneAnnonceAvoirAdresse();
        } else if (ITIAvoirPaiement.class.getName().equals(interfaceName)) {
            ligneAnnonce = new TILigneAnnonceAvoirPaiement();
        }

        return ligneAnnonce;
    }
}
