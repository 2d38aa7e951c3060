/*
 * Holds one record as a fixed series of FGIData slots, each built from an integer argument when
 * the object is created and kept in its own private field. Nothing in the class reads, combines or
 * checks these slots; callers reach each one through a matching getter and can replace it through
 * a matching setter. Getters return the stored reference itself, not a copy, so whatever a caller
 * does to the returned FGIData is seen by every later caller of the same getter. No method depends
 * on another being called first, and each instance builds its own set of FGIData objects.
 */
package brisaren.pyxis.ext;

public class FGIFileStructure {

    public FGIFileStructure() {
        // super() runs before the field initializers, so by the time the constructor returns every
        // field already holds a fresh FGIData. This no-argument constructor is the only one, so a
        // different slot object can only be put in place afterwards through the setters.
        super();
    }

    /**
     * The integer given to each FGIData is fixed here, per field. A setter can later swap in an
     * object built with a different integer, and nothing in this class notices or rejects it.
     */
    private FGIData noComm = new FGIData(3);

    private FGIData noAvsChef = new FGIData(11);

    private FGIData codeSect = new FGIData(1);

    private FGIData mfPersonnel = new FGIData(3);

    private FGIData codeTrait = new FGIData(1);

    private FGIData seqNeniptr = new FGIData(2);

    /**
     * fillerA and fillerB behave like every other slot: they are created, returned and replaced
     * the same way, and no code here skips them or treats them differently.
     */
    private FGIData fillerA = new FGIData(8);

    private FGIData codeSituation = new FGIData(1);

    private FGIData nomPrenom = new FGIData(20);

    private FGIData codeCompl = new FGIData(1);

    private FGIData complementNom = new FGIData(20);

    private FGIData codeEtatCivilSte = new FGIData(2);

    private FGIData aammEtatCivilSte = new FGIData(4);

    private FGIData codeNat = new FGIData(3);

    private FGIData codeRefugie = new FGIData(1);

    private FGIData codeCommissionImpot = new FGIData(1);

    private FGIData codeLpp = new FGIData(1);

    private FGIData codeLaa = new FGIData(1);

    private FGIData codeTuteur = new FGIData(1);

    private FGIData codeProfPrincipale = new FGIData(1);

    private FGIData codeprofAccessoire = new FGIData(1);

    private FGIData noContrib = new FGIData(8);

    private FGIData commDeRenvoi = new FGIData(3);

    /**
     * ssNaiss, aaNaiss, mmNaiss and jjNaiss are four independent slots, each built with 2. Nothing
     * here joins them or checks them against one another, so setting one leaves the other three as
     * they were.
     */
    private FGIData ssNaiss = new FGIData(2);

    private FGIData aaNaiss = new FGIData(2);

    private FGIData mmNaiss = new FGIData(2);

    private FGIData jjNaiss = new FGIData(2);

    /**
     * The four nAvs slots are built with 3, 2, 3 and 3 and have no link to noAvsChef or
     * noAvsChefOld, so replacing one of them changes none of the others.
     */
    private FGIData nAvsNom = new FGIData(3);

    private FGIData nAvsAANaiss = new FGIData(2);

    private FGIData nAvsTJM = new FGIData(3);

    private FGIData nAvsMod = new FGIData(3);

    private FGIData codeDomicile = new FGIData(1);

    private FGIData codeStatutJur = new FGIData(1);

    private FGIData profParChez = new FGIData(20);

    private FGIData rueHameau = new FGIData(20);

    private FGIData npa = new FGIData(4);

    private FGIData localite = new FGIData(14);

    private FGIData canton = new FGIData(2);

    private FGIData nip = new FGIData(11);

    private FGIData codeSexeSte = new FGIData(1);

    private FGIData affPhilos = new FGIData(1);

    private FGIData affAutresSect = new FGIData(1);

    private FGIData refCodificateur = new FGIData(3);

    private FGIData flagOk = new FGIData(1);

    private FGIData aaaammjjTraitFgi = new FGIData(8);

    private FGIData errorNo = new FGIData(2);

    /**
     * noCommOld and noAvsChefOld are built with the same integers as noComm and noAvsChef, 3 and
     * 11. They are still separate objects, so writing to one field of a pair never shows up in the
     * other.
     */
    private FGIData noCommOld = new FGIData(3);

