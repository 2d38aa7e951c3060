// Stand-in for the framework's document exception: raised by the row hooks of a document process.
package brisaren.framework.printing.itext.exception;

public class FWIException extends Exception {
    private static final long serialVersionUID = 1L;

    public FWIException(String message) {
        super(message);
    }
}
