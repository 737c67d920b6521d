/*
 * A named option that carries a value and a cache-key updater. Two options are equal when their
 * keys match, and the value and updater are ignored. The static factory attaches an updater that
 * does nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.bumptech.glide.load.Option.CacheKeyUpdater;

public final class Option {
    public static final CacheKeyUpdater defaultUpdater = (keyBytes, value, digest) -> { };
    public final String key;
    public final CacheKeyUpdater updater;
    public volatile byte[] digestCache;
    public final Object value;

    /**
     * The parameter order here is (value, key), while the constructor takes (key, value, updater).
     */
    public static Option of(Object value, String key) {
        return new Option(key, value, defaultUpdater);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Option)) {
            return false;
        }
        // Only the key is compared, so two options with the same key but different values count as
        // duplicates in sets and maps.
        return this.key.equals(((Option) obj).key);
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return "Option{key='" + this.key + "'}";
    }

    public Option(String key, Object value, CacheKeyUpdater updater) {
        // TextUtils.isEmpty is true for both null and "", so neither can become a key.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }
}
