/*
 * Builds a read view that joins each TIADREP address row to its tiers links, the tiers, its
 * locality and that locality's country, and it answers find requests through TIAdresseDataManager.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;

import java.io.Serializable;

/**
 * <H1>Description</H1>
 * 
 * <P>
 * Classe regroupant les données d'une adresse et d'un tiers.
 * </P>
 * 
 */
public class TIAdresseData extends TIAbstractAdresseData implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    protected String _getFrom(BStatement statement) {

        // Each table name gets the collection prefix, as TIAdresse does for TIADREP.
        String tiers = _getCollection() + "TITIERP";
        String avoirAdresse = _getCollection() + "TIAADRP";
        String adresse = _getCollection() + "TIADREP";
        String localite = _getCollection() + "TILOCAP";
        String pays = _getCollection() + "TIPAYSP";

        // The chain runs from address to link on HAIADR, link to tiers on HTITIE, address to
        // locality on HJILOC, and locality to country on HNIPAY. Left outer joins keep an address
        // that has no tiers link or no matching locality or country, with nulls in the joined
        // columns.
        StringBuilder from = new StringBuilder();
        from.append(" ");
        from.append(adresse);
        from.append(" LEFT OUTER JOIN ");
        from.append(avoirAdresse);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HAIADR");
        from.append("=");
        from.append(adresse).append(".").append("HAIADR");
        from.append(")");
        from.append(" LEFT OUTER JOIN ");
        from.append(tiers);
        from.append(" ON (");
        from.append(avoirAdresse).append(".").append("HTITIE");
        from.append("=");
        from.append(tiers).append(".").append("HTITIE");
        from.append(")");
        from.append(" LEFT OUTER JOIN ");
        from.append(localite);
        from.append(" ON (");
        from.append(adresse).append(".").append("HJILOC");
        from.append("=");
        from.append(localite).append(".").append("HJILOC");
        from.append(")");
        from.append(" LEFT OUTER JOIN ");
        from.append(pays);
        from.append(" ON (");
        from.append(localite).append(".").append("HNIPAY");
        from.append("=");
        from.append(pays).append(".").append("HNIPAY");
        from.append(")");

        return from.toString();
    }

    @Override
    protected String _getTableName() {
        return "TIADREP";
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {

        // The key column is HEIAAU, not TIADREP's HAIADU, and it is filled from
        // getIdAdresseUnique.
        statement.writeKey("HEIAAU",
                _dbWriteNumeric(statement.getTransaction(), getIdAdresseUnique(), ""));
    }

    @Override
    public BManager getManager() {
        return new TIAdresseDataManager();
    }

}
