/*
 * Pairs an object with an int id so that two keys match only when they hold the very same instance
 * and an equal id, hashing by identity rather than by equals.
 */
package unnamed;

public final class IdentityKey {
   public final Object value;
   public final int id;

   public IdentityKey(Object value, int id) {
      this.value = value;
      this.id = id;
   }

   @Override
   public final boolean equals(Object other) {
      if(!(other instanceof IdentityKey)) {
         return false;
      }

      IdentityKey key = (IdentityKey)other;
      return this.value == key.value && this.id == key.id;
   }

   @Override
   public final int hashCode() {
      return this.id + System.identityHashCode(this.value) * '\uffff';
   }
}
