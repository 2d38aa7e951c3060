package brisaren.pyxis.service.fusionTiers.adapter;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.fusiontiers.TIFusionTiersEtat;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Requêtes SQL de la fusion de tiers, exécutées par TISqlQueryHandler.
 * <p>
 * Une fusion (table TIFUSIP) réunit un tiers maître et un tiers esclave, avec son état (525002 demande, 525003 fusion
 * en cours, 525004 terminée, 525005 à restaurer). Chaque module qui prend part à la fusion y répond par un état
 * (TIEFUSP, voir TIFusionTiersEtat). Une demande de fusion pour un module est une ligne (fusion, module) avec l'état
 * courant du module: ID_FUSION, ID_MASTER, ID_SLAVE, STATUT, COMMENT, TYPE (vides sans état), ID_MODULE.
 * <p>
 * Le module des tiers ("pyxis") a ses propres étapes (contrôle en premier, fusion en dernier): les requêtes de
 * l'ensemble des modules le laissent de côté.
 * <p>
 * Les valeurs passent par les moteurs _dbWrite* du framework. Les libellés comparés arrivent avec leurs guillemets
 * remplacés par '¬' et '¢' (TITermineFusionProcess); ils sont rendus ici à leur forme enregistrée.
 */
public abstract class TIFusionTiersSqlProvider {

    private static final String MODULE_PYXIS = "pyxis";

    private static final SqlWriter SQL = new SqlWriter();

    /**
     * Accès aux moteurs de rendu des valeurs et à la collection du framework.
     */
    private static final class SqlWriter extends BManager {
        private static final long serialVersionUID = 1L;

        @Override
        protected BEntity _newEntity() throws Exception {
            return new TIFusionTiersEtat();
        }

        private String table(String name) {
            return _getCollection() + name;
        }

        private String numeric(BTransaction transaction, String value) {
            return _dbWriteNumeric(transaction, value);
        }

        private String string(BTransaction transaction, String value) {
            return _dbWriteString(transaction, value == null ? "" : value.replace('¬', '\'').replace('¢', '"'));
        }

        private String bool(BTransaction transaction, boolean value) {
            return _dbWriteBoolean(transaction, Boolean.valueOf(value), 0);
        }
    }

    // ---------------------------------------------------------------------------------------- fusions

    /**
     * Les fusions en demande (525002), à contrôler puis fusionner.
     */
    public static String getDemandeFusion() {
        return fusions(SQL.table("TIFUSIP") + ".FUTETA=525002");
    }

    /**
     * Les fusions en demande (525002) auxquelles aucun module n'a encore répondu.
     */
    public static String getOnlyDemandeFusion() {
        return fusions(SQL.table("TIFUSIP") + ".FUTETA=525002 AND NOT EXISTS (SELECT 1 FROM " + SQL.table("TIEFUSP")
                + " WHERE " + SQL.table("TIEFUSP") + ".FUIFUS=" + SQL.table("TIFUSIP") + ".FUIFUS)");
    }

    /**
     * Les fusions restées en cours (525003) ou à restaurer (525005).
     */
    public static String getRestaureAllFusion() {
        return fusions(SQL.table("TIFUSIP") + ".FUTETA IN (525003, 525005)");
    }

    private static String fusions(String where) {
        String fusion = SQL.table("TIFUSIP");
        return "SELECT " + fusion + ".FUIFUS AS ID_FUSION, " + fusion + ".FUITMA AS ID_MASTER, " + fusion
                + ".FUITSL AS ID_SLAVE, " + fusion + ".FUTETA AS STATUT FROM " + fusion + " WHERE " + where
                + " ORDER BY " + fusion + ".FUIFUS";
    }

    /**
     * Les demandes de la fusion pour les modules donnés, le module des tiers excepté. Avec l'état "525003" (fusion en
     * cours), seulement si la fusion est dans cet état, et sans les modules qui ont déjà fusionné (526002 de type
     * 527002): une fusion interrompue reprend là où elle s'est arrêtée.
     */
    public static String getDemandeFusionByFusion(String idFusion, Collection<String> modules, String csEtatFusion) {
        StringBuilder sql = new StringBuilder();
        for (String module : modules) {
            if (!MODULE_PYXIS.equals(module)) {
                sql.append(sql.length() == 0 ? "" : " UNION ALL ");
                sql.append(demande(idFusion, module, csEtatFusion));
            }
        }
        if (sql.length() == 0) {
            return demande(idFusion, "", csEtatFusion) + " AND 1=0";
        }
        return sql.append(" ORDER BY ID_MODULE").toString();
    }

    /**
     * La demande de la fusion pour un module, quel que soit l'état de la fusion.
     */
    public static String getDemandeFusionPyxisByFusion(String idFusion, String idModule) {
        return demande(idFusion, idModule, "");
    }

