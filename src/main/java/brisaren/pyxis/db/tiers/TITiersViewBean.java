package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Personne AVS: le tiers (TITIERP), la personne physique (TIPERSP) et ses numéros actuels (table TIPAVSP: numéros AVS,
 * d'affilié et de contribuable, période d'activité). Les trois lignes partagent l'identifiant du tiers.
 * <p>
 * L'ajout crée les lignes du tiers et de la personne qui manquent (avec le contact du tiers), un rôle pour la période
 * donnée, l'historique des noms et du pays et l'historique du numéro AVS. La modification met aussi à jour le tiers et
 * la personne, et historise les champs modifiés avec un motif.
 * </p>
 */
public class TITiersViewBean extends TIPersonne implements FWViewBeanInterface, Serializable {

    private static final long serialVersionUID = 1L;

    /** Rôle donné à une personne créée par ce bean. */
    public static final String CS_ROLE_PERSONNE = "517002";

    /** Type de lien entre conjoints. */
    private static final String CS_LIEN_CONJOINT = "507001";

    private String ancienNumAvs = "";
    private String debutActivite = "";
    private String debutRole = "";
    private String finActivite = "";
    private String finRole = "";
    private String numAffilieActuel = "";
    /**
     * AVS number as last read from the database, to detect a change of number on update.
     */
    private String numAvsLu = "";
    private String numAvsActuel = "";
    private String numContribuableActuel = "";

    /**
     * Après l'ajout: le rôle, l'historique des noms et du pays et celui du numéro AVS.
     */
    @Override
    public void _afterAdd(BTransaction transaction) throws Exception {
        String today = JACalendar.todayJJsMMsAAAA();

        TIRole role = new TIRole();
        role.setSession(getSession());
        role.setIdTiers(getIdTiers());
        role.setRole(CS_ROLE_PERSONNE);
        role.setDebutRole(getDebutRole());
        role.setFinRole(getFinRole());
        role.add(transaction);

        // Same history as a new administration: names 1 to 3 and the country, dated today.
        _addHistorique(transaction, TITiers.FIELD_DESIGNATION1, getDesignation1(), today, TITiers.CS_MOTIF_CREATION);
        _addHistorique(transaction, TITiers.FIELD_DESIGNATION2, getDesignation2(), today, TITiers.CS_MOTIF_CREATION);
        _addHistorique(transaction, TITiers.FIELD_DESIGNATION3, getDesignation3(), today, TITiers.CS_MOTIF_CREATION);
        _addHistorique(transaction, TITiers.FIELD_PAYS, getIdPays(), today, TITiers.CS_MOTIF_CREATION);

        if (!JadeStringUtil.isBlank(getNumAvsActuel())) {
            _addHistoriqueAvs(transaction, today);
        }
        numAvsLu = getNumAvsActuel();
    }

    /**
     * Ajoute une entrée de l'historique du tiers, annoncée avec l'action du tiers.
     */
    private void _addHistorique(BTransaction transaction, String champ, String valeur, String date, String motif)
            throws Exception {
        TIHistoriqueTiers historique = new TIHistoriqueTiers();
        historique.setSession(getSession());
        historique.setTiersAction(_getAction());
        historique.setIdTiers(getIdTiers());
        historique.setChamp(champ);
        historique.setValeur(valeur);
        historique.setDateDebut(date);
        historique.setMotif(motif);
        historique.add(transaction);
    }

    /**
     * Ajoute le numéro AVS actuel à l'historique des numéros AVS.
     */
    private void _addHistoriqueAvs(BTransaction transaction, String date) throws Exception {
        TIHistoriqueAvs historiqueAvs = new TIHistoriqueAvs();
        historiqueAvs.setSession(getSession());
        historiqueAvs.setIdTiers(getIdTiers());
        historiqueAvs.setNumAvs(getNumAvsActuel());
        historiqueAvs.setEntreeVigueur(date);
        historiqueAvs.setMotifHistorique(TITiers.CS_MOTIF_CREATION);
        historiqueAvs.add(transaction);
    }

    /**
     * Après la modification: historise les champs modifiés avec un motif et un nouveau numéro AVS.
     */
    @Override
    protected void _afterUpdate(BTransaction transaction) throws Exception {
        // Like an administration, a field changed with a motif gets a history entry from the date
        // of the change.
        if (!JadeStringUtil.isBlank(getMotifModifDesignation1())) {
            _addHistorique(transaction, TITiers.FIELD_DESIGNATION1, getDesignation1(), getDateModifDesignation1(),
                    getMotifModifDesignation1());
        }
        if (!JadeStringUtil.isBlank(getMotifModifDesignation2())) {
            _addHistorique(transaction, TITiers.FIELD_DESIGNATION2, getDesignation2(), getDateModifDesignation2(),
                    getMotifModifDesignation2());
        }
        if (!JadeStringUtil.isBlank(getMotifModifDesignation3())) {
            _addHistorique(transaction, TITiers.FIELD_DESIGNATION3, getDesignation3(), getDateModifDesignation3(),
                    getMotifModifDesignation3());
        }
        if (!JadeStringUtil.isBlank(getMotifModifPays())) {
            _addHistorique(transaction, TITiers.FIELD_PAYS, getIdPays(), getDateModifPays(), getMotifModifPays());
        }

        if (!JadeStringUtil.isBlank(getNumAvsActuel()) && !getNumAvsActuel().equals(numAvsLu)) {
            _addHistoriqueAvs(transaction, JACalendar.todayJJsMMsAAAA());
        }
        numAvsLu = getNumAvsActuel();
    }

