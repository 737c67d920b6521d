/*
 * Computes one dimension of the wrapped view's target size, logging under the "ViewTarget" tag. It
 * prefers the layout-parameter size minus padding, then the view size minus padding. For
 * wrap-content with no layout pending, it falls back to the larger screen side; that value is
 * cached in static d and shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

public final class ir3 {
   public static Integer d;
   public as c;
   public final ArrayList b = new ArrayList();
   public final View a;

   public ir3(ImageView view) {
      this.a = view;
   }

   public final int a(int viewSize, int paramSize, int paddingSize) {
      // Example: parameter 300 and padding 20 give 280.
      int adjusted = paramSize - paddingSize;
      if (adjusted > 0) {
         return adjusted;
      } else {
         adjusted = viewSize - paddingSize;
         if (adjusted > 0) {
            return adjusted;
         } else {
            View view = this.a;
            // While a layout request is pending, the result is 0.
            if (!view.isLayoutRequested()) {
               // -2 is the Android WRAP_CONTENT layout-parameter value.
               if (paramSize == -2) {
                  Log.isLoggable("ViewTarget", 4);
                  Context context = view.getContext();
                  // Computed once per process from the default display; for example, 1080 by 2340
                  // gives 2340.
                  if (d == null) {
                     WindowManager windowManager = (WindowManager)context.getSystemService("window");
                     ck3.m(windowManager, "Argument must not be null");
                     Display display = windowManager.getDefaultDisplay();
                     Point size = new Point();
                     display.getSize(size);
                     d = Math.max(size.x, size.y);
                  }

                  return d;
               }
            }

            return 0;
         }
      }
   }
}
