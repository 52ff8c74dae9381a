/*
 * A runtime exception that can carry a wrapped exception, whose class name and message getMessage
 * appends to its own.
 */
package unnamed;

public class NestedRuntimeException extends RuntimeException {

    private Exception cause;

    public NestedRuntimeException(String msg) {
        super(msg);
    }

    public NestedRuntimeException(String msg, Exception cause) {
        this(msg);
        this.cause = cause;
    }

    public String getMessage() {
    	String s = super.getMessage();
    	// Without a cause, only the plain message is returned.
    	if (cause != null) {
    		s += ("\nNested Exception :: " + cause.getClass().getName() + " - " + cause.getMessage());
    	}
    	return s;
    }
}
