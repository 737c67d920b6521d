package unnamed;

/**
 * Holds a process-wide memoized supplier, so every get returns the one shared result, built from a
 * fixed constant on first use.
 */
public final class SharedSupplier implements LazyProvider {
   public static final SharedSupplier INSTANCE;
   public final LazyProvider delegate;

   public SharedSupplier() {
      ConstantSupplier cv = new ConstantSupplier(new AudienceFilterFlags());
      this.delegate = ProviderFactory.memoize(cv);
   }

   @Override
   public final Object get() {
      return (SharedResult) this.delegate.get();
   }

   public static void clearCache() {
      // Only fetches the shared result and checks it for null; no cached state is changed.
      SharedResult holder = (SharedResult) INSTANCE.get();
      holder.getClass();
   }

   static {
      SharedSupplier s = new SharedSupplier();
      INSTANCE = s;
   }
}
