package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.api.ITIHistoriqueTiers;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.divers.ITIAnnonceable;
import brisaren.pyxis.db.divers.TIAnnonceCreator;

import java.io.Serializable;

/**
 * Entrée de l'historique d'un tiers (table TIHISTP): la valeur prise par un champ du tiers à partir d'une date, avec le
 * motif du changement. Le champ est un des codes <code>TITiers.FIELD_*</code> (1 à 4 désignations, 5 titre, 6 pays, 7
 * date de décès). Chaque ajout, modification ou suppression est annoncé (ITIHistoriqueTiers).
 */
public class TIHistoriqueTiers extends BEntity implements ITIAnnonceable, Serializable {

    private static final long serialVersionUID = 1L;

    private String champ = "";
    private String dateDebut = "";
    private String idHistorique = "";
    private String idTiers = "";
    private String motif = "";
    /**
     * Action of the tiers change that produced this entry (2 add, 1 update). When set, it is the change type of the
     * announcement instead of the action on the history row itself, which is always an add.
     */
    private int tiersAction = 0;
    private String valeur = "";

    /**
     * Annonce l'entrée ajoutée, avec l'action du tiers quand elle est connue.
     */
    @Override
    protected void _afterAdd(BTransaction transaction) throws Exception {
        TIAnnonceCreator.add(transaction, (tiersAction > 0) ? tiersAction : _getAction(), this);
    }

    @Override
    protected void _afterUpdate(BTransaction transaction) throws Exception {
        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    /**
     * L'identifiant est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        setIdHistorique(_incCounter(transaction, "0"));
    }

    /**
     * La suppression est annoncée avant que la ligne disparaisse.
     */
    @Override
    protected void _beforeDelete(BTransaction transaction) throws Exception {
        TIAnnonceCreator.add(transaction, _getAction(), this);
    }

    @Override
    protected String _getTableName() {
        return "TIHISTP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idHistorique = statement.dbReadNumeric("IDHIST");
        idTiers = statement.dbReadNumeric("HTITIE");
        champ = statement.dbReadNumeric("CHAMP");
        valeur = statement.dbReadString("VALEUR");
        dateDebut = statement.dbReadDateAMJ("DDEB");
        motif = statement.dbReadNumeric("MOTIF");
    }

    /**
     * Une entrée appartient toujours à un tiers. Les contrôles du champ, de la valeur et du motif sont faits par l'écran
     * (<code>TIHistoTiersViewBean</code>).
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        if (JadeStringUtil.isIntegerEmpty(getIdTiers())) {
            _addError(statement.getTransaction(), getSession().getLabel("ID_TIERS_VIDE"));
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("IDHIST", _dbWriteNumeric(statement.getTransaction(), getIdHistorique(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("IDHIST", _dbWriteNumeric(statement.getTransaction(), getIdHistorique(), "idHistorique"));
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("CHAMP", _dbWriteNumeric(statement.getTransaction(), getChamp(), "champ"));
        statement.writeField("VALEUR", _dbWriteString(statement.getTransaction(), getValeur(), "valeur"));
        statement.writeField("DDEB", _dbWriteDateAMJ(statement.getTransaction(), getDateDebut(), "dateDebut"));
        statement.writeField("MOTIF", _dbWriteNumeric(statement.getTransaction(), getMotif(), "motif"));
    }

    public String getChamp() {
        return champ;
    }

    /**
     * Date de l'annonce: la date du jour.
     */
    @Override
    public String getDateAnnonce() {
        return "";
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public String getIdHistorique() {
        return idHistorique;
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
        return ITIHistoriqueTiers.class.getName();
    }

    public String getMotif() {
        return motif;
    }

    /**
     * La valeur de l'entrée est la nouvelle donnée annoncée.
     */
    @Override
    public String getNouvelleDonnee() {
        return getValeur();
    }

    public String getValeur() {
        return valeur;
    }

    /**
     * Retourne la valeur telle qu'on l'affiche pour le champ donné: le libellé du titre pour le champ 5, le nom du pays
     * pour le champ 6, la valeur stockée pour les autres champs.
     * 
     * @param champ
     *            le code du champ (<code>TITiers.FIELD_*</code>)
     * @return la valeur affichable, vide si la valeur est vide
     */
    public String getValeur(String champ) {
        if (JadeStringUtil.isIntegerEmpty(valeur)) {
            // An empty or zero title or country has no label.
            if (TITiers.FIELD_TITRE.equals(champ) || TITiers.FIELD_PAYS.equals(champ)) {
                return "";
            }
        }

        if (TITiers.FIELD_TITRE.equals(champ)) {
            return getSession().getCodeLibelle(valeur);
        }

        if (TITiers.FIELD_PAYS.equals(champ)) {
            TIPays pays = new TIPays();
            pays.setSession(getSession());
            pays.setIdPays(valeur);
            try {
                pays.retrieve();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unknown country shows its id rather than nothing.
            return pays.isNew() ? valeur : pays.getLibelle();
        }

        return valeur;
    }

    public void setChamp(String champ) {
        this.champ = champ;
    }

    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public void setIdHistorique(String idHistorique) {
        this.idHistorique = idHistorique;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }

    /**
     * @param tiersAction
     *            l'action du tiers qui produit cette entrée (<code>_getAction()</code> du tiers)
     */
    public void setTiersAction(int tiersAction) {
        this.tiersAction = tiersAction;
    }

    public void setValeur(String valeur) {
        this.valeur = valeur;
    }
}
