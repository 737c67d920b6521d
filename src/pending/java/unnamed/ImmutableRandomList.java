/*
 * Base for immutable lists that also declare random access, passing false upward.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class ImmutableRandomList extends AbstractImmutableList implements RandomAccess, ListContract {
    protected ImmutableRandomList() {
        super(false);
    }
}
