/*
 * Keeps entries in an insertion-ordered linked list whose head, tail and size come from
 * LinkedEntryMap, plus a HashMap index from key to node so lookups skip walking the list.
 * putIfAbsent appends new nodes at the tail and indexes them; remove calls the superclass remove,
 * then drops the key from the index.
 */
package unnamed;

import java.util.HashMap;

public final class LinkedCache extends LinkedEntryMap {
    public final HashMap<Object, LinkedEntry> entries;

    public LinkedCache() {
        entries = new HashMap<>();
    }

    @Override
    public final LinkedEntry getEntry(Object capability) {
        return entries.get(capability);
    }

    @Override
    public final Object remove(Object entry) {
        Object oldValue = super.remove(entry);
        entries.remove(entry);
        return oldValue;
    }

    /**
     * Returns the existing value unchanged if the key is present, else null; a stored null value
     * is therefore indistinguishable from a fresh insert.
     */
    public final Object putIfAbsent(Object key, Object obj) {
        LinkedEntry existingElement = getEntry(key);
        if (existingElement != null) {
            return existingElement.value;
        }

        // append the new entry at the tail of the linked list
        LinkedEntry newElement = new LinkedEntry(key, obj);
        size++;
        LinkedEntry last = this.tail;
        if (last == null) {
            head = newElement;
            this.tail = newElement;
        } else {
            last.next = newElement;
            newElement.previous = last;
            this.tail = newElement;
        }
        this.entries.put(key, newElement);
        return null;
    }
}
