/*
 * Holds the form data of one member record for the FGI GP82 export as plain string properties,
 * each starting empty so its getter returns a non-null value until a setter passes null.
 * FGIGP82Helper.populate copies most fields into the fixed-width record, and
 * FGIGP82Helper.validate then checks that record and several raw fields, so the bean must be
 * filled before either call. Besides the record fields it carries screen state: the status message
 * and its type, the destination URL, the database name parts and the list of NE already known.
 */
package brisaren.pyxis.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Formulaire d'un membre (enregistrement GP82 du FGI): conjoint (type 1), enfant (type 2) ou associé (type 3), rattaché
 * au NE du chef (commune fgiNEcommune, n° AVS du chef fgiNoAvsChef, code MF = année fgiNeAnnee + fgiNeMF). Gardé dans
 * la session HTTP sous "viewBean" entre l'affichage et la génération; "=" signifie "inchangé" (mode C).
 */
public class FGIMembre implements Serializable {

    /**
     * Fixed serialization version for the copy kept in the session; keep it in step with
     * incompatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list so the screen can walk it before any lookup; FGIPerfgiDAO.findOldNE
     * builds such lists as strings "commune / AVS number / sector / MF".
     */
    private List<?> oldNE = new ArrayList<>();
    /**
     * Kept as a Boolean, so the setter can store null; the getter reads null as false.
     */
    private Boolean personnePhysique = Boolean.FALSE;

    /**
     * Passed to the common checks of FGIGP82Helper.validate.
     */
    private String cics = "";
    private String dbNom = "";
    private String dbPrenom = "";
    private String destinationUrl = "";
    private String eqFields = "";
    private String fgiCodeDomicile = "";
    private String fgiCodeRefugie = "";
    /**
     * Written to the record's sex code; for a physical person validate accepts only M or F after
     * trimming, and for anyone else any value passes.
     */
    private String fgiCodeSexeSociete = "";
    private String fgiCodeTuteur = "";
    /**
     * Fed to the birth-date fields of the record and checked as a date by validate.
     */
    private String fgiDateNaissance = "";
    /**
     * The four study fields are year-month values, each fed and checked on its own.
     */
    private String fgiDebutEtude1 = "";
    private String fgiDebutEtude2 = "";
    /**
     * Fed as a number into the family allowance percentage field, which validate then checks as
     * numeric.
     */
    private String fgiDroitAF = "";
    /**
     * Checked only for a physical person, against the ten codes C, M, V, D, S, P, X, W, Y, T after
     * trimming.
     */
    private String fgiEtatCivil = "";
    private String fgiFinEtude1 = "";
    private String fgiFinEtude2 = "";
    private String fgiGenreTraitement = "";
    private String fgiNationalite = "";
    /**
     * Two-digit birth year, trimmed and joined with fgiNeMF into the record's MF code, so neither
     * may be set to null. Example: year "05", code "6" and type "2": the admitted codes for type 2
     * are "26", "6" is among them, so no error is raised and the MF field receives "056".
     */
    private String fgiNeAnnee = "";
    private String fgiNEcommune = "";
    /**
     * One character: for type 1 it must be 1 or 5, for type 2 either 2 or 6, for type 3 only 9;
     * anything else gives the MF error.
     */
    private String fgiNeMF = "";
    private String fgiNip = "";
    /**
     * Optional: after _avs11 it may be empty, otherwise it must be exactly 11 digits.
     */
    private String fgiNoAvs = "";
    /**
     * Copied through _avs11 into the record, whose value validate then checks as the head's AVS
     * number.
     */
    private String fgiNoAvsChef = "";
    private String fgiNomPrenom = "";
    private String fgiProfession1 = "";
    private String fgiProfession2 = "";
    private String message = "";
    private String msgType = "";
    private String societeOrMembre = "";
    private String statutJuridique = "";
    private String type = "";

    public String getCics() {
        return cics;
    }

    public String getDbNom() {
        return dbNom;
    }

