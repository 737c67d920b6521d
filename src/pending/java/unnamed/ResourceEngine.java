/*
 * Loads resources by key through four tiers: the weakly held active set, then the size-tracked
 * cache, then an in-flight job for the same key, and finally a new job built by the two pooled
 * factories. The engine is the listener of the active set, the cache and each finished resource. A
 * completed job therefore moves its resource into the active set, and a released resource leaves
 * the active set for the cache or the recycler. A cache hit removes the entry before activating
 * it. load and both callbacks are synchronized on the engine.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class ResourceEngine implements EngineJobListener, CacheListener, ResourceListener {
    /**
     * Read once when the class loads; when false, the timing blocks in load are skipped.
     */
    public static final boolean loggingEnabled = Log.isLoggable("Engine", Log.VERBOSE);
    public final CharBuffer activeResources;
    public final BoundedQueue jobPool;
    public final SizeWeigherCache cache;
    public final CleanupCallback jobMap;
    public final ReaderBootstrap decodeJobFactory;
    public final ResourceFactory resourceFactory;
    public final FlexibleCallback resourceRecycler;

    public ResourceEngine(SizeWeigherCache cache, DelegatingHandler remoteCallback,
                          AnimationExecutor animationExecutor, AnimationExecutor animationExecutor1,
                          AnimationExecutor animationExecutor2, AnimationExecutor animationExecutor3) {
        this.cache = cache;
        EngineFactory factory = new EngineFactory(remoteCallback);
        this.activeResources = new CharBuffer(5);

        // The listener is assigned under the active set's own lock, the same lock
        // loadFromActiveResources takes when it reads entries.
        synchronized (this) {
            synchronized (activeResources) {
                activeResources.listener = this;
            }
        }
        this.jobPool = new BoundedQueue(18);
        this.jobMap = new CleanupCallback(16);

        ReaderBootstrap jobFactory = new ReaderBootstrap();
        // Both factories get their products from object pools created with a size of 150.
        jobFactory.pool = ObjectPools.create(150, new PoolEntryFactory(jobFactory, 24));
        jobFactory.animationExecutor = animationExecutor;
        jobFactory.animationExecutor1 = animationExecutor1;
        jobFactory.animationExecutor2 = animationExecutor2;
        jobFactory.animationExecutor3 = animationExecutor3;
        jobFactory.listener = this;
        this.decodeJobFactory = jobFactory;

        ResourceFactory decodeFactory = new ResourceFactory(0);
        decodeFactory.pool = ObjectPools.create(150, new PoolEntryCreator(decodeFactory, 26));
        decodeFactory.factory = factory;
        this.resourceFactory = decodeFactory;
        this.resourceRecycler = new FlexibleCallback(8);

        cache.owner = this;
    }

    /**
     * Returns null when a memory tier served the request, because the callback has already run
     * synchronously. Otherwise it returns a handle tying the callback to the job that will deliver
     * the result. flag2 switches both memory tiers on or off, and isLocalOnly picks which job map
     * is searched.
     */
    public final synchronized ShelfHelper load(AppContextWrapper applicationContext, Object model, Digestible signature,
                                               int i, int j, Class class1, Class class2, Priority priority, ModeFlags strategy,
                                               HashCachingMap hashCachingMap, boolean flag, boolean flag1, OptionsMap options, boolean flag2, boolean flag3,
                                               boolean onlyRetrieveFromCache, boolean isLocalOnly, ResourceCallback resourceCallback, Executor executor) {
        boolean logLoadTimes = loggingEnabled;
        if (logLoadTimes) {
            int traceId = TraceHelper.id;
            SystemClock.elapsedRealtimeNanos();
        }

        jobPool.getClass();
        // The key combines the model, signature, both size arguments, the map, both classes and
        // the options; the active, cache and job lookups all use it.
        EngineKey key = new EngineKey(model, signature, i, j, hashCachingMap, class1, class2, options);

        ResourceEntry2 activeResource = this.loadFromActiveResources(key, flag2);

        if (activeResource != null) {
            ((ResourceReadyCallback) resourceCallback).onResourceReady(activeResource, 5);
            if (logLoadTimes) {
                int traceId = TraceHelper.id;
                SystemClock.elapsedRealtimeNanos();
                Objects.toString(key);
            }

            return null;
        } else {
            ResourceEntry2 fromCache = this.loadFromCache(key, flag2);
            if (fromCache != null) {
                ((ResourceReadyCallback) resourceCallback).onResourceReady(fromCache, 5);
                if (logLoadTimes) {
                    int traceId = TraceHelper.id;
                    SystemClock.elapsedRealtimeNanos();
                    Objects.toString(key);
                }
                return null;
            } else {

                CleanupCallback jobCache = this.jobMap;
                Map jobsByKey = isLocalOnly ? jobCache.cacheOnlyJobs : jobCache.jobs;
                EngineJob currentCallback = (EngineJob) jobsByKey.get(key);

                // An identical load is already running, so the new callback joins it instead of
                // starting a second decode.
                if (currentCallback != null) {
                    currentCallback.addCallback(resourceCallback, executor);
                    if (logLoadTimes) {
                        int traceId = TraceHelper.id;
                        SystemClock.elapsedRealtimeNanos();
                        Objects.toString(key);
                    }

                    return new ShelfHelper(this, resourceCallback, currentCallback);
                } else {
                    EngineJob engineJob =
                            decodeJobFactory.obtainPooledObject(key, flag2, flag3, onlyRetrieveFromCache, isLocalOnly);
                    EntryKey decodeJob =
                            resourceFactory.create(applicationContext, model, key, signature, i, j, class1, class2,
                                    priority, strategy, hashCachingMap, flag, flag1, isLocalOnly, options, engineJob);

                    this.jobMap.getClass();
                    // Insertion uses the job's own cacheOnly flag, the same field
                    // onEngineJobComplete reads, so removal looks in the map the job was stored
                    // in.
                    Map jobsByKey2 = engineJob.cacheOnly ? jobCache.cacheOnlyJobs : jobCache.jobs;
                    jobsByKey2.put(key, engineJob);
                    // The callback is added before start so that it is registered before the job
                    // runs.
                    engineJob.addCallback(resourceCallback, executor);
                    engineJob.start(decodeJob);

                    if (logLoadTimes) {
                        int traceId = TraceHelper.id;
                        SystemClock.elapsedRealtimeNanos();
                        Objects.toString(key);
                    }
                    return new ShelfHelper(this, resourceCallback, engineJob);
                }
            }
        }
    }

    /**
     * If a weak reference's target has been collected, the reference is removed while the lock is
     * held and the lookup misses. A found resource is acquired after the lock is released, before
     * it is returned.
     */
    public final ResourceEntry2 loadFromActiveResources(EngineKey key, boolean isMemoryCacheable) {
        if (!isMemoryCacheable) {
            return null;
        }

        ResourceEntry2 activeRef = null;
        CharBuffer activeResources = this.activeResources;
        synchronized (activeResources) {
            WeakResourceRef activeRef1 = null;
            HashMap activeEngineResources = activeResources.entries;
            activeRef1 = (WeakResourceRef) activeEngineResources.get(key);
            if (activeRef1 != null) {
                activeRef = (ResourceEntry2) activeRef1.get();
                if (activeRef == null) {
                    activeResources.removeReference(activeRef1);
                }
            }
        }

        if (activeRef != null) {
            activeRef.acquire();
        }
        return activeRef;
    }

    /**
     * Removes the entry rather than reading it, so the resource leaves the cache as it enters the
     * active set. currentSize drops by the entry's size; for example, 4096 less an entry of 1024
     * leaves 3072. Values that are not ResourceEntry2 are wrapped with both flags true.
     */
    public final ResourceEntry2 loadFromCache(EngineKey key, boolean isMemoryCacheable) {
        ResourceEntry2 cached = null;

        if (!isMemoryCacheable) {
            return null;
        }
        SizeWeigherCache cache = this.cache;
        synchronized (cache) {
            ValueCache removed = (ValueCache) cache.map.remove(key);
            if (removed != null) {
                long currentSize = cache.currentSize;
                long removedSize = (long) cache.getSize(removed);
                cache.currentSize = (currentSize - removedSize);
            }

            if (removed != null) {
                if (removed instanceof ResourceEntry2) {
                    cached = (ResourceEntry2) removed;
                } else {
                    cached = new ResourceEntry2(removed, true, true);
                }
            }
        }

        if (cached != null) {
            cached.acquire();
            this.activeResources.activate(key, cached);
        }

        return cached;
    }

    /**
     * The engine becomes the resource's listener, so its release reaches onResourceRemoved; only
     * cacheable resources enter the active set.
     */
    public final synchronized void onEngineJobComplete(EngineJob engineJob, Digestible key, ResourceEntry2 resource) {
        if (resource != null) {
            resource.setListener(key, this);
            if (resource.cacheable) {
                this.activeResources.activate(key, resource);
            }
        }

        CleanupCallback jobs = this.jobMap;
        jobs.getClass();
        boolean isCacheOnly = engineJob.cacheOnly;
        HashMap jobsByKey = isCacheOnly ? jobs.cacheOnlyJobs : jobs.jobs;

        // The job is removed only if it is still the one mapped to the key, so a later job stored
        // under the same key is kept.
        Object job = jobsByKey.get(key);
        if (engineJob.equals(job)) {
            jobsByKey.remove(key);
        }
    }

    public final synchronized void onResourceRemoved(Digestible key, ResourceEntry2 resource) {
        this.activeResources.deactivate(key);

        // Cacheable resources go back into the cache, which may push out another entry; all others
        // are handed to the recycler.
        if (resource.cacheable) {
            ValueCache evicted = (ValueCache) this.cache.put(key, resource);
        } else {
            this.resourceRecycler.recycle(resource);
        }
    }
}
