/*
 * Builds one display row of the announcement list from a tiers-history announcement. init loads
 * the history record that the announcement names, the matching tiers and, for four tiers types,
 * the AVS person view, then reads the previous and current value of the same field from the
 * history. The getters only format these cached values, so init must run before any getter;
 * getDescription also needs the session that init stores. Field "5" values are turned into code
 * labels when read, and field "6" country ids are replaced by country labels during init.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.globall.db.BSession;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.divers.TIAnnonce;
import brisaren.pyxis.db.tiers.TIHistoriqueTiers;
import brisaren.pyxis.db.tiers.TIHistoriqueTiersManager;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.db.tiers.TITiersViewBean;

public class TILigneAnnonceHistoriqueTiers implements ITILigneAnnonce {

    /**
     * Previous value of the field; stays empty when the history holds a single entry, in which
     * case getAncien returns "".
     */
    private String ancienneValeur = "";
    private TIHistoriqueTiers historiqueTiers = new TIHistoriqueTiers();
    /**
     * Set when retrieve finds no history record for the announcement; init then loads nothing else
     * and getNouveau reports the deletion text.
     */
    private boolean isNew = false;
    private String nouvelleValeur = "";
    // personne AVS
    private TITiersViewBean personneAvs = new TITiersViewBean();
    /**
     * Only assigned in init; getDescription reads its language, so calling it before init fails.
     */
    private BSession session = null;
    private TITiers tiers = new TITiers();

    /**
     * @see brisaren.pyxis.process.listeannonces.ITILigneAnnonce#getAncien()
     */
    @Override
    public String getAncien() {
        // Only a non-empty value of field "5" goes through getCodeLibelle; every other value, and
        // an empty one, is returned unchanged.
        if (!("".equals(ancienneValeur)) && "5".equals(historiqueTiers.getChamp())) {
            return historiqueTiers.getSession().getCodeLibelle(ancienneValeur);
        } else {
            return ancienneValeur;
        }
    }

    @Override
    public String getDescription() {

        // Language test ignores case, so "de" and "DE" give German labels; any other language,
        // null included, gives the French labels.
        if ("DE".equalsIgnoreCase(session.getIdLangueISO())) {
            if ("5".equals(historiqueTiers.getChamp())) {
                return "Anrede";
            } else if ("1".equals(historiqueTiers.getChamp())) {
                return "Name /\nFirmenname";
            } else if ("2".equals(historiqueTiers.getChamp())) {
                return "Vorname /\nFirmenname";
            } else if ("3".equals(historiqueTiers.getChamp())) {
                return "Name \n(weiter) 1";
            } else if ("4".equals(historiqueTiers.getChamp())) {
                return "Name \n(weiter) 2";
            } else if ("6".equals(historiqueTiers.getChamp())) {
                // nationalité pays
                return "Nationalit" + String.valueOf((char) 228) + "t/Land";
            }

            // An unknown field code yields an empty description rather than an error.
            return "";

        } else {
            if ("5".equals(historiqueTiers.getChamp())) {
                return "Titre";
            } else if ("1".equals(historiqueTiers.getChamp())) {
                return "Nom /\nRaison soc.";
            } else if ("2".equals(historiqueTiers.getChamp())) {
                return "Pr" + String.valueOf((char) 233) + "nom /\nRaison soc.";
            } else if ("3".equals(historiqueTiers.getChamp())) {
                return "Nom \n(suite) 1";
            } else if ("4".equals(historiqueTiers.getChamp())) {
                return "Nom \n(suite) 2";
            } else if ("6".equals(historiqueTiers.getChamp())) {
                return "Nationalit" + String.valueOf((char) 233) + "/Pays";
            }

            return "";

        }
    }

    @Override
    public String getNom() {
        return tiers.getNom();
    }

    /**
     * @see brisaren.pyxis.process.listeannonces.ITILigneAnnonce#getNouveau()
     */
    @Override
    public String getNouveau() {
        // Example: field "5" with new value "X" gives the code label of "X", field "1" with "X"
        // gives "X", and an empty value gives "".
        String ret = "";
        if (!"".equals(nouvelleValeur)) {
            if ("5".equals(historiqueTiers.getChamp())) {
                ret = historiqueTiers.getSession().getCodeLibelle(nouvelleValeur);
            } else {
                ret = nouvelleValeur;
            }
        }

        // The isNew case is checked last, so it replaces whatever value was worked out above.
        if (isNew) {
            return "this object has been deleted\n";
        }
        return ret;
    }

    @Override
    public String getNumero() {
        // Affiliate number and AVS number on two lines; both come from personneAvs, which init
        // loads only for the four tiers types it tests.
        return personneAvs.getNumAffilieActuel() + "\n" + personneAvs.getNumAvsActuel();
    }

    /**
     * @see brisaren.pyxis.process.listeannonces.ITILigneAnnonce#init(brisaren.pyxis.db.divers.TIAnnonce)
     */
    @Override
    public void init(TIAnnonce annonce) throws Exception {
        // The session is kept for getDescription, which runs after init.
        session = annonce.getSession();
        // The history entry is looked up by the announcement's new id, so that id must be a
        // history id.
        historiqueTiers.setIdHistorique(annonce.getIdNouveau());
        historiqueTiers.setSession(annonce.getSession());
        historiqueTiers.retrieve();

        if (historiqueTiers.isNew()) {
            this.isNew = true;
        } else {
            // si une erreur a été monté dans la session c'est que la
            // l'historique
            // est null ou que la session de origine est null.
            // dans tous les cas vaut mieux ne pas continuer
            if (historiqueTiers.getSession().hasErrors()) {
                // Session errors after retrieve stop the row here instead of producing a
                // half-filled line.
                throw new Exception("An error occured");
            }

            // charger la ligne de tiers correspondante
            if (!"".equals(annonce.getIdTiers())) {
                tiers.setIdTiers(annonce.getIdTiers());
                tiers.setSession(annonce.getSession());
                tiers.retrieve();
                if (tiers.getSession().hasErrors()) {
                    throw new Exception(tiers.getSession().getErrors().toString());
                }
            }

            // charger la personne AVS si necéssaire
            if ((TITiers.CS_TIERS.equals(tiers.getTypeTiers()))
                    || (TITiers.CS_AFFILIE.equals(tiers.getTypeTiers()))
                    || (TITiers.CS_ASSURE.equals(tiers.getTypeTiers()))
                    || (TITiers.CS_ASSUREAFFILIE.equals(tiers.getTypeTiers()))) {
                if (!"".equals(annonce.getIdTiers())) {
                    personneAvs.setIdTiers(annonce.getIdTiers());
                    personneAvs.setSession(annonce.getSession());
                    personneAvs.retrieve();

                    if (personneAvs.getSession().hasErrors()) {
                        throw new Exception(personneAvs.getSession().getErrors().toString());
                    }
                }
            }

            // l'historique charge l'ancien et le nouveau
            TIHistoriqueTiersManager histManager = new TIHistoriqueTiersManager();
            histManager.setSession(annonce.getSession());

            // Selects all history entries of the same field and tiers up to and including this
            // entry's id.
            histManager.setForChamp(historiqueTiers.getChamp());
            histManager.setForIdTiers(historiqueTiers.getIdTiers());
            histManager.setForIdHistoriqueLowerOrEqualsTo(historiqueTiers.getIdHistorique());

            histManager.find();
            int size = histManager.size();

            // The last two entries found are taken as previous and current; with three entries,
            // entities 1 and 2 are used and entity 0 is ignored.
            if (size > 1) {
                ancienneValeur = ((TIHistoriqueTiers) histManager.getEntity(size - 2)).getValeur();
                nouvelleValeur = ((TIHistoriqueTiers) histManager.getEntity(size - 1)).getValeur();
            } else {
                // With one entry or none there is no previous value, and the current value is the
                // record's own.
                nouvelleValeur = historiqueTiers.getValeur();
            }

            // Field "6" stores country ids, so each non-empty value is replaced by the country
            // label before the getters read it.
            if ("6".equals(historiqueTiers.getChamp())) {
                // idpays
                if (!"".equals(ancienneValeur)) {
                    TIPays pays = new TIPays();
                    pays.setSession(historiqueTiers.getSession());
                    pays.setIdPays(ancienneValeur);
                    pays.retrieve();
                    ancienneValeur = pays.getLibelle();
                }

                if (!"".equals(nouvelleValeur)) {
                    TIPays pays = new TIPays();
                    pays.setSession(historiqueTiers.getSession());
                    pays.setIdPays(nouvelleValeur);
                    pays.retrieve();
                    nouvelleValeur = pays.getLibelle();
                }
            }
        }
    }
}
