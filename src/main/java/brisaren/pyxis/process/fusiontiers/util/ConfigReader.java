package brisaren.pyxis.process.fusiontiers.util;

import brisaren.jade.client.util.JadeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class ConfigReader {
    /**
     * vrai si toutes les classes de fusion déclarées ont été trouvées
     */
    private static boolean allMergerClassesAreOk = true;

    /**
     * lit le fichier fusionTiersModules.properties présent dans l'application et retourne la liste des modules à
     * afficher
     * 
     * @return une liste d'objet <code>TITiersMerger</code> triée par module
     * @throws IOException
     *             si une exeption survient durant la lecture du fichier
     */
    public static List<TITiersMerger> readConfig() throws IOException {
        List<TITiersMerger> result = new ArrayList<TITiersMerger>();

        InputStream is = JadeUtil.getBrisarenInputStream("fusionTiersModules.properties");
        Properties wholeFile = new Properties();
        try {
            wholeFile.load(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        allMergerClassesAreOk = true;

        @SuppressWarnings("unchecked")
        Enumeration<String> allKeys = (Enumeration<String>) wholeFile.propertyNames();

        while (allKeys.hasMoreElements()) {
            String key = allKeys.nextElement();

            // A "<key>.label" entry holds the display label of another key. Skipping it here keeps
            // a label from being treated as a class name.
            if ((key == null) || key.endsWith(".label")) {
                continue;
            }

            String className = wholeFile.getProperty(key);
            // When no "<key>.label" entry exists, the key itself is shown as the label.
            String label = wholeFile.getProperty(key + ".label", key);

            TITiersMerger newMerger = new TITiersMerger(key, className, label);

            // The flag is reset at the start of each read, so it reports only the classes of the
            // latest read.
            allMergerClassesAreOk = allMergerClassesAreOk && newMerger.isMergerClassExists();
            result.add(newMerger);
        }

        // Properties gives its keys in no defined order. Sorting by idModule makes the list order
        // stable.
        Collections.sort(result);

        return result;
    }

    public static boolean isAllMergerClassesOk() {
        return allMergerClassesAreOk;
    }
}
