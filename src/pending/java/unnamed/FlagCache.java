/*
 * Caches one keyed value with a default and an optional supplier. get returns a non-null override
 * first. It returns the default when FlagSetup has no instance. On the main thread it returns the
 * cached value, or the default if nothing is cached. On any other thread it first reloads the
 * cached value of every flag in ConfigRegistry.allFlags from that flag's supplier. It then returns
 * a fresh value from its own supplier, or the default when there is no supplier or the supplier
 * throws.
 */
package unnamed;

import java.util.List;

public final class FlagCache {
    public static final Object refreshLock = new Object();
    /**
     * Written under the shared refreshLock. Null means not loaded, and in that case main-thread
     * reads return defaultValue.
     */
    public volatile Object cachedValue;
    public final Object defaultValue;
    public final Object fallback;
    public final String key;
    public final Object lock;
    public final ValueSupplier supplier;

    public FlagCache(final String s, final Object defaultValue, final Object fallback, final ValueSupplier supplier) {
        this.lock = new Object();
        this.cachedValue = null;
        this.key = s;
        this.defaultValue = defaultValue;
        this.fallback = fallback;
        this.supplier = supplier;
    }

    public final Object get(Object override) {
        synchronized (this.lock) {
        }
        if (override != null) {
            return override;
        }
        if (FlagSetup.instance == null) {
            return this.defaultValue;
        }
        // No supplier is called on the main thread; the last refreshed value is served instead.
        synchronized (FlagCache.refreshLock) {
            if (MultiServiceFacade.isMainThread()) {
                return this.cachedValue == null ? this.defaultValue : this.cachedValue;
            }
        }
        // Reload the cached value of every registered flag
        try {
            for (FlagCache flag : (List<FlagCache>) ConfigRegistry.allFlags) {
                if (MultiServiceFacade.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                Object value = null;
                try {
                    ValueSupplier flagSupplier = flag.supplier;
                    if (flagSupplier != null) {
                        // A supplier that throws IllegalStateException leaves value null, which
                        // resets that flag's cache to unloaded.
                        value = flagSupplier.get();
                    }
                } catch (IllegalStateException ex) {
                }
                synchronized (FlagCache.refreshLock) {
                    flag.cachedValue = value;
                }
            }
        } catch (SecurityException ex) {
        }
        // This is reached even when a SecurityException cut the refresh loop short; flags visited
        // before that point keep their new values.
        final ValueSupplier supplier = this.supplier;
        if (supplier == null) {
            return this.defaultValue;
        }
        try {
            return supplier.get();
        } catch (SecurityException ex) {
            return this.defaultValue;
        } catch (IllegalStateException ex) {
            return this.defaultValue;
        }
    }
}
