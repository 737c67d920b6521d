/*
 * Holds shared TRUE and FALSE instances wrapping a boolean; the public constructor still permits
 * new ones.
 */
package unnamed;

public final class CachedBoolean extends FlagHolder {

    public static final CachedBoolean TRUE = new CachedBoolean(true);
    public static final CachedBoolean FALSE = new CachedBoolean(false);

    public CachedBoolean(boolean value) {
        super(value);
    }

}
