package brisaren.pyxis.util;

import brisaren.globall.api.BIEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAdresseDataSource;
import brisaren.pyxis.adresse.formater.ITIAdresseFormater;
import brisaren.pyxis.adresse.formater.TIAdresseFormater;
import brisaren.pyxis.db.adressecourrier.TIAbstractAdresseData;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;
import brisaren.pyxis.db.divers.TICascadeDomaineByDomaine;
import brisaren.pyxis.db.divers.TICascadeDomaineByDomaineManager;
import brisaren.pyxis.db.tiers.TITiers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Recherche de l'adresse courrier d'un tiers pour un domaine (application), un type d'adresse, un id externe et une
 * date.
 * <p>
 * Avec l'héritage, si le tiers n'a pas d'adresse exactement de ce type dans ce domaine, on cherche dans l'ordre:
 * <ol>
 * <li>dans le domaine puis dans les domaines de sa cascade (table TICADOM, par position): le type demandé avec l'id
 * externe, le type demandé sans id externe, puis l'adresse courrier (508001) sauf si le type demandé est le domicile ;
 * <li>dans le domaine standard (519004): le type demandé, l'adresse courrier (508001) sauf pour le domicile, puis
 * le domicile (508008).
 * </ol>
 * La première adresse trouvée est retenue.
 * </p>
 */
public class TIAdresseResolver {

    /** Domaine standard, dernier de toute recherche avec héritage */
    public static final String DOMAINE_STANDARD = "519004";

    /** Type d'adresse courrier */
    public static final String TYPE_COURRIER = "508001";

    /** Type d'adresse de domicile */
    public static final String TYPE_DOMICILE = "508008";

    private static void ajouteEssai(List<String[]> essais, String idType, String idApplication, String idExterne) {
        for (String[] essai : essais) {
            if (essai[0].equals(idType) && essai[1].equals(idApplication) && essai[2].equals(idExterne)) {
                return;
            }
        }
        essais.add(new String[] { idType, idApplication, idExterne });
    }

    /**
     * Retourne la DataSource de l'adresse du tiers, ou null si le tiers n'a pas d'adresse pour ces critères.
     * 
     * @param session
     *            la session
     * @param idTiers
     *            le tiers
     * @param idApplication
     *            le domaine (519xxx)
     * @param idType
     *            le type d'adresse (508xxx)
     * @param idExterne
     *            l'id externe (numéro d'affilié...), peut être vide ou null
     * @param date
     *            la date de validité (jj.mm.aaaa); vide pour aujourd'hui
     * @param herite
     *            vrai pour chercher dans les domaines et types de remplacement
     * @param langue
     *            la langue imposée (code système ou code ISO), vide ou null pour la langue du tiers
     * @return la DataSource chargée, ou null
     * @throws Exception
     *             en cas de problème avec la base de données
     */
    public static TIAdresseDataSource dataSourceAdr(BSession session, String idTiers, String idApplication,
            String idType, String idExterne, String date, boolean herite, String langue) throws Exception {

        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            return null;
        }

        if (JadeStringUtil.isBlank(date)) {
            date = JACalendar.todayJJsMMsAAAA();
        }

        TIAvoirAdresse avoirAdresse = null;

        if (herite) {
            for (String[] essai : getEssais(session, idType, idApplication, idExterne)) {
                avoirAdresse = TITiers.getAvoirAdresse(essai[2], essai[0], essai[1], date, idTiers, session);
                if (avoirAdresse != null) {
                    break;
                }
            }
        } else {
            avoirAdresse = TITiers.getAvoirAdresse(idExterne == null ? "" : idExterne, idType, idApplication, date,
                    idTiers, session);
        }

        if (avoirAdresse == null) {
            return null;
        }

        TIAdresseDataSource dataSource = new TIAdresseDataSource();
        dataSource.setLangue(toCodeLangue(langue));
        dataSource.load(avoirAdresse);

