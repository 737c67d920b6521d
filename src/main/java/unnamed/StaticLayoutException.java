/*
 * Checked exception that wraps a StaticLayout initialization failure, adding the cause's message.
 */
package unnamed;

public final class StaticLayoutException extends Exception {

    public StaticLayoutException(Exception cause) {
        super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
    }
}
