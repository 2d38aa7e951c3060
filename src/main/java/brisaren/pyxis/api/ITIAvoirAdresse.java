package brisaren.pyxis.api;

/**
 * API du lien entre un tiers et une adresse courrier (table TIAADRP).
 * <p>
 * Seul le nom de l'interface est utilisé: il identifie ce type de donnée dans les annonces de changement (TIANNOP)
 * et dans leurs listes.
 * </p>
 */
public interface ITIAvoirAdresse {
}
