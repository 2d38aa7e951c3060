package brisaren.pyxis.db.fusiontiers;

import brisaren.framework.bean.FWViewBeanInterface;

/**
 * Historique des états des fusions de tiers (table TIHFUSP): chaque réponse d'un module y est gardée, avec son
 * commentaire entier, alors que TIEFUSP ne garde que la dernière.
 */
public class TIHistoriqueFusionTiersEtatViewBean extends TIAbstractFusionTiersEtat implements FWViewBeanInterface {

    private static final long serialVersionUID = 1L;

    @Override
    protected String _getTableName() {
        return "TIHFUSP";
    }
}
