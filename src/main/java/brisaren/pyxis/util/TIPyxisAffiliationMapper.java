package brisaren.pyxis.util;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.tiers.TIHistoriqueAffilie;
import brisaren.pyxis.db.tiers.TIHistoriqueAffilieManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Correspondance des affiliations propre à PYXIS, rendue par <code>TIApplication.getAffMapper()</code> quand aucune
 * application d'affiliation n'est branchée.
 * <p>
 * Le numéro d'affilié actuel et ses dates d'activité sont lus dans TIPAVSP (HXNAFF, HXDDAC, HXDFAC), l'historique des
 * numéros dans TIHAFFP (HTITIE, HVNAFF). Les noms de champs sont de la forme "TABLE.COLONNE": les appelants les
 * ajoutent après <code>_getCollection()</code>. Les champs que PYXIS ne connaît pas sont rendus vides.
 * </p>
 */
public class TIPyxisAffiliationMapper {

    /** Table des affiliations actuelles: les jointures sur l'historique sont omises quand c'est TIPAVSP */
    public static final String TABLE_AFF_ACTUEL = "TIPAVSP";

    /** Table de l'historique des numéros d'affilié */
    public static final String TABLE_HIST_AFF = "TIHAFFP";

    /**
     * Retourne les numéros d'affilié du tiers enregistrés dans l'historique (TIHAFFP), sans doublon.
     * 
     * @param idTiers
     *            le tiers
     * @param session
     *            la session
     * @return la liste des numéros, vide si le tiers n'en a aucun
     * @throws Exception
     *             en cas de problème avec la base de données
     */
    public List<String> findNumerosAffiliation(String idTiers, BSession session) throws Exception {
        List<String> numeros = new ArrayList<String>();

        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            return numeros;
        }

        TIHistoriqueAffilieManager mgr = new TIHistoriqueAffilieManager();
        mgr.setSession(session);
        mgr.setForIdTiers(idTiers);
        mgr.find();

        for (int i = 0; i < mgr.size(); i++) {
            String numero = ((TIHistoriqueAffilie) mgr.getEntity(i)).getNumAffilie();
            if (!JadeStringUtil.isBlank(numero) && !numeros.contains(numero)) {
                numeros.add(numero);
            }
        }

        return numeros;
    }

    /**
     * PYXIS ne gère pas d'affiliation provisoire.
     * 
     * @return ""
     */
    public String getAffiliationProvisoireFiledName() {
        return "";
    }

    public String getDateDebutAffiliationFieldName() {
        return TABLE_AFF_ACTUEL + ".HXDDAC";
    }

    public String getDateFinAffiliationFieldName() {
        return TABLE_AFF_ACTUEL + ".HXDFAC";
    }

    /**
     * Le champ du tiers dans la table de l'historique, pour la jointure avec TITIERP.
     */
    public String getIdTiersFieldName() {
        return TABLE_HIST_AFF + ".HTITIE";
    }

    /**
     * PYXIS ne gère pas de libellé d'affiliation.
     * 
     * @return ""
     */
    public String getLibelleFieldName() {
        return "";
    }

    public String getNumAffilieFieldName() {
        return TABLE_AFF_ACTUEL + ".HXNAFF";
    }

    /**
     * PYXIS ne gère pas le numéro IDE de l'affiliation.
     * 
     * @return ""
     */
    public String getNumeroIDEFieldName() {
        return "";
    }

    public String getTableAffActuelName() {
        return TABLE_AFF_ACTUEL;
    }

    public String getTableHistAffName() {
        return TABLE_HIST_AFF;
    }

    /**
     * PYXIS ne gère pas le genre d'affiliation: un filtre sur ce genre n'est pas possible avec cette correspondance.
     * 
     * @return ""
     */
    public String getTypeAffiliationFiledName() {
        return "";
    }
}
