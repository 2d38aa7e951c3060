/*
 * Serializable report row with an ID and four string columns. Every column starts as "", so a
 * getter returns null only after a setter has stored null. Rows are ordered by COL_1 alone.
 */
package brisaren.pyxis.process.listeannonces;

import java.io.Serializable;

public class TI4ColumnsDS implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    private String COL_ID = "";
    private String COL_1 = "";
    private String COL_2 = "";
    private String COL_3 = "";
    private String COL_4 = "";

    public String getCOL_1() {
        return COL_1;
    }

    public String getCOL_2() {
        return COL_2;
    }

    public String getCOL_3() {
        return COL_3;
    }

    public String getCOL_4() {
        return COL_4;
    }

    public void setCOL_1(String col_1) {
        COL_1 = col_1;
    }

    public void setCOL_2(String col_2) {
        COL_2 = col_2;
    }

    public void setCOL_3(String col_3) {
        COL_3 = col_3;
    }

    public void setCOL_4(String col_4) {
        COL_4 = col_4;
    }

    public String getCOL_ID() {
        return COL_ID;
    }

    public void setCOL_ID(String col_id) {
        COL_ID = col_id;
    }

    /**
     * Compares COL_1 values as plain strings, so "A" sorts before "B". Any argument that is not a
     * TI4ColumnsDS throws ClassCastException, and a null COL_1 on this row throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Object object) {
        TI4ColumnsDS objectCompare = (TI4ColumnsDS) object;

        return COL_1.compareTo(objectCompare.getCOL_1());
    }
}
