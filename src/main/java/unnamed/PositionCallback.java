/*
 * Callback that reports an index that has changed or has been reset.
 */
package unnamed;

public interface PositionCallback {
    void onIndexChanged(int index);

    void onIndexReset(int index);
}
