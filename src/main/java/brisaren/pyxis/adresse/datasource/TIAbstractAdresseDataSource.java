/*
 * Holds the printable parts of a postal address as public string fields, which loaders fill
 * directly; all start empty except personnePhysique, which starts as "false". buildFullLignes
 * derives the four fullLigne values from either the adrLigne fields or the ligne fields. getData
 * copies the field values into a Hashtable keyed by the ADRESSE_ constants, building it once and
 * caching it. Fields must therefore be set before the first getData call, and a BSession can be
 * attached through setSession for subclasses to use.
 */
package brisaren.pyxis.adresse.datasource;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;

import java.util.Hashtable;

public abstract class TIAbstractAdresseDataSource {

    /**
     * The ADRESSE_ constants are the keys under which getData publishes each field, so changing
     * one of their string values changes the key that consumers of the map must look up.
     */
    public static final String ADRESSE_ID_ADRESSE = "id_adresse";
    public static final String ADRESSE_VAR_ATTENTION = "attention";
    public static final String ADRESSE_VAR_CANTON = "canton";
    public static final String ADRESSE_VAR_CANTON_CODE_OFAS = "canton_codeOFAS";
    public static final String ADRESSE_VAR_CANTON_COURT = "canton_court";
    public static final String ADRESSE_VAR_CANTON_ID = "canton_id";
    public static final String ADRESSE_VAR_CASE_POSTALE = "case_postale";
    public static final String ADRESSE_VAR_CS_TITRE = "cs_titre";
    public static final String ADRESSE_VAR_D1 = "d1";
    public static final String ADRESSE_VAR_D2 = "d2";
    public static final String ADRESSE_VAR_D3 = "d3";
    public static final String ADRESSE_VAR_D4 = "d4";
    public static final String ADRESSE_VAR_DATE_DEBUT_RELATION = "dateDebutRelation";
    public static final String ADRESSE_VAR_DATE_FIN_RELATION = "dateFinRelation";
    public static final String ADRESSE_VAR_IDFORMAT = "idFormat";
    public static final String ADRESSE_VAR_LOCALITE = "localite";
    public static final String ADRESSE_VAR_LOCALITE_ID = "localiteId";
    public static final String ADRESSE_VAR_NPA = "npa";
    public static final String ADRESSE_VAR_NPA_SUP = "npa_sup";
    public static final String ADRESSE_VAR_NUMERO = "numero";
    public static final String ADRESSE_VAR_PAYS = "pays";
    public static final String ADRESSE_VAR_PAYS_ISO = "pays_iso";
    public static final String ADRESSE_VAR_PERSONNEPHYSIQUE = "personnePhysique";
    public static final String ADRESSE_VAR_RUE = "rue";
    public static final String ADRESSE_VAR_T1 = "t1";
    public static final String ADRESSE_VAR_T2 = "t2";
    public static final String ADRESSE_VAR_T3 = "t3";
    public static final String ADRESSE_VAR_T4 = "t4";
    public static final String ADRESSE_VAR_TITRE = "titre";
    /**
     * The adrLigne fields take over the display lines: a non-blank adrLigne1 makes buildFullLignes
     * copy all four of them instead of combining the ligne fields.
     */
    public String adrLigne1 = "";
    public String adrLigne2 = "";
    public String adrLigne3 = "";
    public String adrLigne4 = "";
    public String attention = "";

    public String canton = "";
    public String canton_codeOFAS = "";
    public String canton_court = "";
    public String canton_id = "";
    public String casePostale = "";
    public String csTitre = "";
    /**
     * Cache of the map built by getData; it stays null until the first call and is never reset
     * afterwards, so later field changes do not appear in the returned map.
     */
    private Hashtable<String, String> data = null;
    public String dateDebutRelation = "";
    public String dateFinRelation = "";
    public String fullLigne1 = "";
    public String fullLigne2 = "";
    public String fullLigne3 = "";
    public String fullLigne4 = "";
    public String id_adresse = "";
    public String idFormat = "";
    public String ligne1 = "";
    public String ligne2 = "";
    public String ligne3 = "";

    public String ligne4 = "";
    public String localiteId = "";
    public String localiteNom = "";
    public String localiteNpa = "";
    public String localiteNpaSup = "";
    public String numeroRue = "";

    public String paysIso = "";
    public String paysNom = "";
    /**
     * Kept as the text "true" or "false" rather than a boolean because every value in the exported
     * map is a String.
     */
    public String personnePhysique = "false";
    public String rue = "";
    protected BSession session = null;
    public String tiersLigne1 = "";
    public String tiersLigne2 = "";

