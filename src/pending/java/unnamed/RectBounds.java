/*
 * Mutable holder of left, right and top integer edges, all starting at zero.
 */
package unnamed;

public final class RectBounds extends RectBase {
    public int left;
    public int right;
    public int top;

    public RectBounds() {
    }
}
