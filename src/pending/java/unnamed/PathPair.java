/*
 * Immutable pairing of a cache key with an engine holder, kept as one value.
 */
package unnamed;

public final class PathPair {
    public final CacheKey first;
    public final EngineHolder second;

    public PathPair(CacheKey id, EngineHolder engineKey) {
        this.first = id;
        this.second = engineKey;
    }
}
