// Stand-in for the framework's mail client: no mail server, each mail becomes a text file in dir.outbox.
package brisaren.jade.smtp;

import brisaren.globall.db.BrisarenServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class JadeSmtpClient {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private JadeSmtpClient() {
    }

    /**
     * Plumbing: writes dir.outbox/mail-&lt;time&gt;-&lt;n&gt;.txt (To, Subject, Date, Attachments, blank line, body) and copies
     * each attachment beside it as mail-&lt;time&gt;-&lt;n&gt;-&lt;file name&gt;. Returns the mail file's path.
     */
    public static String sendMail(String to, String subject, String body, List<String> attachments) throws IOException {
        String dir = BrisarenServer.getSetting("dir.outbox");
        Path outbox = Paths.get(dir.isEmpty() ? "outbox" : dir);
        Files.createDirectories(outbox);
        LocalDateTime now = LocalDateTime.now();
        String base = "mail-" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS")) + "-"
                + COUNTER.incrementAndGet();
        StringBuilder names = new StringBuilder();
        if (attachments != null) {
            for (String a : attachments) {
                Path source = Paths.get(a);
                String copy = base + "-" + source.getFileName();
                if (Files.isRegularFile(source)) {
                    Files.copy(source, outbox.resolve(copy), StandardCopyOption.REPLACE_EXISTING);
                    names.append(names.length() > 0 ? ", " : "").append(copy);
                } else {
                    names.append(names.length() > 0 ? ", " : "").append(source.getFileName()).append(" (missing: ")
                            .append(a).append(')');
                }
            }
        }
        String text = "To: " + (to == null ? "" : to) + "\nSubject: " + (subject == null ? "" : subject) + "\nDate: "
                + now.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "\nAttachments: " + names + "\n\n"
                + (body == null ? "" : body);
        Path mail = outbox.resolve(base + ".txt");
        Files.writeString(mail, text, StandardCharsets.UTF_8);
        return mail.toString();
    }
}
