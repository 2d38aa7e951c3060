package brisaren.pyxis.process.maintenance.banque;

/**
 * Une ligne du fichier des banques (répertoire des numéros de clearing), en colonnes de largeur fixe:
 * <pre>
 *   1-2   groupe              3-7   numéro de clearing     8-11  numéro de filiale   12-16 nouveau clearing
 *  17-22  numéro SIC         23-27  clearing du siège      28    type               29-36 valable dès (aaaammjj)
 *  37     SIC                38     euroSIC                39    langue (1 de, 2 fr, 3 it)
 *  40-54  nom court          55-114 nom de la banque      115-149 domicile (rue)   150-184 adresse postale
 * 185-194 NPA               195-229 lieu                  230-247 téléphone        248-265 fax
 * 266-270 indicatif         271-272 code du pays          273-284 CCP              285-298 SWIFT
 * </pre>
 * Les valeurs sont lues sans les espaces qui les entourent, les numéros de clearing sans zéros en tête.
 */
public class TIBanqueFileLine {

    private String adressePostale = "";
    private String ccp = "";
    private String codePays = "";
    private String dateValidite = "";
    private String designLongue = "";
    private String domicile = "";
    private String filialID = "";
    private String langue = "";
    private String localite = "";
    private String nouveauNumCB = "";
    private String npa = "";
    private String numeroCB = "";
    private String siegePrincipal = "";
    private String swift = "";

    /**
     * Lit une ligne du fichier.
     * 
     * @param line
     *            la ligne
     * @throws Exception
     *             si la ligne s'arrête avant le nom de la banque ou si son numéro de clearing n'est pas un nombre
     */
    public TIBanqueFileLine(String line) throws Exception {
        if ((line == null) || (line.trim().length() <= 54)) {
            throw new Exception("Ligne de banque incomplète : " + line);
        }
        numeroCB = clearing(field(line, 2, 7));
        if (!numeroCB.matches("\\d+")) {
            throw new Exception("Numéro de clearing invalide : " + line);
        }
        filialID = field(line, 7, 11);
        nouveauNumCB = clearing(field(line, 11, 16));
        siegePrincipal = clearing(field(line, 22, 27));
        String date = field(line, 28, 36);
        if (date.matches("\\d{8}")) {
            dateValidite = date.substring(6, 8) + "." + date.substring(4, 6) + "." + date.substring(0, 4);
        }
        langue = field(line, 38, 39);
        designLongue = field(line, 54, 114);
        domicile = field(line, 114, 149);
        adressePostale = field(line, 149, 184);
        npa = field(line, 184, 194);
        localite = field(line, 194, 229);
        codePays = field(line, 270, 272);
        ccp = field(line, 272, 284);
        swift = field(line, 284, 298);
    }

    /**
     * "00230" donne "230"; zéro donne "".
     */
    private static String clearing(String value) {
        return value.replaceFirst("^0+", "");
    }

    private static String field(String line, int begin, int end) {
        if (line.length() <= begin) {
            return "";
        }
        return line.substring(begin, Math.min(end, line.length())).trim();
    }

    /**
     * @return le numéro de la case postale de l'adresse postale ("300" pour "Case postale 300"), l'adresse postale
     *         telle quelle si elle n'a pas de numéro
     */
    public String getCasePostale() {
        return adressePostale.replaceFirst("^\\D*(\\d.*)$", "$1");
    }

    public String getCcp() {
        return ccp;
    }

    /**
     * @return le code ISO du pays de la banque ("CH", "LI")
     */
    public String getCodePays() {
        return codePays;
    }

    /**
     * @return la date dès laquelle la ligne est valable (jj.mm.aaaa), vide si le fichier n'en donne pas
     */
    public String getDateValidite() {
        return dateValidite;
    }

    public String getDesignLongue() {
        return designLongue;
    }

    /**
     * @return la rue du domicile de la banque
     */
    public String getDomicile() {
        return domicile;
    }

    /**
     * @return le numéro de filiale, "0000" pour le siège
     */
    public String getFilialID() {
        return filialID;
    }

    /**
     * @return la langue: 1 allemand, 2 français, 3 italien
     */
    public String getLangue() {
        return langue;
    }

    public String getLocalite() {
        return localite;
    }

    /**
     * @return le clearing qui remplace celui de la banque, vide s'il n'y en a pas
     */
    public String getNouveauNumCB() {
        return nouveauNumCB;
    }

    public String getNpa() {
        return npa;
    }

    /**
     * @return le numéro de mise à jour: le clearing sur cinq chiffres suivi du numéro de filiale ("002300000")
     */
    public String getNumCBNumFil() {
        return String.format("%5s", numeroCB).replace(' ', '0') + filialID;
    }

    public String getNumeroCB() {
        return numeroCB;
    }

    /**
     * @return le clearing du siège principal de la banque
     */
    public String getSiegePrincipal() {
        return siegePrincipal;
    }

    public String getSwift() {
        return swift;
    }
}
