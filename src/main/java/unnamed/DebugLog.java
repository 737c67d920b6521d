package unnamed;

/**
 * String building helpers for debug messages.
 */
public final class DebugLog {

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}
