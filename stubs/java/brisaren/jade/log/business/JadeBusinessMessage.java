// Stand-in for the framework's business message: one message of the thread log (level 1 info .. 3 error, 4 fatal).
package brisaren.jade.log.business;

public class JadeBusinessMessage {
    private final int level;
    private final String messageId;

    /** Plumbing. messageId is a catalogue key or a plain text. */
    public JadeBusinessMessage(int level, String messageId) {
        this.level = level;
        this.messageId = messageId;
    }

    /** Plumbing. */
    public int getLevel() {
        return level;
    }

    /** Plumbing. */
    public String getMessageId() {
        return messageId;
    }
}
