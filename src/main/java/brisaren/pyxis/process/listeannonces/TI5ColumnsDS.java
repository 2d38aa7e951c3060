/*
 * Adds a fifth string column, starting as "", to TI4ColumnsDS; ordering still uses COL_1 only.
 */
package brisaren.pyxis.process.listeannonces;

public class TI5ColumnsDS extends TI4ColumnsDS {

    private static final long serialVersionUID = 1L;
    private String COL_5 = "";

    public String getCOL_5() {
        return COL_5;
    }

    public void setCOL_5(String col_5) {
        COL_5 = col_5;
    }

}
