/*
 * Holds the rendered result of one summary module: a list of TISummaryInfo entries plus the title,
 * style, size, module name, item limit and four cardinal text parts the container copies from the
 * module. Only code in the same package can create one or add entries, while any caller can read
 * them by index together with the display fields.
 */
package brisaren.pyxis.summary;

import java.util.ArrayList;
import java.util.List;

public class TISummary {
    /**
     * Created empty by the constructor, so it is never null for count or index access.
     */
    private List elements = null;
    private int maxHorizontalItems = 0;
    private String title = "";
    private String urlTitle = "";
    private String style = "";
    /**
     * Stores the enum's numeric value (3 for BIG) instead of the enum itself; the container
     * overwrites it from each module.
     */
    private int moduleSize = ITIBaseSummarizable.PY_VG_MODULE_SIZE.BIG.getValue();
    private String moduleName = "";
    /**
     * The four cardinal parts stay empty unless the module implements ITICardinalSummary.
     */
    private String north = "";
    private String south = "";
    private String east = "";
    private String west = "";

    TISummary() {
        this.elements = new ArrayList();
    }

    public int countElements() {
        return this.elements.size();
    }

    /**
     * A null array adds nothing, but null entries inside a non-null array are added as they are.
     */
    void addElements(TISummaryInfo[] someElements) {
        if (someElements != null) {
            for (int i = 0; i < someElements.length; i++) {
                this.elements.add(someElements[i]);
            }
        }
    }

    /**
     * A null entry is ignored, so countElements only grows for real entries.
     */
    void addElement(TISummaryInfo someElement) {
        if (someElement != null) {
            this.elements.add(someElement);
        }
    }

    /**
     * Index must be in 0..countElements()-1; anything else throws IndexOutOfBoundsException from
     * the list.
     */
    public TISummaryInfo getElementAt(int i) {
        return (TISummaryInfo) this.elements.get(i);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMaxHorizontalItems() {
        return maxHorizontalItems;
    }

    public void setMaxHorizontalItems(int maxHorizontalItems) {
        this.maxHorizontalItems = maxHorizontalItems;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getNorth() {
        return this.north;
    }

    public void setNorth(String north) {
        this.north = north;
    }

    public String getSouth() {
        return this.south;
    }

    public void setSouth(String south) {
        this.south = south;
    }

    public String getEast() {
        return this.east;
    }

    public void setEast(String east) {
        this.east = east;
    }

    public String getWest() {
        return this.west;
    }

    public void setWest(String west) {
        this.west = west;
    }

    public void setModuleSize(int moduleSize) {
        this.moduleSize = moduleSize;
    }

    public int getModuleSize() {
        return moduleSize;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    /**
     * The container stores the module's fully qualified class name here.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
