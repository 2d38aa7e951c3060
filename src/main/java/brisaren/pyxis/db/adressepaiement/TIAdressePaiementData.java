/*
 * Loads one payment relation of a tiers as a single flat row, together with its payment address,
 * the beneficiary's postal address with locality and country, the owner's names and AVS number,
 * and the bank's details and its address valid today. _getFrom builds the join over nine tables,
 * all prefixed with _getCollection(). _getFields selects each needed column under a label made of
 * the table alias plus the column name, and _readProperties reads those labels back into string
 * fields. The alias constants are what ties these three methods together, so a column added to one
 * must be added to the other two. findPreviousRelation reloads every relation of the same tiers
 * and application through TIAdressePaiementDataManager, ordered by start date, and returns the one
 * just before this relation.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSpy;
import brisaren.globall.db.BStatement;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TILocalite;

import java.io.Serializable;

/**
 * Each instance holds one TIAPAIP relation row plus its joined data. The entity key is the TIAPAIP
 * column HCIAIU, kept in idAvoirPaiementUnique and written by _writePrimaryKey.
 */
public class TIAdressePaiementData extends BEntity implements Serializable
{

    // ******************************************************
    // ALIASES
    // ******************************************************
    public static final String ALIAS_ADRESSE_BANQUE = "adresseBanque";

    // Aliases de l'entité TIADREP

    public static final String ALIAS_ADRESSE_BANQUE_CASE_POSTALE = "adresseBanqueHACPOS";

    /**
     * Each column label is the table alias followed by the raw column name, for example
     * adresseBanque plus HAADR1. This keeps labels unique even though TIADREP, TILOCAP and TIPAYSP
     * are each joined twice and TITIERP three times.
     */
    public static final String ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_1 = "adresseBanqueHAADR1";

    public static final String ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_2 = "adresseBanqueHAADR2";

    public static final String ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_3 = "adresseBanqueHAADR3";

    public static final String ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_4 = "adresseBanqueHAADR4";

    public static final String ALIAS_ADRESSE_BANQUE_NUMERO_RUE = "adresseBanqueHANRUE";

    public static final String ALIAS_ADRESSE_BANQUE_RUE = "adresseBanqueHARUE";

    /**
     * Table alias under which _getFrom joins TIADRPP. The payment address columns HINCBA, HICODE,
     * HICCP, HNIPAY and HIIADU are read through it.
     */
    public static final String ALIAS_ADRESSE_PAIEMENT = "adressePaiement";

    public static final String ALIAS_ADRESSE_PAIEMENT_CS_CODE = "adressePaiementHICODE";

    // Aliases de l'entité TIADRPP

    public static final String ALIAS_ADRESSE_PAIEMENT_ID_ADRESSE_PAIEMENT_UNIQUE = "adressePaiementHIIADU";

    public static final String ALIAS_ADRESSE_PAIEMENT_ID_PAYS = "adressePaiementHNIPAY";

    public static final String ALIAS_ADRESSE_PAIEMENT_NUMERO_CCP = "adressePaiementHICCP";

    public static final String ALIAS_ADRESSE_PAIEMENT_NUMERO_COMPTE_BANCAIRE = "adressePaiementHINCBA";

    /**
     * Table alias for the TIADREP row reached through the payment address's HAIADR. It gives the
     * beneficiary postal address, which is distinct from the bank address joined as adresseBanque.
     */
    public static final String ALIAS_ADRESSE_TIERS = "adresseTiers";

    public static final String ALIAS_ADRESSE_TIERS_ATTENTION = "adresseTiersHAATTE";

    public static final String ALIAS_ADRESSE_TIERS_CASE_POSTALE = "adresseTiersHACPOS";

    public static final String ALIAS_ADRESSE_TIERS_CS_TITRE_ADRESSE = "adresseTiersHATTAD";

    // Aliases de l'entité TIADREP

    public static final String ALIAS_ADRESSE_TIERS_ID_ADRESSE = "adresseTiersHAIADR";

    public static final String ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_1 = "adresseTiersHAADR1";

    public static final String ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_2 = "adresseTiersHAADR2";

    public static final String ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_3 = "adresseTiersHAADR3";

    public static final String ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_4 = "adresseTiersHAADR4";

    public static final String ALIAS_ADRESSE_TIERS_NUMERO_RUE = "adresseTiersHANRUE";

    public static final String ALIAS_ADRESSE_TIERS_RUE = "adresseTiersHARUE";

    /**
     * Table alias for TIAADRP, which links the bank tiers to its address. No column of it is
     * selected; it only filters which bank address is joined.
     */
    public static final String ALIAS_AVOIR_ADRESSE_BANQUE = "avoirAdresseBanque";

    public static final String ALIAS_AVOIR_PAIEMENT = "avoirPaiement";

    public static final String ALIAS_AVOIR_PAIEMENT_DATE_DEBUT = "avoirPaiementHCDDRE";

    public static final String ALIAS_AVOIR_PAIEMENT_DATE_FIN = "avoirPaiementHCDFRE";

    /**
     * Label of the PSPY column, which _readProperties wraps in a BSpy.
     */
    public static final String ALIAS_AVOIR_PAIEMENT_PSPY = "avoirPaiementPSPY";

    // Aliases de l'entité TIAPAIP

    public static final String ALIAS_AVOIR_PAIEMENT_ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE = "avoirPaiementHCIAIU";

    public static final String ALIAS_AVOIR_PAIEMENT_ID_APPLICATION = "avoirPaiementHFIAPP";

    public static final String ALIAS_AVOIR_PAIEMENT_ID_EXTERNE = "avoirPaiementHCIDEX";

    public static final String ALIAS_AVOIR_PAIEMENT_ID_TIERS = "avoirPaiementHTITIE";

    /**
     * Table alias for TIBANQP. Clearing, new clearing, SWIFT, IBAN and the bank's CCP are read
     * through it.
     */
    public static final String ALIAS_BANQUE = "banque";

    public static final String ALIAS_BANQUE_CLEARING = "banqueHUCLEA";

    // Aliases de l'entité TIBANQP

    public static final String ALIAS_BANQUE_CODE_SWIFT = "banqueHUCSWI";

    public static final String ALIAS_BANQUE_IBAN = "banqueHUIBAN";

    public static final String ALIAS_BANQUE_NEW_CLEARING = "banqueHUNCLE";

    public static final String ALIAS_BANQUE_NUM_CPP_BANQUE = "banqueHUCCP";

    /**
     * Table alias for the TILOCAP row that holds the bank address's locality.
     */
    public static final String ALIAS_LOCALITE_BANQUE = "localiteBanque";

    // Aliases de l'entité TILOCAP

