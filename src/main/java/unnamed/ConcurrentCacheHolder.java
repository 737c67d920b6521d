/*
 * Holds one process-wide concurrent map that any code can reach through a public static field.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentCacheHolder {
   public static final ConcurrentHashMap cache = new ConcurrentHashMap();

}
