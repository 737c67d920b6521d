/*
 * Compares a super and a sub descriptor and always reports 3 from a(). b returns 1 when both are
 * kl2 with equal names and both pass ck3.C, 3 when exactly one passes, and 4 in every other case.
 */
package unnamed;

public final class iv0 implements zt0 {
   @Override
   public final int a() {
      return 3;
   }

   @Override
   public final int b(lz superDescriptor, lz subDescriptor, w40 context) {
      ri1.k(superDescriptor, "superDescriptor");
      ri1.k(subDescriptor, "subDescriptor");
      if (subDescriptor instanceof kl2 && superDescriptor instanceof kl2) {
         kl2 sub = (kl2)subDescriptor;
         s72 name = sub.getName();
         kl2 sup = (kl2)superDescriptor;
         if (ri1.a(name, sup.getName())) {
            if (ck3.C(sub) && ck3.C(sup)) {
               return 1;
            }

            // The both-pass case has already returned, so reaching a true result here means
            // exactly one descriptor passes.
            if (ck3.C(sub) || ck3.C(sup)) {
               return 3;
            }
         }
      }

      return 4;
   }
}
