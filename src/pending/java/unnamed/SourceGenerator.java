/*
 * Walks the helper's load data list and starts one fetcher at a time, reporting results to the
 * callback. When the disk cache strategy allows caching a fetched result, onSuccess keeps it and
 * asks the callback to reschedule. The next startNext writes it to the disk cache, cleans up the
 * fetcher and hands over to a DataCacheGenerator for that source key. Otherwise data and failures
 * go straight to the callback, tagged with the current fetcher's data source. sourceIndex only
 * moves forward, so each entry is tried at most once.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.Collections;
import java.util.Objects;

public final class SourceGenerator implements FetcherGenerator,
    FetcherDataCallback,
    FetcherCallback {
    public final LoadHelper helper;
    public final FetcherCallback callback;
    public int sourceIndex;
    public DataCacheGenerator cacheGenerator;
    /**
     * Set only by onSuccess; startNext consumes it and clears it before writing.
     */
    public Object dataToCache;
    public volatile LoadData currentLoadData;
    public DataCacheKey cacheKey;

    public SourceGenerator(LoadHelper helper, FetcherCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public boolean startNext() {
        if (this.dataToCache != null) {
            Object data = this.dataToCache;
            this.dataToCache = null;
            int start = ElapsedTime.precision;
            SystemClock.elapsedRealtimeNanos();

            try {
                Encoder encoder = this.helper.getSourceEncoder(data);
                CharBuffer ddk = new CharBuffer(encoder, data, this.helper.options, 28);
                // The cache key combines the current source key with the helper's signature.
                this.cacheKey = new DataCacheKey(this.currentLoadData.sourceKey,
                    this.helper.signature);
                this.helper.diskCacheProvider.getDiskCache().put(this.cacheKey, ddk);
                if (Log.isLoggable("SourceGenerator", 2)) {
                    Objects.toString(this.cacheKey);
                    data.toString();
                    encoder.toString();
                    SystemClock.elapsedRealtimeNanos();
                }
            } finally {
                // The fetcher is cleaned up even when encoding or the cache write throws.
                this.currentLoadData.fetcher.cleanup();
            }

            this.cacheGenerator = new DataCacheGenerator(Collections.singletonList(this.currentLoadData.sourceKey),
                this.helper, this);
        }

        // The cache generator gets the first try; if it yields nothing it is dropped and the scan
        // resumes at sourceIndex.
        if (this.cacheGenerator != null && this.cacheGenerator.startNext()) {
            return true;
        } else {
            this.cacheGenerator = null;
            this.currentLoadData = null;

            boolean started = false;
            while (!started && this.sourceIndex < this.helper.getLoadData().size()) {
                this.currentLoadData = (LoadData) this.helper.getLoadData().get(this.sourceIndex++);
                // Null entries are skipped. An entry starts if the strategy allows its data source
                // or a load path exists for its data class.
                if (this.currentLoadData != null &&
                    (this.helper.diskCacheStrategy.allowsState(
                        this.currentLoadData.fetcher.getDataSource()) ||
                        this.helper.getLoadPath(
                            this.currentLoadData.fetcher.getDataClass()) !=
                            null)) {
                    // The fetcher reports back through onSuccess or onError.
                    this.currentLoadData.fetcher.loadData(this.helper.priority, this);
                    started = true;
                }
            }

            return started;
        }
    }

    @Override
    public void reschedule() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onDataFetcherReady(
        Digestible sourceKey,
        Object data,
        Fetcher fetcher,
        int attemptedKey,
        Digestible ignored) {
        // sourceKey is passed for both keys, and the reported data source is replaced by the
        // current fetcher's.
        this.callback.onDataFetcherReady(sourceKey, data, fetcher,
             this.currentLoadData.fetcher.getDataSource(), sourceKey);
    }

    @Override
    public void onDataFetcherFailed(
        Digestible sourceKey,
        Exception e,
        Fetcher fetcher,
        int dataSource) {
        this.callback.onDataFetcherFailed(sourceKey, e,
             fetcher, this.currentLoadData.fetcher.getDataSource());
    }

    @Override
    public void onSuccess(Object data) {
        ModeFlags diskCacheStrategy = this.helper.diskCacheStrategy;
        if (data != null &&
            diskCacheStrategy.allowsState(
                this.currentLoadData.fetcher.getDataSource())) {
            this.dataToCache = data;
            // The callback is expected to call startNext again, which performs the cache write.
            this.callback.reschedule();
        } else {
            this.callback.onDataFetcherReady(this.currentLoadData.sourceKey, data,
                 this.currentLoadData.fetcher,
                this.currentLoadData.fetcher.getDataSource(), this.cacheKey);
        }
    }

    @Override
    public void onError(Exception e) {
        // cacheKey is still null if no cache write has happened yet.
        this.callback.onDataFetcherFailed(this.cacheKey, e,
             this.currentLoadData.fetcher,
            this.currentLoadData.fetcher.getDataSource());
    }

    @Override
    public void cancel() {
        // The volatile field is read once into a local, so the null check and the cancel use the
        // same entry.
        LoadData loadData = this.currentLoadData;
        if (loadData != null) {
            loadData.fetcher.cancel();
        }
    }
}
