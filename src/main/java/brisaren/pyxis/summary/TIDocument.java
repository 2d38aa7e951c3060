package brisaren.pyxis.summary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Un modèle de document de la vue globale (configuration de TIOfficeSummary): le fichier du modèle (.ott ou .dot), le
 * nom affiché et les signets à remplir, chacun avec sa valeur où les variables ${...} du tiers sont remplacées.
 */
public class TIDocument {

    private Map bookmarks = new LinkedHashMap();
    private String modelFile = "";
    private String modelName = "";

    /**
     * @return signet -> valeur (String -> String), dans l'ordre de la configuration
     */
    public Map getBookmarks() {
        return bookmarks;
    }

    public String getModelFile() {
        return modelFile;
    }

    public String getModelName() {
        return modelName;
    }

    public void setBookmarks(Map bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void setModelFile(String modelFile) {
        this.modelFile = modelFile;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
