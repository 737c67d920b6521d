/*
 * Records suppressed throwables per throwable in a concurrent map keyed by weak references, so an
 * entry can be removed once its throwable is collected. Each addSuppressed call first drains the
 * reference queue to remove entries for collected throwables, then finds or creates the list for
 * the throwable and appends the exception. Lists are Vectors, so appends to the same list are
 * synchronized, and duplicates are kept.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableSuppressionRecorder extends SuppressionBase {
    public final WeakCache cache = new WeakCache(1);

    @Override
    public final void addSuppressed(Throwable throwable, Throwable exception) {
        // A throwable may not suppress itself, which is rejected with IllegalArgumentException.
        if (exception == throwable) {
            throw new IllegalArgumentException("Self suppression is not allowed.", exception);
        }
        WeakCache weakCache = this.cache;
        ReferenceQueue referenceQueue = weakCache.queue;
        Reference poll = referenceQueue.poll();
        while (true) {
            ConcurrentHashMap concurrentHashMap = weakCache.map;
            // Each polled reference is a cleared key, and removing it drops the list stored for a
            // collected throwable.
            if (poll != null) {
                concurrentHashMap.remove(poll);
                poll = referenceQueue.poll();
            } else {
                // The lookup key is built without a queue, so only keys actually stored in the map
                // register with the queue.
                List list = (List) concurrentHashMap.get(new WeakKey(throwable, null));
                if (list == null) {
                    list = new Vector(2);
                    // putIfAbsent settles races: if another thread stored a list first, that list
                    // is used and the new Vector is dropped, so all exceptions for one throwable
                    // land in a single list.
                    List list2 = (List) concurrentHashMap.putIfAbsent(new WeakKey(throwable, referenceQueue), list);
                    if (list2 != null) {
                        list = list2;
                    }
                }
                list.add(exception);
                return;
            }
        }
    }
}
