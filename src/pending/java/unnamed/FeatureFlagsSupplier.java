/*
 * Singleton supplier whose get returns the FeatureFlags from provider. The constructor builds
 * provider by passing an InstanceSupplier around a new FeatureFlagsImpl to SupplierUtils.memoize.
 */
package unnamed;

public final class FeatureFlagsSupplier implements ValueSupplier {

    public static final FeatureFlagsSupplier INSTANCE = new FeatureFlagsSupplier();

    public final ValueSupplier provider;

    public FeatureFlagsSupplier() {
        FeatureFlagsImpl flags = new FeatureFlagsImpl();
        InstanceSupplier source = new InstanceSupplier(flags);
        provider = SupplierUtils.memoize(source);
    }

    /**
     * Calls get on the shared instance, which first forces this class and its provider to
     * initialize.
     */
    public static void preload() {
        INSTANCE.get();
    }

    @Override
    public final Object get() {
        return (FeatureFlags) provider.get();
    }
}
