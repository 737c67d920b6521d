package unnamed;

/**
 * Supplies one Value when asked.
 */
public interface ValueSource {
    Value getValue();
}
