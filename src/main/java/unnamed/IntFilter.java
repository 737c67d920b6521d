package unnamed;

/**
 * Tests an int value.
 */
public interface IntFilter {
    /**
     * @param value the input to be tested
     * @return if the tested condition is true
     */
    boolean test(int value);
}