    private static String demande(String idFusion, String module, String csEtatFusion) {
        String fusion = SQL.table("TIFUSIP");
        String etat = SQL.table("TIEFUSP");
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(fusion).append(".FUIFUS AS ID_FUSION, ");
        sql.append(fusion).append(".FUITMA AS ID_MASTER, ");
        sql.append(fusion).append(".FUITSL AS ID_SLAVE, ");
        sql.append(etat).append(".FETSTA AS STATUT, ");
        sql.append(etat).append(".FELCOM AS COMMENT, ");
        sql.append(etat).append(".FETTYP AS TYPE, ");
        sql.append(SQL.string(null, module)).append(" AS ID_MODULE");
        sql.append(" FROM ").append(fusion).append(" LEFT OUTER JOIN ").append(etat);
        sql.append(" ON (").append(etat).append(".FUIFUS=").append(fusion).append(".FUIFUS AND ");
        sql.append(etat).append(".FENAPP=").append(SQL.string(null, module)).append(")");
        sql.append(" WHERE ").append(fusion).append(".FUIFUS=").append(SQL.numeric(null, idFusion));
        if (!JadeStringUtil.isBlank(csEtatFusion)) {
            sql.append(" AND ").append(fusion).append(".FUTETA=").append(SQL.numeric(null, csEtatFusion));
        }
        if ("525003".equals(csEtatFusion)) {
            sql.append(" AND (").append(etat).append(".FETSTA IS NULL OR NOT (").append(etat).append(".FETSTA=526002 AND ");
            sql.append(etat).append(".FETTYP=527002))");
        }
        return sql.toString();
    }

    /**
     * Passe la fusion dans l'état donné.
     */
    public static String updateFusionTiersEtat(BTransaction transaction, String idFusion, String csEtat) {
        return "UPDATE " + SQL.table("TIFUSIP") + " SET FUTETA=" + SQL.numeric(transaction, csEtat) + ", PSPY="
                + spy(transaction) + " WHERE FUIFUS=" + SQL.numeric(transaction, idFusion);
    }

    /**
     * Efface les états d'un module pour la fusion, ou de tous les modules quand le module est vide.
     */
    public static String deleteFusionTiersEtat(String idFusion, String idModule) {
        String sql = "DELETE FROM " + SQL.table("TIEFUSP") + " WHERE FUIFUS=" + SQL.numeric(null, idFusion);
        return JadeStringUtil.isBlank(idModule) ? sql : sql + " AND FENAPP=" + SQL.string(null, idModule);
    }

    // ---------------------------------------------------------------------------------------- tiers

    /**
     * Le tiers esclave perd son numéro AVS actuel: ce numéro est dans son historique, qui passe au maître.
     */
    public static String updateAVSInactive(BTransaction transaction, String idTiersSlave) {
        return "UPDATE " + SQL.table("TIPAVSP") + " SET HXNAVS='', PSPY=" + spy(transaction) + " WHERE HTITIE="
                + SQL.numeric(transaction, idTiersSlave);
    }

    /**
     * Le tiers esclave devient inactif.
     */
    public static String updateTiersSlave(BTransaction transaction, String idTiersSlave) {
        return "UPDATE " + SQL.table("TITIERP") + " SET HTINAC=" + SQL.bool(transaction, true) + ", PSPY="
                + spy(transaction) + " WHERE HTITIE=" + SQL.numeric(transaction, idTiersSlave);
    }

    /**
     * Nom et prénom (désignations 1 et 2) du tiers esclave.
     */
    public static String getNomPrenomTiersSlave(String idTiersSlave) {
        return "SELECT HTLDE1 AS NOM, HTLDE2 AS PRENOM FROM " + SQL.table("TITIERP") + " WHERE HTITIE="
                + SQL.numeric(null, idTiersSlave);
    }

    // ---------------------------------------------------------------------------------------- historique AVS

    /**
     * Le début de validité (DATE) du numéro AVS le plus récent du tiers.
     */
    public static String getLastHistoriqueAVS(String idTiers) {
        return "SELECT HVDEVI AS DATE FROM " + SQL.table("TIHAVSP") + " WHERE HTITIE=" + SQL.numeric(null, idTiers)
                + " ORDER BY HVDEVI DESC FETCH FIRST 1 ROWS ONLY";
    }

    /**
     * L'historique AVS du tiers: ID, AVS.
     */
    public static String getHistoriqueAVS(String idTiers) {
        return "SELECT HVHAVS AS ID, HVNAVS AS AVS FROM " + SQL.table("TIHAVSP") + " WHERE HTITIE="
                + SQL.numeric(null, idTiers) + " ORDER BY HVHAVS";
    }

    /**
     * Les entrées de l'historique AVS du tiers qui portent ce numéro.
     */
    public static String getHistoriqueAVSByNumAvs(String idTiers, String numAvs) {
        return "SELECT HVHAVS AS ID, HVNAVS AS AVS FROM " + SQL.table("TIHAVSP") + " WHERE HTITIE="
                + SQL.numeric(null, idTiers) + " AND TRIM(HVNAVS)=" + SQL.string(null, numAvs);
    }

