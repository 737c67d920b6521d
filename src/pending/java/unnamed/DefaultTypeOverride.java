/*
 * Storage-backed lazy value that answers a recursive computation with a FlexibleCallback carrying
 * an empty list instead of failing.
 */
package unnamed;

public final class DefaultTypeOverride extends StorageLazyValue {

    public final Object defaultValue;

    public DefaultTypeOverride(LockBasedStorageManager lockBasedStorageManager, LazyValue2 lazyValue) {
        super(lockBasedStorageManager, lazyValue);
        this.defaultValue = EmptyList.INSTANCE;
        // A null storage manager is reported with index 0 to reportNull, and then `throw null`
        // raises a NullPointerException. This happens after the superclass constructor has already
        // run.
        if (lockBasedStorageManager == null) {
            StorageLazyValue.reportNull(0);
            throw null;
        }
    }

    @Override
    public final FlexibleCallback onRecursion(boolean firstTime) {
        return new FlexibleCallback(this.defaultValue, false, 6);
    }
}
