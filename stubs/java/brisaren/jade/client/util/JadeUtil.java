// Stand-in for the framework's resource helper: opens a configuration resource from the classpath or dir.home.
package brisaren.jade.client.util;

import brisaren.jade.common.Jade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class JadeUtil {

    /** The resource from the classpath, else the file of that name under dir.home; FileNotFoundException if neither. */
    public static InputStream getBrisarenInputStream(String resource) throws IOException {
        String name = resource.startsWith("/") ? resource.substring(1) : resource;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl == null ? null : cl.getResourceAsStream(name);
        if (in == null) {
            in = JadeUtil.class.getClassLoader().getResourceAsStream(name);
        }
        if (in != null) {
            return in;
        }
        File f = new File(Jade.getInstance().getHomeDir(), name);
        if (f.isFile()) {
            return new FileInputStream(f);
        }
        throw new FileNotFoundException(resource + " (neither on the classpath nor in " + Jade.getInstance().getHomeDir() + ")");
    }
}
