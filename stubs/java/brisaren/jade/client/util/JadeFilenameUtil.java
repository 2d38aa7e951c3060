// Stand-in for the framework's file-name helper: unique and date suffixes for generated files.
package brisaren.jade.client.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public class JadeFilenameUtil {

    /** "name.ext" -> "name_<12 hex digits>.ext"; a suffix of that form already there is replaced. */
    public static String addOrReplaceFilenameSuffixUID(String filename) {
        String name = filename == null ? "" : filename;
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        String base = dot > slash ? name.substring(0, dot) : name;
        String ext = dot > slash ? name.substring(dot) : "";
        base = base.replaceFirst("_[0-9a-f]{12}$", "");
        return base + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ext;
    }

    /** "_yyyyMMdd" of today: files named with it are shared by all runs of one day. */
    public static String getDefaultFilenameSuffixDate() {
        return "_" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
