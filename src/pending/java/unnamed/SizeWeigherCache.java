/*
 * LRU cache that weighs each ValueCache by its own getSize and hands removed values to the owner's
 * resource recycler.
 */
package unnamed;

public final class SizeWeigherCache extends LruCacheBase {
    public CacheListener owner;

    @Override
    public final int getSize(Object obj) {
        ValueCache cache = (ValueCache) obj;
        // A null value still counts as size 1.
        return cache == null ? 1 : cache.getSize();
    }

    @Override
    public final void onEntryRemoved(Object obj, Object obj2) {
        Digestible name = (Digestible) obj;
        ValueCache value = (ValueCache) obj2;
        CacheListener cacheListener = this.owner;
        // Nothing is recycled while owner is null, and a non-null owner must be a ResourceEngine.
        if (cacheListener != null && value != null) {
            ((ResourceEngine) cacheListener).resourceRecycler.recycle(value);
        }
    }

    public SizeWeigherCache(long j) {
        super(j);
    }
}