        return dataSource;
    }

    /**
     * Retourne le domaine suivi des domaines de sa cascade (TICADOM), par position, sans doublon.
     */
    static List<String> getDomaines(BSession session, String idApplication) throws Exception {
        List<String> domaines = new ArrayList<String>();

        if (JadeStringUtil.isIntegerEmpty(idApplication)) {
            domaines.add(DOMAINE_STANDARD);
            return domaines;
        }

        domaines.add(idApplication);

        TICascadeDomaineByDomaineManager cascadeManager = new TICascadeDomaineByDomaineManager();
        cascadeManager.setSession(session);
        cascadeManager.setForCsDomaineClef(idApplication);
        cascadeManager.changeManagerSize(0);
        cascadeManager.find();

        for (int i = 0; i < cascadeManager.size(); i++) {
            String domaine = ((TICascadeDomaineByDomaine) cascadeManager.getEntity(i)).getCsDomaine();
            if (!JadeStringUtil.isIntegerEmpty(domaine) && !domaines.contains(domaine)) {
                domaines.add(domaine);
            }
        }

        return domaines;
    }

    /**
     * Les recherches successives de l'héritage, chacune {type, domaine, id externe}.
     */
    private static List<String[]> getEssais(BSession session, String idType, String idApplication,
            String idExterne) throws Exception {
        String ext = (idExterne == null) ? "" : idExterne.trim();
        List<String[]> essais = new ArrayList<String[]>();

        for (String domaine : getDomaines(session, idApplication)) {
            // la chaîne du domaine standard vient en dernier
            if (DOMAINE_STANDARD.equals(domaine)) {
                continue;
            }
            if (ext.length() > 0) {
                ajouteEssai(essais, idType, domaine, ext);
            }
            ajouteEssai(essais, idType, domaine, "");
            if (!TYPE_DOMICILE.equals(idType)) {
                ajouteEssai(essais, TYPE_COURRIER, domaine, "");
            }
        }

        if ((ext.length() > 0) && DOMAINE_STANDARD.equals(idApplication)) {
            ajouteEssai(essais, idType, DOMAINE_STANDARD, ext);
        }
        ajouteEssai(essais, idType, DOMAINE_STANDARD, "");
        if (!TYPE_DOMICILE.equals(idType)) {
            ajouteEssai(essais, TYPE_COURRIER, DOMAINE_STANDARD, "");
        }
        ajouteEssai(essais, TYPE_DOMICILE, DOMAINE_STANDARD, "");

        return essais;
    }

    /**
     * Choisit parmi les adresses déjà chargées par le manager celles du type, du domaine et de l'id externe
     * demandés, avec l'héritage décrit plus haut: les adresses de la première recherche qui en trouve sont rendues.
     * 
     * @param mgr
     *            le manager, sur lequel <code>find()</code> a déjà été fait
     * @param typeAdresse
     *            le type d'adresse (508xxx)
     * @param domaine
     *            le domaine (519xxx)
     * @param idExterne
     *            l'id externe, peut être vide ou null
     * @return les adresses retenues, vide si aucune
     * @throws Exception
     *             en cas de problème avec la base de données (lecture de la cascade des domaines)
     */
    public static Collection<BIEntity> resolve(TIPersonneAvsAdresseListViewBean mgr, String typeAdresse,
            String domaine, String idExterne) throws Exception {
        List<BIEntity> adresses = new ArrayList<BIEntity>();

        if ((mgr == null) || (mgr.size() == 0)) {
            return adresses;
        }

        for (String[] essai : getEssais(mgr.getSession(), typeAdresse, domaine, idExterne)) {
            for (int i = 0; i < mgr.size(); i++) {
                TIAbstractAdresseData adresse = (TIAbstractAdresseData) mgr.getEntity(i);
                String ext = (adresse.getIdExterne() == null) ? "" : adresse.getIdExterne().trim();

                if (essai[0].equals(adresse.getTypeAdresse()) && essai[1].equals(adresse.getIdApplication())
                        && essai[2].equals(ext)) {
                    adresses.add(adresse);
                }
            }

            if (!adresses.isEmpty()) {
                break;
            }
        }

        return adresses;
    }

    /**
     * Retourne l'adresse du tiers mise en forme, ou null si le tiers n'a pas d'adresse pour ces critères.
     * 
     * @param formater
     *            la mise en forme; null pour <code>TIAdresseFormater</code>
     * @see #dataSourceAdr(BSession, String, String, String, String, String, boolean, String)
     */
    public static String strAdr(BSession session, String idTiers, String idApplication, String idType,
            String idExterne, String date, boolean herite, String langue, ITIAdresseFormater formater)
            throws Exception {

        TIAdresseDataSource dataSource = dataSourceAdr(session, idTiers, idApplication, idType, idExterne, date,
                herite, langue);

        if (dataSource == null) {
            return null;
        }

        if (formater == null) {
            formater = new TIAdresseFormater();
        }

        return formater.format(dataSource);
    }

    /**
     * Une langue ISO ("FR", "de"...) est convertie en code système; un code système est gardé tel quel.
     */
    static String toCodeLangue(String langue) {
        if (JadeStringUtil.isBlank(langue)) {
            return "";
        }
        if (langue.trim().length() == 2) {
            return TITiers.langueISOtoCodeSystem(langue.trim());
        }
        return langue.trim();
    }

    private TIAdresseResolver() {
    }
}
