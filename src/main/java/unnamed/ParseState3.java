/*
 * Plain mutable state holder with scalar counters, a float weight and fixed-size arrays. Seven of
 * the arrays have eight slots and values has 23. Nothing here checks bounds or keeps the fields
 * consistent with each other.
 */
package unnamed;

public final class ParseState3 {
    public int count;
    public int depth;
    public int end;
    public float weight;
    public int start;
    public final int[] keys = new int[8];
    public final int[] values = new int[23];
    public final int[] types = new int[8];
    public final int[] offsets = new int[8];
    public final String[] names = new String[8];
    public final boolean[] nullable = new boolean[8];
    public final boolean[] required = new boolean[8];
    public final int[] sizes = new int[8];
    public boolean hasValue;
}
