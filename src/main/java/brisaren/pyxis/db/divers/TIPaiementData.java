/*
 * Holds payment-related fields for transfer between callers. All fields are strings that start
 * empty, so getters return "" until a setter stores another value. There is no validation or
 * logic, and setters accept any value, null included.
 */
package brisaren.pyxis.db.divers;

public class TIPaiementData {

    /**
     * Every field has the same empty-string default, so unset values read back as "" rather than
     * null.
     */
    private String attention = "";
    private String casePostale = "";
    private String ccp = "";
    private String code = "";
    private String compte = "";
    private String csTitre = "";
    private String idLocalite = "";
    private String ligne1 = "";
    private String ligne2 = "";
    private String ligne3 = "";
    private String localite = "";
    private String npa = "";
    private String numeroRue = "";
    private String numMisAJour = "";
    private String paysIso = "";

    private String rue = "";

    public String getAttention() {
        return attention;
    }

    public String getCasePostale() {
        return casePostale;
    }

    public String getCcp() {
        return ccp;
    }

    public String getCode() {
        return code;
    }

    public String getCompte() {
        return compte;
    }

    public String getCsTitre() {
        return csTitre;
    }

    public String getIdLocalite() {
        return idLocalite;
    }

    public String getLigne1() {
        return ligne1;
    }

    public String getLigne2() {
        return ligne2;
    }

    public String getLigne3() {
        return ligne3;
    }

    public String getLocalite() {
        return localite;
    }

    public String getNpa() {
        return npa;
    }

    public String getNumeroRue() {
        return numeroRue;
    }

    public String getNumMisAJour() {
        return numMisAJour;
    }

    public String getPaysIso() {
        return paysIso;
    }

    public String getRue() {
        return rue;
    }

    /**
     * Setters store the argument as given, so a null passed in is returned later by the matching
     * getter.
     */
    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setCasePostale(String casePostale) {
        this.casePostale = casePostale;
    }

    public void setCcp(String ccp) {
        this.ccp = ccp;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompte(String compte) {
        this.compte = compte;
    }

    public void setCsTitre(String csTitre) {
        this.csTitre = csTitre;
    }

    public void setIdLocalite(String idLocalite) {
        this.idLocalite = idLocalite;
    }

    public void setLigne1(String ligne1) {
        this.ligne1 = ligne1;
    }

    public void setLigne2(String ligne2) {
        this.ligne2 = ligne2;
    }

    public void setLigne3(String ligne3) {
        this.ligne3 = ligne3;
    }

    public void setLocalite(String localite) {
        this.localite = localite;
    }

    public void setNpa(String npa) {
        this.npa = npa;
    }

    public void setNumeroRue(String numeroRue) {
        this.numeroRue = numeroRue;
    }

    public void setNumMisAJour(String numMisAJour) {
        this.numMisAJour = numMisAJour;
    }

    public void setPaysIso(String paysIso) {
        this.paysIso = paysIso;
    }

    public void setRue(String rue) {
        this.rue = rue;
    }

}
