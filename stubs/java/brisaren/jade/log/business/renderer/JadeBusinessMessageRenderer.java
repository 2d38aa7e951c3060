// Stand-in for the framework's renderer registry: its default renderer writes one translated message a line.
package brisaren.jade.log.business.renderer;

import brisaren.jade.i18n.JadeI18n;
import brisaren.jade.log.business.JadeBusinessMessage;

public class JadeBusinessMessageRenderer {
    private static final JadeBusinessMessageRenderer INSTANCE = new JadeBusinessMessageRenderer();

    private static final JadeBusinessMessageRendererAdapter DEFAULT = (messages, language) -> {
        StringBuilder b = new StringBuilder();
        if (messages != null) {
            for (JadeBusinessMessage m : messages) {
                if (m != null) {
                    b.append(b.length() > 0 ? "\n" : "")
                            .append(JadeI18n.getInstance().getMessage(language, m.getMessageId(), null));
                }
            }
        }
        return b.toString();
    };

    private JadeBusinessMessageRenderer() {
    }

    public static JadeBusinessMessageRenderer getInstance() {
        return INSTANCE;
    }

    public JadeBusinessMessageRendererAdapter getDefaultAdapter() {
        return DEFAULT;
    }
}
