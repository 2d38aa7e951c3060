// Stand-in for the framework's date exception: thrown by JADate on a text that is not a valid date.
package brisaren.globall.util;

public class JAException extends Exception {

    private static final long serialVersionUID = 1L;

    public JAException(String message) {
        super(message);
    }
}
