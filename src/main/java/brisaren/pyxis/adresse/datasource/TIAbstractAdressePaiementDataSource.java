/*
 * Extends the address data source with payment-address and bank fields, all protected strings that
 * default to empty. Its getData override builds on the base map. On the first call it takes the
 * Hashtable returned by the superclass, adds the payment keys named by the ADRESSEP_ constants,
 * and caches that same instance in its own private field. Later calls return the cache, so every
 * field must be filled before the first call.
 */
package brisaren.pyxis.adresse.datasource;

import java.util.Hashtable;

/**
 * Classe abstraite des classes de DataSource gérant les adresses de paiement. Ces classes correspondent aux entités
 * <code>TIAdressePaiement</code>.
 */
public abstract class TIAbstractAdressePaiementDataSource extends TIAbstractAdresseDataSource {

    /*
     * Adresse de paiement
     */

    public static final String ADRESSEP_ID_ADRESSE = "id_adresse_paiement";
    /**
     * The string values of these constants differ from every ADRESSE_ key of the superclass, so
     * the payment entries added in getData never overwrite an address entry in the shared map.
     */
    public static final String ADRESSEP_ID_AVOIR_PAIEMENT_UNIQUE = "id_avoir_paiement_unique";
    public static final String ADRESSEP_VAR_BANQUE_D1 = "banque_d1";
    public static final String ADRESSEP_VAR_BANQUE_D2 = "banque_d2";
    public static final String ADRESSEP_BANQUE_ADRESSE1 = "banque_adresse1";
    public static final String ADRESSEP_BANQUE_ADRESSE2 = "banque_adresse2";
    public static final String ADRESSEP_BANQUE_ADRESSE3 = "banque_adresse3";
    public static final String ADRESSEP_BANQUE_ADRESSE4 = "banque_adresse4";
    public static final String ADRESSEP_VAR_BANQUE_NPA = "banque_npa";
    public static final String ADRESSEP_VAR_BANQUE_RUE = "banque_rue";
    public static final String ADRESSEP_VAR_BANQUE_NUMERO = "banque_numero";
    public static final String ADRESSEP_VAR_BANQUE_CASE_POSTALE = "banque_case_postale";
    public static final String ADRESSEP_VAR_BANQUE_LOCALITE = "banque_localite";
    public static final String ADRESSEP_VAR_BANQUE_PAYS_ISO = "banque_paysIso";
    public static final String ADRESSEP_VAR_BANQUE_SWIFT = "banque_swift";
    public static final String ADRESSEP_VAR_BANQUE_CCP = "banque_ccp";

    public static final String ADRESSEP_VAR_CLEARING = "clearing";
    public static final String ADRESSEP_VAR_COMPTE = "compte";
    public static final String ADRESSEP_VAR_CCP = "ccp";
    public static final String ADRESSEP_VAR_PAYS = "paiement_pays";
    public static final String ADRESSEP_VAR_RELATION_DEBUT = "validite_debut";
    public static final String ADRESSEP_VAR_RELATION_FIN = "validite_fin";
    public static final String ADRESSEP_ID_APPLICATION = "id_application";

    /**
     * Unlike the base address fields these are protected, so only subclasses or classes in the
     * same package can fill them before getData reads them.
     */
    protected String id_adresse_paiement = "";

    protected String id_avoir_paiement_unique = "";
    protected String banque_d1 = "";
    protected String banque_d2 = "";

    protected String banque_adresse1 = "";
    protected String banque_adresse2 = "";
    protected String banque_adresse3 = "";
    protected String banque_adresse4 = "";

    protected String banque_npa = "";
    protected String banque_localite = "";
    protected String clearing = "";
    protected String compte = "";
    protected String ccp = "";
    protected String paiementPays = "";

    protected String banque_rue = "";
    protected String banque_numero = "";
    protected String banque_casePostale = "";
    protected String banque_swift = "";
    protected String banque_ccp = "";
    protected String banquePaysIso = "";

    protected String validiteDebut = "";
    protected String validiteFin = "";

    protected String idApplication = "";

    // données
    private Hashtable<String, String> data = null;

    /**
     * Implémente l'accès aux données en fonction des variables définies pour cette classe.
     * 
     * @return Un objet de type <code>Hashtable<String,String></code>.
     */
    @Override
    public Hashtable<String, String> getData() {
        // Once the cache is set, it is returned without reading the fields again, so values
        // changed after the first call never reach the map.
        if (data != null) {
            return data;
        }

        // Calling super first puts the base address keys in the map before the payment keys are
        // added. If the base method had already built its cache, that same instance is the one
        // extended here.
        data = super.getData();

        // The cache is assigned before these puts, and Hashtable rejects null values. If a payment
        // field is null, put throws and this cache keeps only the entries added so far, and later
        // calls return that map.
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_ID_ADRESSE, id_adresse_paiement);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_ID_AVOIR_PAIEMENT_UNIQUE, id_avoir_paiement_unique);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_BANQUE_D1, banque_d1);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_BANQUE_D2, banque_d2);
        data.put(ADRESSEP_VAR_BANQUE_NPA, banque_npa);
        data.put(ADRESSEP_VAR_BANQUE_LOCALITE, banque_localite);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_CLEARING, clearing);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_COMPTE, compte);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_CCP, ccp);
        data.put(ADRESSEP_VAR_BANQUE_CASE_POSTALE, banque_casePostale);
        data.put(ADRESSEP_VAR_BANQUE_NUMERO, banque_numero);
        data.put(ADRESSEP_VAR_BANQUE_RUE, banque_rue);
        data.put(ADRESSEP_VAR_BANQUE_SWIFT, banque_swift);
        data.put(ADRESSEP_VAR_BANQUE_CCP, banque_ccp);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_PAYS, paiementPays);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_BANQUE_ADRESSE1, banque_adresse1);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_BANQUE_ADRESSE2, banque_adresse2);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_BANQUE_ADRESSE3, banque_adresse3);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_BANQUE_ADRESSE4, banque_adresse4);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_BANQUE_PAYS_ISO, banquePaysIso);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_RELATION_DEBUT, validiteDebut);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_RELATION_FIN, validiteFin);
        data.put(TIAbstractAdressePaiementDataSource.ADRESSEP_ID_APPLICATION, idApplication);

        return data;
    }
}
