/*
 * Shared supplier built once around a ProvidedTypeImpl. That instance is wrapped in an
 * InstanceSupplier, then passed through SupplierUtils.wrap. get returns the wrapped supplier's
 * value cast to ProvidedType.
 */
package unnamed;

public final class ProvidedSingleton implements ValueSupplier {
  public static final ProvidedSingleton INSTANCE = new ProvidedSingleton();
  public final ValueSupplier supplier;

  public ProvidedSingleton() {
    ProvidedTypeImpl instance = new ProvidedTypeImpl();
    InstanceSupplier instanceSupplier = new InstanceSupplier(instance);
    supplier = SupplierUtils.wrap(instanceSupplier);
  }

  @Override
  public final Object get() {
    return (ProvidedType) supplier.get();
  }
}
