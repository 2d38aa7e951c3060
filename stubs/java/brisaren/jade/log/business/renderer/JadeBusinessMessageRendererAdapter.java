// Stand-in for the framework's message renderer: turns thread-log messages into text.
package brisaren.jade.log.business.renderer;

import brisaren.jade.log.business.JadeBusinessMessage;

public interface JadeBusinessMessageRendererAdapter {
    String render(JadeBusinessMessage[] messages, String language);
}
