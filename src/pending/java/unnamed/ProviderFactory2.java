/*
 * Supplies a value on demand by building a fresh ProvidedInstance from the stored owner, context
 * and dependency on every invoke, with no caching.
 */
package unnamed;

public final class ProviderFactory2 implements LazyValue2 {

    public final ProviderOwner owner;
    public final ProviderContext context;
    public final ProviderDependency dependency;

    public ProviderFactory2(ProviderOwner owner, ProviderContext context, ProviderDependency dependency) {
        this.owner = owner;
        this.context = context;
        this.dependency = dependency;
    }

    @Override
    public final Object invoke() {
        ProviderDependency dependency = this.dependency;
        ProviderOwner owner = this.owner;
        ProviderContext context = this.context;
        return new ProvidedInstance(owner, context, dependency);
    }
}
