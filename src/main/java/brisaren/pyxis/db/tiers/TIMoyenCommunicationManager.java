package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;

/**
 * Manager pour les moyens de communications d'un contact-tiers.<br/>
 * D¶finition des param¶tres possibles pour la recherche d'un ou de plusieurs
 * moyens de communications.
 */
public class TIMoyenCommunicationManager extends BManager implements Serializable {

    private static final long serialVersionUID = 1L;
    private String forIdApplication = "";
    private String forIdContact = "";
    private String forMoyenLike = "";
    private String forTypeCommunication = "";

    /**
     * Impl¶mentation de la m¶thode abstraite de BManager. Jade
     *
     * @param statement
     *            BStatement
     * @return String
     */
    @Override
    protected String _getFrom(BStatement statement) {
        // The table name is prefixed with the collection from _getCollection().
        return _getCollection() + "TIMCOMP";
    }

    /**
     * Impl¶mentation de la m¶thode abstraite de BManager. Jade
     *
     * @param statement
     *            BStatement
     * @return String
     */
    @Override
    protected String _getOrder(BStatement statement) {
        // No ORDER BY is given, so row order is left to the database.
        return "";
    }

    /**
     * Impl¶mentation de la m¶thode abstraite de BManager. Jade
     *
     * @param statement
     *            BStatement
     * @return String
     */
    @Override
    protected String _getWhere(BStatement statement) {
        StringBuilder sql = new StringBuilder();

        // Blank filters are skipped. With all four blank, the query returns every row of the
        // table.
        if (!JadeStringUtil.isBlank(getForIdContact())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HLICON");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdContact()));
        }

        // The type is written as a number, so it must hold one of the numeric type codes.
        if (!JadeStringUtil.isBlank(getForTypeCommunication())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HLTTCO");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForTypeCommunication()));
        }

        if (!JadeStringUtil.isBlank(getForIdApplication())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HLAPPL");
            sql.append("=");
            sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdApplication()));
        }

        // Prefix match because "%" is appended: "079" becomes LIKE '079%'. Any % or _ already in
        // the value also acts as a wildcard.
        if (!JadeStringUtil.isBlank(getForMoyenLike())) {
            if (sql.length() != 0) {
                sql.append(" AND ");
            }
            sql.append("HLCONT");
            sql.append(" LIKE ");
            sql.append(_dbWriteString(statement.getTransaction(), getForMoyenLike() + "%"));
        }

        return sql.toString();
    }

    /**
     * Impl¶mentation de la m¶thode abstraite de BManager. Jade
     *
     * @return BEntity
     * @exception java.lang.Exception
     *                S'il y a probl¶me avec newInstance
     */
    @Override
    protected BEntity _newEntity() throws Exception {
        // Each row found is loaded into a TIMoyenCommunication.
        return new TIMoyenCommunication();
    }

    /**
     * @return Returns the forIdAplication.
     */
    public String getForIdApplication() {
        return forIdApplication;
    }

    /**
     * Retourne l'idContact.
     *
     * @return Une chaine de caractère représentant un idContact
     */
    public String getForIdContact() {
        return forIdContact;
    }

    public String getForMoyenLike() {
        return forMoyenLike;
    }

    /**
     * Retourne le type de communication
     *
     * @return Une chaine de caractère représentant un type de communication
     */
    public String getForTypeCommunication() {
        return forTypeCommunication;
    }

    /**
     * @param forIdAplication
     *            The forIdAplication to set.
     */
    public void setForIdApplication(String forIdApplication) {
        this.forIdApplication = forIdApplication;
    }

    /**
     * Initialise l'idContact.
     *
     * @param newForIdContact
     *            Une chaine de caractère représentant un idContact
     */
    public void setForIdContact(String newForIdContact) {
        forIdContact = newForIdContact;
    }

    public void setForMoyenLike(String forMoyenLike) {
        this.forMoyenLike = forMoyenLike;
    }

    /**
     * Initialise le type de communication
     *
     * @param newForTypeCommunication
     *            Une chaine de caractère représentant un type de communication
     */
    public void setForTypeCommunication(String newForTypeCommunication) {
        forTypeCommunication = newForTypeCommunication;
    }
}
