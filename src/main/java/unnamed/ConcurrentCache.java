/*
 * Holds one static ConcurrentHashMap, shared process-wide and created once when the class
 * initializes.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentCache
{
    public static final ConcurrentHashMap throwable_cache;
    
    static {
        throwable_cache = new ConcurrentHashMap();
    }
}
