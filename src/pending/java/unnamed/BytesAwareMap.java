/*
 * Insertion-ordered map that can be frozen, and that compares and hashes byte-array values by
 * content instead of by identity. A mutable flag, checked by the clear, put, putAll and remove
 * overrides, makes the shared EMPTY instance read-only. put and putAll also reject null keys and
 * values before storing. equals accepts any Map of the same size whose entries match, using
 * Arrays.equals for byte-array pairs. hashCode sums per-entry hashes built with hashOf, so
 * content-equal arrays hash alike.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class BytesAwareMap<K, V> extends LinkedHashMap<K, V> {

    public static final BytesAwareMap EMPTY = new BytesAwareMap();

    public boolean mutable;

    static {
        // Set in a static block because the constructor sets mutable to true; after this, clear,
        // put, putAll or remove on EMPTY throws UnsupportedOperationException.
        EMPTY.mutable = false;
    }

    public BytesAwareMap() {
        this.mutable = true;
    }

    public BytesAwareMap(Map<K, V> m) {
        super(m);
        this.mutable = true;
    }

    public static int hashOf(Object x) {
        if (x instanceof byte[]) {
            byte[] bytes = (byte[]) x;
            Charset charset = ProtoUtil.UTF_8;
            // The hash starts from the array length and folds in each signed byte with factor 31.
            // For example, bytes {1, 2} give (2*31+1)*31+2 = 1955. A result of 0 is replaced by 1.
            int h = bytes.length;
            for (int i = 0; i < bytes.length; i++) {
                h = h * 31 + bytes[i];
            }
            return h == 0 ? 1 : h;
        } else {
            // Any other object uses its own hashCode, so a null argument throws
            // NullPointerException here.
            return x.hashCode();
        }
    }

    public final void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        checkMutable();
        super.clear();
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        // An empty map returns the immutable empty set instead of its live entry view.
        return isEmpty() ? Collections.<Map.Entry<K, V>>emptySet() : super.entrySet();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final boolean equals(Object object) {
        if (object instanceof Map) {
            Map<K, V> other = (Map<K, V>) object;
            boolean result = true;
            if (this != other) {
                if (this.size() == other.size()) {
                    for (Map.Entry<K, V> entry : this.entrySet()) {
                        if (other.containsKey(entry.getKey())) {
                            Object thatValue = other.get(entry.getKey());
                            Object thisValue = entry.getValue();

                            // Byte arrays on both sides are compared by content. Other values go
                            // through equals, which for arrays matches only the same instance.
                            if (thisValue instanceof byte[] && thatValue instanceof byte[]) {
                                if (!Arrays
                                        .equals((byte[]) thisValue, (byte[]) thatValue)) {
                                    result = false;
                                    break;
                                }
                            } else if (!thisValue.equals(thatValue)) {
                                result = false;
                                break;
                            }
                        } else {
                            result = false;
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }

            if (result) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            // Each entry adds key hash XOR value hash, and addition makes the total independent of
            // entry order.
            result += hashOf(entry.getKey()) ^ hashOf(entry.getValue());
        }
        return result;
    }

    @Override
    public final V put(K k, V v) {
        checkMutable();

        Charset charset = ProtoUtil.UTF_8;
        // Calling getClass on the key and value acts as a null check: a null argument throws
        // NullPointerException before anything is stored.
        k.getClass();
        v.getClass();

        return super.put(k, v);
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> m) {
        checkMutable();
        // All keys and values are checked before super.putAll, so one null rejects the whole batch
        // and leaves the map unchanged.
        for (K key : m.keySet()) {
            Charset charset = ProtoUtil.UTF_8;
            key.getClass();
            V value = m.get(key);
            value.getClass();
        }
        super.putAll(m);
    }

    @Override
    public final V remove(Object o) {
        checkMutable();
        return super.remove(o);
    }

}
