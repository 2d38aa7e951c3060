package brisaren.pyxis.api;

import brisaren.globall.api.BITransaction;

/**
 * API d'une adresse de paiement (table TIADRPP), implémentée par <code>TIAdressePaiement</code>.
 * <p>
 * Obtenue par <code>session.getAPIFor(ITIAdressePaiement.class)</code>; le nom de l'interface est aussi celui
 * enregistré dans les annonces de changement (TIANNOP).
 * </p>
 */
public interface ITIAdressePaiement {

    /**
     * Ajoute l'adresse de paiement dans la transaction donnée. L'identifiant unique est attribué par l'ajout.
     * 
     * @param transaction
     * @throws Exception
     */
    public void add(BITransaction transaction) throws Exception;

    public String getIdAdressePmtUnique();

    public void setCode(String code);

    /**
     * @param idAdresse
     *            l'adresse courrier du bénéficiaire
     */
    public void setIdAdresse(String idAdresse);

    /**
     * @param idTiersAdresse
     *            le tiers bénéficiaire
     */
    public void setIdTiersAdresse(String idTiersAdresse);

    /**
     * @param idTiersBanque
     *            le tiers de la banque
     */
    public void setIdTiersBanque(String idTiersBanque);

    public void setNumCcp(String numCcp);

    public void setNumCompteBancaire(String numCompteBancaire);
}
