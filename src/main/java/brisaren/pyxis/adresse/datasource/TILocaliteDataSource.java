package brisaren.pyxis.adresse.datasource;

import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.db.adressecourrier.TIAdresse;
import brisaren.pyxis.db.adressecourrier.TIAdresseManager;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TILocalite;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Chargement de base d'une adresse courrier: l'adresse elle-même (TIADREP), sa localité (TILOCAP), son canton et son
 * pays (TIPAYSP).
 * <p>
 * Les sous-classes complètent avec le tiers (titre, désignations). L'adresse chargée reste disponible dans
 * <code>adresseObj</code>; <code>langue</code>, si elle est donnée, impose la langue des libellés à la place de
 * celle du tiers.
 * </p>
 */
public abstract class TILocaliteDataSource extends TIAbstractAdresseDataSource {

    /**
     * Choisit le libellé du pays selon la langue (code système 50300x ou code ISO). Le français est la langue par
     * défaut.
     */
    static String getLibellePays(String langue, String libelleFr, String libelleDe, String libelleIt) {
        if ("503002".equals(langue) || "de".equalsIgnoreCase(langue)) {
            return nvl(libelleDe);
        } else if ("503004".equals(langue) || "it".equalsIgnoreCase(langue)) {
            return nvl(libelleIt);
        }
        return nvl(libelleFr);
    }

    /**
     * Les valeurs vont dans un Hashtable (getData), qui refuse null.
     */
    static String nvl(String value) {
        return (value == null) ? "" : value;
    }

    /**
     * L'adresse chargée. Vide (jamais null) tant qu'aucune adresse n'a été trouvée, pour que les sous-classes
     * puissent lire ses lignes.
     */
    protected TIAdresse adresseObj = new TIAdresse();

    /**
     * Langue imposée (code système, par exemple "503001"), vide pour la langue du tiers.
     */
    protected String langue = "";

    /**
     * Recherche la dernière version de l'adresse (HAIADR), ou à défaut l'adresse dont c'est l'identifiant unique
     * (HAIADU).
     */
    private TIAdresse findAdresse(BSession session, String idAdresse) throws Exception {
        TIAdresseManager adrManager = new TIAdresseManager();
        adrManager.setSession(session);
        adrManager.setForIdAdresse(idAdresse);
        adrManager.setForMaxIdAdresseUnique(true);
        adrManager.find();

        if (adrManager.size() > 0) {
            return (TIAdresse) adrManager.getFirstEntity();
        }

        TIAdresse adresse = new TIAdresse();
        adresse.setSession(session);
        adresse.setIdAdresseUnique(idAdresse);
        adresse.retrieve();

        if (adresse.isNew()) {
            return null;
        }
        return adresse;
    }

