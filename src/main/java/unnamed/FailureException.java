/*
 * Checked exception carrying a message plus a separately assigned public cause field that
 * printCause reads.
 */
package unnamed;

public final class FailureException extends Exception {
    public Throwable cause;

    public final void printCause() {
        // The cause field has to be set before this call, since it is dereferenced without a null
        // check.
        Throwable cause = this.cause;
        cause.toString();
        if (cause.getMessage() != null) {
            cause.getMessage();
        }
    }

    public FailureException(String message) {
        super(message);
    }
}
