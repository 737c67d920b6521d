/*
 * Returns a fixed int chosen by kind: kinds 0 and 2 give 7, kind 1 gives 10, and any other kind
 * gives 6.
 */
package unnamed;

public final class IntValueProvider implements FlagsProvider {
   public final int kind;

   public IntValueProvider(int kind) {
      this.kind = kind;

   }

   @Override
   public final int getValue() {
      int id;
      switch (kind) {
         case 0:
         case 2:
            id = 7;
            break;
         case 1:
            id = 10;
            break;
         default:
            id = 6;
            break;
      }
      return id;
   }
}