    public String tiersLigne3 = "";

    public String tiersLigne4 = "";

    public String titre = "";

    /**
     * Calcule les lignes concaténées de l'adresse.
     * <p>
     * Assure que chaque ligne contient la bonne "portion" de l'adresse:
     * <ul>
     * <li>1ère ligne = ligne1+ligne2
     * <li>2ème ligne = ligne3
     * <li>3ème ligne = ligne4
     * </ul>
     * </p>
     */
    public void buildFullLignes() {
        // Example: with adrLigne1 blank, ligne1 "Dupont" and ligne2 "", fullLigne1 becomes
        // "Dupont" because trim drops the joining space. In this branch fullLigne4 is not assigned
        // and keeps whatever value it had before.
        if (JadeStringUtil.isBlank(adrLigne1)) {
            fullLigne1 = (ligne1 + " " + ligne2).trim();
            fullLigne2 = ligne3;
            fullLigne3 = ligne4;
        } else {
            // L'objet a été construit à partir d'une adresse externe...
            // bidouille pour avoir quelque chose à afficher...
            // en attendant d'avoir une meilleure solution
            fullLigne1 = adrLigne1;
            fullLigne2 = adrLigne2;
            fullLigne3 = adrLigne3;
            fullLigne4 = adrLigne4;
        }
    }

    /**
     * Récupère les données de l'adresse sur forme d'un Hashtable.
     * 
     * @return Les données de l'adresse comme <code>Hashtable<String,String></code>.
     */
    public Hashtable<String, String> getData() {
        // Every later call returns this same instance, so a caller that modifies the returned map
        // modifies the cache seen by all other callers.
        if (data != null) {
            return data;
        }

        // Hashtable refuses null values, so every field put below must be non-null at this point
        // or put throws NullPointerException; the empty-string defaults hold this unless a loader
        // assigns null.
        data = new Hashtable<String, String>();

        // ligne 1
        data.put(ADRESSE_ID_ADRESSE, id_adresse);
        data.put(ADRESSE_VAR_ATTENTION, attention);
        data.put(ADRESSE_VAR_TITRE, titre);
        data.put(ADRESSE_VAR_CS_TITRE, csTitre);

        // ligne 2
        data.put(ADRESSE_VAR_T1, tiersLigne1);
        data.put(ADRESSE_VAR_T2, tiersLigne2);
        data.put(ADRESSE_VAR_T3, tiersLigne3);
        data.put(ADRESSE_VAR_T4, tiersLigne4);

        // ligne 3
        data.put(ADRESSE_VAR_D1, ligne1);
        data.put(ADRESSE_VAR_D2, ligne2);
        data.put(ADRESSE_VAR_D3, ligne3);
        data.put(ADRESSE_VAR_D4, ligne4);

        // ligne 4
        data.put(ADRESSE_VAR_PAYS_ISO, paysIso);
        data.put(ADRESSE_VAR_PAYS, paysNom);

        // ligne 5
        data.put(ADRESSE_VAR_NPA, localiteNpa);
        data.put(ADRESSE_VAR_NPA_SUP, localiteNpaSup);
        data.put(ADRESSE_VAR_LOCALITE_ID, localiteId);
        data.put(ADRESSE_VAR_LOCALITE, localiteNom);

        // ligne 6
        data.put(ADRESSE_VAR_RUE, rue);
        data.put(ADRESSE_VAR_NUMERO, numeroRue);

        // ligne 7
        data.put(ADRESSE_VAR_IDFORMAT, idFormat);

        // ligne 11
        data.put(ADRESSE_VAR_CASE_POSTALE, casePostale);

        // ligne 12
        data.put(ADRESSE_VAR_CANTON, canton);
        data.put(ADRESSE_VAR_CANTON_COURT, canton_court);
        data.put(ADRESSE_VAR_CANTON_ID, canton_id);

        // lignes annexes
        data.put(ADRESSE_VAR_PERSONNEPHYSIQUE, personnePhysique);
        data.put(ADRESSE_VAR_CANTON_CODE_OFAS, canton_codeOFAS);
        data.put(ADRESSE_VAR_DATE_DEBUT_RELATION, dateDebutRelation);
        data.put(ADRESSE_VAR_DATE_FIN_RELATION, dateFinRelation);

        return data;
    }

    public BSession getSession() {
        return session;
    }

    /**
     * The field is null until this is called; the setter only stores the reference and does not
     * validate it.
     */
    public void setSession(BSession session) {
        this.session = session;
    }
}
