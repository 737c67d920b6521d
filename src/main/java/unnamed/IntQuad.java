/*
 * Mutable holder of four public int fields, each starting at zero.
 */
package unnamed;

public final class IntQuad {
    public int first = 0;
    public int second = 0;
    public int third = 0;
    public int fourth = 0;
}
