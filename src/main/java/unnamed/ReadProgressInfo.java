/*
 * Pairs a reading-progress value with the interaction kind that produced it. Equality and hashing
 * use both fields.
 */
package unnamed;

import com.zalratec.books.data.book.TypeInteraction;

public final class ReadProgressInfo {
   /**
    * This field is mutable and part of hashCode, so changing it alters the hash of an instance
    * already stored in a hash-based collection.
    */
   public int readProgress;
   public final TypeInteraction typeInteraction;

   public ReadProgressInfo(int readProgress, TypeInteraction typeInteraction) {
      this.readProgress = readProgress;
      this.typeInteraction = typeInteraction;
   }

   public ReadProgressInfo(int readProgress) {
      // When only a progress value is given, the interaction kind defaults to BY_OTHER_REASON.
      this(readProgress, TypeInteraction.BY_OTHER_REASON);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ReadProgressInfo)) {
         return false;
      } else {
         ReadProgressInfo info = (ReadProgressInfo)other;
         if (this.readProgress != info.readProgress) {
            return false;
         } else {
            return this.typeInteraction == info.typeInteraction;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Example: progress 2 adds 62 to the enum's hash. Equal objects give equal hashes because
      // equals compares the same two fields.
      return this.typeInteraction.hashCode() + this.readProgress * 31;
   }

   @Override
   public final String toString() {
      return "ReadProgressInfo(readProgress=" + this.readProgress + ", typeInteraction=" + this.typeInteraction + ")";
   }
}
