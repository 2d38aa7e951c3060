package brisaren.pyxis.process.maintenance.localitemutation;

import brisaren.globall.db.BSession;
import brisaren.pyxis.process.maintenance.TIAdresseFileEnumeration;

/**
 * Lit les localités du fichier des localités et rues suisses de la poste: un enregistrement par ligne, champs séparés
 * par ';', le premier étant le type d'enregistrement. Seuls les enregistrements de localité (type "01", colonnes de
 * NewPlz1) sont retenus, dans l'ordre du fichier; les autres (en-tête, rues...) sont ignorés.
 * <p>
 * L'appartenance au fichier de tri est lue dans la colonne PLZ_COFF ('J' / 'N' donnent 1 / 0).
 * </p>
 */
public class TISortedLocaliteMutationFileEnumeration extends TIAdresseFileEnumeration<TILocaliteMutationFileLine> {

    /** Type d'enregistrement des localités. */
    public static final String REC_ART_LOCALITE = "01";

    private static String oneZero(String value) {
        if ("J".equalsIgnoreCase(value) || "O".equalsIgnoreCase(value)) {
            return "1";
        }
        if ("N".equalsIgnoreCase(value)) {
            return "0";
        }
        return value;
    }

    /**
     * @throws Exception
     *             si la ligne n'a pas les 16 colonnes d'une localité
     */
    @Override
    protected TILocaliteMutationFileLine _newBeanFromLine(String line) throws Exception {
        String[] col = line.split(";", -1);
        if (col.length < NewPlz1.values().length) {
            throw new Exception("Ligne de localité incomplète (" + col.length + " colonnes sur "
                    + NewPlz1.values().length + ") : " + line);
        }
        for (int i = 0; i < col.length; i++) {
            col[i] = col[i].trim();
        }
        TILocaliteMutationFileLine bean = new TILocaliteMutationFileLine();
        bean.setOnrp(col[NewPlz1.ONRP.getIndex()]);
        bean.setOfsnr(col[NewPlz1.BFSNR.getIndex()]);
        bean.setNpaType(col[NewPlz1.PLZ_TYP.getIndex()]);
        bean.setNpa(col[NewPlz1.POSTLEITZAHL.getIndex()]);
        bean.setCompNpa(col[NewPlz1.PLZ_ZZ.getIndex()]);
        bean.setLoc18(col[NewPlz1.ORTBEZ18.getIndex()]);
        bean.setLoc27(col[NewPlz1.ORTBEZ27.getIndex()]);
        bean.setCanton(col[NewPlz1.KANTON.getIndex()]);
        bean.setCodeLang(col[NewPlz1.SPRACHCODE.getIndex()]);
        bean.setCodeLangDiv(col[NewPlz1.SPRACHCODE_APW.getIndex()]);
        bean.setDistribPar(col[NewPlz1.BRIEFZ_DURCH.getIndex()]);
        bean.setDateValidite(col[NewPlz1.GILT_AB_DAT.getIndex()]);
        bean.setFichierTri(oneZero(col[NewPlz1.PLZ_COFF.getIndex()]));
        return bean;
    }

    @Override
    public String getDescription(BSession s) {
        return "Fichier des localit\u00e9s de la poste (NEW_PLZ1)";
    }

    /**
     * Vrai si la ligne est un enregistrement du type donné (son premier champ). La fin du fichier (null) compte comme
     * valide, pour que la recherche de la première ligne s'arrête.
     */
    public static boolean isRecord(String line, String type) {
        if (line == null) {
            return true;
        }
        int sep = line.indexOf(';');
        return (sep > 0) && type.equals(line.substring(0, sep).trim());
    }

    @Override
    protected boolean isLineValid(String line) {
        return isRecord(line, REC_ART_LOCALITE);
    }
}
