/*
 * Form bean that holds a start date, end date, change type and print type as strings, on top of
 * what TIEmailViewBeanSupport provides. Only the print type has a default; every other field
 * starts empty.
 */
package brisaren.pyxis.vb.divers;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

public class TIAnnonceViewBean extends TIEmailViewBeanSupport {
    private String dateDebut = "";
    private String dateFin = "";
    private String typeChangement = "";
    /**
     * The print type is pdf unless setTypeImpression stores another value.
     */
    private String typeImpression = "pdf";

    public TIAnnonceViewBean() {
        super();
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public String getDateFin() {
        return dateFin;
    }

    public String getTypeChangement() {
        return typeChangement;
    }
    public String getTypeImpression() {
        return typeImpression;
    }

    public void setDateDebut(String string) {
        dateDebut = string;
    }

    public void setDateFin(String string) {
        dateFin = string;
    }

    public void setTypeChangement(String string) {
        typeChangement = string;
    }
    public void setTypeImpression(String string) {
        typeImpression = string;
    }

}
