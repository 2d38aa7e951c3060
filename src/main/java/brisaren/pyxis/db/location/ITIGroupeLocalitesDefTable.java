/*
 * Names the locality-group table and its columns, including one name column per language that
 * TIGroupeLocationManager picks for sorting.
 */
package brisaren.pyxis.db.location;

public interface ITIGroupeLocalitesDefTable {

    public static final String TABLE_NAME = "TIGRPL";

    public static final String ID_GROUPE_LOCALITES = "HGRPID";
    public static final String NOM_FR = "HGRNMF";
    public static final String NOM_DE = "HGRNMD";
    public static final String NOM_IT = "HGRNMI";
    public static final String CS_TYPE = "HGRCTY";

    public static final String P_SPY = "PSPY";

}