    private FGIData noAvsChefOld = new FGIData(11);

    private FGIData aammRadC = new FGIData(4);

    private FGIData fillerB = new FGIData(11);

    private FGIData debEtude1 = new FGIData(4);

    private FGIData finEtude1 = new FGIData(4);

    private FGIData debEtude2 = new FGIData(4);

    private FGIData finEtude2 = new FGIData(4);

    private FGIData codeProf2 = new FGIData(1);

    private FGIData droitAFPourcent = new FGIData(2);

    private FGIData agentPhilos = new FGIData(2);

    private FGIData texteMutFgi = new FGIData(62);

    /**
     * endOfRecord is declared last and so is initialized last. No code here walks the fields in
     * order, so a field added after it affects only initialization order.
     */
    private FGIData endOfRecord = new FGIData(1);

    /**
     * The getters and setters below do not follow the declaration order. Their order has no
     * effect; only the field declarations above fix the order in which the slots are created.
     */
    public FGIData getCodeCompl() {
        return codeCompl;
    }

    /**
     * Each setter stores its argument exactly as given. null is accepted and is returned later by
     * the matching getter. The FGIData that was replaced is simply dropped by this object.
     */
    public void setCodeCompl(final FGIData data) {
        codeCompl = data;
    }

    public FGIData getCodeSect() {
        return codeSect;
    }

    public void setCodeSect(final FGIData data) {
        codeSect = data;
    }

    public FGIData getCodeSituation() {
        return codeSituation;
    }

    public void setCodeSituation(final FGIData data) {
        codeSituation = data;
    }

    public FGIData getCodeTrait() {
        return codeTrait;
    }

    public void setCodeTrait(final FGIData data) {
        codeTrait = data;
    }

    public FGIData getComplementNom() {
        return complementNom;
    }

    public void setComplementNom(final FGIData data) {
        complementNom = data;
    }

    public FGIData getFillerA() {
        return fillerA;
    }

    public void setFillerA(final FGIData data) {
        fillerA = data;
    }

    public FGIData getMfPersonnel() {
        return mfPersonnel;
    }

    public void setMfPersonnel(final FGIData data) {
        mfPersonnel = data;
    }

    /**
     * The live slot is returned. A caller that needs an independent value has to copy it, since no
     * copy is made here.
     */
    public FGIData getNoAvsChef() {
        return noAvsChef;
    }

    public void setNoAvsChef(final FGIData data) {
        noAvsChef = data;
    }

    public FGIData getNoComm() {
        return noComm;
    }

    public void setNoComm(final FGIData data) {
        noComm = data;
    }

    public FGIData getNomPrenom() {
        return nomPrenom;
    }

    public void setNomPrenom(final FGIData data) {
        nomPrenom = data;
    }

    public FGIData getSeqNeniptr() {
        return seqNeniptr;
    }

    public void setSeqNeniptr(final FGIData data) {
        seqNeniptr = data;
    }

    /**
     * From here on most setters give the parameter the same name as the field, so they need this.
     * to reach it. Without the qualifier the assignment would write the parameter back to itself
     * and leave the field unchanged.
     */
    public FGIData getAaaammjjTraitFgi() {
        return aaaammjjTraitFgi;
    }

    public void setAaaammjjTraitFgi(final FGIData aaaammjjTraitFgi) {
        this.aaaammjjTraitFgi = aaaammjjTraitFgi;
    }

    public FGIData getAammEtatCivilSte() {
        return aammEtatCivilSte;
    }

    public void setAammEtatCivilSte(final FGIData aammEtatCivilSte) {
        this.aammEtatCivilSte = aammEtatCivilSte;
    }

    public FGIData getAammRadC() {
        return aammRadC;
    }

    public void setAammRadC(final FGIData aammRadC) {
        this.aammRadC = aammRadC;
    }

    public FGIData getAaNaiss() {
        return aaNaiss;
    }

    public void setAaNaiss(final FGIData aaNaiss) {
        this.aaNaiss = aaNaiss;
    }

    public FGIData getAffAutresSect() {
        return affAutresSect;
    }

    public void setAffAutresSect(final FGIData affAutresSect) {
        this.affAutresSect = affAutresSect;
    }

    public FGIData getAffPhilos() {
        return affPhilos;
    }

