// Stand-in for the framework's file helper class: only its class object is used, as a log source.
package brisaren.jade.client.util;

public class JadeFileUtil {
}
