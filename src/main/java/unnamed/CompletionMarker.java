/*
 * Single-constant enum used as a completion marker with fixed text.
 */
package unnamed;

public enum CompletionMarker {
    COMPLETE;

    @Override
    public final String toString() {
        return "NotificationLite.Complete";
    }
}
