package brisaren.pyxis.vb.divers;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

public class TIListeRentiersViewBean extends TIEmailViewBeanSupport {
    /**
     * Year, month and canton are kept as plain strings with no validation here; each stays empty
     * when not set.
     */
    private String annee = "";
    private String mois = "";
    private String canton = "";

    /**
     * Constructeur de TIListeRentiersViewBean.
     */
    public TIListeRentiersViewBean() {
        super();
    }

    /**
     * @return String annee
     */
    public String getAnnee() {
        return annee;
    }

    /**
     * @return String canton
     */
    public String getCanton() {
        return canton;
    }

    /**
     * @return String mois
     */
    public String getMois() {
        return mois;
    }

    /**
     * @param string
     *            l'année
     */
    public void setAnnee(String string) {
        annee = string;
    }

    /**
     * @param string
     *            le canton
     */
    public void setCanton(String string) {
        canton = string;
    }

    /**
     * @param string
     *            le mois
     */
    public void setMois(String string) {
        mois = string;
    }

}
