/*
 * Lists a tiers' address links and gives each row's labels for display, read by its position in
 * the loaded result. getApplication and getType turn stored codes into labels through the session,
 * getLocalite reads the locality from the database, and getNom joins two address lines. Each
 * helper that can fail prints the error and returns an empty string, so one bad row does not break
 * the list.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWListViewBeanInterface;

public class TIAvoirAdresseListViewBean extends TIAvoirAdresseManager implements FWListViewBeanInterface {
    private static final long serialVersionUID = 1L;

    private String action = null;
    private String idTiers = null;

    public String getAction() {
        return action;
    }

    /**
     * Retourne le libelle de l'application de l'adresse a la position donnee
     */
    public String getApplication(int pos) {
        try {
            return getSession().getCodeLibelle(((TIAvoirAdresse) getEntity(pos)).getIdApplication());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getIdTiers() {
        return idTiers;
    }

    /**
     * Retrieves the locality from the database on each call, once per row displayed.
     */
    public String getLocalite(int pos) {
        TIAvoirAdresse entity = (TIAvoirAdresse) getEntity(pos);
        TILocalite loca = new TILocalite();
        loca.setSession(getSession());
        loca.setIdLocalite(entity.getIdLocalite());
        try {
            loca.retrieve();
            return loca.getLocaliteLong(getSession());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getNom(int pos) {
        TIAvoirAdresse entity = (TIAvoirAdresse) getEntity(pos);
        return entity.getLigneAdresse1() + " " + entity.getLigneAdresse2();
    }

    public String getType(int pos) {
        try {
            return getSession().getCodeLibelle(((TIAvoirAdresse) getEntity(pos)).getTypeAdresse());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setAction(String newAction) {
        action = newAction;
    }

    public void setIdTiers(String newIdTiers) {
        idTiers = newIdTiers;
    }

}
