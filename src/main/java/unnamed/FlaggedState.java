/*
 * Mutable holder that pairs a locked flag, false at first, with a long-keyed sparse array.
 */
package unnamed;

public final class FlaggedState {
    public boolean locked = false;
    public final LongKeySparseArray state = new LongKeySparseArray();
}
