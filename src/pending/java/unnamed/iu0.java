/*
 * Transition listener whose mode a picks its behaviour. Mode 0 passes the stored view and 1.0F to
 * mr3.b; mode 1 calls y() on a stored transition. Mode 2, the default constructor's mode, tracks a
 * TransitionSet: b starts it once, and d counts down set.A and finishes the set at zero. Every d
 * call ends with transition.v(this).
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;
import androidx.transition.TransitionSet;

public final class iu0 extends ei3 {
   public final int a;
   public Object b;

   public iu0() {
      super();
      this.a = 2;
   }

   public iu0(Object target, int mode) {
      super();
      this.a = mode;
      this.b = target;
   }

   @Override
   public final void d(Transition transition) {
      switch(this.a) {
      case 0:
         mr3.b((View)this.b, 1.0F);
         mr3.a.getClass();
         transition.v(this);
         return;
      case 1:
         ((Transition)this.b).y();
         transition.v(this);
         return;
      default:
         TransitionSet set = (TransitionSet)this.b;
         // Example: with A at 3, the third end brings it to 0, clears B and calls set.m().
         int remaining = set.A - 1;
         set.A = remaining;
         if (remaining == 0) {
            set.B = false;
            set.m();
         }

         transition.v(this);
      }
   }

   @Override
   public void b(Transition transition) {
      switch(this.a) {
      case 2:
         TransitionSet set = (TransitionSet)this.b;
         // B ensures F runs once until d clears B after the last child ends.
         if (!set.B) {
            set.F();
            set.B = true;
         }
      // The other modes do nothing here.
      default:
      }
   }
}
