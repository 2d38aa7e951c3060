package brisaren.pyxis.db.divers;

import java.io.Serializable;

/**
 * Résultat de <code>TITiers.manageAdressePaiement</code>: les identifiants déterminés pendant la création de l'adresse
 * de paiement, dont l'appelant peut avoir besoin.
 */
public class ITIAdressePaiementReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idLocalite = "";

    public void setIdLocalite(String idLocalite) {
        this.idLocalite = idLocalite;
    }
}
