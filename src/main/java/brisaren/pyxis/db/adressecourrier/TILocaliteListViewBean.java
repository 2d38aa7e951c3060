package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BSession;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * ViewBean pour la liste des localités de la table TILOCAP
 * </p>
 * 
 */

public class TILocaliteListViewBean extends TILocaliteManager implements FWListViewBeanInterface {
    private static final long serialVersionUID = 1L;
    private String action = "";
    private String colonneSelection = "";

    /**
     * getAction.
     * 
     * @return String action
     */
    public String getAction() {
        return action;
    }

    /**
     * Returns the colonneSelection.
     * 
     * @return String
     */
    public String getColonneSelection() {
        return colonneSelection;
    }

    /**
     * getIdLocalite.
     * 
     * @param pos
     *            pos
     * 
     * @return String
     */
    public String getIdLocalite(int pos) {
        // Every row is cast to TILocalite, which holds because the inherited manager creates
        // TILocalite entities. A position outside the loaded rows fails in getEntity.
        return ((TILocalite) getEntity(pos)).getIdLocalite();
    }

    /**
     * getLocalite.
     * 
     * @param pos
     *            pos
     * 
     * @return String
     */
    public String getLocalite(int pos) {
        return ((TILocalite) getEntity(pos)).getLocalite();
    }

    /**
     * getIdCanton.
     * 
     * @param pos
     *            pos
     * 
     * @return String
     */
    public String getIdCanton(int pos) {
        return ((TILocalite) getEntity(pos)).getIdCanton();
    }

    /**
     * getLocaliteLong.
     * 
     * @param httpSession
     *            httpSession
     * @param pos
     *            pos
     * 
     * @return String
     */
    public String getLocaliteLong(HttpSession httpSession, int pos) {
        try {
            // Needs a BSession stored under the "objSession" attribute of the HTTP session.
            BSession bsession = (brisaren.globall.db.BSession) httpSession.getAttribute("objSession");

            return ((TILocalite) getEntity(pos)).getLocaliteLong(bsession);
        } catch (Exception e) {
            // A missing session, a wrong attribute type or a bad position is only printed. The row
            // then shows "?" so the list still renders.
            e.printStackTrace();

            return "?";
        }
    }

    /**
     * getNumPostal.
     * 
     * @param pos
     *            pos
     * 
     * @return String
     */
    public String getNumPostal(int pos) {
        // Shows the whole postal number (getNumPostalEntier) rather than the raw stored one.
        return ((TILocalite) getEntity(pos)).getNumPostalEntier();
    }

    /**
     * getPays.
     * 
     * @param pos
     *            pos
     * 
     * @return String
     */
    public String getPays(int pos) {
        TILocalite entity = ((TILocalite) getEntity(pos));

        String langue = getSession().getIdLangueISO();

        // "de" selects the German label and "it" the Italian one. Every other language code,
        // including null, falls back to French.
        if ("de".equals(langue)) {
            return entity.getLibellePaysAl();
        } else if ("it".equals(langue)) {
            return entity.getLibellePaysIt();
        } else {
            return entity.getLibellePaysFr();
        }
    }

    /**
     * Sets the action.
     * 
     * @param action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Sets the colonneSelection.
     * 
     * @param colonneSelection
     *            the colonneSelection to set
     */
    public void setColonneSelection(String colonneSelection) {
        this.colonneSelection = colonneSelection;
    }
}
