// Stand-in for the framework's file-system facade: copies between jdbc://<schema>/<name> (folder dir.filestore) and file://.
package brisaren.jade.fs;

import brisaren.globall.db.BrisarenServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class JadeFsFacade {

    /** Copies a file, replacing the target; the target's folders are created. */
    public static void copyFile(String from, String to) throws Exception {
        Path source = path(from);
        Path target = path(to);
        if (!Files.isRegularFile(source)) {
            throw new Exception("File not found: " + from + " (" + source + ")");
        }
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
    }

    /** jdbc://<schema>/<name> -> dir.filestore/<name>; file://<path> -> <path>; anything else is a plain path. */
    private static Path path(String uri) throws Exception {
        if (uri == null || uri.isBlank()) {
            throw new Exception("No file given");
        }
        if (uri.startsWith("jdbc://")) {
            String rest = uri.substring("jdbc://".length());
            int slash = rest.indexOf('/');
            String name = slash < 0 ? rest : rest.substring(slash + 1);
            String store = BrisarenServer.getSetting("dir.filestore");
            Path dir = Paths.get(store.isEmpty() ? "." : store).normalize();
            Path p = dir.resolve(name).normalize();
            if (name.isEmpty() || !p.startsWith(dir)) {
                throw new Exception("Invalid file name: " + uri);
            }
            return p;
        }
        return Paths.get(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
    }
}
