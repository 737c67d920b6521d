/*
 * Contract for tap handling: implementers respond to taps on the left side and on the right side.
 */
package unnamed;

public interface ReaderCallbacks {
    void onLeftTap();
    void onRightTap();
}
