/*
 * Shared provider whose value comes from the provider that ProviderFactory.memoize builds over a
 * ConstantSupplier of a ValueSource.
 */
package unnamed;

public final class SingletonSupplier implements LazyProvider {
    public static final SingletonSupplier INSTANCE = new SingletonSupplier();
    public final LazyProvider delegate;

    public SingletonSupplier() {
        this.delegate = ProviderFactory.memoize(new ConstantSupplier(new ValueSource()));
    }

    @Override
    public final Object get() {
        // The cast requires the delegate's value to be a ValueHolder.
        return (ValueHolder) this.delegate.get();
    }
}
