/*
 * Callable wrapper around a PropertyHolder. invoke forwards both receivers to the delegate the
 * property supplies lazily, and both getters return the same wrapped property.
 */
package unnamed;

public final class PropertyDelegate extends MemberSignature implements FunctionInterface {
   public final PropertyHolder property;

   public PropertyDelegate(PropertyHolder property) {
      super();
      Preconditions.checkNotNullParameter(property, "property");
      this.property = property;
   }

   public Value getOwnerProperty() {
      return this.property;
   }

   public Object invoke(Object thisRef, Object extensionReceiver) {
      // The lazy value is cast to PropertyDelegate, so the holder's lazyDelegate must produce one.
      return ((PropertyDelegate)this.property.lazyDelegate.getValue()).call(thisRef, extensionReceiver);
   }

   public PlaybackState getProperty() {
      return this.property;
   }
}