    /**
     * Charge l'adresse, sa localité, son canton et son pays à partir de l'id de l'adresse. L'id du tiers est utilisé
     * par les sous-classes.
     * 
     * @param session
     *            la session (requis)
     * @param idTiers
     *            identifiant du tiers
     * @param idAdresse
     *            identifiant de l'adresse (HAIADR)
     */
    public void load(BSession session, String idTiers, String idAdresse) {
        setSession(session);

        if ((session == null) || JadeStringUtil.isIntegerEmpty(idAdresse)) {
            return;
        }

        try {
            TIAdresse adresse = findAdresse(session, idAdresse);
            if (adresse == null) {
                return;
            }

            // langue imposée, sinon celle de l'adresse, sinon celle de l'utilisateur
            String langueLibelles = langue;
            if (JadeStringUtil.isIntegerEmpty(langueLibelles)) {
                langueLibelles = adresse.getLangueDocument();
            }
            if (JadeStringUtil.isIntegerEmpty(langueLibelles)) {
                langueLibelles = session.getIdLangue();
            }

            loadAdresse(adresse, langueLibelles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charge l'adresse liée au tiers par l'avoir, dans la langue imposée.
     * 
     * @param avoirAdresse
     *            le lien tiers-adresse
     */
    public void load(TIAvoirAdresse avoirAdresse) {
        load(avoirAdresse, langue);
    }

    /**
     * Charge l'adresse liée au tiers par l'avoir et les dates de la relation. Les libellés (pays) sont donnés dans la
     * langue indiquée.
     * 
     * @param avoirAdresse
     *            le lien tiers-adresse
     * @param langue
     *            la langue des libellés (code système)
     */
    public void load(TIAvoirAdresse avoirAdresse, String langue) {
        if (avoirAdresse == null) {
            return;
        }

        setSession(avoirAdresse.getSession());
        dateDebutRelation = nvl(avoirAdresse.getDateDebutRelation());
        dateFinRelation = nvl(avoirAdresse.getDateFinRelation());

        try {
            TIAdresse adresse = findAdresse(avoirAdresse.getSession(), avoirAdresse.getIdAdresse());
            if (adresse != null) {
                loadAdresse(adresse, langue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reprend les champs de l'adresse puis ceux de sa localité.
     */
    private void loadAdresse(TIAdresse adresse, String langueLibelles) throws Exception {
        adresseObj = adresse;

        id_adresse = nvl(adresse.getIdAdresseUnique());
        attention = nvl(adresse.getAttention());
        // case postale brute: les sous-classes y ajoutent le libellé dans la langue du tiers
        casePostale = nvl(adresse.getCasePostale());
        rue = nvl(adresse.getRue());
        numeroRue = nvl(adresse.getNumeroRue());

        TILocalite localite = loadLocalite(this, adresse.getIdLocalite(), langueLibelles);
        if (localite == null) {
            return;
        }

        localiteId = nvl(localite.getIdLocalite());
        localiteNom = nvl(localite.getLocalite());
        localiteNpa = nvl(TILocalite.formatNumPostal(localite.getNumPostal(), localite.getIdPays()));

        String[] pays = readPays(getSession(), adresse.getCollection(), localite.getIdPays());
        paysIso = pays[0];
        idFormat = pays[1];
    }

    /**
     * Lit la localité et reprend dans ds son complément de NPA, son canton et son pays (libellé dans la langue
     * donnée). Rend null si la localité est inconnue.
     */
    static TILocalite loadLocalite(TIAbstractAdresseDataSource ds, String idLocalite, String langue) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(idLocalite)) {
            return null;
        }

        TILocalite localite = new TILocalite();
        localite.setSession(ds.getSession());
        localite.setIdLocalite(idLocalite);
        localite.retrieve();

        if (localite.isNew()) {
            return null;
        }

        ds.localiteNpaSup = nvl(localite.getComplementNpa());
        ds.canton_id = nvl(localite.getIdCanton());
        if (!JadeStringUtil.isIntegerEmpty(ds.canton_id)) {
            ds.canton = nvl(ds.getSession().getCodeLibelle(ds.canton_id));
            ds.canton_court = nvl(ds.getSession().getCode(ds.canton_id));
            ds.canton_codeOFAS = nvl(TILocalite.getCodeOFASCanton(ds.canton_id));
        }
        ds.paysNom = getLibellePays(langue, localite.getLibellePaysFr(), localite.getLibellePaysAl(),
                localite.getLibellePaysIt());
        return localite;
    }

    /**
     * Lit le code ISO et le code du format de NPA du pays (TIPAYSP.HNCISO, HNCFCP). Rend deux chaînes vides si le
     * pays est inconnu ou la lecture impossible.
     */
    static String[] readPays(BSession session, String collection, String idPays) {
        String[] pays = { "", "" };

        if ((session == null) || JadeStringUtil.isIntegerEmpty(idPays)) {
            return pays;
        }

        BTransaction transaction = null;
        try {
            transaction = new BTransaction(session);
            transaction.openTransaction();

            PreparedStatement stmt = transaction.getConnection().prepareStatement(
                    "SELECT HNCISO, HNCFCP FROM " + nvl(collection) + "TIPAYSP WHERE HNIPAY=?");
            try {
                stmt.setBigDecimal(1, new BigDecimal(idPays.trim()));
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    pays[0] = nvl(rs.getString(1)).trim();
                    pays[1] = nvl(rs.getString(2)).trim();
                }
                rs.close();
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            JadeLogger.error(TILocaliteDataSource.class, "Lecture du pays " + idPays + " impossible : " + e);
        } finally {
            if (transaction != null) {
                try {
                    transaction.closeTransaction();
                } catch (Exception e) {
                    JadeLogger.error(TILocaliteDataSource.class, e);
                }
            }
        }

        return pays;
    }

    /**
     * Impose la langue des libellés.
     * 
     * @param langue
     *            code système de la langue (503001 fr, 503002 de, 503004 it), vide pour la langue du tiers
     */
    public void setLangue(String langue) {
        this.langue = nvl(langue);
    }
}
