/*
 * A static helper that removes a global-layout listener from a view tree observer.
 */
package unnamed;

import android.view.ViewTreeObserver;

public abstract class ViewTreeUtils {
   public static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
      observer.removeOnGlobalLayoutListener(listener);
   }
}
