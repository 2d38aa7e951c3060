// Stand-in for the framework's message catalogue: texts of pyxis-labels.properties, the key itself when missing.
package brisaren.jade.i18n;

import brisaren.globall.db.BrisarenServer;

import java.text.MessageFormat;
import java.util.Properties;

public class JadeI18n {
    private static final JadeI18n INSTANCE = new JadeI18n();
    private Properties messages;

    private JadeI18n() {
    }

    public static JadeI18n getInstance() {
        return INSTANCE;
    }

    /** The text of key (one French catalogue: language is not used), with {0}.. filled from args when given. */
    public String getMessage(String language, String key, Object[] args) {
        if (key == null) {
            return "";
        }
        String text = messages().getProperty(key);
        if (text == null) {
            return key;
        }
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }

    private synchronized Properties messages() {
        if (messages == null) {
            messages = BrisarenServer.properties("pyxis-labels.properties");
        }
        return messages;
    }
}
