package brisaren.pyxis.util;

import brisaren.globall.db.BSession;

import java.util.Enumeration;

/**
 * Enumération des lignes d'un fichier de maintenance (localités, rues, banques): chaque élément est le bean construit à
 * partir d'une ligne retenue du fichier.
 */
public interface ITIFileLineEnumeration extends Enumeration<Object> {

    /**
     * Contrôle que le fichier a le format attendu.
     * 
     * @return false si le fichier ne peut pas être lu ou si sa première ligne retenue ne peut pas être traitée
     */
    public boolean checkFormat();

    /**
     * @param session
     *            la session (pour les libellés)
     * @return la description du type de fichier lu
     */
    public String getDescription(BSession session);

    /**
     * Définit le fichier à lire (chemin local).
     * 
     * @param filename
     *            le chemin du fichier
     */
    public void setFilename(String filename);
}
