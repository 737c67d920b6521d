/*
 * Shared provider created once when the class initializes. get forwards to a delegate built by
 * ProviderFactory.memoize over a ConstantSupplier that wraps a new DefaultValueSource.
 */
package unnamed;

public final class LazyHolder2 implements LazyProvider {
    public static final LazyHolder2 INSTANCE;

    public final LazyProvider delegate;

    public LazyHolder2() {
        DefaultValueSource source = new DefaultValueSource();
        ConstantSupplier supplier = new ConstantSupplier(source);
        this.delegate = ProviderFactory.memoize(supplier);
    }

    @Override
    public final Object get() {
        return this.delegate.get();
    }

    static {
        INSTANCE = new LazyHolder2();
    }
}
