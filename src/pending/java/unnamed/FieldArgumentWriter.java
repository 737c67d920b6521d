/*
 * A FieldWriter whose argument check depends on a mode code: mode 1 runs the base check and then
 * checkInstance on the value ArrayHelpers.firstOrNull returns for the arguments, and every other
 * mode runs only the base check.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldArgumentWriter extends FieldWriter {
   public final int mode;

   public FieldArgumentWriter(Field field, boolean firstFlag, boolean secondFlag, int mode) {
      super(field, firstFlag, secondFlag);
      this.mode = mode;
   }

   @Override
   public void checkArguments(Object[] args) {
      switch (this.mode) {
         case 1:
            super.checkArguments(args);
            this.checkInstance(ArrayHelpers.firstOrNull(args));
            break;
         default:
            super.checkArguments(args);
      }

   }
}
