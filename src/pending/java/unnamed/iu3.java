package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Insets wrapper over platform WindowInsets: g converts the insets for a type mask through lu3.a
 * and qh1.c, and d does nothing. q holds a wrapper of WindowInsets.CONSUMED.
 */
public final class iu3 extends hu3 {
   public static final mu3 q = mu3.h((mu3)null, WindowInsets.CONSUMED);

   public iu3(mu3 compat, WindowInsets insets) {
      super(compat, insets);
   }

   public iu3(mu3 compat, iu3 other) {
      super(compat, other);
   }

   @Override
   public final void d(View view) {
   }

   @Override
   public qh1 g(int typeMask) {
      android.graphics.Insets insets = this.c.getInsets(lu3.a(typeMask));
      return qh1.c(insets);
   }
}
