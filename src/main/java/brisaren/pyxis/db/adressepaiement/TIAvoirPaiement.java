package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendarGregorian;
import brisaren.globall.util.JAUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.api.ITIAvoirPaiement;
import brisaren.pyxis.db.divers.ITIAnnonceable;
import brisaren.pyxis.db.divers.ITIDomaineAwareEntity;
import brisaren.pyxis.db.divers.TIAnnonceCreator;
import brisaren.pyxis.db.divers.TICodeSystemRightChecker;
import brisaren.pyxis.util.TIToolBox;

import java.io.Serializable;

/**
 * Lien entre un tiers et une adresse de paiement (table TIAPAIP), pour un domaine (PYAPPLICAT) et éventuellement un
 * identifiant externe, pendant une période. Une date de fin vide laisse le lien ouvert.
 * <p>
 * Un lien courant a son identifiant interne (HCIADP) égal à son identifiant unique (HCIAIU). Un nouveau lien ferme, la
 * veille de son début, le lien ouvert qu'il remplace. Les actions sont soumises aux droits du domaine
 * (pyxis.code.PYAPPLICAT.&lt;domaine&gt;.avoirPaiement) et chaque ajout, modification ou suppression est annoncé
 * (ITIAvoirPaiement).
 * </p>
 */
public class TIAvoirPaiement extends BEntity implements ITIDomaineAwareEntity, ITIAnnonceable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Domain as last read from the database; the setter leaves it unchanged so that the rights check can compare the
     * stored domain with the new one.
     */
    private String actualIdApplication = "";
    /**
     * False only for the automatic closing of a replaced link, which is part of the announced add of its successor.
     */
    private boolean annonceChangement = true;
    private Boolean beneficiaireAutre = false;
    private String dateDebutRelation = "";
    private String dateFinRelation = "";
    private Boolean defaut = false;
    private String idAdressePaiement = "";
    private String idAdressePmtInterne = "";
    private String idAdrPmtIntUnique = "";
    private String idApplication = "";
    private String idExterne = "";
    private String idTiers = "";
    private String libelleSog = "";
    private String motifFin = "";

    /**
     * Après l'ajout: ferme le lien remplacé et annonce le nouveau lien.
     */
    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {
        _fermerLiensPrecedents(transaction);
        actualIdApplication = idApplication;
        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    @Override
    protected void _afterUpdate(BTransaction transaction) throws Exception {
        actualIdApplication = idApplication;
        if (annonceChangement) {
            TIAnnonceCreator.add(transaction, _getAction(), this);
        }
    }

    /**
     * Un nouveau lien est le lien courant: son identifiant interne est son identifiant unique, même quand ses données
     * ont été copiées d'un autre lien.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        setIdAdrPmtIntUnique(_incCounter(transaction, getIdAdrPmtIntUnique()));
        setIdAdressePmtInterne(getIdAdrPmtIntUnique());
    }

    /**
     * La suppression est soumise aux droits du domaine, puis annoncée avant que la ligne disparaisse.
     */
    @Override
    protected void _beforeDelete(BTransaction transaction) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(idAdrPmtIntUnique)) {
            throw new Exception("idAdrPmtIntUnique cannot be empty for action delete");
        }
        if (!TICodeSystemRightChecker.check(getSession(), "PYAPPLICAT", "avoirPaiement", getActualDomaine(),
                getTargetDomaine(), _getAction())) {
            _addError(transaction, getSession().getLabel("ACTION_DOMAINE"));
            return;
        }
        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    /**
     * Ferme les liens ouverts du même tiers, domaine et identifiant externe qui ont commencé avant ce lien: leur fin est
     * la veille du début de ce lien.
     */
    private void _fermerLiensPrecedents(BTransaction transaction) throws Exception {
        // A link without a start date replaces nothing: it is the first one of its domain.
        if (JAUtil.isDateEmpty(getDateDebutRelation())) {
            return;
        }
        int debut = TIToolBox.JJsMMsAAAAToInt(getDateDebutRelation(), 0);
        String fin = new JACalendarGregorian().addDays(getDateDebutRelation(), -1);

        TIAvoirPaiementManager manager = new TIAvoirPaiementManager();
        manager.setSession(getSession());
        manager.changeManagerSize(0);
        manager.setForIdTiers(getIdTiers());
        manager.setForIdApplication(getIdApplication());
        manager.setForIdExterne(getIdExterne());
        manager.setForDateFinRelation("0");
        manager.find(transaction);

        for (int i = 0; i < manager.size(); i++) {
            TIAvoirPaiement precedent = (TIAvoirPaiement) manager.getEntity(i);
            if (!precedent.getIdAdrPmtIntUnique().equals(getIdAdrPmtIntUnique())
                    && (TIToolBox.JJsMMsAAAAToInt(precedent.getDateDebutRelation(), 0) < debut)) {
                precedent.setDateFinRelation(fin);
                precedent.annonceChangement = false;
                precedent.update(transaction);
            }
        }
    }

    @Override
    protected String _getTableName() {
        return ITIAvoirPaiementDefTable.TABLE_NAME;
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idAdrPmtIntUnique = statement.dbReadNumeric(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE);
        idAdressePmtInterne = statement.dbReadNumeric(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT_INTERNE);
        idAdressePaiement = statement.dbReadNumeric(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT);
        idTiers = statement.dbReadNumeric(ITIAvoirPaiementDefTable.ID_TIERS);
        idApplication = statement.dbReadNumeric(ITIAvoirPaiementDefTable.ID_APPLICATION);
        dateDebutRelation = statement.dbReadDateAMJ(ITIAvoirPaiementDefTable.DATE_DEBUT_RELATION);
        dateFinRelation = statement.dbReadDateAMJ(ITIAvoirPaiementDefTable.DATE_FIN_RELATION);
        defaut = statement.dbReadBoolean(ITIAvoirPaiementDefTable.IS_DEFAUT_ADRESSE_PAIEMENT);
        beneficiaireAutre = statement.dbReadBoolean(ITIAvoirPaiementDefTable.BENEFICIAIRE_AUTRE);
        libelleSog = statement.dbReadString(ITIAvoirPaiementDefTable.LIBELLE_SOG);
        motifFin = statement.dbReadNumeric(ITIAvoirPaiementDefTable.CS_MOTIF_FIN);
        idExterne = statement.dbReadString(ITIAvoirPaiementDefTable.ID_EXTERNE);

        // Taken right after reading so that it matches the row as stored.
        actualIdApplication = idApplication;
    }

    /**
     * L'action doit être permise pour le domaine lu et pour le domaine visé. Le tiers, l'adresse de paiement et le
     * domaine sont obligatoires; la fin ne peut pas précéder le début.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(getIdApplication())) {
            _addError(statement.getTransaction(), getSession().getLabel("CSDOMAINE_OBLIGATOIRE"));
            return;
        }
        if (!TICodeSystemRightChecker.check(getSession(), "PYAPPLICAT", "avoirPaiement", getActualDomaine(),
                getTargetDomaine(), _getAction())) {
            _addError(statement.getTransaction(), getSession().getLabel("DOMAINE_ACTION"));
            return;
        }
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getIdAdressePaiement())) {
            _addError(statement.getTransaction(), getSession().getLabel("ADRESSE_PAIEMENT_OBLIGATOIRE"));
        }
        if (!JAUtil.isDateEmpty(getDateDebutRelation())) {
            _checkDate(statement.getTransaction(), getDateDebutRelation(), getSession().getLabel("DATE_DEB_ERRONEE"));
        }
        if (!JAUtil.isDateEmpty(getDateFinRelation())) {
            _checkDate(statement.getTransaction(), getDateFinRelation(), getSession().getLabel("DATE_FIN_ERRONEE"));
            if (!JAUtil.isDateEmpty(getDateDebutRelation())
                    && (TIToolBox.JJsMMsAAAAToInt(getDateFinRelation(), 0) < TIToolBox.JJsMMsAAAAToInt(
                            getDateDebutRelation(), 0))) {
                _addError(statement.getTransaction(), getSession().getLabel("DATE_FIN_SUP_DATE_DEB"));
            }
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE,
                _dbWriteNumeric(statement.getTransaction(), getIdAdrPmtIntUnique(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT_INTERNE_UNIQUE,
                _dbWriteNumeric(statement.getTransaction(), getIdAdrPmtIntUnique(), "idAdrPmtIntUnique"));
        statement.writeField(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT_INTERNE,
                _dbWriteNumeric(statement.getTransaction(), getIdAdressePmtInterne(), "idAdressePmtInterne"));
        statement.writeField(ITIAvoirPaiementDefTable.ID_ADRESSE_PAIEMENT,
                _dbWriteNumeric(statement.getTransaction(), getIdAdressePaiement(), "idAdressePaiement"));
        statement.writeField(ITIAvoirPaiementDefTable.ID_TIERS,
                _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField(ITIAvoirPaiementDefTable.ID_APPLICATION,
                _dbWriteNumeric(statement.getTransaction(), getIdApplication(), "idApplication"));
        statement.writeField(ITIAvoirPaiementDefTable.DATE_DEBUT_RELATION,
                _dbWriteDateAMJ(statement.getTransaction(), getDateDebutRelation(), "dateDebutRelation"));
        statement.writeField(ITIAvoirPaiementDefTable.DATE_FIN_RELATION,
                _dbWriteDateAMJ(statement.getTransaction(), getDateFinRelation(), "dateFinRelation"));
        statement.writeField(ITIAvoirPaiementDefTable.IS_DEFAUT_ADRESSE_PAIEMENT,
                _dbWriteBoolean(statement.getTransaction(), getDefaut(), 0, "defaut"));
        statement.writeField(ITIAvoirPaiementDefTable.BENEFICIAIRE_AUTRE,
                _dbWriteBoolean(statement.getTransaction(), getBeneficiaireAutre(), 0, "beneficiaireAutre"));
        statement.writeField(ITIAvoirPaiementDefTable.LIBELLE_SOG,
                _dbWriteString(statement.getTransaction(), getLibelleSog(), "libelleSog"));
        statement.writeField(ITIAvoirPaiementDefTable.CS_MOTIF_FIN,
                _dbWriteNumeric(statement.getTransaction(), getMotifFin(), "motifFin"));
        statement.writeField(ITIAvoirPaiementDefTable.ID_EXTERNE,
                _dbWriteString(statement.getTransaction(), getIdExterne(), "idExterne"));
    }

    @Override
    public String getActualDomaine() {
        return actualIdApplication;
    }

    public Boolean getBeneficiaireAutre() {
        return beneficiaireAutre;
    }

    /**
     * Date de l'annonce: la date du jour.
     */
    @Override
    public String getDateAnnonce() {
        return "";
    }

    public String getDateDebutRelation() {
        return dateDebutRelation;
    }

    public String getDateFinRelation() {
        return dateFinRelation;
    }

    public Boolean getDefaut() {
        return defaut;
    }

    /**
     * @return l'identifiant de l'adresse de paiement liée (TIADRPP.HIIAPA)
     */
    public String getIdAdressePaiement() {
        return idAdressePaiement;
    }

    /**
     * @return l'identifiant interne du lien, égal à l'identifiant unique pour un lien courant
     */
    public String getIdAdressePmtInterne() {
        return idAdressePmtInterne;
    }

    /**
     * @return l'identifiant unique du lien (la clef)
     */
    public String getIdAdrPmtIntUnique() {
        return idAdrPmtIntUnique;
    }

    public String getIdApplication() {
        return idApplication;
    }

    public String getIdExterne() {
        return idExterne;
    }

    public String getIdTiers() {
        return idTiers;
    }

    @Override
    public String getIdTiersAnnonce() {
        return getIdTiers();
    }

    @Override
    public String getInterfaceName() {
        return ITIAvoirPaiement.class.getName();
    }

    public String getLibelleSog() {
        return libelleSog;
    }

    public String getMotifFin() {
        return motifFin;
    }

    @Override
    public String getNouvelleDonnee() {
        return "";
    }

    /**
     * Le domaine visé est le domaine courant du lien.
     */
    @Override
    public String getTargetDomaine() {
        return getIdApplication();
    }

    public void setDateDebutRelation(String dateDebutRelation) {
        this.dateDebutRelation = dateDebutRelation;
    }

    public void setDateFinRelation(String dateFinRelation) {
        this.dateFinRelation = dateFinRelation;
    }

    public void setIdAdressePaiement(String idAdressePaiement) {
        this.idAdressePaiement = idAdressePaiement;
    }

    public void setIdAdressePmtInterne(String idAdressePmtInterne) {
        this.idAdressePmtInterne = idAdressePmtInterne;
    }

    public void setIdAdrPmtIntUnique(String idAdrPmtIntUnique) {
        this.idAdrPmtIntUnique = idAdrPmtIntUnique;
    }

    public void setIdApplication(String idApplication) {
        this.idApplication = idApplication;
    }

    public void setIdExterne(String idExterne) {
        this.idExterne = idExterne;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }
}
