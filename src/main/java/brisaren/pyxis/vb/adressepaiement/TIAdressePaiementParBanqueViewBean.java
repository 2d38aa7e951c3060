package brisaren.pyxis.vb.adressepaiement;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

/**
 * Classe ViewBean pour la représentation des adresses bancaires d'un tiers.
 */
public class TIAdressePaiementParBanqueViewBean extends TIEmailViewBeanSupport {
    /**
     * Empty until set.
     */
    private java.lang.String clearing = "";
    /**
     * Defaults to false. The setter also accepts null, so the getter can return null.
     */
    private java.lang.Boolean regroupement = new Boolean(false);

    /**
     * Constructeur de TIAdressePaiementParBanqueViewBean.
     */
    public TIAdressePaiementParBanqueViewBean() {
        super();
    }

    /**
     * Getter.
     * 
     * @return the clearing
     */
    public java.lang.String getClearing() {
        return clearing;
    }

    /**
     * Getter.
     * 
     * @return the regroupement
     */
    public java.lang.Boolean getRegroupement() {
        return regroupement;
    }

    /**
     * Setter.
     * 
     * @param clearing
     *            the clearing to set
     */
    public void setClearing(java.lang.String clearing) {
        this.clearing = clearing;
    }

    /**
     * Setter.
     * 
     * @param regroupement
     *            the regroupement to set
     */
    public void setRegroupement(java.lang.Boolean regroupement) {
        this.regroupement = regroupement;
    }

}
