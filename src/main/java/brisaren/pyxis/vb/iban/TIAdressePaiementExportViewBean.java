package brisaren.pyxis.vb.iban;

import brisaren.pyxis.util.TIEmailViewBeanSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Form state for the export. Every field starts non-null, so a form read before any setter call
 * shows empty values and regroupement off.
 */
public class TIAdressePaiementExportViewBean extends TIEmailViewBeanSupport {
    private String clearing = "";
    private java.lang.Boolean regroupement = new Boolean(false);
    private List statut = new ArrayList();
    private String format = "";

    public String getClearing() {
        return clearing;
    }

    /**
     * Retourne le statut.
     * 
     * @return List
     */
    public List getStatut() {
        return statut;
    }

    public void setClearing(String clearing) {
        this.clearing = clearing;
    }

    /**
     * Positionne le statut.
     * 
     * @param statut
     *            Le statut à positionner
     */
    public void setStatut(List statut) {
        this.statut = statut;
    }

    /**
     * Retourne le regroupement.
     * 
     * @return java.lang.Boolean
     */
    public java.lang.Boolean getRegroupement() {
        return regroupement;
    }

    /**
     * Positionne le regroupement.
     * 
     * @param regroupement
     *            Le regroupement à positionner
     */
    public void setRegroupement(java.lang.Boolean regroupement) {
        this.regroupement = regroupement;
    }

    /**
     * Retourne le format.
     * 
     * @return String
     */
    public String getFormat() {
        return format;
    }

    /**
     * Positionne le format.
     * 
     * @param format
     *            Le format à positionner
     */
    public void setFormat(String format) {
        this.format = format;
    }
}