    /**
     * Une nouvelle personne reçoit un identifiant du compteur des tiers. Un identifiant donné est gardé: les numéros
     * sont alors ajoutés à un tiers qui peut déjà exister.
     */
    @Override
    public void _beforeAdd(BTransaction transaction) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            setIdTiers(_incCounter(transaction, "0", "TITIERP", "0", "0"));
        }
    }

    /**
     * Les numéros sont lus avec la personne et le tiers.
     */
    @Override
    protected String _getFrom(BStatement statement) {
        String personneAvs = _getCollection() + "TIPAVSP";
        String personne = _getCollection() + "TIPERSP";
        String tiers = _getCollection() + "TITIERP";

        return personneAvs + " INNER JOIN " + personne + " ON (" + personneAvs + ".HTITIE=" + personne + ".HTITIE)"
                + " INNER JOIN " + tiers + " ON (" + personne + ".HTITIE=" + tiers + ".HTITIE)";
    }

    @Override
    protected String _getTableName() {
        return "TIPAVSP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        super._readProperties(statement);

        numAvsActuel = statement.dbReadString("HXNAVS");
        numAffilieActuel = statement.dbReadString("HXNAFF");
        numContribuableActuel = statement.dbReadString("HXNCON");
        debutActivite = statement.dbReadDateAMJ("HXDDAC");
        finActivite = statement.dbReadDateAMJ("HXDFAC");
        ancienNumAvs = statement.dbReadString("HXAAVS");

        numAvsLu = numAvsActuel;
    }

    /**
     * Aux contrôles de la personne s'ajoute le nom, obligatoire.
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        super._validate(statement);

        if (JadeStringUtil.isBlank(getDesignation1())) {
            _addError(statement.getTransaction(), getSession().getLabel("NOM_OBLIGATOIRE"));
        }
    }

    /**
     * Seules les colonnes des numéros (TIPAVSP) sont écrites ici; le tiers et la personne ont leur propre ligne.
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("HXNAVS", _dbWriteString(statement.getTransaction(), getNumAvsActuel(), "numAvsActuel"));
        statement.writeField("HXNAFF",
                _dbWriteString(statement.getTransaction(), getNumAffilieActuel(), "numAffilieActuel"));
        statement.writeField("HXNCON",
                _dbWriteString(statement.getTransaction(), getNumContribuableActuel(), "numContribuableActuel"));
        statement.writeField("HXDDAC", _dbWriteDateAMJ(statement.getTransaction(), getDebutActivite(), "debutActivite"));
        statement.writeField("HXDFAC", _dbWriteDateAMJ(statement.getTransaction(), getFinActivite(), "finActivite"));
        statement.writeField("HXAAVS", _dbWriteString(statement.getTransaction(), getAncienNumAvs(), "ancienNumAvs"));
    }

    /**
     * Retourne le lien de conjoint valable aujourd'hui: celui où la personne est le tiers parent, sinon celui où elle est
     * le tiers enfant.
     * 
     * @return le lien, null s'il n'y en a pas ou si la recherche échoue
     */
    public TICompositionTiers findCompositionConjoint() {
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            return null;
        }
        String today = JACalendar.todayJJsMMsAAAA();

        try {
            TICompositionTiersManager manager = new TICompositionTiersManager();
            manager.setSession(getSession());
            manager.setForIdTiersParent(getIdTiers());
            manager.setForTypeLien(CS_LIEN_CONJOINT);
            manager.setForDateEntreDebutEtFin(today);
            manager.find();

            if (manager.size() == 0) {
                manager = new TICompositionTiersManager();
                manager.setSession(getSession());
                manager.setForIdTiersEnfant(getIdTiers());
                manager.setForTypeLien(CS_LIEN_CONJOINT);
                manager.setForDateEntreDebutEtFin(today);
                manager.find();
            }

            return (TICompositionTiers) manager.getFirstEntity();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAncienNumAvs() {
        return ancienNumAvs;
    }

    public String getDebutActivite() {
        return debutActivite;
    }

    public String getDebutRole() {
        return debutRole;
    }

    public String getFinActivite() {
        return finActivite;
    }

    public String getFinRole() {
        return finRole;
    }

    public String getNumAffilieActuel() {
        return numAffilieActuel;
    }

    public String getNumAvsActuel() {
        return numAvsActuel;
    }

    public String getNumContribuableActuel() {
        return numContribuableActuel;
    }

    public void setAncienNumAvs(String ancienNumAvs) {
        this.ancienNumAvs = ancienNumAvs;
    }

    public void setDebutActivite(String debutActivite) {
        this.debutActivite = debutActivite;
    }

    /**
     * @param debutRole
     *            début (jj.mm.aaaa) du rôle donné à la personne créée, vide pour un rôle sans début
     */
    public void setDebutRole(String debutRole) {
        this.debutRole = debutRole;
    }

    public void setFinActivite(String finActivite) {
        this.finActivite = finActivite;
    }

    /**
     * @param finRole
     *            fin (jj.mm.aaaa) du rôle donné à la personne créée, vide pour un rôle ouvert
     */
    public void setFinRole(String finRole) {
        this.finRole = finRole;
    }

    public void setNumAffilieActuel(String numAffilieActuel) {
        this.numAffilieActuel = numAffilieActuel;
    }

    public void setNumAvsActuel(String numAvsActuel) {
        this.numAvsActuel = numAvsActuel;
    }

    public void setNumContribuableActuel(String numContribuableActuel) {
        this.numContribuableActuel = numContribuableActuel;
    }
}
