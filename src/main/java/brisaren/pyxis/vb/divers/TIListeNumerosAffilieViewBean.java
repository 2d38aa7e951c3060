package brisaren.pyxis.vb.divers;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

public class TIListeNumerosAffilieViewBean extends TIEmailViewBeanSupport {
    /**
     * The two bounds of the range of affiliate numbers, kept as plain strings; each stays empty when not set.
     */
    private String fromNumAffilie = "";
    private String toNumAffilie = "";

    /**
     * @return String le premier numéro d'affilié de la liste
     */
    public String getFromNumAffilie() {
        return fromNumAffilie;
    }

    /**
     * @return String le dernier numéro d'affilié de la liste
     */
    public String getToNumAffilie() {
        return toNumAffilie;
    }

    /**
     * @param string
     *            le premier numéro d'affilié
     */
    public void setFromNumAffilie(String string) {
        fromNumAffilie = string;
    }

    /**
     * @param string
     *            le dernier numéro d'affilié
     */
    public void setToNumAffilie(String string) {
        toNumAffilie = string;
    }
}
