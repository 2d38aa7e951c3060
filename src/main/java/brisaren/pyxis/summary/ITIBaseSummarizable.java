/*
 * Declares the display settings each summary module exposes to the container, which reads them
 * after the module supplies its content and copies them into the matching TISummary fields; the
 * module size enum maps BIG, MEDIUM and SMALL to 3, 2 and 1.
 */
package brisaren.pyxis.summary;

public interface ITIBaseSummarizable {

    public void setIcon(String icon);

    public String getIcon();

    public void setTitle(String string);

    public String getTitle();

    public String getUrlTitle();

    public void setUrlTitle(String string);

    public String getStyle();

    public void setStyle(String style);

    public int getMaxHorizontalItems();

    public String getElement();

    public void setElement(String string);

    public static enum PY_VG_MODULE_SIZE {
        BIG(3),
        MEDIUM(2),
        SMALL(1);
        private final int moduleSize;

        private PY_VG_MODULE_SIZE(int size) {
            moduleSize = size;
        }

        public int getValue() {
            return moduleSize;
        }

    }

    public void setModuleSize(PY_VG_MODULE_SIZE moduleSize);

    public PY_VG_MODULE_SIZE getModuleSize();

}
