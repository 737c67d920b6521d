/*
 * Keeps key/value nodes in a doubly linked list and finds keys by a linear equals scan. Every
 * iterator comes from iterator(), which records it in a weak registry so that removals can be
 * reported to it. removeNode notifies the registered iterators before unlinking the node, so they
 * see it while its links are still intact. equals, hashCode and toString all walk the list through
 * iterator(), so each of them also registers an iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class EntryLinkedMap implements Iterable {
    /**
     * Weak keys let iterators that are no longer referenced drop out without explicit removal.
     */
    public final WeakHashMap iteratorRegistry;
    public MapNode head;
    public MapNode tail;
    /**
     * Decremented by removeNode and compared first in equals.
     */
    public int size;

    public EntryLinkedMap() {
        this.iteratorRegistry = new WeakHashMap<>();
        this.size = 0;
    }

    /**
     * Scans from head and returns the first node whose key equals the argument, or null when none
     * does; the cost grows linearly with list length.
     */
    public MapNode findNode(Object key) {
        MapNode currentNode;

        MapNode headNode = this.head;
        boolean matchesKey = false;
        currentNode = headNode;
        while (currentNode != null) {
            if (currentNode.key.equals(key)) {
                matchesKey = true;
                break;
            }
            currentNode = currentNode.next;
        }
        if (!matchesKey) {
            currentNode = null;
        }
        return currentNode;
    }

    /**
     * Returns the removed value, or null when the key is absent, which cannot be told apart from a
     * stored null value.
     */
    public Object removeNode(Object key) {
        MapNode node = this.findNode(key);
        if (node == null) {
            return null;
        }

        this.size--;

        // Live iterators are told about the removal so they can step past the node
        WeakHashMap listeners = this.iteratorRegistry;
        if (!listeners.isEmpty()) {
            for (NodeRemovalListener listener : (Set<NodeRemovalListener>) listeners.keySet()) {
                listener.onNodeRemoved(node);
            }
        }

        // Unlinking joins the neighbours to each other, or moves head or tail at an end; removing
        // the only node leaves both null.
        MapNode prev = node.prev;
        if (prev != null) {
            prev.next = node.next;
        } else {
            this.head = node.next;
        }

        MapNode next = node.next;
        if (next != null) {
            next.prev = prev;
        } else {
            this.tail = prev;
        }

        node.next = null;
        node.prev = null;
        return node.value;
    }

    /**
     * Equal only to another EntryLinkedMap of the same size whose entries are pairwise equal in
     * list order.
     */
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EntryLinkedMap)) {
            return false;
        }
        EntryLinkedMap other2 = (EntryLinkedMap) other;
        if (this.size != other2.size) {
            return false;
        }
        Iterator myIterator = this.iterator();
        Iterator otherIterator = other2.iterator();
        while (true) {
            EntryIterator castIterator = (EntryIterator) myIterator;
            EntryIterator myEntries = castIterator;
            if (!myEntries.hasNext()) {
                break;
            }
            EntryIterator otherIterator2 = (EntryIterator) otherIterator;
            EntryIterator entryIterator = otherIterator2;
            if (!entryIterator.hasNext()) {
                break;
            }
            Object myEntry = myEntries.next();
            Object otherEntry = entryIterator.next();
            if (myEntry == null && otherEntry != null) {
                return false;
            }
            if (myEntry != null && !myEntry.equals(otherEntry)) {
                return false;
            }
        }
        return !((EntryIterator) myIterator).hasNext() && !((EntryIterator) otherIterator).hasNext();
    }


    /**
     * Sums the entry hash codes, so an empty map hashes to 0 and the result does not depend on
     * order.
     */
    public final int hashCode() {
        Iterator iterator = this.iterator();
        int total = 0;
        while (true) {
            EntryIterator castIterator = (EntryIterator) iterator;
            EntryIterator entries = castIterator;
            if (!entries.hasNext()) {
                return total;
            }
            total += entries.next().hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        // Each call creates an iterator bounded by the current head and tail and registers it
        // before returning it.
        MapNode headNode = this.head;
        MapNode tailNode = this.tail;
        Map map = this.iteratorRegistry;

        EntryIterator entryIterator = new EntryIterator(headNode, tailNode, 0);
        map.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }

    /**
     * An empty map gives "[]"; otherwise entries are joined with ", " between them.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator iterator = this.iterator();
        while (true) {
            EntryIterator nodeIterator = (EntryIterator) iterator;
            EntryIterator nodeIterator2 = nodeIterator;
            if (!nodeIterator2.hasNext()) {
                break;
            }
            sb.append(nodeIterator2.next().toString());
            if (nodeIterator2.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
