package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.globall.util.JACalendarGregorian;
import brisaren.globall.util.JAUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.api.ITIAvoirAdresse;
import brisaren.pyxis.db.adressepaiement.TIAdressePaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;
import brisaren.pyxis.db.divers.ITIAnnonceable;
import brisaren.pyxis.db.divers.TIAnnonceCreator;
import brisaren.pyxis.db.tiers.TITiers;
import brisaren.pyxis.util.TIToolBox;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Lien entre un tiers et une adresse courrier (table TIAADRP), pour un domaine (PYAPPLICAT), un type d'adresse
 * (PYTYPEADR: 508001 courrier, 508008 domicile...) et éventuellement un identifiant externe, pendant une période. Une
 * date de fin vide laisse le lien ouvert.
 * <p>
 * Le lien est lu avec son adresse (TIADREP) pour les lignes, le titre et la localité. Un nouveau lien ferme, la veille
 * de son début, le lien ouvert qu'il remplace. Chaque ajout, modification ou suppression est annoncé
 * (ITIAvoirAdresse).
 * </p>
 */
public class TIAvoirAdresse extends BEntity implements ITIAnnonceable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * False only for the automatic closing of a replaced link, which is part of the announced add of its successor.
     */
    private boolean annonceChangement = true;
    private String dateCreationRelation = "";
    private String dateDebutRelation = "";
    private String dateFinRelation = "";
    private Boolean defaut = false;
    private String idAdresse = "";
    private String idAdresseIntUnique = "";
    private String idApplication = "";
    private String idAvoirAdresse = "";
    private String idExterne = "";
    private String idLocalite = "";
    private String idTiers = "";
    private String ligneAdresse1 = "";
    private String ligneAdresse2 = "";
    private String ligneAdresse3 = "";
    /**
     * Loaded on first use by getTiers and kept.
     */
    private transient TITiers tiers = null;
    private String titreAdresse = "";
    private String typeAdresse = "";
    private boolean wantUpdatePaiement = false;

    /**
     * Après l'ajout: ferme le lien remplacé, reporte au besoin les adresses de paiement sur la nouvelle adresse et
     * annonce le nouveau lien.
     */
    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {
        Set<String> anciennesAdresses = _fermerLiensPrecedents(transaction);

        if (wantUpdatePaiement && !anciennesAdresses.isEmpty()) {
            _reporterAdressesPaiement(transaction, anciennesAdresses);
        }

        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    @Override
    protected void _afterUpdate(BTransaction transaction) throws Exception {
        if (annonceChangement) {
            TIAnnonceCreator.add(transaction, _getAction(), this);
        }
    }

    /**
     * Un nouveau lien est le lien courant: son identifiant de relation (HEIADR) est son identifiant unique.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        setIdAdresseIntUnique(_incCounter(transaction, "0"));
        setIdAvoirAdresse(getIdAdresseIntUnique());
        setDateCreationRelation(JACalendar.todayJJsMMsAAAA());
    }

    /**
     * La suppression est annoncée avant que la ligne disparaisse.
     */
    @Override
    protected void _beforeDelete(BTransaction transaction) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(idAdresseIntUnique)) {
            throw new Exception("idAdresseIntUnique cannot be empty for action delete");
        }
        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    /**
     * Ferme les liens ouverts du même tiers, domaine, type et identifiant externe qui ont commencé avant ce lien: leur
     * fin est la veille du début de ce lien.
     * 
     * @return les adresses des liens fermés
     */
    private Set<String> _fermerLiensPrecedents(BTransaction transaction) throws Exception {
        Set<String> anciennesAdresses = new HashSet<String>();

        // A link without a start date replaces nothing: it is the first one of its kind.
        if (JAUtil.isDateEmpty(getDateDebutRelation())) {
            return anciennesAdresses;
        }
        int debut = TIToolBox.JJsMMsAAAAToInt(getDateDebutRelation(), 0);
        String fin = new JACalendarGregorian().addDays(getDateDebutRelation(), -1);

        TIAvoirAdresseManager manager = _liensSemblables();
        manager.find(transaction);

        for (int i = 0; i < manager.size(); i++) {
            TIAvoirAdresse precedent = (TIAvoirAdresse) manager.getEntity(i);
            if (precedent.getIdAdresseIntUnique().equals(getIdAdresseIntUnique())) {
                continue;
            }
            if (JAUtil.isDateEmpty(precedent.getDateFinRelation())
                    && (TIToolBox.JJsMMsAAAAToInt(precedent.getDateDebutRelation(), 0) < debut)) {
                precedent.setDateFinRelation(fin);
                precedent.annonceChangement = false;
                precedent.update(transaction);
                anciennesAdresses.add(precedent.getIdAdresse());
            }
        }
        anciennesAdresses.remove(getIdAdresse());
        return anciennesAdresses;
    }

    /**
     * Les liens du même tiers, domaine, type et identifiant externe (tous, sans limite de nombre).
     */
    private TIAvoirAdresseManager _liensSemblables() {
        TIAvoirAdresseManager manager = new TIAvoirAdresseManager();
        manager.setSession(getSession());
        manager.changeManagerSize(0);
        manager.setForIdTiers(getIdTiers());
        manager.setForIdApplication(getIdApplication());
        manager.setForTypeAdresse(getTypeAdresse());
        manager.setForIdExterne(getIdExterne());
        return manager;
    }

    /**
     * Les adresses de paiement courantes du tiers bâties sur une des anciennes adresses sont copiées sur la nouvelle
     * adresse, et leurs liens de paiement reportés sur la copie.
     */
    private void _reporterAdressesPaiement(BTransaction transaction, Set<String> anciennesAdresses) throws Exception {
        TIAvoirPaiementManager avPaiementManager = new TIAvoirPaiementManager();
        avPaiementManager.setSession(getSession());
        avPaiementManager.changeManagerSize(0);
        avPaiementManager.setForDateFinRelation("0");
        avPaiementManager.setForIdTiers(getIdTiers());
        avPaiementManager.find(transaction);

        for (int i = 0; i < avPaiementManager.size(); i++) {
            TIAvoirPaiement avPmt = (TIAvoirPaiement) avPaiementManager.getEntity(i);

            TIAdressePaiement adrPmt = new TIAdressePaiement();
            adrPmt.setSession(getSession());
            adrPmt.setIdAdressePmtUnique(avPmt.getIdAdressePaiement());
            adrPmt.retrieve(transaction);

            if (!adrPmt.isNew() && anciennesAdresses.contains(adrPmt.getIdAdresse())) {
                // The ids are cleared so that the copy gets its own key.
                adrPmt.setIdAdressePmtUnique("");
                adrPmt.setIdAdressePaiement("");
                adrPmt.setIdAdresse(getIdAdresse());
                adrPmt.add(transaction);

                avPmt.setIdAdressePaiement(adrPmt.getIdAdressePmtUnique());
                avPmt.update(transaction);
            }
        }
    }

    /**
     * Le lien est lu avec son adresse.
     */
    @Override
    protected String _getFrom(BStatement statement) {
        String avoirAdresse = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";

        return avoirAdresse + " LEFT OUTER JOIN " + adresse + " ON (" + avoirAdresse + ".HAIADR=" + adresse
                + ".HAIADU)";
    }

    @Override
    protected String _getTableName() {
        return "TIAADRP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // In the joins TIAADRP comes first, so its HAIADR and HTITIE are the ones read.
        idAdresseIntUnique = statement.dbReadNumeric("HEIAAU");
        idAvoirAdresse = statement.dbReadNumeric("HEIADR");
        idAdresse = statement.dbReadNumeric("HAIADR");
        idTiers = statement.dbReadNumeric("HTITIE");
        idApplication = statement.dbReadNumeric("HFIAPP");
        typeAdresse = statement.dbReadNumeric("HETTAD");
        dateDebutRelation = statement.dbReadDateAMJ("HEDDAD");
        dateFinRelation = statement.dbReadDateAMJ("HEDFAD");
        dateCreationRelation = statement.dbReadDateAMJ("HEDCAD");
        defaut = statement.dbReadBoolean("HEDEFA");
        idExterne = statement.dbReadString("HEIDEX");

        // Columns of the linked address.
        idLocalite = statement.dbReadNumeric("HJILOC");
        titreAdresse = statement.dbReadNumeric("HATTAD");
        ligneAdresse1 = statement.dbReadString("HAADR1");
        ligneAdresse2 = statement.dbReadString("HAADR2");
        ligneAdresse3 = statement.dbReadString("HAADR3");
    }

    /**
     * Le tiers, l'adresse, le domaine et le type sont obligatoires; la fin ne peut pas précéder le début.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getIdAdresse())) {
            _addError(statement.getTransaction(), getSession().getLabel("ADRESSE_OBLIGATOIRE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getIdApplication())) {
            _addError(statement.getTransaction(), getSession().getLabel("CSDOMAINE_OBLIGATOIRE"));
        }
        if (JadeStringUtil.isIntegerEmpty(getTypeAdresse())) {
            _addError(statement.getTransaction(), getSession().getLabel("TYPE_ADRESSE_OBLIGATOIRE"));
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
        statement.writeKey("HEIAAU", _dbWriteNumeric(statement.getTransaction(), getIdAdresseIntUnique(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HEIAAU",
                _dbWriteNumeric(statement.getTransaction(), getIdAdresseIntUnique(), "idAdresseIntUnique"));
        statement.writeField("HEIADR", _dbWriteNumeric(statement.getTransaction(), getIdAvoirAdresse(), "idAvoirAdresse"));
        statement.writeField("HAIADR", _dbWriteNumeric(statement.getTransaction(), getIdAdresse(), "idAdresse"));
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("HFIAPP", _dbWriteNumeric(statement.getTransaction(), getIdApplication(), "idApplication"));
        statement.writeField("HETTAD", _dbWriteNumeric(statement.getTransaction(), getTypeAdresse(), "typeAdresse"));
        statement.writeField("HEDDAD",
                _dbWriteDateAMJ(statement.getTransaction(), getDateDebutRelation(), "dateDebutRelation"));
        statement.writeField("HEDFAD",
                _dbWriteDateAMJ(statement.getTransaction(), getDateFinRelation(), "dateFinRelation"));
        statement.writeField("HEDCAD",
                _dbWriteDateAMJ(statement.getTransaction(), getDateCreationRelation(), "dateCreationRelation"));
        statement.writeField("HEDEFA", _dbWriteBoolean(statement.getTransaction(), getDefaut(), 0, "defaut"));
        statement.writeField("HEIDEX", _dbWriteString(statement.getTransaction(), getIdExterne(), "idExterne"));
    }

    /**
     * Retourne l'adresse liée formatée pour le tiers du lien, vide si elle ne peut pas être formatée.
     */
    public String _getDetailAdresse() {
        if (JadeStringUtil.isIntegerEmpty(getIdAdresse())) {
            return "";
        }
        TIAdresse adresse = new TIAdresse();
        adresse.setSession(getSession());
        return adresse.getDetailAdresse(getSession(), getIdTiers(), getIdAdresse());
    }

    /**
     * Retourne le lien qui précède celui-ci: parmi les liens du même tiers, domaine, type et identifiant externe, triés
     * par date de début, celui qui est juste avant.
     * 
     * @return le lien précédent, null s'il n'y en a pas ou si la recherche échoue
     */
    public TIAvoirAdresse findPreviousRelation() {
        TIAvoirAdresseManager manager = _liensSemblables();
        // Links starting the same day follow their creation order.
        manager.setOrderBy("HEDDAD, HEIAAU");

        try {
            manager.find();
        } catch (Exception e) {
            JadeLogger.error(this, e);
            return null;
        }

        for (int i = 1; i < manager.size(); i++) {
            TIAvoirAdresse avoirAdresse = (TIAvoirAdresse) manager.getEntity(i);
            if (avoirAdresse.getIdAdresseIntUnique().equals(getIdAdresseIntUnique())) {
                return (TIAvoirAdresse) manager.getEntity(i - 1);
            }
        }
        return null;
    }

    /**
     * Date de l'annonce: la date du jour.
     */
    @Override
    public String getDateAnnonce() {
        return "";
    }

    /**
     * @return la date (jj.mm.aaaa) à laquelle le lien a été saisi
     */
    public String getDateCreationRelation() {
        return dateCreationRelation;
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
     * @return l'identifiant de l'adresse liée (TIADREP.HAIADU)
     */
    public String getIdAdresse() {
        return idAdresse;
    }

    /**
     * Retourne l'adresse courrier d'un tiers valable aujourd'hui pour un domaine (avec les replis de
     * <code>TITiers.findAvoirAdresse</code>: domicile, puis domaine standard).
     * 
     * @param session
     *            la session
     * @param idTiers
     *            le tiers
     * @param idApplication
     *            le domaine
     * @return l'identifiant de l'adresse, vide si le tiers n'en a pas
     * @throws Exception
     *             en cas de problème avec la base de données
     */
    public String getIdAdresseCourrier(BSession session, String idTiers, String idApplication) throws Exception {
        TIAvoirAdresse avoirAdresse = TITiers.findAvoirAdresse("508001", idApplication,
                JACalendar.todayJJsMMsAAAA(), idTiers, session);
        if (avoirAdresse == null) {
            return "";
        }
        return avoirAdresse.getIdAdresse();
    }

    /**
     * @return l'identifiant unique du lien (la clef)
     */
    public String getIdAdresseIntUnique() {
        return idAdresseIntUnique;
    }

    public String getIdApplication() {
        return idApplication;
    }

    /**
     * @return l'identifiant de relation (HEIADR), égal à l'identifiant unique pour un lien courant
     */
    public String getIdAvoirAdresse() {
        return idAvoirAdresse;
    }

    public String getIdExterne() {
        return idExterne;
    }

    /**
     * @return la localité de l'adresse liée
     */
    public String getIdLocalite() {
        return idLocalite;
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
        return ITIAvoirAdresse.class.getName();
    }

    public String getLigneAdresse1() {
        return ligneAdresse1;
    }

    public String getLigneAdresse2() {
        return ligneAdresse2;
    }

    public String getLigneAdresse3() {
        return ligneAdresse3;
    }

    /**
     * Pour une suppression, l'adresse formatée est gardée avec l'annonce: la liste des annonces l'affiche quand le lien
     * n'existe plus.
     */
    @Override
    public String getNouvelleDonnee() {
        if (_getAction() == 3) {
            return _getDetailAdresse();
        }
        return "";
    }

    /**
     * @return le tiers du lien, null s'il ne peut pas être lu
     */
    public TITiers getTiers() {
        if (tiers == null) {
            tiers = new TITiers();
            try {
                tiers.setSession(getSession());
                tiers.setIdTiers(getIdTiers());
                tiers.retrieve();
            } catch (Exception e) {
                JadeLogger.error(this, "TIAvoirAdresse : unable to get tiers [idTiers=" + getIdTiers() + "]");
                tiers = null;
            }
        }
        return tiers;
    }

    /**
     * @return le titre de l'adresse liée
     */
    public String getTitreAdresse() {
        return titreAdresse;
    }

    public String getTypeAdresse() {
        return typeAdresse;
    }

    public void setDateCreationRelation(String dateCreationRelation) {
        this.dateCreationRelation = dateCreationRelation;
    }

    public void setDateDebutRelation(String dateDebutRelation) {
        this.dateDebutRelation = dateDebutRelation;
    }

    public void setDateFinRelation(String dateFinRelation) {
        this.dateFinRelation = dateFinRelation;
    }

    public void setIdAdresse(String idAdresse) {
        this.idAdresse = idAdresse;
    }

    public void setIdAdresseIntUnique(String idAdresseIntUnique) {
        this.idAdresseIntUnique = idAdresseIntUnique;
    }

    public void setIdApplication(String idApplication) {
        this.idApplication = idApplication;
    }

    public void setIdAvoirAdresse(String idAvoirAdresse) {
        this.idAvoirAdresse = idAvoirAdresse;
    }

    public void setIdExterne(String idExterne) {
        this.idExterne = idExterne;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
        tiers = null;
    }

    public void setTypeAdresse(String typeAdresse) {
        this.typeAdresse = typeAdresse;
    }

    /**
     * @param wantUpdatePaiement
     *            true pour que l'ajout reporte sur la nouvelle adresse les adresses de paiement bâties sur l'adresse
     *            du lien remplacé
     */
    public void setWantUpdatePaiement(boolean wantUpdatePaiement) {
        this.wantUpdatePaiement = wantUpdatePaiement;
    }
}
