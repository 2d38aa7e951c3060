package brisaren.pyxis.process.maintenance.banque;

import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.process.maintenance.ITIMaintenancePrint;
import brisaren.pyxis.process.maintenance.TIDataPrint;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reporte sur une banque les différences trouvées avec sa ligne du fichier des banques (TIBanqueComparaison), dans une
 * transaction validée à la fin. Un NPA ou une rue différent donne à la banque une nouvelle adresse de domicile.
 */
public class TIBanqueModfication {

    /**
     * Modifie la banque.
     * 
     * @param line
     *            la ligne du fichier
     * @param banque
     *            la banque enregistrée
     * @param session
     *            la session
     * @param delta
     *            les différences (propriété -> valeur de la ligne)
     * @param data
     *            l'élément de trace précédent (non utilisé)
     * @param trace
     *            la trace, qui reçoit le détail des changements
     * @return false si aucune différence n'était à reporter
     * @throws Exception
     *             avec les erreurs de la modification, rien n'étant alors écrit
     */
    public boolean execute(TIBanqueFileLine line, TIBanqueViewBean banque, BSession session,
            Hashtable<String, String> delta, TIDataPrint data, ITIMaintenancePrint trace) throws Exception {
        if ((delta == null) || delta.isEmpty()) {
            return false;
        }
        StringBuilder detail = new StringBuilder();
        for (Map.Entry<String, String> change : new TreeMap<String, String>(delta).entrySet()) {
            detail.append((detail.length() == 0) ? "" : ", ").append(change.getKey()).append(" : ")
                    .append(change.getValue());
        }

        String value;
        if ((value = delta.get(TIBanqueComparaison.DESIGNATION)) != null) {
            banque.setDesignation1(value);
        }
        if ((value = delta.get(TIBanqueComparaison.SIEGE)) != null) {
            banque.setSiegePrincipal(value);
        }
        if ((value = delta.get(TIBanqueComparaison.SWIFT)) != null) {
            banque.setCodeSwift(value);
        }
        if ((value = delta.get(TIBanqueComparaison.CCP)) != null) {
            banque.setCcp(value);
        }
        if ((value = delta.get(TIBanqueComparaison.NOUVEAU_CLEARING)) != null) {
            banque.setNouveauClearing(value);
        }
        if ((value = delta.get(TIBanqueComparaison.LANGUE)) != null) {
            banque.setLangue(value);
        }
        if ((value = delta.get(TIBanqueComparaison.INACTIF)) != null) {
            banque.setInactif(Boolean.valueOf(value));
        }
        boolean adresse = delta.containsKey(TIBanqueComparaison.NPA) || delta.containsKey(TIBanqueComparaison.RUE);

        BTransaction transaction = (BTransaction) session.newTransaction();
        try {
            transaction.openTransaction();
            banque.update(transaction);
            if (!transaction.hasErrors() && adresse
                    && !TIBanqueCreation.ecrireAdresse(line, banque.getIdTiersBanque(), session, transaction)) {
                detail.append(" (aucune localité pour le NPA ").append(line.getNpa()).append(", adresse inchangée)");
            }
            if (transaction.hasErrors()) {
                throw new Exception(transaction.getErrors().toString());
            }
            transaction.commit();
        } finally {
            transaction.closeTransaction();
        }
        trace.addItem(new TIDataPrint(line.getNumeroCB() + " " + line.getFilialID(), line.getDesignLongue(),
                TIBanqueMaintenance.STATUT_INFO, detail.toString()));
        return true;
    }
}
