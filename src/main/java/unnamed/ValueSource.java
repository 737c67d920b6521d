package unnamed;

/**
 * Supplies one value when asked.
 */
public interface ValueSource {
    Object getValue();
}
