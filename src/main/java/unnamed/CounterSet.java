/*
 * Holds three mutable int values and has no behavior of its own.
 */
package unnamed;

public final class CounterSet {
    public int firstValue;
    public int secondValue;
    public int thirdValue;
}
