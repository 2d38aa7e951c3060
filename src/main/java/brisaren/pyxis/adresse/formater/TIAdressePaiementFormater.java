package brisaren.pyxis.adresse.formater;

import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;
import brisaren.pyxis.adresse.datasource.TIAbstractAdressePaiementDataSource;
import brisaren.pyxis.util.TIIbanFormater;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Adresse de paiement, une ligne par élément:
 * <ul>
 * <li>paiement bancaire: le compte (IBAN formaté), le clearing, la banque et sa localité, puis le bénéficiaire ;
 * <li>paiement postal: le CCP, le compte s'il y en a un, puis le bénéficiaire ;
 * <li>sinon un mandat, puis le bénéficiaire.
 * </ul>
 * Le bénéficiaire est mis en forme comme par <code>TIAdresseFormater</code>. Les libellés sont en allemand si la
 * langue de la session est l'allemand, en français sinon.
 */
public class TIAdressePaiementFormater extends TIAdresseFormater {

    /**
     * Retourne la valeur de la clef dans les données de la DataSource, "" si absente.
     */
    protected static String getValeur(Hashtable<String, String> data, String clef) {
        String valeur = data.get(clef);
        return (valeur == null) ? "" : valeur.trim();
    }

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if (ds == null) {
            return "";
        }
        return String.join(SEPARATEUR_LIGNE, getLignesPaiement(ds));
    }

    /**
     * Le compte, formaté par groupes de 4 s'il s'agit d'un IBAN valable.
     */
    protected String getCompte(Hashtable<String, String> data) {
        String compte = getValeur(data, TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_COMPTE);
        try {
            TIIbanFormater formater = new TIIbanFormater();
            formater.check(compte);
            return formater.format(compte);
        } catch (Exception e) {
            return compte;
        }
    }

    /**
     * Les lignes de l'adresse du bénéficiaire.
     */
    protected List<String> getLignesBeneficiaire(TIAbstractAdresseDataSource ds) {
        return getLignes(ds);
    }

    /**
     * Les lignes du paiement suivies de celles du bénéficiaire.
     */
    protected List<String> getLignesPaiement(TIAbstractAdresseDataSource ds) {
        Hashtable<String, String> data = ds.getData();
        boolean allemand = isAllemand(ds);
        String libelleCompte = allemand ? "Konto" : "Compte";
        String libelleCcp = allemand ? "Postkonto" : "CCP";

        List<String> lignes = new ArrayList<String>();

        String compte = getCompte(data);
        String ccp = getValeur(data, TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_CCP);
        String clearing = getValeur(data, TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_CLEARING);
        String banque = concat(getValeur(data, TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_BANQUE_D1),
                getValeur(data, TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_BANQUE_D2));

        if (!JadeStringUtil.isBlank(banque) || !JadeStringUtil.isIntegerEmpty(clearing)) {
            // paiement bancaire
            if (!JadeStringUtil.isBlank(compte)) {
                ajoute(lignes, libelleCompte + " : " + compte);
            }
            if (!JadeStringUtil.isIntegerEmpty(clearing)) {
                ajoute(lignes, "Clearing : " + clearing);
            }
            ajoute(lignes, banque);
            ajoute(lignes, concat(getValeur(data, TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_BANQUE_NPA),
                    getValeur(data, TIAbstractAdressePaiementDataSource.ADRESSEP_VAR_BANQUE_LOCALITE)));
        } else if (!JadeStringUtil.isBlank(ccp)) {
            // paiement postal
            ajoute(lignes, libelleCcp + " : " + ccp);
            if (!JadeStringUtil.isBlank(compte)) {
                ajoute(lignes, libelleCompte + " : " + compte);
            }
        } else if (!JadeStringUtil.isBlank(compte)) {
            ajoute(lignes, libelleCompte + " : " + compte);
        } else {
            ajoute(lignes, "Mandat");
        }

        lignes.addAll(getLignesBeneficiaire(ds));
        return lignes;
    }

    /**
     * Vrai si la langue de la session de la DataSource est l'allemand.
     */
    protected boolean isAllemand(TIAbstractAdresseDataSource ds) {
        try {
            return (ds.getSession() != null) && "DE".equalsIgnoreCase(ds.getSession().getIdLangueISO());
        } catch (Exception e) {
            return false;
        }
    }
}
