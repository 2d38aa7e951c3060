/*
 * View bean for a payment address that adds screen state (tab, clearing, tiers id, selection
 * column, tiers) on top of TIAdressePaiement. _init picks the starting tab and, when no address id
 * is set but a tiers is, fetches that tiers' address valid today for a domain and type chosen from
 * the session. _validate turns the clearing, or one taken from the IBAN, into the id of a
 * head-office bank before handing over to the parent validation. The display getters read the bank
 * address and the address detail through the session on each call and return an empty string when
 * anything fails.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BStatement;
import brisaren.globall.parameters.FWParametersSystemCode;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressecourrier.TIAdresse;
import brisaren.pyxis.db.adressecourrier.TIAdresseManager;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresseManager;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.tiers.TIBanqueManager;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.util.TIIbanFormater;

public class TIAdressePaiementViewBean extends TIAdressePaiement implements FWViewBeanInterface {
    private static final long serialVersionUID = 1L;
    /**
     * Plain holders for request values; only idTiers and clearing are read by the logic below, and
     * clearing is only read, never set, by this class's own methods.
     */
    private String action = null;
    private String adresseDomaineTypeDesc = "";
    private String clearing = "";
    private String colonneSelection = "";
    private String doSynchroAvoirPaiement = "false";
    private String idApplication = null;
    private String idTiers = null;
    private String oldIdAdressePaiement = "";
    /**
     * Starting tab; _init resets it and getTab may overwrite it, so this value holds only until
     * one of them runs.
     */
    private String tab = "Mandat";
    private TITiers tiers = null;

    public TIAdressePaiementViewBean() {
        super();
    }

    @Override
    public void _init() {
        super._init();
        // With no unique payment address id the form opens on the bank tab, otherwise on the
        // mandate tab.
        if (JadeStringUtil.isIntegerEmpty(getIdAdressePmtUnique())) {
            tab = "Banque";
        } else {
            tab = "Mandat";
        }

        // rechercher la DomaineTypeAdresse si une idAdresse n'est pas donnée en paramètre
        if (JadeStringUtil.isIntegerEmpty(getIdAdresse()) && !JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            try {
                TIAvoirAdresse avoirAdresse = null;
                TITiers tiers = new TITiers();
                tiers.setSession(getSession());
                tiers.setIdTiers(idTiers);

                // Today's date joined with "." is the filter that keeps only address links whose
                // validity period contains today.
                String today = JACalendar.today().toStr(".");
                String type = "508008";
                // The domain is the first domain group found for the current user; when that is
                // empty, the code 519004 is used instead.
                String domaine = TIApplication.findFirstGroupeDomaine(getSession(), getSession().getUserId());

                if (JadeStringUtil.isIntegerEmpty(domaine)) {
                    domaine = "519004";
                }

                FWParametersSystemCode codeCourrier = new FWParametersSystemCode();
                codeCourrier.setSession(getSession());
                codeCourrier.setIdCode("508001");
                codeCourrier.retrieve();

                // The type stays 508008 only when the domain is 519004 and the system code 508001
                // has no default value; in every other case it switches.
                if (!"519004".equals(domaine) || codeCourrier.getValeurDefaut()) {
                    type = "508001"; // Courrier
                }

                TIAvoirAdresseManager mgr = new TIAvoirAdresseManager();
                mgr.setSession(getSession());
                mgr.setForTypeAdresse(type);
                mgr.setForIdApplication(domaine);
                mgr.setForDateEntreDebutEtFin(today);
                mgr.setForIdTiers(idTiers);
                // An empty external id is passed as a filter so that only links without an
                // external id are searched.
                mgr.setForIdExterne("");

                mgr.find();
                if (mgr.size() > 0) {
                    // When several links match, only the first one the manager returns is used.
                    avoirAdresse = (TIAvoirAdresse) mgr.getFirstEntity();
                }

                if (avoirAdresse != null) {
                    setIdTiersAdresse(avoirAdresse.getIdTiers());
                    setIdAdresse(avoirAdresse.getIdAdresse());

                    // The description shown with the address is the label of the domain, a slash,
                    // then the label of the type.
                    setAdresseDomaineTypeDesc(getSession().getCodeLibelle(domaine) + " / "
                            + getSession().getCodeLibelle(type));
                }
            } catch (Exception e) {
                // Any failure in the lookup is printed and dropped, so the bean simply stays
                // without an address and no error reaches the caller.
                e.printStackTrace();
            }
        }
    }

    /**
     * Validation
     * 
     * Controle que le clearing est valide et renseigne la banque correspondante
     * 
     * @throws Exception
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        // The account format code decides below whether a missing clearing may be taken from the
        // IBAN.
        String codeCompte = findCode();

        // Si vide, on contrôle
        if (JadeStringUtil.isIntegerEmpty(getIdTiersBanque())) {

            // On ne contrôle pas si le compte bancaire est vide, ou si le clearing est vide pour le code compte 524001
            if (!(JadeStringUtil.isBlank(getNumCompteBancaire()) || (JadeStringUtil.isBlank(getClearing()) && CS_SANS_FORMAT
                    .equals(codeCompte)))) {
                // A local copy is used so that a clearing taken from the IBAN is only used for the
                // bank search and never written back to the clearing field.
                String clearing = getClearing();

                // Sans clearing, on le déduit de l'IBAN
                if (JadeStringUtil.isIntegerEmpty(clearing) && !CS_SANS_FORMAT.equals(codeCompte)) {

                    TIIbanFormater ibanFormater = new TIIbanFormater();
                    String ibanUnformatted = null;

                    try {
                        ibanUnformatted = ibanFormater.check(getNumCompteBancaire());

                        if (JadeStringUtil.isIntegerEmpty(getIdTiersBanque())) {
                            if (ibanUnformatted == null) {
                                throw new Exception("IBAN Incorrect");
                            }
                            // Requiring at least 10 characters keeps substring(4, 9) inside the
                            // string; for example "CH1200123456789" gives the clearing "00123",
                            // the characters after the country code and check digits.
                            if (ibanUnformatted.length() < 10) {
                                throw new Exception("IBAN Incorrect");
                            }
                            clearing = ibanUnformatted.substring(4, 9);
                        }

                    } catch (Exception e) {
                        // A null or short result and any exception from check all end here; the
                        // local clearing then stays empty, so no bank search follows.
                        _addError(statement.getTransaction(), getSession().getLabel("IBAN_INCORRECT"));
                    }
                }

                if (!JadeStringUtil.isIntegerEmpty(clearing)) {

                    TIBanqueManager manager = new TIBanqueManager();
                    manager.setForClearing(clearing);
                    manager.setForIncludeInactif(new Boolean(false));
                    // Only active head-office banks count, so branches sharing a clearing do not
                    // make the result ambiguous.
                    manager.setForSiegeOnly(new Boolean(true));
                    manager.setSession(statement.getTransaction().getSession());
                    try {
                        manager.find(statement.getTransaction());
                        // The bank is set only when exactly one head office matches; zero or
                        // several matches each add their own labelled error.
                        if (manager.size() > 1) {
                            // plusieurs banques sièges ont le même clearing
                            _addError(statement.getTransaction(),
                                    getSession().getLabel("PLUSIEURS_BANQUES_POUR_CLEARING"));
                        } else if (manager.size() == 0) {
                            // aucune banque siège pour le clearing saisi
                            _addError(statement.getTransaction(), getSession().getLabel("AUCUNE_BANQUE_POUR_CLEARING"));
                        } else {
                            TIBanqueViewBean banque = (TIBanqueViewBean) manager.getEntity(0);
                            setIdTiersBanque(banque.getIdTiersBanque());
                        }
                    } catch (Exception e) {
                        _addError(statement.getTransaction(), getSession().getLabel("PROBLEME_RECH_BANQUE"));
                    }
                }
            }
        }
        // Banque renseignée : on la retire si le clearing et le compte sont vides
        else {
            // An existing bank is removed only when both clearing and account number are blank;
            // otherwise it is kept and not checked again.
            if (JadeStringUtil.isBlank(getClearing()) && JadeStringUtil.isBlank(getNumCompteBancaire())) {
                setIdTiersBanque("");
            }
        }

        // The parent validation runs only when neither the bean nor the transaction has recorded
        // an error, so a failed clearing lookup stops the rest.
        if (!hasErrors() && !statement.getTransaction().hasErrors()) {
            super._validate(statement);
        }
    }

    /**
     * Returns the action.
     * 
     * @return String
     */
    public String getAction() {
        return action;
    }

    public String getAdresseBanque() {
        if (!JadeStringUtil.isIntegerEmpty(getIdTiersBanque())) {
            try {
                TIAvoirAdresse avoirAdresse = new TIAvoirAdresse();
                TIAdresse adresse = null;
                TIAdresseManager manager = new TIAdresseManager();
                manager.setSession(getSession());
                // Restricts the search to the highest unique address id, which allows a single
                // address row to be matched below.
                manager.setForMaxIdAdresseUnique(true);

                String idAdresse = avoirAdresse.getIdAdresseCourrier(getSession(), getIdTiersBanque(), "519004");
                manager.setForIdAdresse(idAdresse);
                manager.find();

                // Anything other than exactly one address is treated as a failure and jumps to the
                // catch, which returns an empty string.
                if (manager.size() == 1) {
                    adresse = (TIAdresse) manager.getEntity(0);
                    TILocalite loca = new TILocalite();
                    loca.setSession(getSession());
                    loca.setIdLocalite(adresse.getIdLocalite());
                    loca.retrieve();

                    StringBuffer adrPrincipaleCourrier = new StringBuffer();
                    adrPrincipaleCourrier.append(adresse.getLigneAdresse1() + " " + adresse.getLigneAdresse2() + "\n");
                    adrPrincipaleCourrier.append(adresse.getRue() + "\n");
                    adrPrincipaleCourrier.append(loca.getLocaliteLong(getSession()));

                    return adrPrincipaleCourrier.toString();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the adresseDomaineTypeDesc.
     * 
     * @return String
     */
    public String getAdresseDomaineTypeDesc() {
        return adresseDomaineTypeDesc;
    }

    public String getClearing() {
        return clearing;
    }

    public String getColonneSelection() {
        return colonneSelection;
    }

    /**
     * Uses idTiersAdresse, which _init fills from the found address link, together with the
     * address id; an empty address id or any exception gives an empty string.
     */
    public String getDetailAdresse() {
        TIAdresse adr = new TIAdresse();
        if (!JadeStringUtil.isIntegerEmpty(getIdAdresse())) {
            try {
                return adr.getDetailAdresse(getSession(), getIdTiersAdresse(), getIdAdresse());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public String getDoSynchroAvoirPaiement() {
        return doSynchroAvoirPaiement;
    }

    /**
     * Returns the idApplication.
     * 
     * @return String
     */
    public String getIdApplication() {
        return idApplication;
    }

    /**
     * Returns the idTiers.
     * 
     * @return String
     */
    public String getIdTiers() {
        return idTiers;
    }

    /**
     * Ancienne clé principale
     * 
     */
    public String getOldIdAdressePaiement() {
        return oldIdAdressePaiement;
    }

    /**
     * Returns the tab.
     * 
     * @return String
     */
    public String getTab() {
        // Reading the tab also writes the field: a CCP number wins over a bank account, and with
        // neither the stored value is kept.
        if (!JadeStringUtil.isBlank(getNumCcp())) {
            tab = "CCP";
        } else if (!JadeStringUtil.isBlank(getNumCompteBancaire())) {
            tab = "Banque";
        }

        return tab;
    }

    /**
     * @return le tiers
     */
    public TITiers getTiers() {
        return tiers;
    }

    /**
     * Sets the action.
     * 
     * @param newAction
     *            The action to set
     */
    public void setAction(String newAction) {
        action = newAction;
    }

    /**
     * Sets the adresseDomaineTypeDesc.
     * 
     * @param adresseDomaineTypeDesc
     *            The adresseDomaineTypeDesc to set
     */
    public void setAdresseDomaineTypeDesc(String adresseDomaineTypeDesc) {
        this.adresseDomaineTypeDesc = adresseDomaineTypeDesc;
    }

    public void setClearing(String clearing) {
        this.clearing = clearing;
    }

    /**
     * sets the colonneSelection
     */
    public void setColonneSelection(String value) {
        colonneSelection = value;
    }

    public void setDoSynchroAvoirPaiement(String doSynchroAvoirPaiement) {
        this.doSynchroAvoirPaiement = doSynchroAvoirPaiement;
    }

    /**
     * Sets the idApplication.
     * 
     * @param newIdApplication
     *            The idApplication to set
     */
    public void setIdApplication(String newIdApplication) {
        idApplication = newIdApplication;
    }

    /**
     * Sets the idTiers.
     * 
     * @param newIdTiers
     *            The idTiers to set
     */
    public void setIdTiers(String newIdTiers) {
        idTiers = newIdTiers;
    }

    /**
     * Ancienne clé principale
     */
    public void setOldIdAdressePaiement(String oldIdAdressePaiement) {
        this.oldIdAdressePaiement = oldIdAdressePaiement;
    }

    /**
     * Sets the tab.
     * 
     * @param tab
     *            The tab to set
     */
    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * @param newTiers
     *            le tiers à définir
     */
    public void setTiers(TITiers newTiers) {
        tiers = newTiers;
    }
}
