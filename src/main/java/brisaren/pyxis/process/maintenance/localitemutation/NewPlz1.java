package brisaren.pyxis.process.maintenance.localitemutation;

/**
 * Cette classe permet de définir les données utilisées depuis le fichier plz1. Les données concernants les index sont
 * définis ici.
 * 
 */
public enum NewPlz1 {

    /**
     * Each constant holds the zero-based column position of its field in a plz1 record, read
     * through getIndex().
     */
    REC_ART(0), 
    ONRP(1), 
    BFSNR(2), 
    PLZ_TYP(3), 
    POSTLEITZAHL(4), //NPA
    PLZ_ZZ(5), 
    GPLZ(6), 
    ORTBEZ18(7), //LOC18
    ORTBEZ27(8), //LOC27
    KANTON(9), 
    SPRACHCODE(10), 
    SPRACHCODE_APW(11), 
    BRIEFZ_DURCH(12), 
    GILT_AB_DAT(13), 
    PLZ_BRIEFZUST(14), 
    PLZ_COFF(15);
    private final int index;

    NewPlz1(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
