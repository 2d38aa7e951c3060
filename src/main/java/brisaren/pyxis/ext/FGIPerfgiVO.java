package brisaren.pyxis.ext;

import java.io.Serializable;

/**
 * Une ligne de la table externe PERFGI: le NIP d'une personne (identifiant du tiers), le NE qui la désigne dans le FGI
 * (commune, n° AVS à 11 chiffres du chef, secteur, code MF) et le type de NIP (1 personne physique, 2 personne
 * morale), avec le visa de l'utilisateur qui l'a transmise.
 */
public class FGIPerfgiVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mf = "";
    private String nip = "";
    private String numAvs11 = "";
    private String numeroCommune = "";
    private String secteur = "";
    private String typeNip = "";
    private String visa = "";

    public String getMf() {
        return mf;
    }

    public String getNip() {
        return nip;
    }

    public String getNumAvs11() {
        return numAvs11;
    }

    public String getNumeroCommune() {
        return numeroCommune;
    }

    public String getSecteur() {
        return secteur;
    }

    public String getTypeNip() {
        return typeNip;
    }

    public String getVisa() {
        return visa;
    }

    public void setMf(final String mf) {
        this.mf = mf;
    }

    public void setNip(final String nip) {
        this.nip = nip;
    }

    public void setNumAvs11(final String numAvs11) {
        this.numAvs11 = numAvs11;
    }

    public void setNumeroCommune(final String numeroCommune) {
        this.numeroCommune = numeroCommune;
    }

    public void setSecteur(final String secteur) {
        this.secteur = secteur;
    }

    public void setTypeNip(final String typeNip) {
        this.typeNip = typeNip;
    }

    public void setVisa(final String visa) {
        this.visa = visa;
    }
}
