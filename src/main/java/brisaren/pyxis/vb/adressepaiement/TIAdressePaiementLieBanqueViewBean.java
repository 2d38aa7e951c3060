package brisaren.pyxis.vb.adressepaiement;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

/**
 * Classe ViewBean pour le représentation des adresses bancaires liées à un établissement bancaire.
 */
public class TIAdressePaiementLieBanqueViewBean extends TIEmailViewBeanSupport {

    /**
     * Id of the bank's tiers whose linked payment addresses are shown; empty until set.
     */
    private String idTiersBanque = "";

    /**
     * Constructeur de TIAdressePaiementLieBanqueViewBean.
     */
    public TIAdressePaiementLieBanqueViewBean() {
        super();
    }

    /**
     * @return java.lang.String
     */
    public String getIdTiersBanque() {
        return idTiersBanque;
    }

    /**
     * @param newIdTiersBanque
     *            java.lang.String
     */
    public void setIdTiersBanque(String newIdTiersBanque) {
        idTiersBanque = newIdTiersBanque;
    }
}
