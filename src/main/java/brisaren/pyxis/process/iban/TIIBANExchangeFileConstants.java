package brisaren.pyxis.process.iban;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Layout of the IBAN exchange files: the export (TIListePaiementIBANInputProcess) writes a header line naming the
 * columns, then one line per payment address; the import (TIAdressePaiementUpdaterProcess) reads the file back once
 * the IBAN column is filled. A "banque" file (sent to a bank) starts with the control key of its line, an "interne"
 * file with the id of the payment address.
 */
public final class TIIBANExchangeFileConstants {

    public static final String FORMAT_BANQUE = "banque";
    public static final String FORMAT_INTERNE = "interne";

    /** First column of the header of each format, as the export writes it. */
    private static final String PREMIERE_COLONNE_BANQUE = "key";
    private static final String PREMIERE_COLONNE_INTERNE = "idAdressePmt";

    private static final String SEPARATEUR = ";";

    private TIIBANExchangeFileConstants() {
    }

    /**
     * Control key of a "banque" line: HMAC-SHA256 of the values (joined by line breaks, which no value holds) with
     * hashKey as secret, in hexadecimal. A line whose values were changed outside the module no longer matches it.
     * 
     * @param hashKey
     *            secret of the institution ("brisaren-" and its number)
     * @param values
     *            the values of the line the key protects, always in the same order
     * @return the key, 64 hexadecimal digits
     */
    public static String buildKey(String hashKey, String[] values) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(hashKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            text.append(i > 0 ? "\n" : "").append(values[i] == null ? "" : values[i]);
        }
        StringBuilder key = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            key.append(String.format("%02x", b));
        }
        return key.toString();
    }

    /**
     * @param header
     *            first line of the file
     * @return "banque" or "interne", from the first column of the header
     * @throws Exception
     *             when the header is none of the export's
     */
    public static String findFormatFromHeader(String header) throws Exception {
        String line = sansBom(header);
        if (line.startsWith(PREMIERE_COLONNE_BANQUE)) {
            return FORMAT_BANQUE;
        }
        if (line.startsWith(PREMIERE_COLONNE_INTERNE)) {
            return FORMAT_INTERNE;
        }
        throw new Exception("Format de fichier inconnu : [" + header + "]");
    }

    /**
     * The separator of a file is the character that follows the first column of its header: a file saved again by a
     * spreadsheet may come back with another one than the export's.
     * 
     * @param header
     *            first line of the file
     * @param format
     *            "banque" or "interne"
     * @return the separator, one character
     * @throws Exception
     *             when the header has no separator after its first column
     */
    public static String findSeparatorFromHeader(String header, String format) throws Exception {
        String premiere = FORMAT_BANQUE.equals(format) ? PREMIERE_COLONNE_BANQUE
                : FORMAT_INTERNE.equals(format) ? PREMIERE_COLONNE_INTERNE : null;
        String line = sansBom(header);
        if ((premiere != null) && line.startsWith(premiere) && (line.length() > premiere.length())) {
            char separateur = line.charAt(premiere.length());
            if (!Character.isLetterOrDigit(separateur) && (separateur != ' ')) {
                return String.valueOf(separateur);
            }
        }
        throw new Exception("Séparateur introuvable : [" + header + "]");
    }

    /**
     * @return the separator the export writes
     */
    public static String separator() {
        return SEPARATEUR;
    }

    private static String sansBom(String header) {
        if (header == null) {
            return "";
        }
        return header.startsWith("\uFEFF") ? header.substring(1) : header;
    }
}
