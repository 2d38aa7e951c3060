/*
 * Names the table and columns that TIAvoirGroupeLocation and TIAvoirGroupeLocationManager read,
 * write and filter on when a tiers is linked to a locality group.
 */
package brisaren.pyxis.db.location;

public interface ITIAvoirGroupeLocalitesDefTable {

    public static final String TABLE_NAME = "TITGRLP";

    public static final String ID_AVOIR_GROUPE_LOCALITES = "HIDTGR";
    public static final String ID_TIERS = "HTITIE";
    public static final String ID_GROUPE_LOCALITES = "HGRPID";
    public static final String DATE_DEBUT = "HTGDEB";
    public static final String DATE_FIN = "HTGDFIN";
    public static final String CS_TYPE_LIEN = "HTCSTP";

    public static final String P_SPY = "PSPY";

}
