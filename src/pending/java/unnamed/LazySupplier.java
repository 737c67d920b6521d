/*
 * Singleton provider that hands out a DefaultFlagValues wrapped in a ConstantSupplier and passed
 * through ProviderFactory.memoize.
 */
package unnamed;

public final class LazySupplier implements LazyProvider {
  public static final LazySupplier INSTANCE = new LazySupplier();
  public final LazyProvider delegate;

  public LazySupplier() {
    DefaultFlagValues initializer = new DefaultFlagValues();
    ConstantSupplier cst = new ConstantSupplier(initializer);
    this.delegate = ProviderFactory.memoize(cst);
  }

  @Override
  public final Object get() {
    // The cast throws ClassCastException if the delegate yields anything other than FlagValues.
    return (FlagValues) delegate.get();
  }
}
