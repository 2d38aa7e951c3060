package brisaren.pyxis.db.fusiontiers;

/**
 * Etat d'une fusion de tiers pour un module (table TIEFUSP): la dernière réponse du module. Un module a au plus un état
 * par fusion: l'étape suivante efface le précédent (TIFusionTiersSqlProvider.deleteFusionTiersEtat) avant d'écrire le
 * sien.
 */
public class TIFusionTiersEtat extends TIAbstractFusionTiersEtat {

    private static final long serialVersionUID = 1L;

    @Override
    protected String _getTableName() {
        return "TIEFUSP";
    }
}
