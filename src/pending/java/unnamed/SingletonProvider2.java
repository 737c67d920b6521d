/*
 * Shared supplier built once around a SingletonTypeImpl. That instance is wrapped in an
 * InstanceSupplier, then passed through SupplierUtils.wrap. get returns the wrapped supplier's
 * value cast to SingletonType.
 */
package unnamed;

public final class SingletonProvider2 implements ValueSupplier {
  public static final SingletonProvider2 INSTANCE = new SingletonProvider2();
  public final ValueSupplier supplier;

  public SingletonProvider2() {
    SingletonTypeImpl instance = new SingletonTypeImpl();
    InstanceSupplier instanceSupplier = new InstanceSupplier(instance);
    this.supplier = SupplierUtils.wrap(instanceSupplier);
  }

  @Override
  public final Object get() {
    return (SingletonType) supplier.get();
  }
}
