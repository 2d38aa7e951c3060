/*
 * Report row for a mail-address announcement. init loads the third party, and for four third-party
 * types also its insured-person record. It then loads the new address relation by the
 * announcement's new id. If that relation is not found the row is marked deleted and the
 * announcement's new-data text is kept. Otherwise the previous relation is looked up. The getters
 * then format the old and new relations through getFieldAdresse and give the affiliate and AVS
 * numbers, the name and a language-dependent label. init must run before any getter, since
 * getDescription reads the session set there.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.globall.db.BSession;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.adresse.formater.TIAdresseListFormater;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.divers.TIAnnonce;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.db.tiers.TITiersViewBean;

public class TILigneAnnonceAvoirAdresse implements ITILigneAnnonce {
    private TIAvoirAdresse avoirAdresseNouveau = new TIAvoirAdresse();
    private TIAvoirAdresse avoirAdressePrecedant = new TIAvoirAdresse();
    /**
     * Set by init when the new relation cannot be retrieved; getAncien then returns "" and
     * getNouveau returns the fixed deleted text followed by nouvelleDonnee.
     */
    private boolean isDeleted = false;
    private String nouvelleDonnee = "";
    private TITiersViewBean personneAvs = new TITiersViewBean();
    private BSession session = null;
    private TITiers tiers = new TITiers();

    @Override
    public String getAncien() {
        if (isDeleted) {
            return "";
        } else {
            return getFieldAdresse(avoirAdressePrecedant);
        }
    }

    @Override
    public String getDescription() {
        // Uses the session saved in init, so calling this before init throws NullPointerException.
        if ("DE".equalsIgnoreCase(session.getIdLangueISO())) {
            return "Adresse";
        } else {
            return "Adresse de\ncourrier";
        }
    }

    /**
     * A null relation gives "", and the hidden applications give null, which the report shows as
     * an empty cell. Otherwise the text is the application label, ", ", the address-type label, a
     * line with the start and end dates where an empty date becomes "...", a blank line and the
     * formatted address. A relation with only a start date S thus shows "S - ...".
     */
    private String getFieldAdresse(TIAvoirAdresse avoirAdresse) {
        if (avoirAdresse == null) {
            return "";
        }

        // Addresses of these applications are hidden from users without litigation access
        if (!TIApplication.hasContentieuxAccess(avoirAdresse.getSession().getUserInfo())) {
            if ("519013".equals(avoirAdresse.getIdApplication())) {
                return null;
            } else if ("519014".equals(avoirAdresse.getIdApplication())) {
                return null;
            }
        }

        TIAdresseListFormater formatter = new TIAdresseListFormater();
        TIAdresseDataSource data = new TIAdresseDataSource();

        // The data source is loaded from the relation so that the list formatter can render the
        // address lines appended at the end.
        data.load(avoirAdresse);

        String declaration = "";

        if (avoirAdresse != null) {
            declaration = avoirAdresse.getSession().getCodeLibelle(avoirAdresse.getIdApplication()) + ", ";
            declaration += avoirAdresse.getSession().getCodeLibelle(avoirAdresse.getTypeAdresse()) + "\n";

            String dateDebut = avoirAdresse.getDateDebutRelation();
            String dateFin = avoirAdresse.getDateFinRelation();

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
            return "this object has been deleted\n" + nouvelleDonnee;
        } else {
            return getFieldAdresse(avoirAdresseNouveau);
        }
    }

    @Override
    public String getNumero() {
        // Affiliate number and AVS number on two lines; they come from personneAvs, which init
        // loads only for the four third-party types it checks.
        return personneAvs.getNumAffilieActuel() + "\n" + personneAvs.getNumAvsActuel();
    }

    @Override
    public void init(TIAnnonce annonce) throws Exception {
        session = annonce.getSession();
        // An empty id skips the lookup and leaves tiers as a fresh bean, so the type check below
        // finds none of the four types and personneAvs is not loaded.
        if (!"".equals(annonce.getIdTiers())) {
            tiers.setIdTiers(annonce.getIdTiers());
            tiers.setSession(annonce.getSession());
            tiers.retrieve();

            if (tiers.getSession().hasErrors()) {
                // Session errors become an exception carrying their text; TIAnnonceDS catches it
                // and the COL_1 cell becomes "".
                throw new Exception(tiers.getSession().getErrors().toString());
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

        avoirAdresseNouveau.setSession(annonce.getSession());
        avoirAdresseNouveau.setIdAdresseIntUnique(annonce.getIdNouveau());
        avoirAdresseNouveau.retrieve();

        // A record that stays new after retrieve is treated as deleted; the session error check is
        // done only when the record was found.
        if (avoirAdresseNouveau.isNew()) {
            isDeleted = true;
            nouvelleDonnee = annonce.getNouvellesDonnee();
        } else {
            if (avoirAdresseNouveau.getSession().hasErrors()) {
                throw new Exception(avoirAdresseNouveau.getSession().getErrors().toString());
            }
            // The previous relation can be null, and getAncien then shows "" through the null
            // check in getFieldAdresse.
            avoirAdressePrecedant = avoirAdresseNouveau.findPreviousRelation();

            if (avoirAdressePrecedant != null) {
                // The previous relation gets the announcement's session because getFieldAdresse
                // reads its user info and labels through that session.
                avoirAdressePrecedant.setSession(annonce.getSession());
            }
        }
    }

}
