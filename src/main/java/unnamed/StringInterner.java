package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of interned strings, cleared once it reaches its size limit.
 */
public final class StringInterner extends ConcurrentHashMap<String, String> {

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Size at which the cache is cleared
     */
    private static final int threshold = 180;

    public static final StringInterner instance = new StringInterner();
    public final Object lock;

    public StringInterner() {
        super(threshold, 0.8f, 4);
        lock = new Object();
    }

    /**
     * Returns the cached instance equal to the given String,
     * interning and caching it if it is not present yet.
     *
     * @param s the String
     * @return the cached, interned String
     */
    public final String intern(final String s) {
        // A null s throws here, because ConcurrentHashMap rejects null keys.
        final String intern = get(s);
        if (intern != null) return intern;
        // Checked again under lock so that threads hitting the limit clear the map only once.
        // Other threads may still add entries in between.
        if (size() >= threshold) {
            synchronized (lock) {
                if (size() >= threshold) {
                    clear();
                }
            }
        }
        final String finalIntern = s.intern();
        put(finalIntern, finalIntern);
        return finalIntern;
    }
}
