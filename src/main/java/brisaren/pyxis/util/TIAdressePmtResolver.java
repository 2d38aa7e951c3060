package brisaren.pyxis.util;

import brisaren.globall.db.BSession;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.adresse.datasource.TIAdressePaiementDataSource;
import brisaren.pyxis.adresse.formater.ITIAdresseFormater;
import brisaren.pyxis.adresse.formater.TIAdressePaiementFormater;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementData;
import brisaren.pyxis.db.tiers.TITiers;

import java.util.ArrayList;
import java.util.List;

/**
 * Recherche de l'adresse de paiement d'un tiers pour un domaine (application), un id externe et une date.
 * <p>
 * Avec l'héritage, si le tiers n'a pas d'adresse de paiement dans ce domaine, on cherche dans les domaines de sa
 * cascade (table TICADOM, par position) puis dans le domaine standard (519004); dans chaque domaine d'abord avec
 * l'id externe, puis sans. La première adresse trouvée est retenue.
 * </p>
 */
public class TIAdressePmtResolver {

    /**
     * Retourne la ligne de paiement du tiers, ou null s'il n'en a pas pour ces critères.
     */
    private static TIAdressePaiementData findAdressePaiement(BSession session, String idTiers, String idApplication,
            String idExterne, String date, boolean herite) throws Exception {
        String ext = (idExterne == null) ? "" : idExterne.trim();

        if (!herite) {
            return TITiers.getAdressePaiementData(idApplication, date, idTiers, ext, session);
        }

        List<String> domaines = new ArrayList<String>(TIAdresseResolver.getDomaines(session, idApplication));
        if (!domaines.contains(TIAdresseResolver.DOMAINE_STANDARD)) {
            domaines.add(TIAdresseResolver.DOMAINE_STANDARD);
        }

        for (String domaine : domaines) {
            TIAdressePaiementData data = TITiers.getAdressePaiementData(domaine, date, idTiers, ext, session);
            if ((data == null) && (ext.length() > 0)) {
                data = TITiers.getAdressePaiementData(domaine, date, idTiers, "", session);
            }
            if (data != null) {
                return data;
            }
        }

        return null;
    }

    /**
     * Retourne l'adresse de paiement du tiers mise en forme, "" si le tiers n'en a pas pour ces critères.
     * 
     * @param session
     *            la session
     * @param idTiers
     *            le tiers
     * @param idApplication
     *            le domaine (519xxx)
     * @param idExterne
     *            l'id externe, peut être vide ou null
     * @param date
     *            la date de validité (jj.mm.aaaa); vide pour aujourd'hui
     * @param herite
     *            vrai pour chercher dans les domaines de remplacement
     * @param langue
     *            la langue des libellés (code ISO ou code système), vide ou null pour celle du bénéficiaire
     * @param formater
     *            la mise en forme; null pour <code>TIAdressePaiementFormater</code>
     * @return l'adresse de paiement mise en forme
     * @throws Exception
     *             en cas de problème avec la base de données
     */
    public static String strAdrPmt(BSession session, String idTiers, String idApplication, String idExterne,
            String date, boolean herite, String langue, ITIAdresseFormater formater) throws Exception {

        if (JadeStringUtil.isIntegerEmpty(idTiers)) {
            return "";
        }

        if (JadeStringUtil.isBlank(date)) {
            date = JACalendar.todayJJsMMsAAAA();
        }

        TIAdressePaiementData data = findAdressePaiement(session, idTiers, idApplication, idExterne, date, herite);
        if (data == null) {
            return "";
        }

        String codeLangue = TIAdresseResolver.toCodeLangue(langue);
        if (!JadeStringUtil.isBlank(codeLangue)) {
            data.setLangue(codeLangue);
        }

        TIAdressePaiementDataSource dataSource = new TIAdressePaiementDataSource();
        dataSource.load(data, date);

        if (formater == null) {
            formater = new TIAdressePaiementFormater();
        }

        return formater.format(dataSource);
    }

    private TIAdressePmtResolver() {
    }
}
