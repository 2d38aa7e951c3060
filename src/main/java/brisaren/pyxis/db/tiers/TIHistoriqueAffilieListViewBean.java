/*
 * Lists affiliate history rows and gives the page per-row accessors by position, turning the motif
 * code into its label and the tiers id into the tiers' name.
 */
package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BSession;

import javax.servlet.http.HttpSession;

public class TIHistoriqueAffilieListViewBean extends TIHistoriqueAffilieManager implements FWListViewBeanInterface {

    private static final long serialVersionUID = 1L;
    /**
     * action is only stored and returned here.
     */
    private java.lang.String action = null;

    public TIHistoriqueAffilieListViewBean() {
        super();
    }

    public java.lang.String getAction() {
        return action;
    }

    public String getEntreeVigueur(int pos) {
        return ((TIHistoriqueAffilie) getEntity(pos)).getEntreeVigueur();
    }

    public String getFinVigueur(int pos) {
        return ((TIHistoriqueAffilie) getEntity(pos)).getFinVigueur();
    }

    public String getMotif(int pos) {
        try {
            // The motif code is turned into text through the session's code labels; any failure
            // prints the error and returns "".
            return getSession().getCodeLibelle(((TIHistoriqueAffilie) getEntity(pos)).getMotifHistorique());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getNom(HttpSession httpSession, int pos) {
        try {
            // Uses the session stored under "objSession" in the HTTP session, not the manager's
            // own; every failure, including a bad position or cast, returns "".
            BSession bsession = (BSession) httpSession.getAttribute("objSession");
            TITiers tiers = new TITiers();
            tiers.setSession(bsession);
            tiers.setIdTiers(((TIHistoriqueAffilie) getEntity(pos)).getIdTiers());
            tiers.retrieve();
            return tiers.getNom();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Retrieves the tiers with this manager's session. A retrieve failure returns "".
     */
    public String getNom(int pos) {
        TITiers tiers = new TITiers();
        tiers.setSession(getSession());

        // Unlike the HTTP variant, errors from getEntity here are not caught.
        tiers.setIdTiers(((TIHistoriqueAffilie) getEntity(pos)).getIdTiers());
        try {
            tiers.retrieve();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return tiers.getNom();
    }

    public String getNumAffilie(int pos) {
        return ((TIHistoriqueAffilie) getEntity(pos)).getNumAffilie();
    }

    public void setAction(java.lang.String newAction) {
        action = newAction;
    }
}
