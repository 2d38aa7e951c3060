/*
 * Carries a tiers id and a raw list of letter-type documents for a view; both start empty, not
 * null, and are exposed through plain getters and setters.
 */
package brisaren.pyxis.services.lettrestype;

import brisaren.pyxis.util.TIViewBeanSupport;

import java.util.ArrayList;

public class TIListLettresTypeViewBean extends TIViewBeanSupport {

    private String idTiers = "";

    private ArrayList docs = new ArrayList();

    public ArrayList getDocs() {
        return docs;
    }

    public void setDocs(ArrayList docs) {
        this.docs = docs;
    }

    public String getIdTiers() {
        return idTiers;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

}
