/*
 * Immutable holder for two booleans, set once by the constructor and read directly.
 */
package unnamed;

public final class FlagPair {
    public final boolean isEnabled;
    public final boolean isVisible;

    public FlagPair(boolean isEnabled, boolean isVisible) {
        this.isEnabled = isEnabled;
        this.isVisible = isVisible;
    }
}
