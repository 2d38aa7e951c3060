package brisaren.pyxis.util;

/**
 * Générateur de l'identifiant externe des tiers, fourni par <code>TIApplication.getIdTiersExterneGenerator()</code>.
 * <p>
 * Un générateur qui sait aussi formater et déformater l'identifiant implémente en plus
 * <code>brisaren.globall.format.IFormatData</code>; les recherches de tiers l'utilisent alors pour formater la
 * saisie.
 * </p>
 */
public interface ITIIdTiersExterneGenerator {
}
