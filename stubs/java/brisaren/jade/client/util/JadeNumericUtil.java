// Stand-in for the framework's numeric helpers: tests for an empty or zero number text.
package brisaren.jade.client.util;

public class JadeNumericUtil {

    public static boolean isEmptyOrZero(String s) {
        return JadeStringUtil.isIntegerEmpty(s);
    }
}
