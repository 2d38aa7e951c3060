package brisaren.pyxis.process.maintenance.rue;

/**
 * Une rue du fichier des localités et rues de la poste (enregistrement de type "04", champs séparés par ';'):
 * type, numéro de rue, ONRP de la localité, nom court, nom, noms courts et longs dans une autre graphie, type de lieu,
 * langue du nom, ... Seuls le numéro, l'ONRP, les deux noms et la langue sont repris; l'identifiant de la localité est
 * celui de la localité de même ONRP.
 */
public class TIRueFileLine {

    /** Position des colonnes reprises. */
    public static final int COL_NUM_RUE = 1;
    public static final int COL_ONRP = 2;
    public static final int COL_RUE_COURT = 3;
    public static final int COL_RUE = 4;
    public static final int COL_LANGUE = 8;

    private String idLocalite = "";
    private String langue = "";
    private String numRuePoste = "";
    private String onrp = "";
    private String rue = "";
    private String rueCourt = "";

    /**
     * @return l'identifiant de la localité de la rue, vide si aucune localité n'a son ONRP
     */
    public String getIdLocalite() {
        return idLocalite;
    }

    public String getLangue() {
        return langue;
    }

    public String getNumRuePoste() {
        return numRuePoste;
    }

    public String getOnrp() {
        return onrp;
    }

    public String getRue() {
        return rue;
    }

    public String getRueCourt() {
        return rueCourt;
    }

    public void setIdLocalite(String idLocalite) {
        this.idLocalite = idLocalite;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public void setNumRuePoste(String numRuePoste) {
        this.numRuePoste = numRuePoste;
    }

    public void setOnrp(String onrp) {
        this.onrp = onrp;
    }

    public void setRue(String rue) {
        this.rue = rue;
    }

    public void setRueCourt(String rueCourt) {
        this.rueCourt = rueCourt;
    }
}
