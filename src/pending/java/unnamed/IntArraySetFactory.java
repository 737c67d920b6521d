/*
 * Returns the set that Preconditions.intArraySet supplies, typed as a set of int arrays.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySetFactory {
    public static Set<int[]> emptyIntArraySet() {
        Set<int[]> set = Preconditions.intArraySet();
        return set;
    }
}
