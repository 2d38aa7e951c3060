/*
 * Carries what a screen needs around one TIAvoirPaiement row: the web action and method, display
 * settings, and the tiers the row points to. getTiers loads that tiers lazily from the inherited
 * idTiers and session, and avoirPaiementAsXml builds on it. getIdExterneList asks the affiliation
 * mapper configured in TIApplication for the tiers' affiliation numbers and turns them into
 * value/label pairs.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.util.TIPyxisAffiliationMapper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Utilisé pour afficher les adresse d'un tier avec son ecran idoine
 * 
 */
public class TIAvoirPaiementViewBean extends TIAvoirPaiement implements FWViewBeanInterface {

    private static final long serialVersionUID = 1L;
    private String action = null;
    /**
     * Starts empty. setExceptIdApplication stores the caller's set object itself, so changes the
     * caller makes to it later are seen here.
     */
    private HashSet<String> exceptIdApplication = new HashSet<String>();
    private boolean isAllAdressesMaximized = false;
    private String method;
    /**
     * Kept as text with the default "0". Nothing in this class reads it as a number.
     */
    private String seuilAffichageAdresse = "0";
    /**
     * Cache for getTiers. Null means either not yet loaded or the last load failed.
     */
    private TITiers tiers = null;

    /**
     * Returns an empty string in two cases, when the tiers cannot be loaded and when building the
     * XML throws. A caller cannot tell either case apart from a tiers with no payment addresses.
     */
    public String avoirPaiementAsXml() {
        TITiers tiers = getTiers();
        if (tiers == null) {
            return "";
        }
        try {
            return tiers.getAdressesPaiementAsXml();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getAction() {
        return action;
    }

    public HashSet<String> getExceptIdApplication() {
        return exceptIdApplication;
    }

    /**
     * Tab of numerosAffilies.<br/>
     * Only the empty item if TIPyxisAffiliationMapper is used<br/>
     * All affiliation numbers for a tiers if another mapper is used
     * 
     * @return tab of numeroAffilies
     */
    public Vector<String[]> getIdExterneList() {
        Vector<String[]> list = new Vector<String[]>();

        // ajout par defaut
        list.add(new String[] { "", "" });

        // After the leading empty pair, each number is added as a pair whose value and label are
        // the same text.
        if (!(TIApplication.getAffMapper() instanceof TIPyxisAffiliationMapper)) {
            try {
                List<String> nos = TIApplication.getAffMapper().findNumerosAffiliation(getIdTiers(), getSession());
                Iterator<String> it = nos.iterator();
                while (it.hasNext()) {
                    String no = it.next();
                    list.add(new String[] { no, no });
                }
            } catch (Exception e) {
                // Pairs added before the failure stay in the list, so a partial list can be
                // returned.
                JadeLogger.error(this, "TIAvoirPaiement : Error, unable to get affiliation numbers.[idTiers="
                        + getIdTiers() + "] " + e.toString());
                return list;
            }
        }
        return list;

    }

    public String getMethod() {
        return method;
    }

    public String getSeuilAffichageAdresse() {
        return seuilAffichageAdresse;
    }

    public TITiers getTiers() {
        // The tiers is loaded once, from the idTiers current at the first call; changing idTiers
        // afterwards does not reload it. On failure the field is reset to null, so the next call
        // tries again.
        if (tiers == null) {
            tiers = new TITiers();
            try {
                tiers.setSession(getSession());
                tiers.setIdTiers(getIdTiers());
                tiers.retrieve();
            } catch (Exception e) {
                JadeLogger.error(this, "TIAvoirAdresse : Error, unable to get tiers.[idTiers=" + getIdTiers() + "]");
                tiers = null;
            }
        }
        return tiers;
    }

    public boolean isAllAdressesMaximized() {
        return isAllAdressesMaximized;
    }

    public void setAction(String newAction) {
        action = newAction;
    }

    /**
     * @param isAllAdressesMaximized
     *            the isAllAdressesMaximized to set
     */
    public void setAllAdressesMaximized(boolean isAllAdressesMaximized) {
        this.isAllAdressesMaximized = isAllAdressesMaximized;
    }

    public void setExceptIdApplication(HashSet<String> set) {
        exceptIdApplication = set;
    }

    public void setMethod(String newMethod) {
        method = newMethod;
    }

    /**
     * @param seuilAffichageAdresse
     *            the seuilAffichageAdresse to set
     */
    public void setSeuilAffichageAdresse(String seuilAffichageAdresse) {
        this.seuilAffichageAdresse = seuilAffichageAdresse;
    }

}
