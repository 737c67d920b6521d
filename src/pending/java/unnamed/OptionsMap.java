/*
 * Holds option-to-value settings. It feeds them into a message digest, answers lookups with a
 * per-option default, and takes equality, hash and string form from its map.
 */
package unnamed;

import java.security.MessageDigest;

public final class OptionsMap implements Digestible {
    public final HashCachingMap values = new HashCachingMap();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        int i = 0;
        while (true) {
            IndexedArrayMap hashCachingMap = this.values;
            if (i >= hashCachingMap.size) {
                return;
            }
            Option option = (Option) hashCachingMap.keyAt(i);
            Object value = this.values.valueAt(i);
            CacheKeyUpdater updater = option.updater;
            byte[] digestCache = option.digestCache;
            // The key bytes are computed once and cached on the Option itself, so every map
            // holding that option reuses them.
            if (digestCache == null) {
                digestCache = option.key.getBytes(Digestible.UTF8);
                option.digestCache = digestCache;
            }
            updater.update(digestCache, value, messageDigest);
            i++;
        }
    }

    public final Object getValue(Option option) {
        IndexedArrayMap hashCachingMap = this.values;
        // Checking containsKey first means a key explicitly mapped to null returns null rather
        // than the option's default value.
        return hashCachingMap.containsKey(option) ? hashCachingMap.getOrDefault(option, null) : option.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof OptionsMap) {
            return this.values.equals(((OptionsMap) obj).values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
