package brisaren.pyxis.externalfilters;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Donne les filtres externes d'un manager: les clés du fichier externalfilters/&lt;classe du manager&gt;.properties du
 * classpath sont les classes des filtres. Sans fichier, aucun filtre.
 */
public class TIExternalFilterProvider {

    public static Properties getFilters(Class<?> managerClass) {
        Properties filters = new Properties();
        try (InputStream in = TIExternalFilterProvider.class.getResourceAsStream("/externalfilters/"
                + managerClass.getName() + ".properties")) {
            if (in != null) {
                filters.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return filters;
    }
}
