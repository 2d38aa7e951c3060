package brisaren.pyxis.adresse.formater;

import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAbstractAdresseDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Adresse courrier complète, une ligne par élément:
 * 
 * <pre>
 * titre
 * lignes de désignation (1 à 4)
 * attention
 * rue numéro
 * case postale
 * NPA localité
 * pays (hors de Suisse)
 * </pre>
 * 
 * Les lignes vides sont omises. Les autres formats d'adresse courrier en dérivent.
 */
public class TIAdresseFormater implements ITIAdresseFormater {

    /** Code ISO du pays pour lequel le pays n'est pas imprimé */
    protected static final String PAYS_ISO_SUISSE = "CH";

    /** Séparateur des lignes */
    protected static final String SEPARATEUR_LIGNE = "\n";

    /**
     * Ajoute la ligne, sans ses espaces de début et de fin, si elle n'est pas vide.
     */
    protected static void ajoute(List<String> lignes, String ligne) {
        if (!JadeStringUtil.isBlank(ligne)) {
            lignes.add(ligne.trim());
        }
    }

    /**
     * Joint deux parties par un espace; une partie vide est omise.
     */
    protected static String concat(String partie1, String partie2) {
        String p1 = (partie1 == null) ? "" : partie1.trim();
        String p2 = (partie2 == null) ? "" : partie2.trim();
        return (p1 + " " + p2).trim();
    }

    /**
     * Ajoute les lignes de désignation: les lignes complètes calculées par la DataSource, ou à défaut ses lignes de
     * base.
     */
    protected void ajouteDesignation(List<String> lignes, TIAbstractAdresseDataSource ds) {
        int avant = lignes.size();

        ajoute(lignes, ds.fullLigne1);
        ajoute(lignes, ds.fullLigne2);
        ajoute(lignes, ds.fullLigne3);
        ajoute(lignes, ds.fullLigne4);

        if (lignes.size() == avant) {
            ajoute(lignes, concat(ds.ligne1, ds.ligne2));
            ajoute(lignes, ds.ligne3);
            ajoute(lignes, ds.ligne4);
        }
    }

    @Override
    public String format(TIAbstractAdresseDataSource ds) {
        if (ds == null) {
            return "";
        }
        return String.join(SEPARATEUR_LIGNE, getLignes(ds));
    }

    /**
     * Les lignes de l'adresse complète.
     */
    protected List<String> getLignes(TIAbstractAdresseDataSource ds) {
        List<String> lignes = new ArrayList<String>();

        ajoute(lignes, ds.titre);
        lignes.addAll(getLignesSansTitre(ds));

        return lignes;
    }

    /**
     * Les lignes de l'adresse sans le titre (listes).
     */
    protected List<String> getLignesSansTitre(TIAbstractAdresseDataSource ds) {
        List<String> lignes = new ArrayList<String>();

        ajouteDesignation(lignes, ds);
        ajoute(lignes, ds.attention);
        ajoute(lignes, getRue(ds));
        ajoute(lignes, ds.casePostale);
        ajoute(lignes, getLocalite(ds));
        if (isEtranger(ds)) {
            ajoute(lignes, ds.paysNom);
        }

        return lignes;
    }

    /**
     * NPA et localité, par exemple "1000 Lausanne".
     */
    protected String getLocalite(TIAbstractAdresseDataSource ds) {
        return concat(ds.localiteNpa, ds.localiteNom);
    }

    /**
     * Rue et numéro, par exemple "Avenue de la Gare 12".
     */
    protected String getRue(TIAbstractAdresseDataSource ds) {
        return concat(ds.rue, ds.numeroRue);
    }

    /**
     * Vrai si l'adresse est hors de Suisse: le pays est alors imprimé.
     */
    protected boolean isEtranger(TIAbstractAdresseDataSource ds) {
        return !JadeStringUtil.isBlank(ds.paysIso) && !PAYS_ISO_SUISSE.equalsIgnoreCase(ds.paysIso.trim());
    }
}