    public static final String ALIAS_LOCALITE_BANQUE_NOM_LOCALITE = "localiteBanqueHJLOCA";

    public static final String ALIAS_LOCALITE_BANQUE_NUMERO_POSTAL = "localiteBanqueHJNPA";

    // Aliases de l'entité TILOCAP

    public static final String ALIAS_LOCALITE_TIERS = "tiersAdresse";

    /**
     * The constants are named LOCALITE_TIERS, but their labels start with tiersAdresse, the alias
     * _getFrom gives to the locality of the beneficiary address.
     */
    public static final String ALIAS_LOCALITE_TIERS_ID_LOCALITE = "tiersAdresseHJILOC";

    public static final String ALIAS_LOCALITE_TIERS_NOM_LOCALITE = "tiersAdresseHJLOCA";

    public static final String ALIAS_LOCALITE_TIERS_NUMERO_POSTAL = "tiersAdresseHJNPA";

    /**
     * Table alias for the TIPAYSP row that holds the country of the bank's locality.
     */
    public static final String ALIAS_PAYS_BANQUE = "paysBanque";

    public static final String ALIAS_PAYS_BANQUE_CODE_ISO = "paysBanqueHNCISO";

    // Aliases de l'entité TIPAYSP

    public static final String ALIAS_PAYS_BANQUE_ID_PAYS = "paysBanqueHNIPAY";

    /**
     * Table alias for the TIPAYSP row that holds the country of the beneficiary address's
     * locality.
     */
    public static final String ALIAS_PAYS_TIERS = "tiersPays";

    public static final String ALIAS_PAYS_TIERS_CODE_ISO = "tiersPaysHNCISO";

    public static final String ALIAS_PAYS_TIERS_ID_PAYS = "tiersPaysHNIPAY";

    // Aliases de l'entité TIPAVSP

    public static final String ALIAS_PERSONNE_AVS = "personneAvs";

    public static final String ALIAS_PERSONNE_AVS_NUMERO_AVS_ACTUEL = "personneAvsHXNAVS";

    /**
     * Table alias for the owner's TITIERP row, joined on the relation's HTITIE. Only its two
     * designations are selected.
     */
    public static final String ALIAS_TIERS = "tiers";

    // Aliases de l'entité TITIERP

    public static final String ALIAS_TIERS_BANQUE = "tiersBanque";

    /**
     * The tiersBanque labels come from the TITIERP row named by the payment address's HTITIE,
     * meaning the bank as a tiers.
     */
    public static final String ALIAS_TIERS_BANQUE_DESIGNATION_1 = "tiersBanqueHTLDE1";

    public static final String ALIAS_TIERS_BANQUE_DESIGNATION_2 = "tiersBanqueHTLDE2";

    public static final String ALIAS_TIERS_BANQUE_ID_TIERS = "tiersBanqueHTITIE";

    // Aliases de l'entité TITIERP

    public static final String ALIAS_TIERS_BENEFICIAIRE = "tiersBeneficiaire";

    /**
     * The tiersBeneficiaire labels come from the TITIERP row named by the payment address's
     * HITIAD, joined left, so they can be absent.
     */
    public static final String ALIAS_TIERS_BENEFICIAIRE_CS_LANGUE = "tiersBeneficiaireHTTLAN";

    // Aliases de l'entité TITIERP

    public static final String ALIAS_TIERS_BENEFICIAIRE_CS_TITRE_TIERS = "tiersBeneficiaireHTTTTI";

    // Aliases de l'entité TITIERP

    public static final String ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_1 = "tiersBeneficiaireHTLDE1";

    public static final String ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_2 = "tiersBeneficiaireHTLDE2";

    public static final String ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_3 = "tiersBeneficiaireHTLDE3";

    public static final String ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_4 = "tiersBeneficiaireHTLDE4";

    public static final String ALIAS_TIERS_DESIGNATION_1 = "tiersHTLDE1";

    public static final String ALIAS_TIERS_DESIGNATION_2 = "tiersHTLDE2";

    // ******************************************************
    // CONSTANTES
    // ******************************************************

    private static final long serialVersionUID = 1L;

    // ******************************************************
    // VARIABLES MEMBRES
    // ******************************************************

    private String attention_tiers = "";

    /**
     * PO box of the beneficiary address (HACPOS). Its bank counterpart is casePostale_banque.
     */
    private String casePostale = "";

    // Données des clés étrangères

    // TIADREP
    private String casePostale_banque = "";

    // TIADRPP
    private String ccp = "";

    /**
     * CCP number of the bank itself (TIBANQP.HUCCP). It is distinct from ccp, which is read from
     * the payment address.
     */
    private String ccp_banque = "";

    // TIBANQP
    private String clearing = "";
    /**
     * HICODE of the payment address. It is read as a string although its label marks it as a code.
     */
    private String code = "";
    /**
     * Account number of the payment address (HINCBA).
     */
    private String compte = "";
    /**
     * Start and end of the relation (HCDDRE, HCDFRE), read with dbReadDateAMJ. HCDDRE is also the
     * sort column findPreviousRelation relies on.
     */
    private String dateDebutRelation = "";

    private String dateFinRelation = "";

    /**
     * The designationN_adr fields hold the beneficiary address lines HAADR1 to HAADR4.
     * designationN_tiers hold the beneficiary tiers' names and designationN_banque the bank tiers'
     * names.
     */
    private String designation1_adr = "";
    // TITIERP
    private String designation1_banque = "";

    // TITIERP
    private String designation1_tiers = "";

    private String designation2_adr = "";
    // TITIERP
    private String designation2_banque = "";

    // TITIERP
    private String designation2_tiers = "";

    private String designation3_adr = "";

    // TITIERP
    private String designation3_tiers = "";

    private String designation4_adr = "";

    // TITIERP
    private String designation4_tiers = "";

    /**
     * IBAN taken from the bank row (TIBANQP.HUIBAN), not from the payment address.
     */
    private String iban = "";

    /**
     * HAIADR of the beneficiary address row, the same value the payment address uses to join it.
     */
    private String idAdresseBenef = "";

    /**
     * HIIADU of the payment address. It is distinct from idAvoirPaiementUnique, which identifies
     * the relation.
     */
    private String idAdressePaiement = "";

    // TIAPAIP
    private String idApplication = "";

    /**
     * Primary key of this entity (TIAPAIP.HCIAIU). findPreviousRelation locates this row in the
     * ordered list by comparing this value.
     */
    private String idAvoirPaiementUnique = "";

    private String idExterneAvoirPaiement = "";

    // TILOCAP
    private String idlocalite = "";

