// Stand-in for the external IBAN converter: every conversion answers the expired flag "31" and no IBAN.
package ch.sic.ibantool;

/**
 * The converter cannot be had here. IBANConvert hands back the clearing it was given, an empty IBAN and the flag
 * "31" (converter expired) whatever the input, so the expiry of the converter always stays in force.
 */
public class Main {
    private static final String EXPIRED = "31";

    public StringBuffer Iban = new StringBuffer();
    public StringBuffer BCPC = new StringBuffer();
    public StringBuffer VFlag = new StringBuffer();

    public Main IBANConvert(StringBuffer bcpc, StringBuffer koze) {
        Main result = new Main();
        result.BCPC.append(bcpc == null ? "" : bcpc.toString());
        result.VFlag.append(EXPIRED);
        return result;
    }
}
