package brisaren.pyxis.adresse.datasource;

import brisaren.globall.db.BSession;
import brisaren.globall.parameters.FWParametersUserCode;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAbstractAdresseData;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.tiers.TITiers;

/**
 * Cette DataSource fournie les informations néccessaire à l'impression de l'adresse postale d'un assuré.
 * <p>
 * Les variables pour le mailing son mise dans un tableau associatif (<code>Hashtable<String,String></code>) dont les
 * clefs sont définies par les constantes de préfixe " ADRESSE_VAR_".
 * </p>
 * <p>
 * <code>load()</code> doit toujours être la première opéraion afin d'initialiser les informations.
 * </p>
 * <p>
 * Il est possible de:
 * <ul>
 * <li>obtenir un élément individuel avec <code>data.get(IDDUCLE)</code> ;
 * <li>obtenir la liste des clefs avec <code>data.keys()</code> et la parcourir chaque clefs avec
 * <code>data.get(l.nextElement())</code>
 * </ul>
 * </p>
 */
public class TIAdresseDataSource extends TILocaliteDataSource {

    /**
     * Retourne le "libellé" de la case postale (Case postale, Postfach ou Casella postale)
     * 
     * N.B. La certitude de l'identifiant est nécessaire. Cette méthode ne vérifie pas l'id.
     * 
     * @param langue
     *            L'identifiant de la langue liée à la case postal (pas d'adresse). Si existe. Sert à traduire le
     *            libellé.
     * @param casePostale
     *            Le texte de la case postale si différente du libellé
     * @return Le libellé de la case postale complète à imprimer.
     */
    public static String getFullCasePostale(String langue, String casePostale) {
        // Without a box number the label stays empty.
        String libelle = "";

        if (!JadeStringUtil.isBlank(casePostale)) {

            // The numeric id and the two-letter code select the same label. Any other language
            // value gets the French label.
            if (("503002".equals(langue) || ("de".equals(langue)))) {
                libelle = "Postfach";
            } else if (("503004".equals(langue) || ("it".equals(langue)))) {
                libelle = "Casella postale";
            } else {
                libelle = "Case postale";
            }

            // "0" means no box number. ("de", "0") gives "Postfach"; ("de", "12") gives "Postfach
            // 12".
            if ("0".equals(casePostale)) {
                // Cas défaut "Aucune case postale"
                return libelle;
            }
        }

        return JadeStringUtil.isBlank(casePostale) ? libelle : libelle + " " + casePostale;
    }

    /**
     * Retourne le "libellé" du titre du destinataire selon la langue de ce dernier.
     * 
     * @param session
     * @param titreTiers
     *            Code système du titre
     * @param langueTiers
     *            Identifiant de la langue du titre
     * @return
     */
    public static String getTitre(BSession session, String titreTiers, String langueTiers) throws Exception {
        String libelle = "";

        // An empty or zero code returns "" without a database lookup.
        if (JadeStringUtil.isIntegerEmpty(titreTiers)) {
            return libelle;
        }

        FWParametersUserCode code = new FWParametersUserCode();
        code.setSession(session);
        code.setIdCodeSysteme(titreTiers);
        // Default label language; any language id not listed below keeps "F".
        String fwLangue = "F";

        if ("503003".equals(langueTiers)) {
            fwLangue = "E";
        } else if ("503002".equals(langueTiers)) {
            fwLangue = "D";
        } else if ("503005".equals(langueTiers)) {
            fwLangue = "R";
        } else if ("503004".equals(langueTiers)) {
            fwLangue = "I";
        }

        code.setIdLangue(fwLangue);
        // A failing lookup throws to the caller; a missing label is returned as "".
        code.retrieve();

        libelle = code.getLibelle();
        if (libelle == null) {
            libelle = "";
        }

        return libelle;
    }

