/*
 * Gives set implementations value equality and hashing, computed through the subclass's size,
 * containsAll and iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public abstract class SetBase extends AbstractCollectionBase implements Set {
    public transient SetView cachedView;

    @Override
    public boolean equals(Object object) {
        // Sets are equal when they have the same size and containsAll succeeds; a null or
        // wrong-type exception from containsAll counts as unequal.
        if ((object != this) && !inspect(object)) {
            return false;
        }
        return true;
    }

    private boolean inspect(Object object) {
        if (object instanceof Set) {
            Set that = (Set<?>) object;
            try {
                return size() == that.size() && containsAll(that);
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums element hashes, with null counting as zero, so order does not matter: {1, 2} and
        // {2, 1} both give 3.
        int hash = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            hash = (hash + ((element != null) ? element.hashCode() : 0));
        }
        return hash;
    }
}