    public String getDbPrenom() {
        return dbPrenom;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public String getEqFields() {
        return eqFields;
    }

    public String getFgiCodeDomicile() {
        return fgiCodeDomicile;
    }

    public String getFgiCodeRefugie() {
        return fgiCodeRefugie;
    }

    public String getFgiCodeSexeSociete() {
        return fgiCodeSexeSociete;
    }

    public String getFgiCodeTuteur() {
        return fgiCodeTuteur;
    }

    public String getFgiDateNaissance() {
        return fgiDateNaissance;
    }

    public String getFgiDebutEtude1() {
        return fgiDebutEtude1;
    }

    public String getFgiDebutEtude2() {
        return fgiDebutEtude2;
    }

    public String getFgiDroitAF() {
        return fgiDroitAF;
    }

    public String getFgiEtatCivil() {
        return fgiEtatCivil;
    }

    public String getFgiFinEtude1() {
        return fgiFinEtude1;
    }

    public String getFgiFinEtude2() {
        return fgiFinEtude2;
    }

    public String getFgiGenreTraitement() {
        return fgiGenreTraitement;
    }

    public String getFgiNationalite() {
        return fgiNationalite;
    }

    public String getFgiNeAnnee() {
        return fgiNeAnnee;
    }

    public String getFgiNEcommune() {
        return fgiNEcommune;
    }

    public String getFgiNeMF() {
        return fgiNeMF;
    }

    public String getFgiNip() {
        return fgiNip;
    }

    public String getFgiNoAvs() {
        return fgiNoAvs;
    }

    public String getFgiNoAvsChef() {
        return fgiNoAvsChef;
    }

    public String getFgiNomPrenom() {
        return fgiNomPrenom;
    }

    public String getFgiProfession1() {
        return fgiProfession1;
    }

    public String getFgiProfession2() {
        return fgiProfession2;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * Les NE déjà connus du FGI (FGIPerfgiDAO.findOldNE).
     */
    public List<?> getOldNE() {
        // Returns the stored list itself, so changes made by the caller show in this bean.
        return oldNE;
    }

    /**
     * Decides in validate whether sex and civil status are checked; a stored null counts as false.
     */
    public boolean getPersonnePhysique() {
        return Boolean.TRUE.equals(personnePhysique);
    }

    public String getStatutJuridique() {
        return statutJuridique;
    }

    public String getType() {
        return type;
    }

    public void setCics(final String cics) {
        this.cics = cics;
    }

    public void setDbNom(final String dbNom) {
        this.dbNom = dbNom;
    }

    public void setDbPrenom(final String dbPrenom) {
        this.dbPrenom = dbPrenom;
    }

    public void setDestinationUrl(final String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public void setEqFields(final String eqFields) {
        this.eqFields = eqFields;
    }

    public void setFgiCodeDomicile(final String fgiCodeDomicile) {
        this.fgiCodeDomicile = fgiCodeDomicile;
    }

    public void setFgiCodeRefugie(final String fgiCodeRefugie) {
        this.fgiCodeRefugie = fgiCodeRefugie;
    }

    public void setFgiCodeSexeSociete(final String fgiCodeSexeSociete) {
        this.fgiCodeSexeSociete = fgiCodeSexeSociete;
    }

    public void setFgiCodeTuteur(final String fgiCodeTuteur) {
        this.fgiCodeTuteur = fgiCodeTuteur;
    }

    public void setFgiDateNaissance(final String fgiDateNaissance) {
        this.fgiDateNaissance = fgiDateNaissance;
    }

    public void setFgiDebutEtude1(final String fgiDebutEtude1) {
        this.fgiDebutEtude1 = fgiDebutEtude1;
    }

    public void setFgiDebutEtude2(final String fgiDebutEtude2) {
        this.fgiDebutEtude2 = fgiDebutEtude2;
    }

    public void setFgiDroitAF(final String fgiDroitAF) {
        this.fgiDroitAF = fgiDroitAF;
    }

    public void setFgiEtatCivil(final String fgiEtatCivil) {
        this.fgiEtatCivil = fgiEtatCivil;
    }

    public void setFgiFinEtude1(final String fgiFinEtude1) {
        this.fgiFinEtude1 = fgiFinEtude1;
    }

    public void setFgiFinEtude2(final String fgiFinEtude2) {
        this.fgiFinEtude2 = fgiFinEtude2;
    }

    public void setFgiGenreTraitement(final String fgiGenreTraitement) {
        this.fgiGenreTraitement = fgiGenreTraitement;
    }

    public void setFgiNationalite(final String fgiNationalite) {
        this.fgiNationalite = fgiNationalite;
    }

    public void setFgiNeAnnee(final String fgiNeAnnee) {
        this.fgiNeAnnee = fgiNeAnnee;
    }

    public void setFgiNEcommune(final String fgiNEcommune) {
        this.fgiNEcommune = fgiNEcommune;
    }

    public void setFgiNeMF(final String fgiNeMF) {
        this.fgiNeMF = fgiNeMF;
    }

    public void setFgiNip(final String fgiNip) {
        this.fgiNip = fgiNip;
    }

    public void setFgiNoAvsChef(final String fgiNoAvsChef) {
        this.fgiNoAvsChef = fgiNoAvsChef;
    }

    public void setFgiNoAvs(final String fgiNoAvs) {
        this.fgiNoAvs = fgiNoAvs;
    }

    public void setFgiNomPrenom(final String fgiNomPrenom) {
        this.fgiNomPrenom = fgiNomPrenom;
    }

    public void setFgiProfession1(final String fgiProfession1) {
        this.fgiProfession1 = fgiProfession1;
    }

    public void setFgiProfession2(final String fgiProfession2) {
        this.fgiProfession2 = fgiProfession2;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setMsgType(final String msgType) {
        this.msgType = msgType;
    }

    public void setOldNE(final List<?> oldNE) {
        this.oldNE = oldNE;
    }

    public void setPersonnePhysique(final Boolean personnePhysique) {
        this.personnePhysique = personnePhysique;
    }

    public void setSocieteOrMembre(final String societeOrMembre) {
        this.societeOrMembre = societeOrMembre;
    }

    public void setStatutJuridique(final String statutJuridique) {
        this.statutJuridique = statutJuridique;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
