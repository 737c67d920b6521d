/*
 * Singleton supplier whose get returns the ExperimentFlags from provider. The constructor builds
 * provider by passing an InstanceSupplier around a new ExperimentFlagsImpl to
 * SupplierUtils.memoize.
 */
package unnamed;

public final class ExperimentFlagsSupplier implements ValueSupplier {

    public static final ExperimentFlagsSupplier INSTANCE = new ExperimentFlagsSupplier();

    public final ValueSupplier provider;

    public ExperimentFlagsSupplier() {
        ExperimentFlagsImpl flags = new ExperimentFlagsImpl();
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
        return (ExperimentFlags) provider.get();
    }
}