    public static String deleteHistoriqueAVS(String idHistoriqueAvs) {
        return "DELETE FROM " + SQL.table("TIHAVSP") + " WHERE HVHAVS=" + SQL.numeric(null, idHistoriqueAvs);
    }

    /**
     * L'entrée passe au tiers maître; elle prend le début de validité donné (aaaammjj), ou garde le sien sans date.
     */
    public static String updateHistoriqueAVS(BTransaction transaction, String idHistoriqueAvs, String idTiersMaster,
            String dateDebut) {
        return "UPDATE " + SQL.table("TIHAVSP") + " SET HTITIE=" + SQL.numeric(transaction, idTiersMaster)
                + date("HVDEVI", transaction, dateDebut) + ", PSPY=" + spy(transaction) + " WHERE HVHAVS="
                + SQL.numeric(transaction, idHistoriqueAvs);
    }

    // ---------------------------------------------------------------------------------------- historique des noms

    /**
     * Le début (DATE) de l'entrée la plus récente des noms et prénoms du tiers.
     */
    public static String getLastHistoriqueTiers(String idTiers) {
        return "SELECT DDEB AS DATE FROM " + SQL.table("TIHISTP") + " WHERE HTITIE=" + SQL.numeric(null, idTiers)
                + " AND CHAMP IN (1, 2) ORDER BY DDEB DESC FETCH FIRST 1 ROWS ONLY";
    }

    /**
     * L'historique d'un champ du tiers (1 nom, 2 prénom): ID, VALEUR.
     */
    public static String getHistoriqueNomPrenom(String idTiers, String champ) {
        return historique(idTiers, champ) + " ORDER BY IDHIST";
    }

    public static String getHistoriqueNomPrenomByValeur(String idTiers, String valeur, String champ) {
        return historique(idTiers, champ) + " AND TRIM(VALEUR)=" + SQL.string(null, valeur);
    }

    private static String historique(String idTiers, String champ) {
        return "SELECT IDHIST AS ID, VALEUR FROM " + SQL.table("TIHISTP") + " WHERE HTITIE="
                + SQL.numeric(null, idTiers) + " AND CHAMP=" + SQL.numeric(null, champ);
    }

    public static String deleteHistoriqueTiers(String idHistorique, String champ) {
        return "DELETE FROM " + SQL.table("TIHISTP") + " WHERE IDHIST=" + SQL.numeric(null, idHistorique)
                + " AND CHAMP=" + SQL.numeric(null, champ);
    }

    /**
     * L'entrée passe au tiers maître; elle prend le début donné (aaaammjj), ou garde le sien sans date.
     */
    public static String updateHistoriqueTiers(BTransaction transaction, String idHistorique, String idTiersMaster,
            String dateDebut, String champ) {
        return "UPDATE " + SQL.table("TIHISTP") + " SET HTITIE=" + SQL.numeric(transaction, idTiersMaster)
                + date("DDEB", transaction, dateDebut) + ", PSPY=" + spy(transaction) + " WHERE IDHIST="
                + SQL.numeric(transaction, idHistorique) + " AND CHAMP=" + SQL.numeric(transaction, champ);
    }

    // ---------------------------------------------------------------------------------------- alias

    /**
     * Les alias du tiers: ID, LIBELLE.
     */
    public static String getAlias(String idTiers) {
        return alias(idTiers) + " ORDER BY HZIALI";
    }

    public static String getAliasByLibelle(String idTiers, String libelle) {
        return alias(idTiers) + " AND TRIM(HZLALI)=" + SQL.string(null, libelle);
    }

    private static String alias(String idTiers) {
        return "SELECT HZIALI AS ID, HZLALI AS LIBELLE FROM " + SQL.table("TIALIAP") + " WHERE HTITIE="
                + SQL.numeric(null, idTiers);
    }

    public static String deleteAlias(String idAlias) {
        return "DELETE FROM " + SQL.table("TIALIAP") + " WHERE HZIALI=" + SQL.numeric(null, idAlias);
    }

    public static String updateAlias(BTransaction transaction, String idAlias, String idTiersMaster) {
        return "UPDATE " + SQL.table("TIALIAP") + " SET HTITIE=" + SQL.numeric(transaction, idTiersMaster) + ", PSPY="
                + spy(transaction) + " WHERE HZIALI=" + SQL.numeric(transaction, idAlias);
    }

    // ----------------------------------------------------------------------------------------

    private static String date(String column, BTransaction transaction, String aaaammjj) {
        return JadeStringUtil.isBlank(aaaammjj) ? "" : ", " + column + "=" + SQL.numeric(transaction, aaaammjj);
    }

    /**
     * La marque de la dernière modification (PSPY): date, heure et utilisateur de la session de la transaction.
     */
    private static String spy(BTransaction transaction) {
        String user = (transaction == null) || (transaction.getSession() == null) ? ""
                : transaction.getSession().getUserId();
        String stamp = JACalendar.today().toStrAMJ() + new SimpleDateFormat("HHmmss").format(new Date()) + user;
        return SQL.string(transaction, stamp.length() > 40 ? stamp.substring(0, 40) : stamp);
    }
}
