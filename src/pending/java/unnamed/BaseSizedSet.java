/*
 * Declares an abstract set whose size always comes from the subclass's count. Both constructors do
 * nothing.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Set;

public abstract class BaseSizedSet extends AbstractSet implements Set, ReadOnlyMarker {
    public BaseSizedSet() {
    }

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();

    public BaseSizedSet(int i) {
    }
}
