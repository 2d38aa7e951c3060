/*
 * Report row for a payment-address announcement, built like the mail-address row. init loads the
 * third party, and for four third-party types also its insured-person record. It then retrieves
 * the new payment relation by the announcement's new id and checks the session for errors before
 * looking at the result. A relation not found marks the row deleted; otherwise the previous
 * relation is looked up. getFieldAdresse formats a relation as the application label, the start
 * and end dates with "..." for empty ones, a blank line and the formatted payment address. Unlike
 * the mail-address row, no type label or new-data text is shown. init must run before any getter.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.globall.db.BSession;
import brisaren.pyxis.adresse.datasource.TIAdressePaiementDataSource;
import brisaren.pyxis.adresse.formater.TIAdressePaiementListFormater;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementData;
import brisaren.pyxis.db.divers.TIAnnonce;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.db.tiers.TITiersViewBean;

public class TILigneAnnonceAvoirPaiement implements ITILigneAnnonce {
    private TIAdressePaiementData avoirPaiementNouveau = new TIAdressePaiementData();
    private TIAdressePaiementData avoirPaiementPrecedant = new TIAdressePaiementData();
    /**
     * Set by init when the new relation cannot be retrieved; getAncien then returns "" and
     * getNouveau returns only the fixed deleted text.
     */
    private boolean isDeleted = false;
    private TITiersViewBean personneAvs = new TITiersViewBean();
    private BSession session = null;
    private TITiers tiers = new TITiers();

    @Override
    public String getAncien() {
        if (isDeleted) {
            return "";
        } else {
            return getFieldAdresse(avoirPaiementPrecedant);
        }
    }

    @Override
    public String getDescription() {
        // Uses the session saved in init, so calling this before init throws NullPointerException.
        if ("DE".equalsIgnoreCase(session.getIdLangueISO())) {
            return "Zahlungsadresse";
        } else {
            return "Adresse de\npaiement";
        }
    }

    /**
     * A null relation gives "", and the hidden applications give null. Otherwise the text is the
     * application label on its own line, then the dates with "..." for any empty one, a blank line
     * and the formatter's output. With empty start and end dates the date line reads "... - ...".
     */
    private String getFieldAdresse(TIAdressePaiementData adressePaiementData) {
        if (adressePaiementData == null) {
            return "";
        }

        // Addresses of these applications are hidden from users without litigation access
        if (!TIApplication.hasContentieuxAccess(adressePaiementData.getSession().getUserInfo())) {
            if ("519013".equals(adressePaiementData.getIdApplication())) {
                return null;
            } else if ("519014".equals(adressePaiementData.getIdApplication())) {
                return null;
            }
        }

        TIAdressePaiementListFormater formatter = new TIAdressePaiementListFormater();
        TIAdressePaiementDataSource data = new TIAdressePaiementDataSource();

        // The data source is loaded from the payment relation with an empty second argument before
        // the formatter renders it.
        data.load(adressePaiementData, "");

        String declaration = "";

        if (adressePaiementData != null) {
            declaration = adressePaiementData.getSession().getCodeLibelle(adressePaiementData.getIdApplication())
                    + "\n";

            String dateDebut = adressePaiementData.getDateDebutRelation();
            String dateFin = adressePaiementData.getDateFinRelation();

            if (dateDebut == null || "".equals(dateDebut)) {
                dateDebut = "...";
            }

            if (dateFin == null || "".equals(dateFin)) {
                dateFin = "...";
            }

            declaration += dateDebut + " - ";
            declaration += dateFin + "\n";
        }

        declaration += "\n";
        declaration += formatter.format(data);

        return declaration;
    }

    @Override
    public String getNom() {
        return tiers.getNom();
    }

    @Override
    public String getNouveau() {
        if (isDeleted) {
            return "this object has been deleted";
        } else {
            return getFieldAdresse(avoirPaiementNouveau);
        }
    }

    @Override
    public String getNumero() {
        // Affiliate number and AVS number on two lines; personneAvs is loaded only for the four
        // third-party types checked in init.
        return personneAvs.getNumAffilieActuel() + "\n" + personneAvs.getNumAvsActuel();
    }

    @Override
    public void init(TIAnnonce annonce) throws Exception {
        session = annonce.getSession();

        // An empty id leaves tiers as a fresh bean, so personneAvs is not loaded and the number
        // column stays whatever an unloaded bean returns.
        if (!"".equals(annonce.getIdTiers())) {
            tiers.setIdTiers(annonce.getIdTiers());
            tiers.setSession(annonce.getSession());
            tiers.retrieve();

            if (tiers.getSession().hasErrors()) {
                // Unlike the later personneAvs check, this message does not carry the session's
                // error text.
                throw new Exception("An error occured");
            }
        }
        if (TITiers.CS_TIERS.equals(tiers.getTypeTiers())
                || TITiers.CS_AFFILIE.equals(tiers.getTypeTiers()) || TITiers.CS_ASSURE.equals(tiers.getTypeTiers())
                || TITiers.CS_ASSUREAFFILIE.equals(tiers.getTypeTiers())) {
            if (!"".equals(annonce.getIdTiers())) {
                personneAvs.setIdTiers(annonce.getIdTiers());
                personneAvs.setSession(annonce.getSession());
                personneAvs.retrieve();

                if (personneAvs.getSession().hasErrors()) {
                    throw new Exception(personneAvs.getSession().getErrors().toString());
                }
            }
        }

        avoirPaiementNouveau.setSession(annonce.getSession());
        avoirPaiementNouveau.setIdAvoirPaiementUnique(annonce.getIdNouveau());
        avoirPaiementNouveau.retrieve();

        // Here the session is checked right after retrieve, before isNew, so errors also stop rows
        // whose relation was not found.
        if (avoirPaiementNouveau.getSession().hasErrors()) {
            throw new Exception("An error occured");
        }

        if (avoirPaiementNouveau.isNew()) {
            isDeleted = true;
        } else {
            // The previous relation can be null, and getAncien then returns "" through the null
            // check in getFieldAdresse.
            avoirPaiementPrecedant = avoirPaiementNouveau.findPreviousRelation();

            if (avoirPaiementPrecedant != null) {
                avoirPaiementPrecedant.setSession(annonce.getSession());
            }
        }
    }
}
