/*
 * Supplies a BeanConfig through a delegate that each instance builds once: a BeanSource is wrapped
 * in a SourceSupplier and then passed to StringUtils.memoize. get casts whatever the delegate
 * returns, and INSTANCE is one shared provider.
 */
package unnamed;

public final class BeanProvider implements ValueSupplier {
    public final ValueSupplier delegate;
    public static final BeanProvider INSTANCE = new BeanProvider();

    public BeanProvider() {
        BeanSource bean = new BeanSource();
        SourceSupplier observable = new SourceSupplier(bean);
        this.delegate = StringUtils.memoize(observable);
    }

    @Override
    public final Object get() {
        BeanConfig observedBean = (BeanConfig) this.delegate.get();
        return observedBean;
    }
}
