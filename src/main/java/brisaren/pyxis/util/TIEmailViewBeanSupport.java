package brisaren.pyxis.util;

import brisaren.globall.db.BSession;
import brisaren.jade.client.util.JadeStringUtil;

/**
 * Base des view beans des écrans qui lancent un traitement: ils portent l'adresse e-mail à laquelle le traitement
 * envoie son résultat.
 */
public class TIEmailViewBeanSupport extends TIViewBeanSupport {

    private String eMailAddress = "";

    /**
     * Retourne l'adresse e-mail saisie. Sans saisie, c'est l'adresse de l'utilisateur de la session.
     * 
     * @return l'adresse e-mail, "" si aucune n'est connue
     */
    public String getEMailAddress() {
        if (JadeStringUtil.isBlank(eMailAddress) && (getISession() instanceof BSession)) {
            String userEMail = ((BSession) getISession()).getUserEMail();
            return (userEMail == null) ? "" : userEMail;
        }
        return eMailAddress;
    }

    public void setEMailAddress(String eMailAddress) {
        this.eMailAddress = (eMailAddress == null) ? "" : eMailAddress.trim();
    }
}
