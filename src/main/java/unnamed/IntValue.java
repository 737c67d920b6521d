/*
 * Mutable holder for a single int, which starts at zero.
 */
package unnamed;

public final class IntValue {
    public int value;
}
