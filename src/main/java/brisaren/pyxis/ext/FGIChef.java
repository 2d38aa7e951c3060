/*
 * Serializable form bean that only holds state: each String field starts as an empty string, and
 * each setter stores the given reference as is, so a getter returns null only after null was set.
 * FGIGP81Helper.populate copies every fgi* field and individuel into the fixed-length GP81 record.
 * FGIGP81Helper.validate reads cics and the raw birth and civil-status date strings back from
 * here. The lists, messages, designations, address text, destination URL, eqFields and
 * personnePhysique are not read by FGIGP81Helper.
 */
package brisaren.pyxis.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Formulaire du chef (enregistrement GP81 du FGI): personne seule, chef de famille ou société. Il est gardé dans la
 * session HTTP sous "viewBean" entre l'affichage (pré-rempli depuis le tiers) et la génération (champs postés). Les
 * champs "fgi*" sont ceux de l'enregistrement; "=" y signifie "inchangé" (mode C, champs listés dans eqFields).
 * individuel vaut "I" (personne seule) ou "G" (groupe: famille, société); cics est l'environnement cible ("prod" ou
 * un autre).
 */
public class FGIChef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * setCommunes keeps the caller's list itself, so later changes to that list show here.
     */
    private List<FGICommune> communes = new ArrayList<>();
    private List<?> oldNE = new ArrayList<>();
    /**
     * Kept as a Boolean so null can be set; getPersonnePhysique reads null as false.
     */
    private Boolean personnePhysique = Boolean.FALSE;

    private String adresseText = "";
    /**
     * Must not be blank for validate to pass; write trims it and uses it as the subfolder name.
     */
    private String cics = "";
    private String dbDesignation1 = "";
    private String dbDesignation2 = "";
    private String destinationUrl = "";
    private String eqFields = "";
    private String fgiCanton = "";
    private String fgiCodeComplement = "";
    /**
     * The code is trimmed and cut to the field length when filled. For a physical person without
     * the society flag, validate then accepts only C, M, V, D, S, P, X, W, Y or =.
     */
    private String fgiCodeEtatCivil = "";
    /**
     * validate accepts empty, N or O in either case, or =.
     */
    private String fgiCodeRefugie = "";
    /**
     * Without the society flag, validate requires M or F for a physical person and rejects a
     * non-physical one.
     */
    private String fgiCodeSexeSociete = "";
    private String fgiCodeTuteur = "";
    private String fgiComissionImpot = "";
    /**
     * Padded with leading zeros by _feedNumber, so 12 becomes 012 in a three-character field;
     * validate requires digits only.
     */
    private String fgiCommune = "";
    private String fgiComplementNom = "";
    /**
     * Entered as d.m.yyyy or m.yyyy and sent as yymm: 15.3.2004 and 3.2004 both give 0403. = stays
     * =, and an invalid date is sent blank, so validate checks this raw string.
     */
    private String fgiDateEtatCivil = "";
    /**
     * Parsed strictly as d.m.yyyy and split into century, year, month and day: 5.7.1962 gives 19,
     * 62, 07 and 05. An invalid date leaves those record fields untouched, which is why validate
     * reads this raw string. It is mandatory only for a physical person without the society flag.
     */
    private String fgiDateNaissance = "";
    /**
     * Must be A or C; an = anywhere in the record is refused unless it is C.
     */
    private String fgiGenreTraitement = "";
    private String fgiLaa = "";
    private String fgiLocalite = "";
    private String fgiLpp = "";
    /**
     * fgiNationalite and fgiNoContribuable are zero-padded like the commune. validate accepts them
     * empty, as = or as digits only, and a value longer than its field makes populate throw.
     */
    private String fgiNationalite = "";
    private String fgiNeNouveau = "";
    /**
     * Zero-padded to the field; validate rejects a non-numeric or all-zero value such as 0000.
     */
    private String fgiNip = "";
    private String fgiNoContribuable = "";
    /**
     * Trimmed and cut to the field length, so it is never rejected for length; validate only
     * requires it not to be blank.
     */
    private String fgiNomPrenom = "";
    private String fgiNpa = "";
    private String fgiProfAccessoire = "";
    private String fgiProfParChez = "";
    private String fgiProfPrincipale = "";
    /**
     * This field and fgiLocalite must not be blank for validate to pass.
     */
    private String fgiRueHameau = "";
    /**
     * Copied trimmed, and cut to length, into the situation code of the record.
     */
    private String individuel = "";
    private String message = "";
    private String msgType = "";

    public String getAdresseText() {
        return adresseText;
    }

    public String getCics() {
        return cics;
    }

    public List<FGICommune> getCommunes() {
        return communes;
    }

    public String getDbDesignation1() {
        return dbDesignation1;
    }

    public String getDbDesignation2() {
        return dbDesignation2;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public String getEqFields() {
        return eqFields;
    }

    public String getFgiCanton() {
        return fgiCanton;
    }

    public String getFgiCodeComplement() {
        return fgiCodeComplement;
    }

    public String getFgiCodeEtatCivil() {
        return fgiCodeEtatCivil;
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

    public String getFgiComissionImpot() {
        return fgiComissionImpot;
    }

    public String getFgiCommune() {
        return fgiCommune;
    }

    public String getFgiComplementNom() {
        return fgiComplementNom;
    }

    public String getFgiDateEtatCivil() {
        return fgiDateEtatCivil;
    }

    public String getFgiDateNaissance() {
        return fgiDateNaissance;
    }

    public String getFgiGenreTraitement() {
        return fgiGenreTraitement;
    }

    public String getFgiLaa() {
        return fgiLaa;
    }

    public String getFgiLocalite() {
        return fgiLocalite;
    }

    public String getFgiLpp() {
        return fgiLpp;
    }

    public String getFgiNationalite() {
        return fgiNationalite;
    }

    public String getFgiNeNouveau() {
        return fgiNeNouveau;
    }

    public String getFgiNip() {
        return fgiNip;
    }

    public String getFgiNoContribuable() {
        return fgiNoContribuable;
    }

    public String getFgiNomPrenom() {
        return fgiNomPrenom;
    }

    public String getFgiNpa() {
        return fgiNpa;
    }

    public String getFgiProfAccessoire() {
        return fgiProfAccessoire;
    }

    public String getFgiProfParChez() {
        return fgiProfParChez;
    }

    public String getFgiProfPrincipale() {
        return fgiProfPrincipale;
    }

    public String getFgiRueHameau() {
        return fgiRueHameau;
    }

    public String getIndividuel() {
        return individuel;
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
        return oldNE;
    }

    public boolean getPersonnePhysique() {
        return Boolean.TRUE.equals(personnePhysique);
    }

    public void setAdresseText(final String adresseText) {
        this.adresseText = adresseText;
    }

    public void setCics(final String cics) {
        this.cics = cics;
    }

    public void setCommunes(final List<FGICommune> communes) {
        this.communes = communes;
    }

    public void setDbDesignation1(final String dbDesignation1) {
        this.dbDesignation1 = dbDesignation1;
    }

    public void setDbDesignation2(final String dbDesignation2) {
        this.dbDesignation2 = dbDesignation2;
    }

    public void setDestinationUrl(final String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public void setEqFields(final String eqFields) {
        this.eqFields = eqFields;
    }

    public void setFgiCanton(final String fgiCanton) {
        this.fgiCanton = fgiCanton;
    }

    public void setFgiCodeComplement(final String fgiCodeComplement) {
        this.fgiCodeComplement = fgiCodeComplement;
    }

    public void setFgiCodeEtatCivil(final String fgiCodeEtatCivil) {
        this.fgiCodeEtatCivil = fgiCodeEtatCivil;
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

    public void setFgiComissionImpot(final String fgiComissionImpot) {
        this.fgiComissionImpot = fgiComissionImpot;
    }

    public void setFgiCommune(final String fgiCommune) {
        this.fgiCommune = fgiCommune;
    }

    public void setFgiComplementNom(final String fgiComplementNom) {
        this.fgiComplementNom = fgiComplementNom;
    }

    public void setFgiDateEtatCivil(final String fgiDateEtatCivil) {
        this.fgiDateEtatCivil = fgiDateEtatCivil;
    }

    public void setFgiDateNaissance(final String fgiDateNaissance) {
        this.fgiDateNaissance = fgiDateNaissance;
    }

    public void setFgiGenreTraitement(final String fgiGenreTraitement) {
        this.fgiGenreTraitement = fgiGenreTraitement;
    }

    public void setFgiLaa(final String fgiLaa) {
        this.fgiLaa = fgiLaa;
    }

    public void setFgiLocalite(final String fgiLocalite) {
        this.fgiLocalite = fgiLocalite;
    }

    public void setFgiLpp(final String fgiLpp) {
        this.fgiLpp = fgiLpp;
    }

    public void setFgiNationalite(final String fgiNationalite) {
        this.fgiNationalite = fgiNationalite;
    }

    public void setFgiNeNouveau(final String fgiNeNouveau) {
        this.fgiNeNouveau = fgiNeNouveau;
    }

    public void setFgiNip(final String fgiNip) {
        this.fgiNip = fgiNip;
    }

    public void setFgiNoContribuable(final String fgiNoContribuable) {
        this.fgiNoContribuable = fgiNoContribuable;
    }

    public void setFgiNomPrenom(final String fgiNomPrenom) {
        this.fgiNomPrenom = fgiNomPrenom;
    }

    public void setFgiNpa(final String fgiNpa) {
        this.fgiNpa = fgiNpa;
    }

    public void setFgiProfAccessoire(final String fgiProfAccessoire) {
        this.fgiProfAccessoire = fgiProfAccessoire;
    }

    public void setFgiProfParChez(final String fgiProfParChez) {
        this.fgiProfParChez = fgiProfParChez;
    }

    public void setFgiProfPrincipale(final String fgiProfPrincipale) {
        this.fgiProfPrincipale = fgiProfPrincipale;
    }

    public void setFgiRueHameau(final String fgiRueHameau) {
        this.fgiRueHameau = fgiRueHameau;
    }

    public void setIndividuel(final String individuel) {
        this.individuel = individuel;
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
}