    /**
     * Charge l'adresse de la personne et le tiers correspondant à partir de l'id du tiers et de l'id de l'adresse. On
     * cherche l'adresse et le tiers correspondant à la date du jour par défaut.
     * 
     * @param session
     *            la session glob@z (requis)
     * @param idTiers
     *            identifiant du tiers à imprimé (requis)
     * @param idAdresse
     *            identifiant de l'adresse
     */
    @Override
    public void load(BSession session, String idTiers, String idAdresse) {
        // On imprime par défaut l'adresse valable à la date du jour
        String today = JACalendar.today().toStr(".");
        load(session, idTiers, idAdresse, today);

        // Called again here so the full lines are also computed when the dated overload returns
        // early: empty address id, no tiers, or an exception.
        buildFullLignes();
    }

    /**
     * Charge l'adresse de la personne et le tiers correspondant à partir de l'id du tiers et de l'id de l'adresse. Si
     * idAdresse est null ou vide, seul le chargement de base est effectué.
     * 
     * @param session
     *            la session glob@z (requis)
     * @param idTiers
     *            identifiant du tiers à imprimé
     * @param idAdresse
     *            identifiant de l'adresse (requis)
     * @param date
     *            date de l'relation
     */
    public void load(BSession session, String idTiers, String idAdresse, String date) {
        // adresseObj, langue and casePostale used below are inherited state, so the base load must
        // run first.
        super.load(session, idTiers, idAdresse);
        setSession(session);

        // With no address id only the base load is done. The full lines are then built only by the
        // three-argument overload.
        if ((idAdresse == null) || (JadeStringUtil.isIntegerEmpty(idAdresse))) {
            return;
        }

        try {
            // The trimmed address lines are concatenated only to test for blankness. Any text
            // means the address carries its own designation, which takes precedence over the tiers
            // designation for the title and the lines.
            String tmp = "";
            tmp += adresseObj.getLigneAdresse1().trim();
            tmp += adresseObj.getLigneAdresse2().trim();
            tmp += adresseObj.getLigneAdresse3().trim();
            tmp += adresseObj.getLigneAdresse4().trim();
            TITiers tiers = new TITiers();
            tiers.setSession(session);

            if (!JadeStringUtil.isBlank(idTiers)) {
                tiers.setIdTiers(idTiers);
                tiers.retrieve();

                // A language set on this data source overrides the tiers language for the title
                // and the case postale label.
                if (!JadeStringUtil.isBlank(langue)) {
                    tiers.setLangue(langue);
                }

                tiersLigne1 = tiers.getDesignation1();
                tiersLigne2 = tiers.getDesignation2();
                tiersLigne3 = tiers.getDesignation3();
                tiersLigne4 = tiers.getDesignation4();
                if (JadeStringUtil.isBlank(tmp)) {
                    titre = getTitre(tiers.getSession(), tiers.getTitreTiers(), tiers.getLangue());
                    csTitre = tiers.getTitreTiers();
                } else {
                    titre = TIAdresseDataSource.getTitre(tiers.getSession(), adresseObj.getTitreAdresse(),
                            tiers.getLangue());
                    csTitre = adresseObj.getTitreAdresse();
                }

                casePostale = TIAdresseDataSource.getFullCasePostale(tiers.getLangue(), this.casePostale);
            } else {
                // Without a tiers, both the label and the title are produced in language "503002".
                casePostale = TIAdresseDataSource.getFullCasePostale("503002", this.casePostale);
                titre = TIAdresseDataSource.getTitre(tiers.getSession(), adresseObj.getTitreAdresse(), "503002");
                csTitre = adresseObj.getTitreAdresse();
            }

            if (JadeStringUtil.isBlank(tmp)) {

                // Without a tiers and without address lines there is nothing to print, and the
                // lines keep their previous values.
                if (JadeStringUtil.isBlank(idTiers)) {
                    return;
                }

                // A null flag counts as "false".
                if ((tiers.getPersonnePhysique() != null) && tiers.getPersonnePhysique().booleanValue()) {
                    personnePhysique = "true";
                } else {
                    personnePhysique = "false";
                }

                ligne1 = tiers.getDesignation1();
                ligne2 = tiers.getDesignation2();
                ligne3 = tiers.getDesignation3();
                ligne4 = tiers.getDesignation4();
            } else {
                // Address line 1 goes alone into ligne1, and the next two lines go into ligne3 and
                // ligne4. The fourth address line only takes part in the blank test.
                ligne1 = adresseObj.getLigneAdresse1();
                ligne2 = "";
                ligne3 = adresseObj.getLigneAdresse2();
                ligne4 = adresseObj.getLigneAdresse3();

                // buildFullLignes uses these only when adrLigne1 is non-blank. If only the later
                // address lines hold text, the ligne-based layout applies instead.
                adrLigne1 = adresseObj.getLigneAdresse1().trim();
                adrLigne2 = "";
                adrLigne3 = adresseObj.getLigneAdresse2().trim();
                adrLigne4 = adresseObj.getLigneAdresse3().trim();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed. Fields set so far keep their values, and
            // buildFullLignes is skipped.
            e.printStackTrace();
            return;
        }

        buildFullLignes();
    }

    public void load(TIAbstractAdresseData adresseData, String date) {
        // A null input leaves the object unchanged.
        if (adresseData == null) {
            return;
        }

        // Applied before any value that depends on the language of adresseData is read.
        if (!JadeStringUtil.isBlank(langue)) {
            adresseData.setLangue(langue);
        }

        setSession(adresseData.getSession());
        id_adresse = adresseData.getIdAdresseUnique();

        rue = adresseData.getRue();
        numeroRue = adresseData.getNumero();

        attention = adresseData.getAttention();
        casePostale = adresseData.getCasePostale();

        localiteId = adresseData.getIdlocalite();
        localiteNom = adresseData.getLocalite();
        localiteNpa = adresseData.getNpa();
        localiteNpaSup = adresseData.getNpa_sup();

        canton = adresseData.getSession().getCodeLibelle(adresseData.getIdCanton());
        canton_court = adresseData.getSession().getCode(adresseData.getIdCanton());
        canton_id = adresseData.getIdCanton();
        canton_codeOFAS = TILocalite.getCodeOFASCanton(adresseData.getIdCanton());

        paysIso = adresseData.getPaysIso();

        // Converted once into its labelled form in the address language, e.g. "Case postale 12".
        casePostale = TIAdresseDataSource.getFullCasePostale(adresseData.getLangue(), casePostale);

        tiersLigne1 = adresseData.getDesignation1_tiers();
        tiersLigne2 = adresseData.getDesignation2_tiers();
        tiersLigne3 = adresseData.getDesignation3_tiers();
        tiersLigne4 = adresseData.getDesignation4_tiers();

        dateDebutRelation = adresseData.getDateDebutRelation();
        dateFinRelation = adresseData.getDateFinRelation();

        // Only "503002" selects the getPaysDe name; every other language gets getPaysFr.
        if ("503002".equals(adresseData.getLangue())) {
            paysNom = adresseData.getPaysDe();
        } else {
            paysNom = adresseData.getPaysFr();
        }

        idFormat = adresseData.getIdFormat();

        try {
            String tmp = "";
            // Only designation lines 1 to 3 of the address decide whether the tiers designation is
            // used instead.
            tmp += adresseData.getDesignation1_adr().trim();
            tmp += adresseData.getDesignation2_adr().trim();
            tmp += adresseData.getDesignation3_adr().trim();

            // Si l'adresse est vide, imprimer l'adresse principale
            if (JadeStringUtil.isBlank(tmp)) {
                titre = TIAdresseDataSource.getTitre(adresseData.getSession(), adresseData.getTitre_tiers(),
                        adresseData.getLangue());
                csTitre = adresseData.getTitre_tiers();

                if ((adresseData.getPersonnePhysique() != null) && adresseData.getPersonnePhysique().booleanValue()) {
                    personnePhysique = "true";
                } else {
                    personnePhysique = "false";
                }

                ligne1 = adresseData.getDesignation1_tiers();
                ligne2 = adresseData.getDesignation2_tiers();
                ligne3 = adresseData.getDesignation3_tiers();
                ligne4 = adresseData.getDesignation4_tiers();
            } else {
                titre = TIAdresseDataSource.getTitre(adresseData.getSession(), adresseData.getTitre_adr(),
                        adresseData.getLangue());
                csTitre = adresseData.getTitre_adr();

                ligne1 = adresseData.getDesignation1_adr();
                ligne2 = "";
                ligne3 = adresseData.getDesignation2_adr();
                ligne4 = adresseData.getDesignation3_adr();

                adrLigne1 = adresseData.getDesignation1_adr().trim();
                adrLigne2 = "";
                adrLigne3 = adresseData.getDesignation2_adr().trim();
                adrLigne4 = adresseData.getDesignation3_adr().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        buildFullLignes();
    }

    @Override
    public void load(TIAvoirAdresse avoirAdresse) {
        if (avoirAdresse == null) {
            return;
        }

        setSession(avoirAdresse.getSession());
        try {
            String tmp = "";
            tmp += avoirAdresse.getLigneAdresse1().trim();
            tmp += avoirAdresse.getLigneAdresse2().trim();
            tmp += avoirAdresse.getLigneAdresse3().trim();

            TITiers tiers = new TITiers();
            tiers.setSession(avoirAdresse.getSession());
            tiers.setIdTiers(avoirAdresse.getIdTiers());
            // The tiers is read before the base load because its language is passed to that load.
            tiers.retrieve();

            if (!JadeStringUtil.isBlank(langue)) {
                tiers.setLangue(langue);
            }

            // The base load receives the tiers language after the data source's own language
            // override has been applied.
            super.load(avoirAdresse, tiers.getLangue());

            tiersLigne1 = tiers.getDesignation1();
            tiersLigne2 = tiers.getDesignation2();
            tiersLigne3 = tiers.getDesignation3();
            tiersLigne4 = tiers.getDesignation4();

            casePostale = TIAdresseDataSource.getFullCasePostale(tiers.getLangue(), casePostale);

            // The tiers title is the default. It is replaced by the address title below when the
            // address has its own lines.
            titre = TIAdresseDataSource.getTitre(tiers.getSession(), tiers.getTitreTiers(), tiers.getLangue());
            csTitre = tiers.getTitreTiers();

            if (JadeStringUtil.isBlank(tmp)) {
                if ((tiers.getPersonnePhysique() != null) && tiers.getPersonnePhysique().booleanValue()) {
                    personnePhysique = "true";
                } else {
                    personnePhysique = "false";
                }

                ligne1 = tiers.getDesignation1();
                ligne2 = tiers.getDesignation2();
                ligne3 = tiers.getDesignation3();
                ligne4 = tiers.getDesignation4();
            } else {
                ligne1 = avoirAdresse.getLigneAdresse1();
                ligne2 = "";
                ligne3 = avoirAdresse.getLigneAdresse2();
                ligne4 = avoirAdresse.getLigneAdresse3();

                // Taken from the inherited adresseObj, not from avoirAdresse.
                adrLigne1 = adresseObj.getLigneAdresse1().trim();
                adrLigne2 = "";
                adrLigne3 = adresseObj.getLigneAdresse2().trim();
                adrLigne4 = adresseObj.getLigneAdresse3().trim();

                titre = TIAdresseDataSource.getTitre(tiers.getSession(), avoirAdresse.getTitreAdresse(),
                        tiers.getLangue());
                csTitre = avoirAdresse.getTitreAdresse();
            }
        } catch (Exception e) {
            // As in the other loaders, the fields set so far stay and the full lines are not
            // rebuilt.
            e.printStackTrace();
            return;
        }

        buildFullLignes();
    }

}
