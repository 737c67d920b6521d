/*
 * Immutable lower and upper Integer bounds, plus one mutable flag that starts false.
 */
package unnamed;

public final class BoundsPair {
    public final Integer lower;
    public Boolean flag;
    public final Integer upper;

    public BoundsPair(Integer lower, Integer upper) {
        this.flag = Boolean.FALSE;
        this.lower = lower;
        this.upper = upper;
    }
}
