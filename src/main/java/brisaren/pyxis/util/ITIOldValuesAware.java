package brisaren.pyxis.util;

/**
 * Entité qui garde une copie de ses valeurs telles qu'elles étaient avant la modification en cours.
 */
public interface ITIOldValuesAware {

    /**
     * Retourne la copie des anciennes valeurs, ou null si aucune copie n'a été faite.
     * 
     * @return l'ancien bean
     */
    public Object getOldBean();
}
