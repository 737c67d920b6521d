package unnamed;

/**
 * The reader splash screen's close request: whether the closing is animated, and whether a close
 * was requested at all.
 */
public final class SplashState {
    public final boolean isAnimated;
    public final boolean isClosing;

    public SplashState(boolean isAnimated, boolean isClosing) {
        this.isAnimated = isAnimated;
        this.isClosing = isClosing;
    }
}
