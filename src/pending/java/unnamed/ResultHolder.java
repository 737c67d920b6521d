/*
 * Mutable holder that adds a single i31 result field to PairBase.
 */
package unnamed;

public final class ResultHolder extends PairBase {
    public i31 result;
}
