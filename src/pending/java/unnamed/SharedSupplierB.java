/*
 * Process-wide singleton whose memoized supplier builds the shared result from a fixed config once
 * and returns it on every get.
 */
package unnamed;

public final class SharedSupplierB implements LazyProvider {
    public static final SharedSupplierB INSTANCE;
    public final LazyProvider delegate;

    public SharedSupplierB() {
        ConstantSupplier supplier = new ConstantSupplier(new SharedConfig());
        this.delegate = ProviderFactory.memoize(supplier);
    }

    @Override
    public final Object get() {
        return (SharedResultB) this.delegate.get();
    }

    static {
        SharedSupplierB instance = new SharedSupplierB();
        INSTANCE = instance;
    }
}
