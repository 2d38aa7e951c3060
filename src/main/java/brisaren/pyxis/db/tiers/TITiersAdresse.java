package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BManager;
import brisaren.pyxis.db.adressecourrier.TIAdresseData;

import java.io.Serializable;

/**
 * Un tiers avec son adresse courante, ligne de résultat de <code>TITiersAdresseManager</code>. Les données et leur
 * lecture sont celles de <code>TIAdresseData</code>; les sous-classes ajoutent les données de la personne AVS ou du
 * lien avec une administration.
 */
public class TITiersAdresse extends TIAdresseData implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public BManager getManager() {
        return new TITiersAdresseManager();
    }
}
