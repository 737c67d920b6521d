/*
 * Chooses one accessor implementation once, at class load: bk2 when ik1.a is below 9, otherwise
 * im3. Every caller then shares that instance.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public abstract class iu2 {
   public static final iu2 a;

   static {
      iu2 accessor;
      if (ik1.a < 9) {
         accessor = new bk2();
      } else {
         accessor = new im3();
      }

      a = accessor;
   }

   public abstract void a(AccessibleObject accessibleObject);
}
