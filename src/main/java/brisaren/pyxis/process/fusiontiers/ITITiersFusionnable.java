package brisaren.pyxis.process.fusiontiers;

import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;

/**
 * L'interface ITITiersFusionnable est la base des objets qui peuvent être fusionnés.
 */
public interface ITITiersFusionnable {

    /**
     * Test si le tiers peut être fusionné dans le groupe d'objet encapsuler par le tiers passé en paramètre
     * 
     * @param tiers le tiers qui encapsule un groupe d'objet du même type que this
     * @return un tiers composé des erreurs et warnings éventuels du merge.
     * @exception TIFusionTiersCannotCheckMergeException dés qu'une erreur est detecté.
     */
    public TIFusionTiers canMerge(TIFusionTiers tiers) throws TIFusionTiersCannotCheckMergeException;

    /**
     * Fusionne ce tiers dans le groupe d'objet encapsuler par le tiers passé en paramètre
     * 
     * @param tiers Le tiers cible de l'autre groupe de client
     * @return un tiers composé des warnings éventuels du merge.
     * @exception TIFusionTiersCannotMergeException si la fusion ne peut pas se faire.
     */
    public TIFusionTiers merge(TIFusionTiers tiers) throws TIFusionTiersCannotMergeException;

    /**
     * Restore les modification faites par le merge
     * 
     * @param tiersFusu Le tiers contenant les infos du restore
     * @return le tiers fusionné
     * @throws TIFusionTiersCannotMergeException s'il se passe un problème lors du restore
     */
    public TIFusionTiers restore(TIFusionTiers tiersFusu) throws TIFusionTiersCannotMergeException;

}