    public void setAffPhilos(final FGIData affPhilos) {
        this.affPhilos = affPhilos;
    }

    public FGIData getAgentPhilos() {
        return agentPhilos;
    }

    public void setAgentPhilos(final FGIData agentPhilos) {
        this.agentPhilos = agentPhilos;
    }

    public FGIData getCanton() {
        return canton;
    }

    public void setCanton(final FGIData canton) {
        this.canton = canton;
    }

    public FGIData getCodeCommissionImpot() {
        return codeCommissionImpot;
    }

    public void setCodeCommissionImpot(final FGIData codeCommissionImpot) {
        this.codeCommissionImpot = codeCommissionImpot;
    }

    public FGIData getCodeDomicile() {
        return codeDomicile;
    }

    public void setCodeDomicile(final FGIData codeDomicile) {
        this.codeDomicile = codeDomicile;
    }

    public FGIData getCodeEtatCivilSte() {
        return codeEtatCivilSte;
    }

    public void setCodeEtatCivilSte(final FGIData codeEtatCivilSte) {
        this.codeEtatCivilSte = codeEtatCivilSte;
    }

    public FGIData getCodeLaa() {
        return codeLaa;
    }

    public void setCodeLaa(final FGIData codeLaa) {
        this.codeLaa = codeLaa;
    }

    public FGIData getCodeLpp() {
        return codeLpp;
    }

    public void setCodeLpp(final FGIData codeLpp) {
        this.codeLpp = codeLpp;
    }

    public FGIData getCodeNat() {
        return codeNat;
    }

    public void setCodeNat(final FGIData codeNat) {
        this.codeNat = codeNat;
    }

    public FGIData getCodeProf2() {
        return codeProf2;
    }

    public void setCodeProf2(final FGIData codeProf2) {
        this.codeProf2 = codeProf2;
    }

    public FGIData getCodeprofAccessoire() {
        return codeprofAccessoire;
    }

    public void setCodeprofAccessoire(final FGIData codeprofAccessoire) {
        this.codeprofAccessoire = codeprofAccessoire;
    }

    public FGIData getCodeProfPrincipale() {
        return codeProfPrincipale;
    }

    public void setCodeProfPrincipale(final FGIData codeProfPrincipale) {
        this.codeProfPrincipale = codeProfPrincipale;
    }

    public FGIData getCodeRefugie() {
        return codeRefugie;
    }

    public void setCodeRefugie(final FGIData codeRefugie) {
        this.codeRefugie = codeRefugie;
    }

    public FGIData getCodeSexeSte() {
        return codeSexeSte;
    }

    public void setCodeSexeSte(final FGIData codeSexeSte) {
        this.codeSexeSte = codeSexeSte;
    }

    public FGIData getCodeStatutJur() {
        return codeStatutJur;
    }

    public void setCodeStatutJur(final FGIData codeStatutJur) {
        this.codeStatutJur = codeStatutJur;
    }

    public FGIData getCodeTuteur() {
        return codeTuteur;
    }

    public void setCodeTuteur(final FGIData codeTuteur) {
        this.codeTuteur = codeTuteur;
    }

    public FGIData getCommDeRenvoi() {
        return commDeRenvoi;
    }

    public void setCommDeRenvoi(final FGIData commDeRenvoi) {
        this.commDeRenvoi = commDeRenvoi;
    }

    public FGIData getDebEtude1() {
        return debEtude1;
    }

    public void setDebEtude1(final FGIData debEtude1) {
        this.debEtude1 = debEtude1;
    }

    public FGIData getDebEtude2() {
        return debEtude2;
    }

    public void setDebEtude2(final FGIData debEtude2) {
        this.debEtude2 = debEtude2;
    }

    public FGIData getDroitAFPourcent() {
        return droitAFPourcent;
    }

    public void setDroitAFPourcent(final FGIData droitAFPourcent) {
        this.droitAFPourcent = droitAFPourcent;
    }

    public FGIData getEndOfRecord() {
        return endOfRecord;
    }

    public void setEndOfRecord(final FGIData endOfRecord) {
        this.endOfRecord = endOfRecord;
    }

    public FGIData getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(final FGIData errorNo) {
        this.errorNo = errorNo;
    }

