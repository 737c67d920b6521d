/*
 * A Callable that yields a fresh empty ArrayList, presized to 16, on every call, so each caller
 * gets its own list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ListFactory implements Callable {
    public final int initialCapacity;

    public ListFactory() {
        this.initialCapacity = 16;
    }

    @Override
    public final Object call() {
        return new ArrayList(this.initialCapacity);
    }
}
