/*
 * Keeps a memoized hash code for an ArrayMap. The hash is computed on the first hashCode call, and
 * every overridden mutator zeroes it before delegating, so the next call recomputes it.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

// Map that caches its hash code and resets it on every modification
public final class HashCachingMap extends ArrayMap {

        // Cached hash code; 0 means not yet computed
        public int cachedHash;

        @Override
        public final int hashCode() {
            // Zero means "not computed", so a map whose real hash is 0, such as an empty map, is
            // recomputed on every call.
            if (this.cachedHash == 0) {
                this.cachedHash = super.hashCode();
            }
            return this.cachedHash;
        }

        @Override
        public final void clear() {
            // The cache is reset before delegating, so it is already cleared if the super call
            // throws.
            this.cachedHash = 0;
            super.clear();
        }

        @Override
        public final Object removeAt(int index) {
            this.cachedHash = 0;
            return super.removeAt(index);
        }

        @Override
        public final Object setValueAt(int index, Object element) {
            this.cachedHash = 0;
            return super.setValueAt(index, element);
        }

        @Override
        public final void putAll(SimpleArrayMap other) {
            this.cachedHash = 0;
            super.putAll(other);
        }

        @Override
        public final Object put(Object key, Object value) {
            this.cachedHash = 0;
            return super.put(key, value);
        }

}