    /**
     * Country id of the beneficiary address's locality. Both getNpa and getNpa_banque pass it to
     * TILocalite.formatNumPostal.
     */
    private String idPays = "";

    // TIADRPP
    private String idPaysPaiement = "";

    /**
     * Owner tiers of the relation (TIAPAIP.HTITIE). findPreviousRelation filters on it together
     * with idApplication.
     */
    private String idTiers = "";

    // TITIERP
    private String idTiersBanque = "";

    /**
     * Language code of the beneficiary tiers (HTTLAN), read as a string.
     */
    private String langue = "";

    /**
     * The ligneAdresseN_banque fields hold HAADR1 to HAADR4 of the bank address valid today. They
     * stay unset from the database when no such address matched the join.
     */
    private String ligneAdresse1_banque = "";

    private String ligneAdresse2_banque = "";

    private String ligneAdresse3_banque = "";

    private String ligneAdresse4_banque = "";

    /**
     * Locality name of the beneficiary address (HJLOCA).
     */
    private String localite = "";

    private String localite_banque = "";

    /**
     * New clearing number of the bank. getClearing returns it in preference to clearing whenever
     * it is not empty.
     */
    private String newClearing = "";

    /**
     * Designations 1 and 2 of the owner tiers, as opposed to the beneficiary's designation1_tiers
     * to designation4_tiers.
     */
    private String nomTiers1 = "";

    private String nomTiers2 = "";

    /**
     * Raw postal code of the beneficiary locality. It is kept unformatted; getNpa formats it on
     * each call.
     */
    private String npa = "";

    private String npa_banque = "";

    // TIPAVSP
    private String nss = "";

    /**
     * Street number of the beneficiary address (HANRUE).
     */
    private String numero = "";

    private String numero_banque = "";

    /**
     * Filled from the tiersPays HNIPAY column, the same column as idPays, but read with
     * dbReadString.
     */
    private String pays = "";

    /**
     * Filled from paysBanque.HNIPAY, so it holds a country id, not a name.
     */
    private String pays_banque = "";

    /**
     * ISO code of the beneficiary country (HNCISO). paysIso_banque is the bank's.
     */
    private String paysIso = "";

    private String paysIso_banque = "";

    // BSpy
    private BSpy pspy = null;

    /**
     * Street of the beneficiary address (HARUE).
     */
    private String rue = "";

    private String rue_banque = "";

    /**
     * SWIFT code of the bank (HUCSWI).
     */
    private String swift = "";

    /**
     * Address title code of the beneficiary address (HATTAD).
     */
    private String titre_adr = "";

    /**
     * Title code of the beneficiary tiers (HTTTTI), read with dbReadNumeric.
     */
    private String titre_tiers = "";

