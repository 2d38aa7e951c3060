/*
 * Lets a module receive the container's map of ${...} placeholders to tiers values.
 */
package brisaren.pyxis.summary;

import java.util.Map;

public interface ITISummaryVariablesAware {

    public void setVariables(Map variables);

}
