/*
 * Names the table and columns that tie a locality group to another entity, which is identified by
 * a numeric id plus a stored class name.
 */
package brisaren.pyxis.db.location;

public interface ITILocaliteLieeAGroupeDefTable {

    public static final String TABLE_NAME = "TILGRL";

    public static final String ID_LOCALITE_LIEE_A_GROUPE = "HLGLID";
    public static final String ID_GROUPE_LOCALITES = "HGRPID";
    public static final String ID_LINKED_ENTITY = "HGREID";
    public static final String LINKED_ENTITY_CLASS_NAME = "HGRLE";

    public static final String P_SPY = "PSPY";

}
