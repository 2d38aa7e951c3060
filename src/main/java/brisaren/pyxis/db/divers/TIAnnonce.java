package brisaren.pyxis.db.divers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;

import java.io.Serializable;

/**
 * Annonce d'un changement (table TIANNOP): l'ajout, la modification ou la suppression d'une donnée d'un tiers (lien
 * avec une adresse, lien avec une adresse de paiement, historique du nom...). Les annonces sont écrites par
 * <code>TIAnnonceCreator</code> et lues par les listes d'annonces.
 */
public class TIAnnonce extends BEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dateAnnonce = "";
    private String idAnnonce = "";
    private String idNouveau = "";
    private String idTiers = "";
    private String interfaceName = "";
    private String nouvellesDonnee = "";
    private String typeChangement = "";

    /**
     * L'identifiant de l'annonce est pris dans le compteur de la table.
     */
    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        setIdAnnonce(_incCounter(transaction, "0"));
    }

    @Override
    protected String _getTableName() {
        return "TIANNOP";
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idAnnonce = statement.dbReadNumeric("IDANNONCE");
        idTiers = statement.dbReadNumeric("HTITIE");
        // An announcement without tiers is stored with 0. It is read back as "", the value the
        // announcement lines test before loading the tiers.
        if ("0".equals(idTiers)) {
            idTiers = "";
        }
        dateAnnonce = statement.dbReadDateAMJ("DATEANNONCE");
        typeChangement = statement.dbReadNumeric("TYPECHANGEMENT");
        interfaceName = statement.dbReadString("INTERFACENAME");
        idNouveau = statement.dbReadNumeric("IDNOUVEAU");
        nouvellesDonnee = statement.dbReadString("NOUVELLESDONNEES");
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        statement.writeKey("IDANNONCE", _dbWriteNumeric(statement.getTransaction(), getIdAnnonce(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        statement.writeField("IDANNONCE", _dbWriteNumeric(statement.getTransaction(), getIdAnnonce(), "idAnnonce"));
        statement.writeField("HTITIE", _dbWriteNumeric(statement.getTransaction(), getIdTiers(), "idTiers"));
        statement.writeField("DATEANNONCE",
                _dbWriteDateAMJ(statement.getTransaction(), getDateAnnonce(), "dateAnnonce"));
        statement.writeField("TYPECHANGEMENT",
                _dbWriteNumeric(statement.getTransaction(), getTypeChangement(), "typeChangement"));
        statement.writeField("INTERFACENAME",
                _dbWriteString(statement.getTransaction(), getInterfaceName(), "interfaceName"));
        statement.writeField("IDNOUVEAU", _dbWriteNumeric(statement.getTransaction(), getIdNouveau(), "idNouveau"));
        statement.writeField("NOUVELLESDONNEES",
                _dbWriteString(statement.getTransaction(), getNouvellesDonnee(), "nouvellesDonnee"));
    }

    public String getDateAnnonce() {
        return dateAnnonce;
    }

    public String getIdAnnonce() {
        return idAnnonce;
    }

    /**
     * @return l'identifiant de la donnée annoncée (la clef de la ligne ajoutée, modifiée ou supprimée)
     */
    public String getIdNouveau() {
        return idNouveau;
    }

    public String getIdTiers() {
        return idTiers;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getNouvellesDonnee() {
        return nouvellesDonnee;
    }

    /**
     * @return l'action annoncée: 1 modification, 2 ajout, 3 suppression
     */
    public String getTypeChangement() {
        return typeChangement;
    }

    public void setDateAnnonce(String dateAnnonce) {
        this.dateAnnonce = dateAnnonce;
    }

    public void setIdAnnonce(String idAnnonce) {
        this.idAnnonce = idAnnonce;
    }

    public void setIdNouveau(String idNouveau) {
        this.idNouveau = idNouveau;
    }

    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setNouvellesDonnee(String nouvellesDonnee) {
        this.nouvellesDonnee = nouvellesDonnee;
    }

    public void setTypeChangement(String typeChangement) {
        this.typeChangement = typeChangement;
    }
}
