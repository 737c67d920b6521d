/*
 * A single shared instance whose a() and take() return that same instance and whose iterator comes
 * from eq0.a.
 */
package unnamed;

import java.util.Iterator;

public final class iq0 implements y23, on0 {
   public static final iq0 a = new iq0();

   @Override
   public final y23 a() {
      return a;
   }

   @Override
   public final Iterator iterator() {
      return eq0.a;
   }

   @Override
   public final y23 take() {
      return a;
   }
}
