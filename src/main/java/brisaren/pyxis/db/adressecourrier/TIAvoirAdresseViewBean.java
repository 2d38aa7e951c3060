package brisaren.pyxis.db.adressecourrier;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BrisarenServer;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.adresse.formater.TIAdresseFormater;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.util.TIPyxisAffiliationMapper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * View bean for a tier's address link. Adds copy and display options and the helpers used by the
 * address screens.
 */
public class TIAvoirAdresseViewBean extends TIAvoirAdresse implements FWViewBeanInterface {
    private static final long serialVersionUID = 1L;

    private String action = null;
    private String copyToIdApplication = "";
    private HashSet<String> exceptIdApplication = new HashSet<String>();
    private boolean isAllAdressesMaximized = false;
    private String method;

    /**
     * Kept as a string, defaulting to "0".
     */
    private String seuilAffichageAdresse = "0";

    public String getAction() {
        return action;
    }

    /**
     * Retourne toutes les adresses du tiers formatees en XML.
     */
    public String getAvoirAdresseAsXml() {
        // Returns an empty string when there is no tier or when building the XML fails.
        TITiers tiers = getTiers();

        if (tiers == null) {
            return "";
        }

        try {
            return tiers.getAdressesCourriersAsXml();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gets the copyToIdApplication value.
     * 
     * @return The copyToIdApplication value
     */
    public String getCopyToIdApplication() {
        return copyToIdApplication;
    }

    /**
     * Retourne le detail formate de l'adresse
     */
    public String getDetailAdresse() {
        // With a unique internal address id, the address is loaded into a data source and
        // formatted. Otherwise the detail built by the parent is returned.
        if (!JadeStringUtil.isBlank(this.getIdAdresseIntUnique())) {
            TIAdresseDataSource dataSource = new TIAdresseDataSource();
            dataSource.load(this);

            TIAdresseFormater formater = new TIAdresseFormater();
            return formater.format(dataSource);
        } else {
            return this._getDetailAdresse();
        }
    }

    public HashSet getExceptIdApplication() {
        return exceptIdApplication;
    }

    /**
     * Retourne la liste des numeros d'affilie existants.
     */
    public Vector getIdExterneList() {
        // The first entry is an empty pair, so the list always offers a blank choice. Each
        // affiliation number serves as both value and label.
        Vector<String[]> list = new Vector<String[]>();
        list.add(new String[] { "", "" });

        // Only mappers other than TIPyxisAffiliationMapper are queried; with that mapper only the
        // blank entry is returned. On failure the entries added so far are returned.
        if (!(TIApplication.getAffMapper() instanceof TIPyxisAffiliationMapper)) {
            try {
                List<String> nos = TIApplication.getAffMapper().findNumerosAffiliation(getIdTiers(), getSession());

                Iterator<String> it = nos.iterator();

                while (it.hasNext()) {
                    String no = it.next();
                    list.add(new String[] { no, no });
                }
            } catch (Exception e) {
                return list;
            }
        }
        return list;
    }

    /**
     * Gets the method value.
     * 
     * @return The method value
     */
    public String getMethod() {
        return method;
    }

    /**
     * Gets the seuilAffichageAdresse value.
     * 
     * @return The seuilAffichageAdresse value
     */
    public String getSeuilAffichageAdresse() {
        return seuilAffichageAdresse;
    }

    /**
     * False whenever the PYXIS application cannot be obtained or its check throws; the exception
     * is logged as a warning.
     */
    public boolean hasCopyToIdApplication() {
        boolean hasCopyToIdApplication = false;
        try {
            TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
            hasCopyToIdApplication = app.hasCopyAvoirAdresseToIdApplication();
        } catch (Exception e) {
            JadeLogger.warn(this, e);
        }

        return hasCopyToIdApplication;
    }

    /**
     * Determine si toutes les adresses courriers sont affichees en mode maximise dans l'onglet Tiers>Detail>Adresses.
     * 
     * @return the isAllAdressesMaximized
     */
    public boolean isAllAdressesMaximized() {
        return isAllAdressesMaximized;
    }

    public void setAction(String newAction) {
        action = newAction;
    }

    /**
     * Sets the isAllAdressesMaximized.
     * 
     * @param isAllAdressesMaximized
     *            The isAllAdressesMaximized to set
     */
    public void setAllAdressesMaximized(boolean isAllAdressesMaximized) {
        this.isAllAdressesMaximized = isAllAdressesMaximized;
    }

    /**
     * Sets the copyToIdApplication.
     * 
     * @param newCopyToIdApplication
     *            The copyToIdApplication to set
     */
    public void setCopyToIdApplication(String newCopyToIdApplication) {
        copyToIdApplication = newCopyToIdApplication;
    }

    public void setExceptIdApplication(HashSet<String> set) {
        exceptIdApplication = set;
    }

    /**
     * Sets the method.
     * 
     * @param newMethod
     *            The method to set
     */
    public void setMethod(String newMethod) {
        method = newMethod;
    }

    /**
     * Sets the seuilAffichageAdresse.
     * 
     * @param seuilAffichageAdresse
     *            The seuilAffichageAdresse to set
     */
    public void setSeuilAffichageAdresse(String seuilAffichageAdresse) {
        this.seuilAffichageAdresse = seuilAffichageAdresse;
    }
}
