/*
 * Writes a semicolon-separated CSV of payment addresses for a set of banks and registers it as the
 * document of the process. _findBanques chooses the banks. _executeProcess then reads each bank's
 * payment addresses, looks up the beneficiary name, counts the open relations and writes one row
 * per address through _ligne. The parameters and the number of rows go to the memory log. An empty
 * bank selection ends the run with false before any file is created. The setters turn null into
 * "", so the filters can be tested with the blank checks.
 */
package brisaren.pyxis.process.adressepaiement;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiementManager;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;
import brisaren.pyxis.db.tiers.TIBanqueManager;
import brisaren.pyxis.db.tiers.TIBanqueViewBean;
import brisaren.pyxis.db.tiers.TITiers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Liste des adresses de paiement d'une banque, envoyée par e-mail dans un fichier (";" entre les colonnes): une ligne
 * par adresse de paiement avec le clearing et le nom de la banque, le compte, le statut, le bénéficiaire et le nombre
 * de relations ouvertes qui l'utilisent.
 * <p>
 * Les banques sont celles du clearing forClearing, ou toutes celles dont le siège principal a le clearing
 * forClearingSiege (regroupement par siège), ou la seule banque forIdTiersBanque; sans critère, toutes les banques.
 * </p>
 */
public class TIAdressePaiementParBanqueProcess extends BProcess {

    private static final long serialVersionUID = 1L;

    /**
     * _ligne replaces this character inside values with a comma, so a value can never spill into
     * the next column.
     */
    private static final String SEPARATEUR = ";";

    private String forClearing = "";
    private String forClearingSiege = "";
    private String forIdTiersBanque = "";

    /**
     * Les banques choisies, dans l'ordre de leur clearing.
     */
    private List<TIBanqueViewBean> _findBanques() throws Exception {
        List<TIBanqueViewBean> banques = new ArrayList<TIBanqueViewBean>();
        // A bank id takes precedence over both clearing filters: that bank alone is read, and an
        // unknown id gives an empty list.
        if (!JadeStringUtil.isIntegerEmpty(getForIdTiersBanque())) {
            TIBanqueViewBean banque = new TIBanqueViewBean();
            banque.setSession(getSession());
            banque.setIdTiersBanque(getForIdTiersBanque());
            banque.retrieve(getTransaction());
            if (!banque.isNew()) {
                banques.add(banque);
            }
            return banques;
        }

        TIBanqueManager manager = new TIBanqueManager();
        manager.setSession(getSession());
        manager.changeManagerSize(0);
        // With a head-office clearing, forClearing is not used in the query. All banks are read
        // and then kept in memory by siegePrincipal. Example: forClearing "700" with
        // forClearingSiege "100" keeps every bank whose siegePrincipal is "100", whatever its own
        // clearing.
        if (JadeStringUtil.isBlank(getForClearingSiege())) {
            manager.setForClearing(getForClearing());
        }
        manager.find(getTransaction());
        for (int i = 0; i < manager.size(); i++) {
            TIBanqueViewBean banque = (TIBanqueViewBean) manager.getEntity(i);
            if (JadeStringUtil.isBlank(getForClearingSiege())
                    || getForClearingSiege().trim().equals(banque.getSiegePrincipal())) {
                banques.add(banque);
            }
        }
        return banques;
    }

    /**
     * Null becomes empty, separators inside a value become commas and newlines become spaces, then
     * the values are joined by ";" and the line ends with a newline. Example: {"a;b", null, "c"}
     * gives "a,b;;c\n".
     */
    private String _ligne(String[] valeurs) {
        StringBuilder ligne = new StringBuilder();
        for (int i = 0; i < valeurs.length; i++) {
            String valeur = valeurs[i] == null ? "" : valeurs[i].replace(SEPARATEUR, ",").replace('\n', ' ');
            ligne.append(i > 0 ? SEPARATEUR : "").append(valeur);
        }
        return ligne.append("\n").toString();
    }

