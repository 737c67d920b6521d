/*
 * Looks up a string by key through a content provider, backed by a process-wide cache in
 * ProviderCache that is guarded by its class lock. The first call creates the cache and registers
 * an observer, and later calls reset the cache when the refresh flag is set. A key under a known
 * prefix is answered only from one bulk query over all prefixes. Any other key that misses the
 * cache is queried on its own, and the result is stored with the generation seen under the lock. A
 * second method cancels a pending pause callback on a presenter.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.TreeMap;

public final class ProviderLookup {

    /**
     * Both fields are untyped and shared by the two methods: lookup reads them as Callback3 and
     * String, while cancelPending reads them as DelayedPauseRunnable and MainThreadPresenter.
     */
    public Object holder;
    public Object key;

    public Object lookup() {
        Callback3 context = (Callback3)holder;
        String key = (String)this.key;
        Context appContext    = (Context) context.context;
        ContentResolver resolver = appContext.getContentResolver();

        Object localGen;

        synchronized (ProviderCache.class) {

            if (ProviderCache.cache == null) {
                ProviderCache.refreshFlag.set(false);
                ProviderCache.cache = new HashMap<String, String>();
                ProviderCache.generation = new Object();
                ProviderCache.fullyLoaded = false;
                // The observer is registered only here, once, when the cache is first created.
                resolver.registerContentObserver(
                        ProviderCache.CONTENT_URI,
                        true,
                        new CacheObserver(null, 0)
                );
            } else if (ProviderCache.refreshFlag.getAndSet(false)) {
                // getAndSet reads and clears the flag in one step, so each refresh request resets
                // the cache once. The new generation object no longer matches any localGen
                // captured by an earlier call.
                ProviderCache.cache.clear();
                ProviderCache.pendingKeys.clear();
                ProviderCache.missingKeys.clear();
                ProviderCache.aliases.clear();
                ProviderCache.lookups.clear();
                ProviderCache.generation = new Object();
                ProviderCache.fullyLoaded = false;
            }

            // Start with our current generation
            localGen = ProviderCache.generation;

            // First, check if it's already in the in-memory cache
            if (ProviderCache.cache.containsKey(key)) {
                // containsKey is used rather than a null check, so a key stored with null counts
                // as a cached answer and is not queried again.
                String cached = (String) ProviderCache.cache.get(key);
                return cached != null ? cached : null;
            }

            // Keys with a known prefix are answered from a bulk load only
            for (String prefix : ProviderCache.prefixes) {
                // A key under any prefix never reaches the single-key query below: it returns
                // either a value from the bulk data or null.
                if (key.startsWith(prefix)) {
                    // The bulk query runs when none has completed since the last reset, or when
                    // the cache is still empty. Merged rows overwrite cached values that have the
                    // same key.
                    if (!ProviderCache.fullyLoaded || ProviderCache.cache.isEmpty()) {
                                String[] prefixes = ProviderCache.prefixes;
                       HashMap cache   = ProviderCache.cache ;
                        // All prefixes are passed as selection arguments. Each returned row is
                        // read as a key in column 0 and a value in column 1.
                        Cursor cur = resolver.query(
                                ProviderCache.VALUES_URI,
                                /* projection= */ null,
                                /* selection= */ null,
                                /* selectionArgs= */ prefixes,
                                /* sortOrder= */ null
                        );

                        // Load everything into a TreeMap<String,String>
                        TreeMap<String,String> m = new TreeMap<>();
                        if (cur != null) {
                            try {
                                while (cur.moveToNext()) {
                                    String k = cur.getString(0);
                                    String v = cur.getString(1);
                                    m.put(k, v);
                                }
                            } finally {
                                cur.close();
                            }
                        }

                        // Merge the bulk‐loaded results into ProviderCache.cache
                        cache.putAll(m);
                        // This is set even when the cursor was null or empty, so later prefixed
                        // keys skip the query until the next reset unless the cache is still
                        // empty.
                        ProviderCache.fullyLoaded = true;

                        // Now re‐check if our exact `key` appeared in the bulk data
                        if (ProviderCache.cache.containsKey(key)) {
                            String cached = (String) ProviderCache.cache.get(key);
                            return cached != null ? cached : null;
                        }
                    }
                    // The key has a known prefix but is absent from the bulk data, so it is
                    // answered as null without a single-key query.
                    return null;
                }
            }
        }

        // Not in cache and not handled by a prefix load: query the single key
        Cursor cur = resolver.query(
                ProviderCache.CONTENT_URI,
                /* projection= */ null,
                /* selection= */ null,
                /* selectionArgs= */ new String[] { key },
                /* sortOrder= */ null
        );
        // This query runs outside the lock, so two threads may query the same key at once. The
        // result is stored with localGen, the generation read under the lock, rather than with the
        // current one.
        if (cur == null) {
            if (cur != null) cur.close();
        } else {
            try {
                // Only the first row is read, taking the value from column 1. When there is no
                // row, null is stored for the key, and the containsKey check above treats that as
                // a cached answer.
                if (cur.moveToFirst()) {
                    String value = cur.getString(1);
                    if (value != null && value.equals(null)) {
                        value = null;
                    }
                    // store under the key and return it
                    ProviderCache.store(localGen, key, value);
                    return value != null ? value : null;
                }
                else {
                    // no row: store null for this key
                    ProviderCache.store(localGen, key, null);
                }
            } finally {
                cur.close();
            }
        }

        return null;
    }
    /**
     * Calls prepare on the presenter first. It then removes the held pause runnable from the main
     * handler if there is one, and clears the pause flag only when the pause-timer setting is
     * enabled.
     */
    public void cancelPending() {
        MainThreadPresenter presenter = (MainThreadPresenter)this.key;
        presenter.prepare();
        DelayedPauseRunnable runnable = (DelayedPauseRunnable)this.holder;
        if(runnable != null) {
            presenter.mainHandler.removeCallbacks(runnable);
        }
        if (((AppHost) presenter.host).config.isEnabled(null, ConfigRegistry.ENABLE_PAUSE_TIMER)) {
            presenter.getState().pauseFlag.set(false);
        }
    }
}
