/*
 * Map whose iteration follows insertion order. The values live in a HashMap delegate, and a
 * parallel key list records the order of first insertion. put appends a key only when it is new,
 * so replacing a value keeps the key's position, and remove drops the key from both structures.
 * The entry, key and value views are built over this map and its key list. Serialization writes
 * the default fields and then the delegate, and reading restores them in the same order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class InsertionOrderedMap extends DelegatingMap implements Serializable {

    private static final long serialVersionUID = 2728177751851003750L;

    /**
     * Holds one element per key, in first-insertion order. getValueAt and entrySet depend on it
     * matching the delegate's keys.
     */
    public final ArrayList keys;

    public InsertionOrderedMap() {
        super(0);
        this.delegate = new HashMap();
        this.keys = new ArrayList();
        // The delegate was just created empty, so this adds nothing.
        keys.addAll(this.delegate.keySet());
    }

    public final Object getValueAt(int index) {
        // The index follows insertion order; an index outside the key list throws.
        Object key = this.keys.get(index);
        return this.delegate.get(key);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // This must mirror writeObject, reading the default fields first and then the delegate
        // map.
        this.delegate = (Map) ois.readObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(this.delegate);
    }

    @Override
    public final void clear() {
        this.delegate.clear();
        this.keys.clear();
    }

    @Override
    public final Set entrySet() {
        return new OrderedEntrySet(this, this.keys);
    }

    @Override
    public final Set keySet() {
        return new MapKeySet(this);
    }

    @Override
    public final Object put(Object key, Object value) {
        Object obj;
        // An existing key keeps its place. For example, put a=1, b=2 and then a=3 prints as {a=3,
        // b=2}.
        if (this.delegate.containsKey(key)) {
            obj = this.delegate.put(key, value);
        } else {
            obj = this.delegate.put(key, value);
            this.keys.add(key);
        }
        return obj;
    }

    @Override
    public final void putAll(Map map) {
        // Entries are added in the argument's own iteration order.
        for (Map.Entry e : (Set<Map.Entry>) map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public final Object remove(Object key) {
        Object obj;
        if (this.delegate.containsKey(key)) {
            obj = this.delegate.remove(key);
            // Removing from the list is a linear search by equals.
            this.keys.remove(key);
        } else {
            obj = null;
        }
        return obj;
    }

    @Override
    public final String toString() {
        if (this.delegate.isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry e : (Iterable<Map.Entry>) entrySet()) {
            Object key = e.getKey();
            Object value = e.getValue();
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            // A map holding itself as a key or value prints a placeholder instead of recursing
            // into its own toString.
            if (key == this) {
                key = "(this Map)";
            }
            sb.append(key);
            sb.append('=');
            if (value == this) {
                value = "(this Map)";
            }
            sb.append(value);
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final Collection values() {
        return new OrderedValues(this);
    }
}
