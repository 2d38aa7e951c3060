package brisaren.pyxis.process.maintenance.banque;

import brisaren.globall.db.BSession;
import brisaren.pyxis.process.maintenance.TIAdresseFileEnumeration;

/**
 * Lit le fichier des banques (voir TIBanqueFileLine), une banque par ligne, dans l'ordre du fichier. Les lignes vides
 * et celles qui ne commencent pas par un groupe et un numéro de clearing sont ignorées.
 */
public class TIBanqueFileEnumeration extends TIAdresseFileEnumeration<TIBanqueFileLine> {

    @Override
    protected TIBanqueFileLine _newBeanFromLine(String line) throws Exception {
        return new TIBanqueFileLine(line);
    }

    @Override
    public String getDescription(BSession s) {
        return "Fichier des banques (num\u00e9ros de clearing)";
    }

    /**
     * La fin du fichier (null) compte comme valide, pour que la recherche de la première ligne s'arrête.
     */
    @Override
    protected boolean isLineValid(String line) {
        if (line == null) {
            return true;
        }
        return line.matches("^\\d{2}[\\d ]{5}.*");
    }
}
