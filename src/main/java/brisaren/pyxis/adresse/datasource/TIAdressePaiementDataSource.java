package brisaren.pyxis.adresse.datasource;

import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementData;

/**
 * Cette DataSource fournit les informations nécessaires à l'impression d'une adresse de paiement: le bénéficiaire
 * (son adresse courrier), la banque et le compte.
 * <p>
 * <code>load()</code> doit toujours être la première opération afin d'initialiser les informations. Les variables
 * sont ensuite disponibles par <code>getData()</code> (clefs ADRESSE_VAR_* pour le bénéficiaire, ADRESSEP_* pour le
 * paiement) et, pour l'adresse du bénéficiaire, par les champs publics (<code>fullLigne1</code>..., <code>rue</code>,
 * <code>localiteNom</code>...).
 * </p>
 */
public class TIAdressePaiementDataSource extends TIAbstractAdressePaiementDataSource {

    private static String nvl(String value) {
        return TILocaliteDataSource.nvl(value);
    }

    /**
     * Charge le paiement à partir d'une ligne de <code>TIAdressePaiementData</code>. Les libellés (titre, case
     * postale, pays) sont donnés dans la langue du bénéficiaire (<code>data.getLangue()</code>).
     * 
     * @param data
     *            la relation de paiement avec son adresse, sa banque et son bénéficiaire
     * @param date
     *            date de la relation; la ligne donnée est déjà celle de cette date
     */
    public void load(TIAdressePaiementData data, String date) {
        // A null input leaves the object unchanged.
        if (data == null) {
            return;
        }

        setSession(data.getSession());
        String langueTiers = data.getLangue();

        // bénéficiaire
        id_adresse = nvl(data.getIdAdresseBenef());
        attention = nvl(data.getAttention_tiers());
        rue = nvl(data.getRue());
        numeroRue = nvl(data.getNumero());
        if (!JadeStringUtil.isBlank(data.getCasePostale())) {
            casePostale = TIAdresseDataSource.getFullCasePostale(langueTiers, data.getCasePostale().trim()).trim();
        }
        localiteId = nvl(data.getIdlocalite());
        localiteNom = nvl(data.getLocalite());
        localiteNpa = nvl(data.getNpa());
        paysIso = nvl(data.getPaysIso());

        tiersLigne1 = nvl(data.getDesignation1_tiers());
        tiersLigne2 = nvl(data.getDesignation2_tiers());
        tiersLigne3 = nvl(data.getDesignation3_tiers());
        tiersLigne4 = nvl(data.getDesignation4_tiers());

        dateDebutRelation = nvl(data.getDateDebutRelation());
        dateFinRelation = nvl(data.getDateFinRelation());

        // paiement
        id_adresse_paiement = nvl(data.getIdAdressePaiement());
        id_avoir_paiement_unique = nvl(data.getIdAvoirPaiementUnique());
        idApplication = nvl(data.getIdApplication());
        validiteDebut = nvl(data.getDateDebutRelation());
        validiteFin = nvl(data.getDateFinRelation());
        compte = nvl(data.getCompte());
        ccp = nvl(data.getCcp());
        clearing = nvl(data.getClearing());

        // banque
        banque_d1 = nvl(data.getDesignation1_banque());
        banque_d2 = nvl(data.getDesignation2_banque());
        banque_adresse1 = nvl(data.getLigneAdresse1_banque());
        banque_adresse2 = nvl(data.getLigneAdresse2_banque());
        banque_adresse3 = nvl(data.getLigneAdresse3_banque());
        banque_adresse4 = nvl(data.getLigneAdresse4_banque());
        banque_rue = nvl(data.getRue_banque());
        banque_numero = nvl(data.getNumero_banque());
        banque_casePostale = nvl(data.getCasePostale_banque());
        banque_npa = nvl(data.getNpa_banque());
        banque_localite = nvl(data.getLocalite_banque());
        banque_swift = nvl(data.getSwift());
        banque_ccp = nvl(data.getCcp_banque());
        banquePaysIso = nvl(data.getPaysIso_banque());

        try {
            TILocaliteDataSource.loadLocalite(this, data.getIdlocalite(), langueTiers);

            if (!JadeStringUtil.isIntegerEmpty(data.getIdPaysPaiement())) {
                TIPays pays = new TIPays();
                pays.setSession(getSession());
                pays.setIdPays(data.getIdPaysPaiement());
                pays.retrieve();
                if (!pays.isNew()) {
                    paiementPays = TILocaliteDataSource.getLibellePays(langueTiers, pays.getLibelleFr(),
                            pays.getLibelleAl(), pays.getLibelleIt());
                }
            }

            // Comme pour l'adresse courrier: les lignes de l'adresse priment sur la désignation du tiers.
            String tmp = "";
            tmp += nvl(data.getDesignation1_adr()).trim();
            tmp += nvl(data.getDesignation2_adr()).trim();
            tmp += nvl(data.getDesignation3_adr()).trim();

            if (JadeStringUtil.isBlank(tmp)) {
                titre = TIAdresseDataSource.getTitre(getSession(), data.getTitre_tiers(), langueTiers);
                csTitre = nvl(data.getTitre_tiers());

                ligne1 = tiersLigne1;
                ligne2 = tiersLigne2;
                ligne3 = tiersLigne3;
                ligne4 = tiersLigne4;
            } else {
                titre = TIAdresseDataSource.getTitre(getSession(), data.getTitre_adr(), langueTiers);
                csTitre = nvl(data.getTitre_adr());

                ligne1 = nvl(data.getDesignation1_adr());
                ligne2 = "";
                ligne3 = nvl(data.getDesignation2_adr());
                ligne4 = nvl(data.getDesignation3_adr());

                adrLigne1 = ligne1.trim();
                adrLigne2 = "";
                adrLigne3 = ligne3.trim();
                adrLigne4 = ligne4.trim();
            }
        } catch (Exception e) {
            // Les champs déjà repris restent; les lignes complètes sont tout de même calculées.
            e.printStackTrace();
        }

        buildFullLignes();
    }
}
