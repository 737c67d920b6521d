package unnamed;

/**
 * A screen part that sees Back presses before its host; returns true when it handled the press.
 */
public interface BackHandler {
    boolean onBackPressed();
}
