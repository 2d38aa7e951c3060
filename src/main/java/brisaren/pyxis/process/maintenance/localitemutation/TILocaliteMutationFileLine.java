package brisaren.pyxis.process.maintenance.localitemutation;

/**
 * Une ligne du fichier.<br>
 */
public class TILocaliteMutationFileLine {

    /**
     * Every field starts as "" rather than null. The maintenance code treats "" as a missing value
     * and substitutes "0" for the numeric fields.
     */
    private String onrp = "";
    /**
     * This field and the other numeric fields (codeLang, codeLangDiv, fichierTri, distribPar,
     * ofsnr) are written unquoted into SQL. A value other than "" must parse as a long, or
     * building the query throws NumberFormatException.
     */
    private String npaType = "";
    private String npa = "";
    // complement du numero postal
    private String compNpa = "";
    /**
     * Short and long names are compared as exact strings with the database values. They are
     * written as quoted text, with any single quote doubled.
     */
    private String loc18 = "";
    private String loc27 = "";
    /**
     * Text code of the canton (LU, GE, ...). It is translated to an id through the PYCANTON system
     * codes.
     */
    private String canton = "";
    private String codeLang = "";
    private String codeLangDiv = "";
    private String fichierTri = "";
    private String distribPar = "";
    private String ofsnr = "";
    /**
     * Written unquoted into SQL and compared as a raw string. It must contain only digits when a
     * query is built.
     */
    private String dateValidite = "";
    
  /**
   * getter pour l'attribut canton
   *
   * @return la valeur courante de l'attribut canton
   */
    public String getCanton() {
        return canton;
    }

  /**
   * getter pour l'attribut code lang
   *
   * @return la valeur courante de l'attribut code lang
   */
    public String getCodeLang() {
        return codeLang;
    }

  /**
   * getter pour l'attribut code lang div
   *
   * @return la valeur courante de l'attribut code lang div
   */
    public String getCodeLangDiv() {
        return codeLangDiv;
    }

  /**
   * getter pour l'attribut comp npa
   *
   * @return la valeur courante de l'attribut comp npa
   */

    public String getCompNpa() {
        return compNpa;
    }

  /**
   * getter pour l'attribut date validite
   *
   * @return la valeur courante de l'attribut date validite
   */
    public String getDateValidite() {
        return dateValidite;
    }

  /**
   * getter pour l'attribut distrib par
   *
   * @return la valeur courante de l'attribut distrib par
   */
    public String getDistribPar() {
        return distribPar;
    }

  /**
   * getter pour l'attribut fichier tri
   *
   * @return la valeur courante de l'attribut fichier tri
   */
    public String getFichierTri() {
        return fichierTri;
    }

  /**
   * getter pour l'attribut loc18
   *
   * @return la valeur courante de l'attribut loc18
   */
    public String getLoc18() {
        return loc18;
    }

  /**
   * getter pour l'attribut loc27
   *
   * @return la valeur courante de l'attribut loc27
   */
    public String getLoc27() {
        return loc27;
    }

  /**
   * getter pour l'attribut npa
   *
   * @return la valeur courante de l'attribut npa
   */
    public String getNpa() {
        return npa;
    }

  /**
   * getter pour l'attribut npa type
   *
   * @return la valeur courante de l'attribut npa type
   */
    public String getNpaType() {
        return npaType;
    }

  /**
   * getter pour l'attribut ofsnr
   *
   * @return la valeur courante de l'attribut ofsnr
   */
    public String getOfsnr() {
        return ofsnr;
    }

  /**
   * getter pour l'attribut onrp
   *
   * @return la valeur courante de l'attribut onrp
   */
    public String getOnrp() {
        return onrp;
    }

  /**
   * setter pour l'attribut canton
   * 
   * @param canton
   *            une nouvelle valeur pour cet attribut
   */
    public void setCanton(String canton) {
        this.canton = canton;
    }

  /**
   * setter pour l'attribut code lang
   * 
   * @param codeLang
   *            une nouvelle valeur pour cet attribut
   */
    public void setCodeLang(String codeLang) {
        this.codeLang = codeLang;
    }

  /**
   * setter pour l'attribut code lang div
   * 
   * @param codeLangDiv
   *            une nouvelle valeur pour cet attribut
   */
    public void setCodeLangDiv(String codeLangDiv) {
        this.codeLangDiv = codeLangDiv;
    }

  /**
   * setter pour l'attribut comp npa
   * 
   * @param compNpa
   *            une nouvelle valeur pour cet attribut
   */
    public void setCompNpa(String compNpa) {
        this.compNpa = compNpa;
    }

  /**
   * setter pour l'attribut date validite
   * 
   * @param dateValidite
   *            une nouvelle valeur pour cet attribut
   */
    public void setDateValidite(String dateValidite) {
        this.dateValidite = dateValidite;
    }

  /**
   * setter pour l'attribut distrib par
   * 
   * @param distribPar
   *            une nouvelle valeur pour cet attribut
   */
    public void setDistribPar(String distribPar) {
        this.distribPar = distribPar;
    }

  /**
   * setter pour l'attribut fichier tri
   * 
   * @param fichierTri
   *            une nouvelle valeur pour cet attribut
   */
    public void setFichierTri(String fichierTri) {
        this.fichierTri = fichierTri;
    }

  /**
   * setter pour l'attribut loc18
   * 
   * @param loc18
   *            une nouvelle valeur pour cet attribut
   */
    public void setLoc18(String loc18) {
        this.loc18 = loc18;
    }

  /**
   * setter pour l'attribut loc27
   * 
   * @param loc27
   *            une nouvelle valeur pour cet attribut
   */
    public void setLoc27(String loc27) {
        this.loc27 = loc27;
    }

  /**
   * setter pour l'attribut npa
   * 
   * @param npa
   *            une nouvelle valeur pour cet attribut
   */
    public void setNpa(String npa) {
        this.npa = npa;
    }

  /**
   * setter pour l'attribut npa type
   * 
   * @param npaType
   *            une nouvelle valeur pour cet attribut
   */
    public void setNpaType(String npaType) {
        this.npaType = npaType;
    }

  /**
   * setter pour l'attribut ofsnr
   * 
   * @param ofsnr
   *            une nouvelle valeur pour cet attribut
   */
    public void setOfsnr(String ofsnr) {
        this.ofsnr = ofsnr;
    }

  /**
   * setter pour l'attribut onrp
   * 
   * @param onrp
   *            une nouvelle valeur pour cet attribut
   */
    public void setOnrp(String onrp) {
        this.onrp = onrp;
    }

}
