package unnamed;

// Map that caches its hash code and resets it on every modification
public final class HashCachingMap extends IndexedMap {

        // Cached hash code; 0 means not yet computed
        public int cachedHash;

        @Override
        public final int hashCode() {
            // 0 doubles as "not computed", so a map whose real hash is 0 recomputes on every call.
            if (this.cachedHash == 0) {
                this.cachedHash = super.hashCode();
            }
            return this.cachedHash;
        }

        @Override
        public final void clear() {
            // Every mutating override clears the cache before delegating. A new mutator that
            // skipped this would leave a stale hash.
            this.cachedHash = 0;
            super.clear();
        }

        @Override
        public final Object remove(int index) {
            this.cachedHash = 0;
            return super.remove(index);
        }

        @Override
        public final Object set(int index, Object element) {
            this.cachedHash = 0;
            return super.set(index, element);
        }

        @Override
        public final void fillFrom(IndexedMapBase other) {
            this.cachedHash = 0;
            super.fillFrom(other);
        }

        @Override
        public final Object put(Object key, Object value) {
            this.cachedHash = 0;
            return super.put(key, value);
        }

}
