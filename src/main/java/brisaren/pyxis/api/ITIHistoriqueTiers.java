package brisaren.pyxis.api;

/**
 * API de l'historique des données d'un tiers (table TIHISTP).
 * <p>
 * Seul le nom de l'interface est utilisé: il identifie ce type de donnée dans les annonces de changement (TIANNOP)
 * et dans leurs listes.
 * </p>
 */
public interface ITIHistoriqueTiers {
}
