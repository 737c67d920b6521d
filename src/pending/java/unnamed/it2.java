/*
 * Function object for a constructor reference: invoke wraps the given Constructor in a new pt2. e,
 * f and getName report the owner class pt2, the JVM signature and "<init>". The shared instance i
 * has arity 1.
 */
package unnamed;

import java.lang.reflect.Constructor;

public final class it2 extends m61 implements w51 {
   public static final it2 i = new it2(1);

   @Override
   public final ko1 e() {
      return hu2.a.b(pt2.class);
   }

   @Override
   public final String f() {
      return "<init>(Ljava/lang/reflect/Constructor;)V";
   }

   @Override
   public final String getName() {
      return "<init>";
   }

   @Override
   public final Object invoke(Object value) {
      Constructor constructor = (Constructor)value;
      ri1.k(constructor, "p0");
      return new pt2(constructor);
   }

   public it2(int arity) {
      super(arity);
   }
}