    @Override
    protected boolean _executeProcess() throws Exception {
        getMemoryLog().logMessage(getSession().getLabel("PROCESS_PARAMETERS"), "401001", "");
        if (!JadeStringUtil.isBlank(getForClearing())) {
            getMemoryLog().logMessage("Clearing : " + getForClearing(), "401001", "");
        }
        if (!JadeStringUtil.isBlank(getForClearingSiege())) {
            getMemoryLog().logMessage(getSession().getLabel("LISTE_ADRPMT_PAR_BANQUE_SIEGE") + " : "
                    + getForClearingSiege(), "401001", "");
        }

        setProgressDescription(getSession().getLabel("PROCESS_LECTURE_DONNEES"));
        List<TIBanqueViewBean> banques = _findBanques();
        // Returning false here means no file is created and no document is registered.
        if (banques.isEmpty()) {
            getMemoryLog().logMessage(getSession().getLabel("AUCUNE_BANQUE_POUR_CLEARING"), "401003", "");
            return false;
        }

        // The prefix carries the bank's clearing only when exactly one bank is exported, otherwise
        // "banques". createTempFile adds a unique part between the prefix and ".csv".
        String nomFichier = "adressesPaiement_" + (banques.size() == 1 ? banques.get(0).getClearing() : "banques") + "_";
        File fichier = File.createTempFile(nomFichier, ".csv");
        // Deletion happens only when the JVM exits, so the file is still there for the document
        // registered after the loop.
        fichier.deleteOnExit();
        int nbAdresses = 0;
        // Try-with-resources closes and flushes the writer before the file is registered, so the
        // document is complete. UTF-8 is set explicitly instead of the platform default.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(fichier), StandardCharsets.UTF_8)) {
            out.write(_ligne(new String[] { "noClearing", "banque", "idAdressePmt", "noCompte", "statut", "idTiers",
                    "beneficiaire", "relationsOuvertes" }));

            setProgressDescription(getSession().getLabel("PROCESS_TRAITEMENT_DONNEES"));
            for (TIBanqueViewBean banque : banques) {
                TIAdressePaiementManager adresses = new TIAdressePaiementManager();
                adresses.setSession(getSession());
                adresses.changeManagerSize(0);
                adresses.setForIdTiersBanque(banque.getIdTiersBanque());
                adresses.find(getTransaction());

                // The abort flag is checked once per address. After an abort, each remaining bank
                // is still queried but writes no row, and the run returns true with a partial
                // file.
                for (int i = 0; (i < adresses.size()) && !isAborted(); i++) {
                    TIAdressePaiement adresse = (TIAdressePaiement) adresses.getEntity(i);

                    String beneficiaire = "";
                    // The name is looked up only when the address has an owning tiers id;
                    // otherwise the beneficiary column stays empty.
                    if (!JadeStringUtil.isIntegerEmpty(adresse.getIdTiersAdresse())) {
                        TITiers tiers = new TITiers();
                        tiers.setSession(getSession());
                        tiers.setIdTiers(adresse.getIdTiersAdresse());
                        tiers.retrieve(getTransaction());
                        beneficiaire = tiers.getNom();
                    }

                    TIAvoirPaiementManager relations = new TIAvoirPaiementManager();
                    relations.setSession(getSession());
                    relations.setForIdAdressePaiement(adresse.getIdAdressePaiement());
                    // An end date of "0" is the filter this list uses for the relations it reports
                    // as open in the relationsOuvertes column.
                    relations.setForDateFinRelation("0");

                    // The status code is turned into its label through the session's code table;
                    // an empty code leaves the column blank.
                    String statut = JadeStringUtil.isIntegerEmpty(adresse.getCode()) ? "" : getSession()
                            .getCodeLibelle(adresse.getCode());
                    out.write(_ligne(new String[] { banque.getClearing(), banque.getNom(),
                            adresse.getIdAdressePaiement(), adresse.getNumCompteBancaire(), statut,
                            adresse.getIdTiersAdresse(), beneficiaire, String.valueOf(relations.getCount()) }));
                    nbAdresses++;
                    incProgressCounter();
                }
            }
        }

        // nbAdresses counts the rows written, the header excluded.
        getMemoryLog().logMessage(getSession().getLabel("NB_ADRESSE_EXPORTE_SUCCES") + " " + nbAdresses, "401001", "");
        JadePublishDocumentInfo info = createDocumentInfo();
        info.setDocumentTitle(getSession().getLabel("LISTE_ADRPMT_PAR_BANQUE"));
        registerAttachedDocument(info, fichier.getAbsolutePath());
        return true;
    }

    /**
     * L'adresse e-mail est obligatoire.
     */
    @Override
    protected void _validate() {
        // A blank address is rejected first; otherwise the only check is that it contains '@'.
        if (JadeStringUtil.isBlank(getEMailAddress())) {
            _addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            _addError(getSession().getLabel("EMAIL_INVALIDE"));
        }
    }

    @Override
    protected String getEMailObject() {
        // The subject suffix is chosen by isOnError alone.
        return getSession().getLabel("LISTE_ADRPMT_PAR_BANQUE") + " - "
                + getSession().getLabel(isOnError() ? "MAIL_SUBJECT_ERROR" : "MAIL_SUBJECT_OK");
    }

    /**
     * L'utilisateur reçoit toujours un e-mail, aussi quand aucune banque ne correspond.
     */
    @Override
    public boolean getForceCompletionMail() {
        return true;
    }

    public String getForClearing() {
        return forClearing;
    }

    public String getForClearingSiege() {
        return forClearingSiege;
    }

    public String getForIdTiersBanque() {
        return forIdTiersBanque;
    }

    @Override
    public BrisarenJobQueue jobQueue() {
        // The only writes are to the temporary file; the database is only read.
        return BrisarenJobQueue.READ_SHORT;
    }

    public void setForClearing(String forClearing) {
        this.forClearing = forClearing == null ? "" : forClearing;
    }

    public void setForClearingSiege(String forClearingSiege) {
        this.forClearingSiege = forClearingSiege == null ? "" : forClearingSiege;
    }

    public void setForIdTiersBanque(String forIdTiersBanque) {
        this.forIdTiersBanque = forIdTiersBanque == null ? "" : forIdTiersBanque;
    }
}
