/*
 * Lazily publishes a shared provider. getInstance returns the instance field, and fills it with
 * the EMPTY object under a class lock the first time it is found null.
 */
package unnamed;

import java.util.Collections;

public final class SingletonProvider {
    public static volatile SingletonProvider instance;
    public static volatile SingletonProvider secondaryInstance;
    public static final SingletonProvider EMPTY;

    static {
        SingletonProvider prov = new SingletonProvider();
        Collections.emptyMap();
        EMPTY = prov;
    }

    public static SingletonProvider getInstance() {
        SingletonProvider value = SingletonProvider.instance;
        if (value == null) {
            // The volatile field is read again inside the lock so that threads racing past the
            // first null check assign it only once and all return the same object.
            synchronized (SingletonProvider.class) {
                value = SingletonProvider.instance;
                if (value == null) {
                    value = SingletonProvider.EMPTY;
                    SingletonProvider.instance = value;
                }
            }
        }
        return value;
    }
}
