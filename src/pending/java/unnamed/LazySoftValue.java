/*
 * Caches a lazily computed value behind a soft reference and calls the initializer again whenever
 * no reference is held or the collector has cleared it. A null result is stored as a shared marker
 * object, so it still counts as cached.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class LazySoftValue implements LazyValue2 {
    public static final ThreadUtils NULL_MARKER;
    public final LazyValue2 initializer;
    public volatile SoftReference<Object> cachedValue;

    static {
        NULL_MARKER = new ThreadUtils();
    }

    /**
     * A non-null argument seeds the cache; a null one leaves it empty, so the first invoke runs
     * the initializer.
     */
    public LazySoftValue(Object cachedValue, LazyValue2 initializer) {
        if (initializer == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties$LazySoftVal.<init> must not be null");
        }
        this.cachedValue = null;
        this.initializer = initializer;
        if (cachedValue != null) {
            this.cachedValue = new SoftReference<Object>(cachedValue);
        }
    }

    @Override
    public final Object invoke() {
        final SoftReference<Object> cachedValue = this.cachedValue;
        if (cachedValue != null) {
            Object value = cachedValue.get();
            if (value != null) {
                // The marker stands for a cached null and is turned back into null here.
                if (value == LazySoftValue.NULL_MARKER) {
                    return null;
                }
                return value;
            }
        }
        final Object invoke = this.initializer.invoke();
        SoftReference<Object> newValue;
        if (invoke != null) {
            newValue = new SoftReference<Object>(invoke);
        }
        else {
            newValue = new SoftReference<Object>(LazySoftValue.NULL_MARKER);
        }
        this.cachedValue = newValue;
        return invoke;
    }
}
