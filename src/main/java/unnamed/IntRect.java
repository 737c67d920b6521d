/*
 * Mutable box of four integer edges, each zero after construction.
 */
package unnamed;

public final class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public IntRect() {
    }
}
