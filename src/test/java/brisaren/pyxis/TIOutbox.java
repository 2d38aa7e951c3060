package brisaren.pyxis;

import brisaren.globall.db.BrisarenServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads the mails that processes write into the outbox folder (dir.outbox), waiting for those of background processes.
 */
public class TIOutbox {

    /** A unique address, so that a test finds its own mail. */
    public static String address(String name) {
        return name + "-" + System.nanoTime() + "@test.local";
    }

    /** Runs the screen (pairs: name, value...) with an eMailAddress of its own: the mail it sends. */
    public static String run(String userAction, String... pairs) throws Exception {
        String to = address("screen");
        TIScreen.run(userAction, TIScreen.plus(pairs, "eMailAddress", to));
        return mail(to);
    }

    /** The text of the mail sent to this address, waiting up to 30 s; fails when none comes. */
    public static String mail(String to) throws Exception {
        return mail(to, "");
    }

    /** The text of the mail sent to this address that holds the part, waiting up to 30 s; fails when none comes. */
    public static String mail(String to, String part) throws Exception {
        Path outbox = Paths.get(BrisarenServer.getSetting("dir.outbox"));
        for (int i = 0; i < 300; i++) {
            if (Files.isDirectory(outbox)) {
                try (DirectoryStream<Path> mails = Files.newDirectoryStream(outbox, "mail-*.txt")) {
                    for (Path mail : mails) {
                        String text = Files.readString(mail, StandardCharsets.UTF_8);
                        if (text.startsWith("To: " + to + "\n") && text.contains(part)) {
                            // read again once written to the end
                            Thread.sleep(200);
                            return Files.readString(mail, StandardCharsets.UTF_8);
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no mail to " + to);
    }

    /** The text of the mail, then the text of each of its attachments. */
    public static String withAttachments(String mail) throws Exception {
        StringBuilder all = new StringBuilder(mail);
        for (String name : names(mail).split(", ")) {
            if (!name.isBlank()) {
                all.append('\n').append(Files.readString(Paths.get(BrisarenServer.getSetting("dir.outbox"), name),
                        StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }

    /** The text of the first attachment of a mail (the copy beside it in the outbox). */
    public static String attachment(String mail) throws Exception {
        return Files.readString(attachmentPath(mail), StandardCharsets.UTF_8);
    }

    public static Path attachmentPath(String mail) {
        String names = names(mail);
        if (names.isEmpty()) {
            throw new AssertionError("no attachment:\n" + mail);
        }
        return Paths.get(BrisarenServer.getSetting("dir.outbox"), names.split(", ")[0]);
    }

    private static String names(String mail) {
        int start = mail.indexOf("\nAttachments: ") + "\nAttachments: ".length();
        return mail.substring(start, mail.indexOf('\n', start));
    }
}
