package brisaren.pyxis.db.divers;

/**
 * Entité dont les ajouts, modifications et suppressions sont annoncés dans la table des annonces (TIANNOP) par
 * <code>TIAnnonceCreator</code>.
 */
public interface ITIAnnonceable {

    /**
     * Date de l'annonce (jj.mm.aaaa). Une valeur vide signifie la date du jour.
     */
    public String getDateAnnonce();

    /**
     * Tiers concerné par le changement, vide si l'entité n'appartient pas à un tiers.
     */
    public String getIdTiersAnnonce();

    /**
     * Nom complet de l'interface d'API du type de donnée annoncé (ITIAvoirAdresse, ITIAvoirPaiement, ...). Les listes
     * d'annonces choisissent leur ligne d'après ce nom.
     */
    public String getInterfaceName();

    /**
     * Texte de la nouvelle donnée, gardé avec l'annonce. Il reste lisible quand la donnée a été supprimée depuis.
     */
    public String getNouvelleDonnee();
}
