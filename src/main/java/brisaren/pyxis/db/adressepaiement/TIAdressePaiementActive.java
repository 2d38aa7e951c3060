package brisaren.pyxis.db.adressepaiement;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BStatement;

/**
 * Entity pour la table TIAPAIP<br/>
 */
public class TIAdressePaiementActive extends BEntity {

    /**
     * Rows are loaded through TIAdressePaiementActiveManager, whose join supplies columns from
     * TIAPAIP, TIADRPP and TIBANQP.
     */
    private static final long serialVersionUID = 1L;

    private String ccp;
    /**
     * This comes from TIBANQP.HUCLEA, not from TIAPAIP.
     */
    private String clearing;
    /**
     * This comes from TIADRPP.HINCBA, the bank account number of the payment address.
     */
    private String compte;

    private String idAdressePaiement;
    private String idTiers;

    /**
     * @see brisaren.globall.db.BEntity#_getTableName()
     */
    @Override
    protected String _getTableName() {
        // The manager builds its own FROM clause, so this name only matters for direct entity
        // access.
        return "TIAPAIP";
    }

    /**
     * @see brisaren.globall.db.BEntity#_readProperties(brisaren.globall.db.BStatement)
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        // The column names must match the select list in
        // TIAdressePaiementActiveManager._getFields. HUCLEA comes through a left outer join, so it
        // can be null when no bank row matches. _writeProperties writes no column, so saving this
        // entity persists none of these fields.
        idTiers = statement.dbReadNumeric("HTITIE");
        idAdressePaiement = statement.dbReadNumeric("HIIAPA");
        compte = statement.dbReadString("HINCBA");
        ccp = statement.dbReadString("HICCP");
        clearing = statement.dbReadString("HUCLEA");
    }

    /**
     * @see brisaren.globall.db.BEntity#_validate(brisaren.globall.db.BStatement)
     */
    @Override
    protected void _validate(BStatement statement) throws Exception {
        // rien à faire
    }

    /**
     * @see brisaren.globall.db.BEntity#_writePrimaryKey(brisaren.globall.db.BStatement)
     */
    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The key is HIIAPA alone; idTiers is not part of it.
        statement
                .writeKey("HIIAPA", _dbWriteNumeric(statement.getTransaction(), getIdAdressePaiement(), ""));
    }

    /**
     * @see brisaren.globall.db.BEntity#_writeProperties(brisaren.globall.db.BStatement)
     */
    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // rien à faire
    }

    /**
     * Retourne le ccp.
     * 
     * @return ccp
     */
    public String getCcp() {
        return ccp;
    }

    /**
     * Retourne le clearing.
     * 
     * @return clearing
     */
    public String getClearing() {
        return clearing;
    }

    /**
     * Retourne le compte.
     * 
     * @return compte
     */
    public String getCompte() {
        return compte;
    }

    /**
     * Retourne la valeur de idAdressePaiement.
     * 
     * @return idAdressePaiement
     */
    public String getIdAdressePaiement() {
        return idAdressePaiement;
    }

    /**
     * Retourne la valeur de idTiers.
     * 
     * @return idTiers
     */
    public String getIdTiers() {
        return idTiers;
    }

    /**
     * Fixe le valeur de ccp à retourner
     * 
     * @param ccp
     */
    public void setCcp(String ccp) {
        this.ccp = ccp;
    }

    /**
     * Fixe le valeur de clearing à retourner
     * 
     * @param clearing
     */
    public void setClearing(String clearing) {
        this.clearing = clearing;
    }

    /**
     * Fixe le valeur de compte à retourner
     * 
     * @param compte
     */
    public void setCompte(String compte) {
        this.compte = compte;
    }

    /**
     * Fixe le valeur de idAdressePaiement à retourner
     * 
     * @param idAdressePaiement
     */
    public void setIdAdressePaiement(String idAdressePaiement) {
        this.idAdressePaiement = idAdressePaiement;
    }

    /**
     * Fixe le valeur de idTiers à retourner
     * 
     * @param idTiers
     */
    public void setIdTiers(String idTiers) {
        this.idTiers = idTiers;
    }

}
