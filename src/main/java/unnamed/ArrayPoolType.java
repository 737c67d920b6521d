/*
 * Describes one of two primitive array kinds by an int code: 0 means byte arrays and any other
 * value means int arrays. Each method switches on that code to create arrays, measure their
 * length, give the bytes per element and name the pool.
 */
package unnamed;

public final class ArrayPoolType {
   public final int type;

   public ArrayPoolType(int type) {
       this.type = type;
   }

   /**
    * The cast follows the type code, so passing an array of the other kind throws
    * ClassCastException.
    */
   public final int getLength(Object obj) {
      switch (this.type) {
         case 0:
            return ((byte[])obj).length;
         default:
            return ((int[])obj).length;
      }
   }

   public final int getElementSize() {
      switch (this.type) {
         case 0:
            return 1;
         default:
            return 4;
      }
   }

   public final String getName() {
      switch (this.type) {
         case 0:
            return "ByteArrayPool";
         default:
            return "IntegerArrayPool";
      }
   }

   public final Object newArray(int length) {
      switch (this.type) {
         case 0:
            return new byte[length];
         default:
            return new int[length];
      }
   }
}