    public FGIData getFillerB() {
        return fillerB;
    }

    public void setFillerB(final FGIData fillerB) {
        this.fillerB = fillerB;
    }

    public FGIData getFinEtude1() {
        return finEtude1;
    }

    public void setFinEtude1(final FGIData finEtude1) {
        this.finEtude1 = finEtude1;
    }

    public FGIData getFinEtude2() {
        return finEtude2;
    }

    public void setFinEtude2(final FGIData finEtude2) {
        this.finEtude2 = finEtude2;
    }

    public FGIData getFlagOk() {
        return flagOk;
    }

    public void setFlagOk(final FGIData flagOk) {
        this.flagOk = flagOk;
    }

    public FGIData getJjNaiss() {
        return jjNaiss;
    }

    public void setJjNaiss(final FGIData jjNaiss) {
        this.jjNaiss = jjNaiss;
    }

    public FGIData getLocalite() {
        return localite;
    }

    public void setLocalite(final FGIData localite) {
        this.localite = localite;
    }

    public FGIData getMmNaiss() {
        return mmNaiss;
    }

    public void setMmNaiss(final FGIData mmNaiss) {
        this.mmNaiss = mmNaiss;
    }

    public FGIData getNAvsAANaiss() {
        return nAvsAANaiss;
    }

    /**
     * The parameter drops the leading n of the field name, so the plain assignment reaches the
     * field. Renaming the parameter to the field's exact name would shadow the field and turn this
     * line into a no-op; the same holds for the three setters after it.
     */
    public void setNAvsAANaiss(final FGIData avsAANaiss) {
        nAvsAANaiss = avsAANaiss;
    }

    public FGIData getNAvsMod() {
        return nAvsMod;
    }

    public void setNAvsMod(final FGIData avsMod) {
        nAvsMod = avsMod;
    }

    public FGIData getNAvsNom() {
        return nAvsNom;
    }

    public void setNAvsNom(final FGIData avsNom) {
        nAvsNom = avsNom;
    }

    public FGIData getNAvsTJM() {
        return nAvsTJM;
    }

    public void setNAvsTJM(final FGIData avsTJM) {
        nAvsTJM = avsTJM;
    }

    public FGIData getNip() {
        return nip;
    }

    public void setNip(final FGIData nip) {
        this.nip = nip;
    }

    public FGIData getNoAvsChefOld() {
        return noAvsChefOld;
    }

    public void setNoAvsChefOld(final FGIData noAvsChefOld) {
        this.noAvsChefOld = noAvsChefOld;
    }

    public FGIData getNoCommOld() {
        return noCommOld;
    }

    public void setNoCommOld(final FGIData noCommOld) {
        this.noCommOld = noCommOld;
    }

    public FGIData getNoContrib() {
        return noContrib;
    }

    /**
     * As with every slot, no check is made that the new object was built with the same integer as
     * the default, 8 here; after this call getNoContrib returns whatever was passed.
     */
    public void setNoContrib(final FGIData noContrib) {
        this.noContrib = noContrib;
    }

    public FGIData getNpa() {
        return npa;
    }

    public void setNpa(final FGIData npa) {
        this.npa = npa;
    }

    public FGIData getProfParChez() {
        return profParChez;
    }

    public void setProfParChez(final FGIData profParChez) {
        this.profParChez = profParChez;
    }

    public FGIData getRefCodificateur() {
        return refCodificateur;
    }

    public void setRefCodificateur(final FGIData refCodificateur) {
        this.refCodificateur = refCodificateur;
    }

    public FGIData getRueHameau() {
        return rueHameau;
    }

    public void setRueHameau(final FGIData rueHameau) {
        this.rueHameau = rueHameau;
    }

    public FGIData getSsNaiss() {
        return ssNaiss;
    }

    public void setSsNaiss(final FGIData ssNaiss) {
        this.ssNaiss = ssNaiss;
    }

    public FGIData getTexteMutFgi() {
        return texteMutFgi;
    }

    /**
     * Like every other setter, this swaps the whole FGIData reference. A caller that kept the
     * object from an earlier getTexteMutFgi call still holds the old one, which this structure no
     * longer refers to.
     */
    public void setTexteMutFgi(final FGIData texteMutFgi) {
        this.texteMutFgi = texteMutFgi;
    }

}
