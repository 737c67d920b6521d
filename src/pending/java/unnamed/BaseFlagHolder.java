/*
 * Declares an abstract holder that passes null to its base and defines zero default flags.
 */
package unnamed;

public abstract class BaseFlagHolder extends BaseHolder {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        Integer.numberOfLeadingZeros(31);
    }

    protected BaseFlagHolder() {
        super(null);
    }
}
