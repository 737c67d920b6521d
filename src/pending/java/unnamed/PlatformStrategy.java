/*
 * Picks a RandomProvider once at class load: DefaultRandomProvider when SdkInfo.sdkInt is null or
 * at least 34, otherwise RandomHolder.
 */
package unnamed;

public abstract class PlatformStrategy {
    public static final SingletonSerializationProxy PROXY = new SingletonSerializationProxy();

    public abstract int apply(int value);

    static {
        Integer num = SdkInfo.sdkInt;
        randomProvider = num == null || num.intValue() >= 34 ? new DefaultRandomProvider() : new RandomHolder();
    }

    public static final RandomProvider randomProvider;
}
