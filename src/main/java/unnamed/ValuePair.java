/*
 * Immutable pair of an int index and a float weight.
 */
package unnamed;

public final class ValuePair {
    public final float weight;
    public final int index;

    public ValuePair(int index, float weight) {
        this.weight = weight;
        this.index = index;
    }
}
