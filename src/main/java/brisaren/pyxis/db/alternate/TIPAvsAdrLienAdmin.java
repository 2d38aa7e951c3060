/*
 * Reads one row for each link between an AVS person and an administration. Each row joins the
 * person's tiers row to its personal and AVS data, to each administration reached through the
 * tiers composition table, and to that administration's own tiers row. The person's address,
 * locality and country are joined optionally. _getFrom builds the joins, _getFields adds the extra
 * columns under aliases, and _readProperties copies them into string fields after the inherited
 * properties. getManager supplies the list bean.
 */
package brisaren.pyxis.db.alternate;

import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TITiersAdresse;

public class TIPAvsAdrLienAdmin extends TITiersAdresse {

    private static final long serialVersionUID = 1L;

    private static final String ALIAS_ADMINISTRATION = "administration";
    /**
     * Each public alias is a table prefix followed by a column code; for example, tAdmin plus
     * HTLDE1 gives tAdminHTLDE1, the name _getFields gives that column in the result.
     */
    public static final String ALIAS_ADMINISTRATION_CODE_ADMINISTRATION = "administrationHBCADM";
    private static final String ALIAS_PERS_AVS = "personneAvs";
    public static final String ALIAS_PERS_AVS_DATE_DEBUT_ACTIVITE = "personneAvsHXDDAC";
    public static final String ALIAS_PERS_AVS_DATE_FIN_ACTIVITE = "personneAvsHXDFAC";
    public static final String ALIAS_PERS_AVS_NUMERO_AFFILIE_ACTUEL = "personneAvsHXNAFF";

    public static final String ALIAS_PERS_AVS_NUMERO_AVS_ACTUEL = "personneAvsHXNAVS";
    public static final String ALIAS_PERS_AVS_NUMERO_CONTRIBUABLE = "personneAvsHXNCON";
    private static final String ALIAS_PERSONNE = "personne";
    public static final String ALIAS_PERSONNE_CS_ETAT_CIVIL = "personneHPTETC";
    public static final String ALIAS_PERSONNE_CS_SEXE = "personneHPTSEX";
    public static final String ALIAS_PERSONNE_DATE_DECES = "personneHPDDEC";
    public static final String ALIAS_PERSONNE_DATE_NAISSANCE = "personneHPDNAI";
    /**
     * The tiers table is joined twice, under tiers for the person and under tAdmin for the
     * administration, so its columns must be qualified by one of these aliases.
     */
    public static final String ALIAS_TABLE_TIERS = "tiers";
    public static final String ALIAS_TABLE_TIERS_ADMIN = "tAdmin";

    public static final String ALIAS_TIERS_ADMIN_DESIGNATION_1 = "tAdminHTLDE1";
    public static final String ALIAS_TIERS_ADMIN_DESIGNATION_2 = "tAdminHTLDE2";
    /**
     * These fields are filled by _readProperties from the current row and kept as strings; they
     * stay empty until a row is read or a setter is called.
     */
    private String codeAdmin = "";
    private String dateDeces = "";

    private String dateNaissance = "";
    private String debutActivite = "";
    private String designation1Admin = "";
    private String designation2Admin = "";

    private String etatCivil = "";
    private String finActivite = "";
    private String numAffilieActuel = "";
    private String numAvsActuel = "";
    private String numContribuableActuel = "";

    private String sexe = "";

