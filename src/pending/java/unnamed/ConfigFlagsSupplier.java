/*
 * Singleton supplier whose get returns the ConfigFlags from provider. The constructor builds
 * provider by passing an InstanceSupplier around a new ConfigFlagsImpl to SupplierUtils.memoize.
 */
package unnamed;

public final class ConfigFlagsSupplier implements ValueSupplier {

    public static final ConfigFlagsSupplier INSTANCE = new ConfigFlagsSupplier();

    public final ValueSupplier provider;

    public ConfigFlagsSupplier() {
        ConfigFlagsImpl flags = new ConfigFlagsImpl();
        InstanceSupplier source = new InstanceSupplier(flags);
        provider = SupplierUtils.memoize(source);
    }

    @Override
    public final Object get() {
        return (ConfigFlags) provider.get();
    }
}
