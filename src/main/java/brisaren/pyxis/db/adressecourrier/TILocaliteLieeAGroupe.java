package brisaren.pyxis.db.adressecourrier;

import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.db.location.TILocationLieeAGroupe;

/**
 * Localité liée à un groupe de localités (table TILGRL): l'entité liée est une localité (TILOCAP.HJILOC), le nom de
 * classe enregistré est celui de <code>TILocalite</code>.
 * 
 * @see brisaren.pyxis.db.location.TILocationLieeAGroupe
 */
public class TILocaliteLieeAGroupe extends TILocationLieeAGroupe {
    private static final long serialVersionUID = 1L;

    /**
     * Lue au premier appel de getLocalite, relue si l'entité liée a changé.
     */
    private transient TILocalite localite = null;

    public TILocaliteLieeAGroupe() {
        super();
        // The managers of this class search the links by this class name.
        setLinkedEntityClassName(TILocalite.class.getName());
    }

    /**
     * @return la localité liée; une localité vide (nouvelle) si le lien n'en désigne pas ou si elle n'existe pas
     */
    public TILocalite getLocalite() {
        if ((localite == null) || !localite.getIdLocalite().equals(getLinkedEntityId())) {
            localite = new TILocalite();
            localite.setSession(getSession());
            localite.setIdLocalite(getLinkedEntityId());
            if (!JadeStringUtil.isIntegerEmpty(getLinkedEntityId())) {
                try {
                    localite.retrieve();
                } catch (Exception e) {
                    JadeLogger.error(this, "TILocaliteLieeAGroupe : localité " + getLinkedEntityId() + " illisible : " + e);
                }
            }
        }
        return localite;
    }
}
