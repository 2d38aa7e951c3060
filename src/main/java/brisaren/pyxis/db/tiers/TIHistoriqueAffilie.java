/*
 * Maps one row of table TIHAFFP, a dated affiliate-number record of a tiers, and resolves typed
 * affiliate numbers to tiers ids. On add, _beforeAdd takes the key from a counter; _validate
 * reformats the number with the application's formatter, and the read and write methods map the
 * six fields to their columns. _ctrlCodeSaisi formats the typed number the same way, then searches
 * rows first within the given tiers and then across all tiers, adding errors to the transaction
 * and returning an empty string when it cannot name a single tiers.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.BrisarenServer;
import brisaren.globall.format.IFormatData;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;

import java.io.Serializable;

public class TIHistoriqueAffilie extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // code systemes
    public static final String CS_CREATION = "506001";

    /**
     * Dates are held as strings read and written through the AMJ date helpers; numeric ids are
     * strings as well.
     */
    private String entreeVigueur = "";
    private String finVigueur = "";
    private String idTiers = "";
    private String motifHistorique = "";
    private String numAffilie = "";
    private String numHistAffilie = "";

    public TIHistoriqueAffilie() {
        super();
    }

    /**
     * Surcharge de la méthode pour permettre la génération d'un No automatique.
     *
     * @param transaction
     *            la transaction
     * @exception Exception
     *                si la transaction est nulle
     */
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // Numéro généré par incrément du compteur
        setNumHistAffilie(_incCounter(transaction, "0"));
    }

    /**
     * Contrôle le numéro d'affilié saisi et retourne l'id du tiers correspondant.
     *
     * @param transaction
     *            la transaction
     * @param id
     *            l'id du tiers
     * @param code
     *            le numéro d'affilié saisi
     * @return l'id du tiers, ou une chaîne vide en cas d'erreur
     * @throws Exception
     *             une exception
     */
    public String _ctrlCodeSaisi(BTransaction transaction, String id, String code) throws Exception {
        // numAff keeps the number as typed while code is replaced by the formatted form; if the
        // application or formatter cannot be obtained, the error is printed and the raw number is
        // searched.
        String numAff = code;
        try {
            TIApplication app = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
            IFormatData affilieFormater = app.getAffileFormater();
            if (affilieFormater != null) {
                code = affilieFormater.format(numAff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Si id tiers non null
        if (!JadeStringUtil.isBlank(id)) {

            // chargement d'un id tiers
            TIHistoriqueAffilieManager histoManager = new TIHistoriqueAffilieManager();
            if (transaction == null) {
                histoManager.setSession(getSession());
            } else {
                histoManager.setSession(getSession());
            }

            // First pass: load every history row of the given tiers and accept the code if any of
            // them carries it, ignoring case, so numbers the tiers held earlier are accepted too.
            histoManager.setForIdTiers(id);
            try {
                histoManager.find(transaction);
                // on recherche si le no affilie appartient au tiers
                for (int i = 0; i < histoManager.size(); i++) {
                    if (((TIHistoriqueAffilie) histoManager.getEntity(i)).getNumAffilie()
                            .equalsIgnoreCase(code)) {
                        return id;
                    }
                }

                // Le no affilie correspond à un autre tiers
                histoManager.setForNumAffilie(code);
                // Second pass clears the tiers filter so the search is by number alone; e.g. if
                // tiers 12 has no row with the code but one row of tiers 40 has it, the result is
                // "40".
                histoManager.setForIdTiers("");
                try {
                    histoManager.find(transaction);
                    // Exactly one row names the tiers; several rows add label 310 and none adds
                    // label 290, both returning an empty string.
                    if (histoManager.size() == 1) {
                        TIHistoriqueAffilie histo = new TIHistoriqueAffilie();
                        histo = (TIHistoriqueAffilie) histoManager.getEntity(0);
                        return histo.getIdTiers();
                    } else {
                        if (histoManager.size() > 1) {
                            _addError(transaction, getSession().getLabel("310"));
                            return "";
                        } else {
                            _addError(transaction, getSession().getLabel("290"));
                            return "";
                        }
                    }
                } catch (Exception e) {
                    // Failures of the inner and outer searches are told apart by labels 320 and
                    // 330.
                    _addError(transaction, getSession().getLabel("320"));
                    return "";
                }
            } catch (Exception e) {
                _addError(transaction, getSession().getLabel("330"));
                return "";
            }
        }
        // Si id tiers null
        else {
            // recherche du tiers par numéro d'affilié
            TIHistoriqueAffilieManager histoManager = new TIHistoriqueAffilieManager();
            // With no tiers id only the number search runs, with the same one, many and none
            // outcomes; a search failure adds label 340.
            histoManager.setForNumAffilie(code);
            histoManager.setSession(getSession());
            try {
                histoManager.find(transaction);
                if (histoManager.size() == 1) {
                    TIHistoriqueAffilie histo = new TIHistoriqueAffilie();
                    histo = (TIHistoriqueAffilie) histoManager.getEntity(0);
                    return histo.getIdTiers();
                } else {
                    if (histoManager.size() > 1) {
                        _addError(transaction, getSession().getLabel("310"));
                        return "";
                    } else {
                        _addError(transaction, getSession().getLabel("290"));
                        return "";
                    }
                }
            } catch (Exception e) {
                _addError(transaction, getSession().getLabel("340"));
                return "";
            }
        }
    }

    protected String _getTableName() {
        return "TIHAFFP";
    }

    protected void _readProperties(BStatement statement) throws Exception {
        // Column order mirrors _writeProperties; the key HVHAFF is read like any other numeric
        // field.
        numHistAffilie = statement.dbReadNumeric("HVHAFF");
        idTiers = statement.dbReadNumeric("HTITIE"); // Identifiant de tiers
        numAffilie = statement.dbReadString("HVNAFF");
        entreeVigueur = statement.dbReadDateAMJ("HVDEVI"); // Date de début
        finVigueur = statement.dbReadDateAMJ("HVDFVI"); // Date de fin
        motifHistorique = statement.dbReadNumeric("HVMHIS");
    }

    protected void _validate(BStatement statement) throws Exception {
        TIApplication pyxisApp = null;

        // The formatter comes from the running PYXIS application when the session is a BSession,
        // otherwise from a new TIApplication.
        if (getSession() instanceof BSession) {
            pyxisApp = (TIApplication) BrisarenServer.getCurrentSystem().getApplication("PYXIS");
        } else {
            pyxisApp = new TIApplication();
        }
        IFormatData affilieFormater = pyxisApp.getAffileFormater();
        if (affilieFormater != null) {
            // Rewrites numAffilie in place with the formatted form, so stored numbers and the
            // codes searched in _ctrlCodeSaisi share one format; with no formatter it stays as
            // entered.
            numAffilie = affilieFormater.format(numAffilie);
        }

    }

    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key is written with an empty field label, unlike the named labels in
        // _writeProperties.
        statement.writeKey("HVHAFF", _dbWriteNumeric(statement.getTransaction(), getNumHistAffilie(), ""));
    }

    protected void _writeProperties(BStatement statement) throws Exception {
        // All six columns are written, the key column HVHAFF included.
        statement.writeField("HVHAFF", _dbWriteNumeric(statement.getTransaction(), getNumHistAffilie(),
                "numHistAffilie"));
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("HVNAFF", _dbWriteString(statement.getTransaction(), getNumAffilie(), "numAffilie"));
        statement.writeField("HVDEVI", _dbWriteDateAMJ(statement.getTransaction(), getEntreeVigueur(),
                "entreeVigueur"));
        statement.writeField("HVDFVI", _dbWriteDateAMJ(statement.getTransaction(), getFinVigueur(), "finVigueur"));
        statement.writeField("HVMHIS", _dbWriteNumeric(statement.getTransaction(), getMotifHistorique(),
                "motifHistorique"));
    }

    public String getEntreeVigueur() {
        return entreeVigueur;
    }

    public String getFinVigueur() {
        return finVigueur;
    }

    public String getIdTiers() {
        return idTiers;
    }

    public String getMotifHistorique() {
        return motifHistorique;
    }

    public String getNumAffilie() {
        return numAffilie;
    }

    public String getNumHistAffilie() {
        return numHistAffilie;
    }

    public void setEntreeVigueur(String newEntreeVigueur) {
        entreeVigueur = newEntreeVigueur;
    }

    public void setFinVigueur(String newFinVigueur) {
        finVigueur = newFinVigueur;
    }

    public void setIdTiers(String newIdTiers) {
        idTiers = newIdTiers;
    }

    public void setMotifHistorique(String newMotifHistorique) {
        motifHistorique = newMotifHistorique;
    }

    public void setNumAffilie(String newNumAffilie) {
        numAffilie = newNumAffilie;
    }

    /**
     * _beforeAdd overwrites this with the counter value, so a value set before an add is not kept.
     */
    public void setNumHistAffilie(String newNumHistAffilie) {
        numHistAffilie = newNumHistAffilie;
    }
}