    /**
     * Builds the SELECT list as comma-separated "alias.COLUMN label" pairs. Each alias must be
     * declared by _getFrom and each label must match one read in _readProperties, or the query or
     * the read fails.
     */
    protected String _getFields(BStatement statement)
    {
        StringBuilder fields = new StringBuilder();

        // PSPY comes first and has its own append calls for the separating space. The later pairs
        // append space and label in one call.
        fields.append(ALIAS_AVOIR_PAIEMENT).append(".").append("PSPY");
        fields.append(" ");
        fields.append(ALIAS_AVOIR_PAIEMENT_PSPY);
        fields.append(",");
        fields.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HCIAIU");
        fields.append(" ").append(ALIAS_AVOIR_PAIEMENT_ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE);
        fields.append(",");
        fields.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HTITIE");
        fields.append(" ").append(ALIAS_AVOIR_PAIEMENT_ID_TIERS);
        fields.append(",");
        fields.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HCIDEX");
        fields.append(" ").append(ALIAS_AVOIR_PAIEMENT_ID_EXTERNE);
        fields.append(",");
        fields.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HFIAPP");
        fields.append(" ").append(ALIAS_AVOIR_PAIEMENT_ID_APPLICATION);
        fields.append(",");
        fields.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HCDDRE");
        fields.append(" ").append(ALIAS_AVOIR_PAIEMENT_DATE_DEBUT);
        fields.append(",");
        fields.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HCDFRE");
        fields.append(" ").append(ALIAS_AVOIR_PAIEMENT_DATE_FIN);
        fields.append(",");
        fields.append(ALIAS_TIERS_BANQUE).append(".").append("HTITIE");
        fields.append(" ").append(ALIAS_TIERS_BANQUE_ID_TIERS);
        fields.append(",");
        fields.append(ALIAS_TIERS_BANQUE).append(".").append("HTLDE1");
        fields.append(" ").append(ALIAS_TIERS_BANQUE_DESIGNATION_1);
        fields.append(",");
        fields.append(ALIAS_TIERS_BANQUE).append(".").append("HTLDE2");
        fields.append(" ").append(ALIAS_TIERS_BANQUE_DESIGNATION_2);
        fields.append(",");
        fields.append(ALIAS_BANQUE).append(".").append("HUCLEA");
        fields.append(" ").append(ALIAS_BANQUE_CLEARING);
        fields.append(",");
        fields.append(ALIAS_BANQUE).append(".").append("HUNCLE");
        fields.append(" ").append(ALIAS_BANQUE_NEW_CLEARING);
        fields.append(",");
        fields.append(ALIAS_BANQUE).append(".").append("HUCSWI");
        fields.append(" ").append(ALIAS_BANQUE_CODE_SWIFT);
        fields.append(",");
        fields.append(ALIAS_BANQUE).append(".").append("HUIBAN");
        fields.append(" ").append(ALIAS_BANQUE_IBAN);
        fields.append(",");
        fields.append(ALIAS_BANQUE).append(".").append("HUCCP");
        fields.append(" ").append(ALIAS_BANQUE_NUM_CPP_BANQUE);
        fields.append(",");
        fields.append(ALIAS_LOCALITE_BANQUE).append(".").append("HJLOCA");
        fields.append(" ").append(ALIAS_LOCALITE_BANQUE_NOM_LOCALITE);
        fields.append(",");
        fields.append(ALIAS_LOCALITE_BANQUE).append(".").append("HJNPA");
        fields.append(" ").append(ALIAS_LOCALITE_BANQUE_NUMERO_POSTAL);
        fields.append(",");
        fields.append(ALIAS_PAYS_BANQUE).append(".").append("HNIPAY");
        fields.append(" ").append(ALIAS_PAYS_BANQUE_ID_PAYS);
        fields.append(",");
        fields.append(ALIAS_PAYS_BANQUE).append(".").append("HNCISO");
        fields.append(" ").append(ALIAS_PAYS_BANQUE_CODE_ISO);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_BANQUE).append(".").append("HARUE");
        fields.append(" ").append(ALIAS_ADRESSE_BANQUE_RUE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_BANQUE).append(".").append("HANRUE");
        fields.append(" ").append(ALIAS_ADRESSE_BANQUE_NUMERO_RUE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_BANQUE).append(".").append("HACPOS");
        fields.append(" ").append(ALIAS_ADRESSE_BANQUE_CASE_POSTALE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_BANQUE).append(".").append("HAADR1");
        fields.append(" ").append(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_1);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_BANQUE).append(".").append("HAADR2");
        fields.append(" ").append(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_2);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_BANQUE).append(".").append("HAADR3");
        fields.append(" ").append(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_3);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_BANQUE).append(".").append("HAADR4");
        fields.append(" ").append(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_4);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HINCBA");
        fields.append(" ").append(ALIAS_ADRESSE_PAIEMENT_NUMERO_COMPTE_BANCAIRE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HICODE");
        fields.append(" ").append(ALIAS_ADRESSE_PAIEMENT_CS_CODE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HICCP");
        fields.append(" ").append(ALIAS_ADRESSE_PAIEMENT_NUMERO_CCP);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HNIPAY");
        fields.append(" ").append(ALIAS_ADRESSE_PAIEMENT_ID_PAYS);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HIIADU");
        fields.append(" ").append(ALIAS_ADRESSE_PAIEMENT_ID_ADRESSE_PAIEMENT_UNIQUE);
        fields.append(",");
        fields.append(ALIAS_TIERS_BENEFICIAIRE).append(".").append("HTTTTI");
        fields.append(" ").append(ALIAS_TIERS_BENEFICIAIRE_CS_TITRE_TIERS);
        fields.append(",");
        fields.append(ALIAS_TIERS_BENEFICIAIRE).append(".").append("HTLDE1");
        fields.append(" ").append(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_1);
        fields.append(",");
        fields.append(ALIAS_TIERS_BENEFICIAIRE).append(".").append("HTLDE2");
        fields.append(" ").append(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_2);
        fields.append(",");
        fields.append(ALIAS_TIERS_BENEFICIAIRE).append(".").append("HTLDE3");
        fields.append(" ").append(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_3);
        fields.append(",");
        fields.append(ALIAS_TIERS_BENEFICIAIRE).append(".").append("HTLDE4");
        fields.append(" ").append(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_4);
        fields.append(",");
        fields.append(ALIAS_TIERS_BENEFICIAIRE).append(".").append("HTTLAN");
        fields.append(" ").append(ALIAS_TIERS_BENEFICIAIRE_CS_LANGUE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HAIADR");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_ID_ADRESSE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HAATTE");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_ATTENTION);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HATTAD");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_CS_TITRE_ADRESSE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HAADR1");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_1);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HAADR2");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_2);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HAADR3");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_3);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HAADR4");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_4);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HARUE");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_RUE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HANRUE");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_NUMERO_RUE);
        fields.append(",");
        fields.append(ALIAS_ADRESSE_TIERS).append(".").append("HACPOS");
        fields.append(" ").append(ALIAS_ADRESSE_TIERS_CASE_POSTALE);
        fields.append(",");
        fields.append(ALIAS_LOCALITE_TIERS).append(".").append("HJILOC");
        fields.append(" ").append(ALIAS_LOCALITE_TIERS_ID_LOCALITE);
        fields.append(",");
        fields.append(ALIAS_LOCALITE_TIERS).append(".").append("HJNPA");
        fields.append(" ").append(ALIAS_LOCALITE_TIERS_NUMERO_POSTAL);
        fields.append(",");
        fields.append(ALIAS_LOCALITE_TIERS).append(".").append("HJLOCA");
        fields.append(" ").append(ALIAS_LOCALITE_TIERS_NOM_LOCALITE);
        fields.append(",");
        fields.append(ALIAS_PAYS_TIERS).append(".").append("HNIPAY");
        fields.append(" ").append(ALIAS_PAYS_TIERS_ID_PAYS);
        fields.append(",");
        fields.append(ALIAS_PAYS_TIERS).append(".").append("HNCISO");
        fields.append(" ").append(ALIAS_PAYS_TIERS_CODE_ISO);
        fields.append(",");
        fields.append(ALIAS_TIERS).append(".").append("HTLDE1");
        fields.append(" ").append(ALIAS_TIERS_DESIGNATION_1);
        fields.append(",");
        fields.append(ALIAS_TIERS).append(".").append("HTLDE2");
        fields.append(" ").append(ALIAS_TIERS_DESIGNATION_2);
        fields.append(",");
        // This is the last pair, so it has no trailing comma. Any column appended after it needs a
        // comma added before it.
        fields.append(ALIAS_PERSONNE_AVS).append(".").append("HXNAVS");
        fields.append(" ").append(ALIAS_PERSONNE_AVS_NUMERO_AVS_ACTUEL);

        return fields.toString();
    }

    /**
     * Builds the FROM clause starting from TIAPAIP. The inner joins decide which relations appear
     * at all; the outer joins only add optional data.
     */
    protected String _getFrom(BStatement statement)
    {

        // Today's date in AMJ form. It is inserted unquoted into the SQL, so it compares as a
        // number with HEDDAD and HEDFAD.
        String today = JACalendar.today().toStrAMJ();

        // Each physical table name gets the _getCollection() prefix. Several tables are joined
        // more than once, and their aliases keep those joins apart.
        String adresse = _getCollection() + "TIADREP";
        String adressePaiement = _getCollection() + "TIADRPP";
        String avoirAdresse = _getCollection() + "TIAADRP";
        String avoirPaiement = _getCollection() + "TIAPAIP";
        String banque = _getCollection() + "TIBANQP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";
        String personneAvs = _getCollection() + "TIPAVSP";
        String tiers = _getCollection() + "TITIERP";

        StringBuilder from = new StringBuilder();

        // Première jointure

        from.append(avoirPaiement).append(" ").append(ALIAS_AVOIR_PAIEMENT);
        // Inner join to the owner tiers: a relation whose HTITIE has no TITIERP row is not
        // returned.
        from.append(" INNER JOIN ");
        from.append(tiers).append(" ").append(ALIAS_TIERS);
        from.append(" ON (");
        from.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HTITIE");
        from.append("=");
        from.append(ALIAS_TIERS).append(".").append("HTITIE");
        from.append(")");

        // Left join, so a tiers without a TIPAVSP row is still returned, with null AVS columns.
        from.append(" LEFT OUTER JOIN ");
        from.append(personneAvs).append(" ").append(ALIAS_PERSONNE_AVS);
        from.append(" ON (");
        from.append(ALIAS_TIERS).append(".").append("HTITIE");
        from.append("=");
        from.append(ALIAS_PERSONNE_AVS).append(".").append("HTITIE");
        from.append(")");

        // Inner join on HIIAPA: a relation without a payment address row is not returned.
        from.append(" INNER JOIN ");
        from.append(adressePaiement).append(" ").append(ALIAS_ADRESSE_PAIEMENT);
        from.append(" ON (");
        from.append(ALIAS_AVOIR_PAIEMENT).append(".").append("HIIAPA");
        from.append("=");
        from.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HIIAPA");
        from.append(")");

        // Inner join, so the payment address must point through HAIADR to an existing TIADREP row.
        from.append(" INNER JOIN ");
        from.append(adresse).append(" ").append(ALIAS_ADRESSE_TIERS);
        from.append(" ON (");
        from.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HAIADR");
        from.append("=");
        from.append(ALIAS_ADRESSE_TIERS).append(".").append("HAIADR");
        from.append(")");

        // The beneficiary tiers comes from the payment address's HITIAD, not from the relation's
        // owner. Because the join is left, its columns can be null.
        from.append(" LEFT OUTER JOIN ");
        from.append(tiers).append(" ").append(ALIAS_TIERS_BENEFICIAIRE);
        from.append(" ON (");
        from.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HITIAD");
        from.append("=");
        from.append(ALIAS_TIERS_BENEFICIAIRE).append(".").append("HTITIE");
        from.append(")");

        // adresse tiers bénéficiaire

        from.append(" INNER JOIN ");
        from.append(localite).append(" ").append(ALIAS_LOCALITE_TIERS);
        from.append(" ON (");
        from.append(ALIAS_ADRESSE_TIERS).append(".").append("HJILOC");
        from.append("=");
        from.append(ALIAS_LOCALITE_TIERS).append(".").append("HJILOC");
        from.append(")");

        from.append(" INNER JOIN ");
        from.append(pays).append(" ").append(ALIAS_PAYS_TIERS);
        from.append(" ON (");
        from.append(ALIAS_PAYS_TIERS).append(".").append("HNIPAY");
        from.append("=");
        from.append(ALIAS_LOCALITE_TIERS).append(".").append("HNIPAY");
        from.append(")");

        // banque

        from.append(" LEFT OUTER JOIN ");
        from.append(tiers).append(" ").append(ALIAS_TIERS_BANQUE);
        from.append(" ON (");
        from.append(ALIAS_ADRESSE_PAIEMENT).append(".").append("HTITIE");
        from.append("=");
        from.append(ALIAS_TIERS_BANQUE).append(".").append("HTITIE");
        from.append(")");

        // informations banque

        from.append(" LEFT OUTER JOIN ");
        from.append(banque).append(" ").append(ALIAS_BANQUE);
        from.append(" ON (");
        from.append(ALIAS_BANQUE).append(".").append("HTITIE");
        from.append("=");
        from.append(ALIAS_TIERS_BANQUE).append(".").append("HTITIE");
        from.append(")");

        // avoir d'adresse de la banque, valable aujourd'hui

        from.append(" LEFT OUTER JOIN ");
        from.append(avoirAdresse).append(" ").append(ALIAS_AVOIR_ADRESSE_BANQUE);
        from.append(" ON (");
        from.append(ALIAS_BANQUE).append(".").append("HTITIE");
        from.append("=");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HTITIE");
        from.append(" AND ");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HETTAD");
        from.append("=");
        from.append("508008");
        from.append(" AND ");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HFIAPP");
        from.append("=");
        from.append("519004");
        from.append(" AND ");
        // This opens the date group and the group of its first alternative. The OR below opens the
        // open-ended alternative, and the "))" after it closes both of those.
        from.append("((");
        from.append(today);
        from.append(" BETWEEN ");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HEDDAD");
        from.append(" AND ");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HEDFAD");
        from.append(" OR (");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HEDFAD").append("=").append("0");
        from.append(" AND ");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HEDDAD").append("<=").append(today).append("))");
        // Closes the date group and the ON clause opened after the TIAADRP alias.
        from.append("))");

        // adresse de la banque

        from.append(" LEFT OUTER JOIN ");
        from.append(adresse).append(" ").append(ALIAS_ADRESSE_BANQUE);
        from.append(" ON (");
        from.append(ALIAS_ADRESSE_BANQUE).append(".").append("HAIADR");
        from.append("=");
        from.append(ALIAS_AVOIR_ADRESSE_BANQUE).append(".").append("HAIADR");
        from.append(")");

        // localité de la banque

        from.append(" LEFT OUTER JOIN ");
        from.append(localite).append(" ").append(ALIAS_LOCALITE_BANQUE);
        from.append(" ON (");
        from.append(ALIAS_LOCALITE_BANQUE).append(".").append("HJILOC");
        from.append("=");
        from.append(ALIAS_ADRESSE_BANQUE).append(".").append("HJILOC");
        from.append(")");

        // Country of the bank's locality. It is null whenever the bank locality is.
        from.append(" LEFT OUTER JOIN ");
        from.append(pays).append(" ").append(ALIAS_PAYS_BANQUE);
        from.append(" ON (");
        from.append(ALIAS_PAYS_BANQUE).append(".").append("HNIPAY");
        from.append("=");
        from.append(ALIAS_LOCALITE_BANQUE).append(".").append("HNIPAY");
        from.append(")");

        return from.toString();
    }

    /**
     * Base table of the entity. It matches ALIAS_AVOIR_PAIEMENT's table and the key column HCIAIU
     * written by _writePrimaryKey.
     */
    protected String _getTableName()
    {
        return "TIAPAIP";
    }

    /**
     * Reads each field by the label set in _getFields. Ids and some codes go through
     * dbReadNumeric, texts through dbReadString, and the relation dates through dbReadDateAMJ.
     */
    protected void _readProperties(BStatement statement) throws Exception
    {

        idAvoirPaiementUnique = statement.dbReadNumeric(ALIAS_AVOIR_PAIEMENT_ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE);
        idTiers = statement.dbReadNumeric(ALIAS_AVOIR_PAIEMENT_ID_TIERS);
        idApplication = statement.dbReadNumeric(ALIAS_AVOIR_PAIEMENT_ID_APPLICATION);
        idExterneAvoirPaiement = statement.dbReadString(ALIAS_AVOIR_PAIEMENT_ID_EXTERNE);
        dateDebutRelation = statement.dbReadDateAMJ(ALIAS_AVOIR_PAIEMENT_DATE_DEBUT);
        dateFinRelation = statement.dbReadDateAMJ(ALIAS_AVOIR_PAIEMENT_DATE_FIN);

        // The country id of the beneficiary locality. It is later used as the country for
        // formatting both postal codes.
        idPays = statement.dbReadNumeric(ALIAS_PAYS_TIERS_ID_PAYS);

        idAdressePaiement = statement.dbReadNumeric(ALIAS_ADRESSE_PAIEMENT_ID_ADRESSE_PAIEMENT_UNIQUE);
        compte = statement.dbReadString(ALIAS_ADRESSE_PAIEMENT_NUMERO_COMPTE_BANCAIRE);
        code = statement.dbReadString(ALIAS_ADRESSE_PAIEMENT_CS_CODE);
        ccp = statement.dbReadString(ALIAS_ADRESSE_PAIEMENT_NUMERO_CCP);
        idPaysPaiement = statement.dbReadNumeric(ALIAS_ADRESSE_PAIEMENT_ID_PAYS);

        designation1_banque = statement.dbReadString(ALIAS_TIERS_BANQUE_DESIGNATION_1);
        designation2_banque = statement.dbReadString(ALIAS_TIERS_BANQUE_DESIGNATION_2);
        idTiersBanque = statement.dbReadNumeric(ALIAS_TIERS_BANQUE_ID_TIERS);

        clearing = statement.dbReadNumeric(ALIAS_BANQUE_CLEARING);
        newClearing = statement.dbReadNumeric(ALIAS_BANQUE_NEW_CLEARING);
        swift = statement.dbReadString(ALIAS_BANQUE_CODE_SWIFT);
        iban = statement.dbReadNumeric(ALIAS_BANQUE_IBAN);
        ccp_banque = statement.dbReadString(ALIAS_BANQUE_NUM_CPP_BANQUE);

        rue_banque = statement.dbReadString(ALIAS_ADRESSE_BANQUE_RUE);
        numero_banque = statement.dbReadString(ALIAS_ADRESSE_BANQUE_NUMERO_RUE);
        casePostale_banque = statement.dbReadString(ALIAS_ADRESSE_BANQUE_CASE_POSTALE);

        ligneAdresse1_banque = statement.dbReadString(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_1);
        ligneAdresse2_banque = statement.dbReadString(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_2);
        ligneAdresse3_banque = statement.dbReadString(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_3);
        ligneAdresse4_banque = statement.dbReadString(ALIAS_ADRESSE_BANQUE_LIGNE_ADRESSE_4);

        localite_banque = statement.dbReadString(ALIAS_LOCALITE_BANQUE_NOM_LOCALITE);
        npa_banque = statement.dbReadString(ALIAS_LOCALITE_BANQUE_NUMERO_POSTAL);

        // Reads the bank country's HNIPAY id as a string, not its name.
        pays_banque = statement.dbReadString(ALIAS_PAYS_BANQUE_ID_PAYS);
        paysIso_banque = statement.dbReadString(ALIAS_PAYS_BANQUE_CODE_ISO);

        idAdresseBenef = statement.dbReadNumeric(ALIAS_ADRESSE_TIERS_ID_ADRESSE);
        attention_tiers = statement.dbReadString(ALIAS_ADRESSE_TIERS_ATTENTION);
        titre_adr = statement.dbReadString(ALIAS_ADRESSE_TIERS_CS_TITRE_ADRESSE);
        designation1_adr = statement.dbReadString(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_1);
        designation2_adr = statement.dbReadString(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_2);
        designation3_adr = statement.dbReadString(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_3);
        designation4_adr = statement.dbReadString(ALIAS_ADRESSE_TIERS_LIGNE_ADRESSE_4);

        rue = statement.dbReadString(ALIAS_ADRESSE_TIERS_RUE);
        numero = statement.dbReadString(ALIAS_ADRESSE_TIERS_NUMERO_RUE);
        casePostale = statement.dbReadString(ALIAS_ADRESSE_TIERS_CASE_POSTALE);

        // Unlike the other beneficiary tiers columns, the title code is read numerically.
        titre_tiers = statement.dbReadNumeric(ALIAS_TIERS_BENEFICIAIRE_CS_TITRE_TIERS);
        designation1_tiers = statement.dbReadString(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_1);
        designation2_tiers = statement.dbReadString(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_2);
        designation3_tiers = statement.dbReadString(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_3);
        designation4_tiers = statement.dbReadString(ALIAS_TIERS_BENEFICIAIRE_DESIGNATION_4);
        langue = statement.dbReadString(ALIAS_TIERS_BENEFICIAIRE_CS_LANGUE);

        npa = statement.dbReadString(ALIAS_LOCALITE_TIERS_NUMERO_POSTAL);

        idlocalite = statement.dbReadString(ALIAS_LOCALITE_TIERS_ID_LOCALITE);
        localite = statement.dbReadString(ALIAS_LOCALITE_TIERS_NOM_LOCALITE);
        // Reads the same tiersPays HNIPAY label as idPays, this time as a string.
        pays = statement.dbReadString(ALIAS_PAYS_TIERS_ID_PAYS);
        paysIso = statement.dbReadString(ALIAS_PAYS_TIERS_CODE_ISO);

        nss = statement.dbReadString(ALIAS_PERSONNE_AVS_NUMERO_AVS_ACTUEL);
        nomTiers1 = statement.dbReadString(ALIAS_TIERS_DESIGNATION_1);
        nomTiers2 = statement.dbReadString(ALIAS_TIERS_DESIGNATION_2);

        // A new BSpy is built from the PSPY text on every read, replacing any earlier value.
        pspy = new BSpy(statement.dbReadString(ALIAS_AVOIR_PAIEMENT_PSPY));
    }

    protected void _validate(BStatement statement) throws Exception
    {

    }

    /**
     * The key is HCIAIU, written numerically from idAvoirPaiementUnique through the statement's
     * transaction.
     */
    protected void _writePrimaryKey(BStatement statement) throws Exception
    {
        statement.writeKey("HCIAIU", _dbWriteNumeric(statement.getTransaction(), idAvoirPaiementUnique, ""));
    }

    protected void _writeProperties(BStatement statement) throws Exception
    {

    }

    /**
     * Returns the relation of the same tiers and application whose start date comes just before
     * this one's, or null. Null is returned when the search throws, when the session reports
     * errors, when this relation is not in the list, or when it is the first. For example, with
     * start dates ordered A, B, C and this relation at C, the result is the entity loaded for B.
     * The order of relations with equal start dates is left to the database.
     */
    public TIAdressePaiementData findPreviousRelation()
    {

        // Both filters come from this already loaded row. An instance that was never read or set
        // has empty ids here.
        String idTiers = getIdTiers();
        String idApplication = getIdApplication();

        // The manager is given this entity's session, so hasErrors below is asked of that same
        // session.
        BSession session = getSession();

        TIAdressePaiementDataManager adressePaiementManager = new TIAdressePaiementDataManager();
        adressePaiementManager.setSession(session);
        adressePaiementManager.setForIdTiers(idTiers);
        adressePaiementManager.setForIdApplication(idApplication);
        // Sorting on HCDDRE puts the relations in start-date order, which is what makes "the
        // previous entry" mean "the previous relation".
        adressePaiementManager.setOrderBy("HCDDRE");

        try {
            // A failure is printed and turned into null. Callers cannot tell it apart from "no
            // previous relation".
            adressePaiementManager.find();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (adressePaiementManager.getSession().hasErrors()) {
            return null;
        }

        // A linear scan that matches on the key string, since the manager returns full entities
        // rather than positions.
        for (int i = 0; i < adressePaiementManager.size(); i++) {

            TIAdressePaiementData adressePaiementData = (TIAdressePaiementData) adressePaiementManager.getEntity(i);

            if (adressePaiementData.getIdAvoirPaiementUnique().equals(getIdAvoirPaiementUnique())) {
                // The returned entity is the neighbour in the ordered list, not a row searched by
                // date. Its own fields come from the same join, so its bank address is also the
                // one valid today.
                // The first relation of the tiers has no previous one.
                return (i == 0) ? null : (TIAdressePaiementData) adressePaiementManager.getEntity(i - 1);
            }
        }

        // Reached when this relation's key is absent from the result, for example when its tiers
        // or application no longer match.
        return null;
    }

    public String getAttention_tiers()
    {
        return attention_tiers;
    }

    public String getCasePostale()
    {
        return casePostale;
    }

    public String getCasePostale_banque()
    {
        return casePostale_banque;
    }

    public String getCcp()
    {
        return ccp;
    }

    public String getCcp_banque()
    {
        return ccp_banque;
    }

    /**
     * Returns the new clearing number unless JadeStringUtil.isIntegerEmpty reports it empty, and
     * otherwise the old one. For example, with newClearing "" and clearing "123" the result is
     * "123".
     */
    public String getClearing()
    {

        if (!JadeStringUtil.isIntegerEmpty(newClearing)) {
            return newClearing;
        } else {
            return clearing;
        }
    }

    public String getCode()
    {
        return code;
    }

    public String getCompte()
    {
        return compte;
    }

    /**
     * Dates are in the form produced by dbReadDateAMJ, or whatever a setter last stored.
     */
    public String getDateDebutRelation()
    {
        return dateDebutRelation;
    }

    public String getDateFinRelation()
    {
        return dateFinRelation;
    }

    public String getDesignation1_adr()
    {
        return designation1_adr;
    }

    public String getDesignation1_banque()
    {
        return designation1_banque;
    }

    public String getDesignation1_tiers()
    {
        return designation1_tiers;
    }

    public String getDesignation2_adr()
    {
        return designation2_adr;
    }

    public String getDesignation2_banque()
    {
        return designation2_banque;
    }

    public String getDesignation2_tiers()
    {
        return designation2_tiers;
    }

    public String getDesignation3_adr()
    {
        return designation3_adr;
    }

    public String getDesignation3_tiers()
    {
        return designation3_tiers;
    }

    public String getDesignation4_adr()
    {
        return designation4_adr;
    }

    public String getDesignation4_tiers()
    {
        return designation4_tiers;
    }

    /**
     * IBAN of the bank row, read with dbReadNumeric.
     */
    public String getIban()
    {
        return this.iban;
    }

    public String getIdAdresseBenef()
    {
        return idAdresseBenef;
    }

    public String getIdAdressePaiement()
    {
        return idAdressePaiement;
    }

    public String getIdApplication()
    {
        return idApplication;
    }

    public String getIdAvoirPaiementUnique()
    {
        return idAvoirPaiementUnique;
    }

    public String getIdExterneAvoirPaiement()
    {
        return idExterneAvoirPaiement;
    }

    public String getIdlocalite()
    {
        return idlocalite;
    }

    public String getIdPays()
    {
        return idPays;
    }

    public String getIdPaysPaiement()
    {
        return idPaysPaiement;
    }

    public String getIdTiers()
    {
        return idTiers;
    }

    public String getIdTiersBanque()
    {
        return idTiersBanque;
    }

    public String getLangue()
    {
        return langue;
    }

    public String getLigneAdresse1_banque()
    {
        return ligneAdresse1_banque;
    }

    public String getLigneAdresse2_banque()
    {
        return ligneAdresse2_banque;
    }

    public String getLigneAdresse3_banque()
    {
        return ligneAdresse3_banque;
    }

    public String getLigneAdresse4_banque()
    {
        return ligneAdresse4_banque;
    }

    public String getLocalite()
    {
        return localite;
    }

    public String getLocalite_banque()
    {
        return localite_banque;
    }

    /**
     * The raw stored value, without the fallback to clearing that getClearing applies.
     */
    public String getNewClearing()
    {
        return newClearing;
    }

    public String getNomTiers1()
    {
        return nomTiers1;
    }

    public String getNomTiers2()
    {
        return nomTiers2;
    }

    /**
     * Formats the raw code on every call through TILocalite.formatNumPostal, using the beneficiary
     * country id from getIdPays(). The stored npa stays raw.
     */
    public String getNpa()
    {
        return TILocalite.formatNumPostal(npa, getIdPays());
    }

    /**
     * A blank bank postal code yields "" without calling the formatter. Otherwise it is formatted
     * with getIdPays(), the beneficiary address's country id, not pays_banque.
     */
    public String getNpa_banque()
    {
        if (!JadeStringUtil.isBlank(npa_banque)) {

            return TILocalite.formatNumPostal(npa_banque, getIdPays());
        }

        return "";
    }

    public String getNss()
    {
        return nss;
    }

    public String getNumero()
    {
        return numero;
    }

    public String getNumero_banque()
    {
        return numero_banque;
    }

    /**
     * Returns the beneficiary country id read from HNIPAY, not a country name.
     */
    public String getPays()
    {
        return pays;
    }

    /**
     * Returns the bank country id read from HNIPAY, not a country name.
     */
    public String getPays_banque()
    {
        return pays_banque;
    }

    public String getPaysIso()
    {
        return paysIso;
    }

    public String getPaysIso_banque()
    {
        return paysIso_banque;
    }

    public String getRue()
    {
        return rue;
    }

    public String getRue_banque()
    {
        return rue_banque;
    }

    public String getSwift()
    {
        return this.swift;
    }

    public String getTitre_adr()
    {
        return titre_adr;
    }

    public String getTitre_tiers()
    {
        return titre_tiers;
    }

    public void setAttention_tiers(String newAttention_tiers)
    {
        attention_tiers = newAttention_tiers;
    }

    public void setCasePostale(String newCasePostale)
    {
        casePostale = newCasePostale;
    }

    public void setCasePostale_banque(String casePostale_banque)
    {
        this.casePostale_banque = casePostale_banque;
    }

    public void setCcp(String newCcp)
    {
        ccp = newCcp;
    }

    public void setCcp_banque(String ccp_banque)
    {
        this.ccp_banque = ccp_banque;
    }

    /**
     * Stores the old clearing number. getClearing only returns it while newClearing is empty.
     */
    public void setClearing(String newClearing)
    {
        clearing = newClearing;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setCompte(String newCompte)
    {
        compte = newCompte;
    }

    public void setDateDebutRelation(String newDateDebutRelation)
    {
        dateDebutRelation = newDateDebutRelation;
    }

    public void setDateFinRelation(String newDateFinRelation)
    {
        dateFinRelation = newDateFinRelation;
    }

    public void setDesignation1_adr(String newDesignation1_adr)
    {
        designation1_adr = newDesignation1_adr;
    }

    public void setDesignation1_banque(String newDesignation1_banque)
    {
        designation1_banque = newDesignation1_banque;
    }

    public void setDesignation1_tiers(String newDesignation1_tiers)
    {
        designation1_tiers = newDesignation1_tiers;
    }

    public void setDesignation2_adr(String newDesignation2_adr)
    {
        designation2_adr = newDesignation2_adr;
    }

    public void setDesignation2_banque(String newDesignation2_banque)
    {
        designation2_banque = newDesignation2_banque;
    }

    public void setDesignation2_tiers(String newDesignation2_tiers)
    {
        designation2_tiers = newDesignation2_tiers;
    }

    public void setDesignation3_adr(String newDesignation3_adr)
    {
        designation3_adr = newDesignation3_adr;
    }

    public void setDesignation3_tiers(String newDesignation3_tiers)
    {
        designation3_tiers = newDesignation3_tiers;
    }

    public void setDesignation4_adr(String newDesignation4_adr)
    {
        designation4_adr = newDesignation4_adr;
    }

    public void setDesignation4_tiers(String newDesignation4_tiers)
    {
        designation4_tiers = newDesignation4_tiers;
    }

    public void setIban(String iban)
    {
        this.iban = iban;
    }

    public void setIdAdresseBenef(String string)
    {
        idAdresseBenef = string;
    }

    public void setIdAdressePaiement(String newIdAdressePaiement)
    {
        idAdressePaiement = newIdAdressePaiement;
    }

    public void setIdApplication(String newIdApplication)
    {
        idApplication = newIdApplication;
    }

    /**
     * Changing the key changes which row _writePrimaryKey targets and which entry
     * findPreviousRelation looks for.
     */
    public void setIdAvoirPaiementUnique(String newIdAvoirPaiementUnique)
    {
        idAvoirPaiementUnique = newIdAvoirPaiementUnique;
    }

    public void setIdExterneAvoirPaiement(String string)
    {
        idExterneAvoirPaiement = string;
    }

    public void setIdlocalite(String idlocalite)
    {
        this.idlocalite = idlocalite;
    }

    /**
     * Also changes the country used to format both getNpa and getNpa_banque.
     */
    public void setIdPays(String newIdPays)
    {
        idPays = newIdPays;
    }

    public void setIdPaysPaiement(String idPaysPaiement)
    {
        this.idPaysPaiement = idPaysPaiement;
    }

    /**
     * Together with setIdApplication, this decides which relations findPreviousRelation compares
     * against.
     */
    public void setIdTiers(String newIdTiers)
    {
        idTiers = newIdTiers;
    }

    public void setIdTiersBanque(String idTiersBanque)
    {
        this.idTiersBanque = idTiersBanque;
    }

    public void setLangue(String newLangue)
    {
        langue = newLangue;
    }

    public void setLigneAdresse1_banque(String string)
    {
        ligneAdresse1_banque = string;
    }

    public void setLigneAdresse2_banque(String string)
    {
        ligneAdresse2_banque = string;
    }

    public void setLigneAdresse3_banque(String string)
    {
        ligneAdresse3_banque = string;
    }

    public void setLigneAdresse4_banque(String string)
    {
        ligneAdresse4_banque = string;
    }

    public void setLocalite(String newLocalite)
    {
        localite = newLocalite;
    }

    public void setLocalite_banque(String newLocalite_banque)
    {
        localite_banque = newLocalite_banque;
    }

    /**
     * @param newClearing
     *            The newClearing to set.
     */
    public void setNewClearing(String newClearing)
    {
        this.newClearing = newClearing;
    }

    public void setNomTiers1(String nomTiers1)
    {
        this.nomTiers1 = nomTiers1;
    }

    public void setNomTiers2(String nomTiers2)
    {
        this.nomTiers2 = nomTiers2;
    }

    /**
     * Stores the postal code raw; getNpa formats it when read.
     */
    public void setNpa(String newNpa)
    {
        npa = newNpa;
    }

    /**
     * Stores the bank postal code raw. A blank value makes getNpa_banque return "".
     */
    public void setNpa_banque(String newNpa_banque)
    {
        npa_banque = newNpa_banque;
    }

    /**
     * @param nss
     *            The nss to set.
     */
    public void setNss(String nss)
    {
        this.nss = nss;
    }

    public void setNumero(String newNumero)
    {
        numero = newNumero;
    }

    public void setNumero_banque(String numero_banque)
    {
        this.numero_banque = numero_banque;
    }

    public void setPays(String newPays)
    {
        pays = newPays;
    }

    public void setPays_banque(String pays_banque)
    {
        this.pays_banque = pays_banque;
    }

    public void setPaysIso(String paysIso)
    {
        this.paysIso = paysIso;
    }

    public void setPaysIso_banque(String paysIso_banque)
    {
        this.paysIso_banque = paysIso_banque;
    }

    public void setRue(String newRue)
    {
        rue = newRue;
    }

    public void setRue_banque(String rue_banque)
    {
        this.rue_banque = rue_banque;
    }

    public void setSwift(String string)
    {
        this.swift = string;
    }

    public void setTitre_adr(String newTitre_adr)
    {
        titre_adr = newTitre_adr;
    }

    public void setTitre_tiers(String newTitre_tiers)
    {
        titre_tiers = newTitre_tiers;
    }

    /**
     * Null until _readProperties has run or setPSpy has been called.
     */
    public BSpy getPSpy()
    {
        return pspy;
    }

    public void setPSpy(BSpy newValue)
    {
        pspy = newValue;
    }
}
