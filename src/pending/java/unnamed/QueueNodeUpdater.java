/*
 * Lock-based node updates for BundleUtils: plain writes to a ThreadOwner's next and thread fields,
 * and compare-and-set on a QueueNode's item, next and state fields. Each compare-and-set holds the
 * node's monitor while it checks and writes.
 */
package unnamed;

public final class QueueNodeUpdater extends BundleUtils {
    @Override
    public final void putNext(ThreadOwner threadOwner, ThreadOwner next) {
        // Unsynchronized write that takes no lock, unlike the cas methods.
        threadOwner.next = next;
    }

    @Override
    public final void putThread(ThreadOwner threadOwner, Thread thread) {
        threadOwner.thread = thread;
    }

    @Override
    public final boolean casItem(QueueNode queueNode, Object item, Object itemNew) {
        // Compares by reference under the lock and returns false without writing when the current
        // item is not the expected one.
        synchronized (queueNode) {
            if (queueNode.item != item) {
                return false;
            }
            queueNode.item = itemNew;
        }
        return true;
    }

    @Override
    public final boolean casNext(QueueNode queueNode, ThreadOwner threadOwnerOld, ThreadOwner threadOwnerNew) {
        synchronized (queueNode) {
            if (queueNode.next != threadOwnerOld) {
                return false;
            }
            queueNode.next = threadOwnerNew;
        }
        return true;
    }

    @Override
    public final boolean casState(QueueNode queueNode, NodeState stateOld) {
        // The target state is fixed, so this can only move a node from stateOld to DEFAULT.
        NodeState stateNew = NodeState.DEFAULT;
        synchronized (queueNode) {
            if (queueNode.state != stateOld) {
                return false;
            }
            queueNode.state = stateNew;
        }
        return true;
    }
}