    @Override
    protected String _getFields(BStatement statement) {
        // The admin designations below use the tAdmin alias declared in _getFrom, so the two
        // methods must keep that alias in step.
        String personne = _getCollection() + "TIPERSP";
        String personneAvs = _getCollection() + "TIPAVSP";
        String admin = _getCollection() + "TIADMIP";

        StringBuilder fields = new StringBuilder();
        String superFields = super._getFields(statement);

        // The inherited column list is prepended only when it is exactly *, which gives *,
        // followed by the qualified columns. Any other inherited list is left out, and the SELECT
        // then holds just the columns below.
        if ((superFields != null) && "*".equals(superFields)) {
            fields.append(superFields).append(",");
        }

        // HTLDE1
        fields.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN).append(".").append("HTLDE1");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_TIERS_ADMIN_DESIGNATION_1).append(",");

        // HTLDE2
        fields.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN).append(".").append("HTLDE2");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_TIERS_ADMIN_DESIGNATION_2).append(",");

        // HPDNAI
        fields.append(personne).append(".").append("HPDNAI");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERSONNE_DATE_NAISSANCE).append(",");

        // HPDDEC
        fields.append(personne).append(".").append("HPDDEC");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERSONNE_DATE_DECES).append(",");

        // HPTSEX
        fields.append(personne).append(".").append("HPTSEX");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERSONNE_CS_SEXE).append(",");

        // HPTETC
        fields.append(personne).append(".").append("HPTETC");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERSONNE_CS_ETAT_CIVIL).append(",");

        // HXNAVS
        fields.append(personneAvs).append(".").append("HXNAVS");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERS_AVS_NUMERO_AVS_ACTUEL).append(",");

        // HXNAFF
        fields.append(_getCollection()).append(TIApplication.getAffMapper().getNumAffilieFieldName());
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERS_AVS_NUMERO_AFFILIE_ACTUEL).append(",");

        // HXNCON
        fields.append(personneAvs).append(".").append("HXNCON");
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERS_AVS_NUMERO_CONTRIBUABLE).append(",");

        // HXDDAC
        fields.append(_getCollection()).append(TIApplication.getAffMapper().getDateDebutAffiliationFieldName());
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERS_AVS_DATE_DEBUT_ACTIVITE).append(",");

        // HXDFAC
        fields.append(_getCollection()).append(TIApplication.getAffMapper().getDateFinAffiliationFieldName());
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_PERS_AVS_DATE_FIN_ACTIVITE).append(",");

        // HBCADM
        fields.append(admin).append(".").append("HBCADM");
        // The last column has no trailing comma, so a column added after it must first append one.
        fields.append(" ").append(TIPAvsAdrLienAdmin.ALIAS_ADMINISTRATION_CODE_ADMINISTRATION);

        return fields.toString();
    }

    /**
     * Retourne la table
     * 
     * @param statement
     * @return la table
     */
    @Override
    protected String _getFrom(BStatement statement) {
        // Table de base
        String tiers = _getCollection() + "TITIERP";
        String personne = _getCollection() + "TIPERSP";
        String personneAvs = _getCollection() + "TIPAVSP";
        String avoirAdresse = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";
        String admin = _getCollection() + "TIADMIP";
        String compositionTiers = _getCollection() + "TICTIEP";

        StringBuilder from = new StringBuilder();

        // Table de base
        from.append(" ").append(tiers).append(" ").append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS);

        // These inner joins drop a tiers unless it has a person row, an AVS person row and at
        // least one composition link to an administration. A person linked to two administrations
        // yields two rows.
        from.append(" INNER JOIN ");
        from.append(personne);
        from.append(" ON (");
        from.append(personne).append(".").append("HTITIE");
        from.append("=");
        from.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS).append(".").append("HTITIE");
        from.append(")");

        from.append(" INNER JOIN ");
        from.append(personneAvs);
        from.append(" ON (");
        from.append(personneAvs).append(".").append("HTITIE");
        from.append("=");
        from.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS).append(".").append("HTITIE");
        from.append(")");

        // Liaison composition tiers
        from.append(" INNER JOIN ");
        from.append(compositionTiers);
        from.append(" ON (");
        from.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS).append(".").append("HTITIE");
        from.append("=");
        // The person's id is matched against HTITIP, while the composition row's HTITIE leads on
        // to the administration in the next join.
        from.append(compositionTiers).append(".").append("HTITIP");
        from.append(")");

        // Liaison administration
        from.append(" INNER JOIN ");
        from.append(admin);
        from.append(" ON (");
        from.append(admin).append(".").append("HTITIE");
        from.append("=");
        from.append(compositionTiers).append(".").append("HTITIE");
        from.append(")");

        // Liaison tiers de l'administration
        from.append(" INNER JOIN ");
        // The tiers table is joined a second time under tAdmin, so the administration's
        // designations can be selected beside the person's own.
        from.append(tiers).append(" ").append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN);
        from.append(" ON (");
        from.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS_ADMIN).append(".").append("HTITIE");
        from.append("=");
        from.append(admin).append(".").append("HTITIE");
        from.append(")");

        // Left outer join avec table adresse
        // Liaison avec avoir adresse
        from.append(" LEFT OUTER JOIN ");
        from.append(avoirAdresse);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HTITIE");
        from.append("=");
        from.append(TIPAvsAdrLienAdmin.ALIAS_TABLE_TIERS).append(".").append("HTITIE");
        from.append(" AND ").append("HEIADR").append("=").append("HEIAAU");
        from.append(")");

        // Liaison adresse
        from.append(" LEFT OUTER JOIN ");
        from.append(adresse);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HAIADR");
        from.append("=");
        from.append(adresse).append(".").append("HAIADR");
        from.append(")");

        // Liaison localite
        from.append(" LEFT OUTER JOIN ");
        from.append(localite);
        from.append(" ON (");
        from.append(adresse).append(".").append("HJILOC");
        from.append("=");
        from.append(localite).append(".").append("HJILOC");
        from.append(")");

        // Liaison pays
        from.append(" LEFT OUTER JOIN ");
        from.append(pays);
        from.append(" ON (");
        from.append(localite).append(".").append("HNIPAY");
        from.append("=");
        from.append(pays).append(".").append("HNIPAY");
        from.append(")");

        return from.toString();
    }

    /**
     * 
     * @param statement
     * @throws Exception
     */
    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        super._readProperties(statement);

        numAvsActuel = statement.dbReadString("HXNAVS");
        numContribuableActuel = statement.dbReadString("HXNCON");
        numAffilieActuel = statement.dbReadString("HXNAFF");
        // Dates are read with dbReadDateAMJ, and sex and civil status with dbReadNumeric, so each
        // comes back in the framework's format for its type, still as a String.
        debutActivite = statement.dbReadDateAMJ("HXDDAC");
        finActivite = statement.dbReadDateAMJ("HXDFAC");

        sexe = statement.dbReadNumeric("HPTSEX");
        etatCivil = statement.dbReadNumeric("HPTETC");
        dateNaissance = statement.dbReadDateAMJ("HPDNAI");
        dateDeces = statement.dbReadDateAMJ("HPDDEC");

        codeAdmin = statement.dbReadString("HBCADM");

        // The designations are read by their tAdmin aliases, which keep them apart from HTLDE1 and
        // HTLDE2 of the person's own tiers row.
        designation1Admin = statement.dbReadString(TIPAvsAdrLienAdmin.ALIAS_TIERS_ADMIN_DESIGNATION_1);
        designation2Admin = statement.dbReadString(TIPAvsAdrLienAdmin.ALIAS_TIERS_ADMIN_DESIGNATION_2);
    }

    /**
     * Getters return the values cached by _readProperties or by the setters; they do not query the
     * database again.
     */
    public String getCodeAdmin() {
        return codeAdmin;
    }

    public String getDateDeces() {
        return dateDeces;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public String getDebutActivite() {
        return debutActivite;
    }

    public String getDesignation1Admin() {
        return designation1Admin;
    }

    public String getDesignation2Admin() {
        return designation2Admin;
    }

    public String getEtatCivil() {
        return etatCivil;
    }

    public String getFinActivite() {
        return finActivite;
    }

    /**
     * Retourne le manager qui a la charge de manager le ViewBean
     * 
     * @return manager
     */
    @Override
    public BManager getManager() {
        // Each call builds a new list bean, so no instance is shared between calls.
        return new TIPersonneAvsAdresseListViewBean();
    }

    /**
     * Returns the nom.
     * 
     * @return String
     */
    @Override
    public String getNom() {
        // Joins the person's two designations with one space, so an empty second designation
        // leaves a trailing space: X and an empty string give "X ".
        return getDesignation1_tiers() + " " + getDesignation2_tiers();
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

    public String getSexe() {
        return sexe;
    }

    /**
     * Returns the isDead.
     * 
     * @return boolean
     */
    public boolean isDead() {
        // The flag depends only on the death date read from HPDDEC and is never compared with
        // today, so a future date also counts.
        boolean isDead = false;

        if (!JadeStringUtil.isIntegerEmpty(dateDeces)) {
            isDead = true;
        }

        return isDead;
    }

    /**
     * Setters only replace the cached value; nothing here writes it to the database.
     */
    public void setCodeAdmin(String codeAdmin) {
        this.codeAdmin = codeAdmin;
    }

    public void setDateDeces(String dateDeces) {
        this.dateDeces = dateDeces;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public void setDebutActivite(String debutActivite) {
        this.debutActivite = debutActivite;
    }

    public void setDesignation1Admin(String designation1Admin) {
        this.designation1Admin = designation1Admin;
    }

    public void setDesignation2Admin(String designation2Admin) {
        this.designation2Admin = designation2Admin;
    }

    public void setEtatCivil(String etatCivil) {
        this.etatCivil = etatCivil;
    }

    public void setFinActivite(String finActivite) {
        this.finActivite = finActivite;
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

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }
}
