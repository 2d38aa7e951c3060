package brisaren.pyxis.services.decoration;

import org.w3c.dom.Node;

/**
 * Décorateur d'une liste de tiers: une requête compte, pour chaque tiers de la liste, les éléments qui le concernent
 * (colonnes NB, IDDECO, IDTIERS), et le compte est affiché aux couleurs du décorateur dès qu'il atteint getFromNb().
 */
public interface ITITiersDecorator {

    /**
     * Identifiant du décorateur, rendu par la requête dans la colonne IDDECO.
     */
    public String getId();

    /**
     * Lit la configuration du décorateur: attributs id, from, fg et bg du noeud.
     */
    public void init(Node node) throws Exception;

    /**
     * Couleur du texte.
     */
    public String getColor();

    /**
     * Couleur de fond.
     */
    public String getBackground();

    /**
     * Nombre à partir duquel le compte est affiché.
     */
    public int getFromNb();

    /**
     * Requête de comptage pour la liste d'identifiants de tiers donnée (séparés par des virgules).
     */
    public String buildQuery(String tiersList);
}
