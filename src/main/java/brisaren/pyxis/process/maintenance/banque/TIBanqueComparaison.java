package brisaren.pyxis.process.maintenance.banque;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIAdresse;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;

import java.util.Hashtable;

/**
 * Compare une banque avec sa ligne du fichier des banques.
 */
public class TIBanqueComparaison {

    /** Clés des différences: le nom de la propriété de la banque, ou de son adresse pour NPA et RUE. */
    public static final String DESIGNATION = "designation1";
    public static final String SIEGE = "siegePrincipal";
    public static final String SWIFT = "codeSwift";
    public static final String CCP = "ccp";
    public static final String NOUVEAU_CLEARING = "nouveauClearing";
    public static final String LANGUE = "langue";
    public static final String INACTIF = "inactif";
    public static final String NPA = "npa";
    public static final String RUE = "rue";

    private static boolean differe(String db, String file, boolean numerique) {
        if (numerique) {
            return JadeStringUtil.isIntegerEmpty(db) ? !JadeStringUtil.isIntegerEmpty(file)
                    : !db.trim().equals(file.trim());
        }
        return !JadeStringUtil.isBlank(file) && !file.trim().equals((db == null) ? "" : db.trim());
    }

    /**
     * Retourne les différences entre la banque et la ligne: pour chaque donnée qui diffère, la valeur de la ligne. Une
     * donnée vide dans la ligne n'efface pas celle de la banque; une banque inactive est réactivée (la ligne ne lui
     * donne pas de nouveau clearing). L'adresse de domicile diffère quand sa localité n'est pas celle du NPA de la
     * ligne ou que sa rue n'est pas le domicile de la ligne.
     * 
     * @param banque
     *            la banque enregistrée
     * @param line
     *            la ligne du fichier
     * @param session
     *            la session
     * @return les différences, vide si la banque est à jour
     * @throws Exception
     *             si l'adresse de la banque ne peut pas être lue
     */
    public static Hashtable<String, String> execute(TIBanqueViewBean banque, TIBanqueFileLine line, BSession session)
            throws Exception {
        Hashtable<String, String> delta = new Hashtable<String, String>();
        if (differe(banque.getDesignation1(), line.getDesignLongue(), false)) {
            delta.put(DESIGNATION, line.getDesignLongue());
        }
        if (differe(banque.getSiegePrincipal(), line.getSiegePrincipal(), true)) {
            delta.put(SIEGE, line.getSiegePrincipal());
        }
        if (differe(banque.getCodeSwift(), line.getSwift(), false)) {
            delta.put(SWIFT, line.getSwift());
        }
        if (differe(banque.getCcp(), line.getCcp(), false)) {
            delta.put(CCP, line.getCcp());
        }
        if (differe(banque.getNouveauClearing(), line.getNouveauNumCB(), true)) {
            delta.put(NOUVEAU_CLEARING, line.getNouveauNumCB());
        }
        if (differe(banque.getLangue(), TIBanqueCreation.langue(line), false)) {
            delta.put(LANGUE, TIBanqueCreation.langue(line));
        }
        if ((banque.getInactif() != null) && banque.getInactif().booleanValue()) {
            delta.put(INACTIF, "false");
        }

        // The address is compared only when the line's locality exists: otherwise it could not be written.
        String idLocalite = TIBanqueCreation.idLocalite(line, session);
        if (!JadeStringUtil.isIntegerEmpty(idLocalite)) {
            TIAdresse adresse = TIBanqueCreation.adresseDomicile(banque.getIdTiers(), session);
            if ((adresse == null) || !idLocalite.equals(adresse.getIdLocalite())) {
                delta.put(NPA, line.getNpa());
            }
            if (differe((adresse == null) ? "" : adresse.getRue(), line.getDomicile(), false)) {
                delta.put(RUE, line.getDomicile());
            }
        }
        return delta;
    }
}
