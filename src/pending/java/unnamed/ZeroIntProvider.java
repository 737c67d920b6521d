/*
 * An IntProvider whose shared instance always returns 0.
 */
package unnamed;

public final class ZeroIntProvider extends IntProvider {
    public static final ZeroIntProvider INSTANCE = new ZeroIntProvider();

    @Override
    public final int get() {
        return 0;
    }
}
