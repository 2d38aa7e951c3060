package brisaren.pyxis.process.maintenance.banque;

import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAdresse;
import brisaren.pyxis.db.adressecourrier.TIAvoirAdresse;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.adressecourrier.TILocaliteManager;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.adressecourrier.TIPaysManager;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.process.maintenance.ITIMaintenancePrint;
import brisaren.pyxis.process.maintenance.TIDataPrint;
import brisaren.pyxis.util.TIAdresseResolver;

/**
 * Crée la banque d'une ligne du fichier des banques, avec son adresse de domicile (rue, adresse postale et localité du
 * NPA de la ligne), le tout dans une transaction validée à la fin. Sans localité pour ce NPA, la banque est créée sans
 * adresse et la trace le signale.
 */
public class TIBanqueCreation {

    /**
     * @return l'adresse de domicile valable aujourd'hui de la banque, null si elle n'en a pas
     */
    static TIAdresse adresseDomicile(String idTiers, BSession session) throws Exception {
        TIAvoirAdresse avoir = TITiers.findAvoirAdresse(TIAdresseResolver.TYPE_DOMICILE,
                TIAdresseResolver.DOMAINE_STANDARD, JACalendar.todayJJsMMsAAAA(), idTiers, session);
        if ((avoir == null) || JadeStringUtil.isIntegerEmpty(avoir.getIdAdresse())) {
            return null;
        }
        TIAdresse adresse = new TIAdresse();
        adresse.setSession(session);
        adresse.setIdAdresseUnique(avoir.getIdAdresse());
        adresse.retrieve();
        return adresse.isNew() ? null : adresse;
    }

    /**
     * Donne à la banque une nouvelle adresse de domicile; une adresse de domicile déjà là est remplacée.
     * 
     * @return false si aucune localité active n'a le NPA de la ligne (rien n'est alors écrit)
     */
    static boolean ecrireAdresse(TIBanqueFileLine line, String idTiers, BSession session, BTransaction transaction)
            throws Exception {
        String idLocalite = idLocalite(line, session);
        if (JadeStringUtil.isIntegerEmpty(idLocalite)) {
            return false;
        }
        TIAdresse adresse = new TIAdresse();
        adresse.setSession(session);
        adresse.setIdLocalite(idLocalite);
        adresse.setRue(line.getDomicile());
        adresse.setCasePostale(line.getCasePostale());
        TITiers.manageAdresseCourrier(transaction, session, idTiers, adresse, "", false, false);
        return true;
    }

    /**
     * @return la localité active du NPA de la ligne (de même nom s'il y en a plusieurs), vide s'il n'y en a pas
     */
    static String idLocalite(TIBanqueFileLine line, BSession session) throws Exception {
        if (JadeStringUtil.isBlank(line.getNpa())) {
            return "";
        }
        TILocaliteManager manager = new TILocaliteManager();
        manager.setSession(session);
        manager.setForNumPostalLike(line.getNpa());
        manager.setForIdPays(idPays(line, session));
        manager.changeManagerSize(0);
        manager.find();
        TILocalite trouvee = null;
        for (int i = 0; i < manager.size(); i++) {
            TILocalite localite = (TILocalite) manager.getEntity(i);
            if (!line.getNpa().equals(localite.getNumPostal())) {
                continue;
            }
            if ((trouvee == null) || localite.getLocalite().equalsIgnoreCase(line.getLocalite())) {
                trouvee = localite;
            }
        }
        return (trouvee == null) ? "" : trouvee.getIdLocalite();
    }

    /**
     * @return le pays du code ISO de la ligne, la Suisse (100) si la ligne n'en donne pas ou s'il est inconnu
     */
    static String idPays(TIBanqueFileLine line, BSession session) throws Exception {
        if (!JadeStringUtil.isBlank(line.getCodePays())) {
            TIPaysManager manager = new TIPaysManager();
            manager.setSession(session);
            manager.setForCodeIso(line.getCodePays());
            manager.find();
            if (manager.size() > 0) {
                return ((TIPays) manager.getFirstEntity()).getIdPays();
            }
        }
        return TILocalite.ID_PAYS_SUISSE;
    }

    /**
     * @return la langue de la ligne en code système (1 allemand, 3 italien, français sinon)
     */
    static String langue(TIBanqueFileLine line) {
        if ("1".equals(line.getLangue())) {
            return TITiers.CS_ALLEMAND;
        }
        if ("3".equals(line.getLangue())) {
            return TITiers.CS_ITALIEN;
        }
        return TITiers.CS_FRANCAIS;
    }

    /**
     * Crée la banque.
     * 
     * @param line
     *            la ligne du fichier
     * @param session
     *            la session
     * @param data
     *            l'élément de trace précédent (non utilisé)
     * @param trace
     *            la trace, qui reçoit un avertissement si la banque reste sans adresse
     * @param actif
     *            false crée la banque inactive (un enchaînement existe sur elle)
     * @throws Exception
     *             avec les erreurs de la création, rien n'étant alors écrit
     */
    public void execute(TIBanqueFileLine line, BSession session, TIDataPrint data, ITIMaintenancePrint trace,
            boolean actif) throws Exception {
        TIBanqueViewBean banque = new TIBanqueViewBean();
        banque.setSession(session);
        banque.setDesignation1(line.getDesignLongue());
        banque.setClearing(line.getNumeroCB());
        banque.setNumFiliale(line.getFilialID());
        banque.setNumMiseAJour(line.getNumCBNumFil());
        banque.setSiegePrincipal(line.getSiegePrincipal());
        banque.setNouveauClearing(line.getNouveauNumCB());
        banque.setCodeSwift(line.getSwift());
        banque.setCcp(line.getCcp());
        banque.setLangue(langue(line));
        banque.setIdPays(idPays(line, session));
        banque.setInactif(Boolean.valueOf(!actif));

        BTransaction transaction = (BTransaction) session.newTransaction();
        try {
            transaction.openTransaction();
            banque.add(transaction);
            if (!transaction.hasErrors()
                    && !ecrireAdresse(line, banque.getIdTiersBanque(), session, transaction)) {
                trace.addItem(new TIDataPrint(line.getNumeroCB() + " " + line.getFilialID(), line.getDesignLongue(),
                        TIBanqueMaintenance.STATUT_INFO, "Aucune localité pour le NPA " + line.getNpa() + " "
                                + line.getLocalite() + " : la banque est créée sans adresse"));
            }
            if (transaction.hasErrors()) {
                throw new Exception(transaction.getErrors().toString());
            }
            transaction.commit();
        } finally {
            transaction.closeTransaction();
        }
    }
}
