/*
 * Callback with a start notice and a range change that carries from, to and a count.
 */
package unnamed;

public interface RangeChangeListener {
    void onStart();
    void onRangeChanged(int from, int to, int count);
}
