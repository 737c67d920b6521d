/*
 * Annotation view over annotationOwner. Each raw annotation is mapped through function d, which
 * comes from the storage reached via c. Lookup by name first tries the owner's matching
 * annotation, then falls back to dj1.a. Iteration maps all owner annotations, appends one entry
 * built by dj1.a for oa3.m, and filters the combined sequence with jm1.D.
 */
package unnamed;

import java.util.Iterator;

public final class it1 implements rg {
   public final zj a;
   public final ej1 b;
   public final boolean c;
   public final hz1 d;

   public it1(zj c, ej1 annotationOwner, boolean isFresh) {
      ri1.k(c, "c");
      ri1.k(annotationOwner, "annotationOwner");
      this.a = c;
      this.b = annotationOwner;
      this.c = isFresh;
      // c.b must be a tj1 and its storage a jz1, or construction throws ClassCastException.
      ob3 storage = ((tj1)c.b).a;
      g0 compute = new g0(this, 15);
      this.d = ((jz1)storage).c(compute);
   }

   @Override
   public final gg p(d41 fqName) {
      ri1.k(fqName, "fqName");
      ej1 owner = this.b;
      ct2 annotation = owner.a(fqName);
      if (annotation != null) {
         // When no annotation matches or d returns null, the result comes from dj1.a instead.
         gg found = (gg)this.d.invoke(annotation);
         if (found != null) {
            return found;
         }
      }

      s72 name = dj1.a;
      return dj1.a(fqName, owner, this.a);
   }

   @Override
   public final boolean c(d41 fqName) {
      return s04.D(this, fqName);
   }

   @Override
   public final boolean isEmpty() {
      // Only the owner's own annotations are checked, not the extra entry that iteration appends.
      return this.b.getAnnotations().isEmpty();
   }

   @Override
   public final Iterator iterator() {
      ej1 owner = this.b;
      xh3 mapped = a33.s(z60.p0((Iterable)owner.getAnnotations()), this.d);
      s72 name = dj1.a;
      b01 flattened = a33.q(ol.V(new y23[]{mapped, ol.V(new Object[]{dj1.a(oa3.m, owner, this.a)})}));
      jm1 predicate = jm1.D;
      my0 filtered = new my0(flattened, false, predicate);
      return new ly0(filtered);
   }
}
