/*
 * Computes a horizontal slide target by shifting the view's current translation by one container
 * width. Direction 0 moves it left and 2 moves it right. Direction 1 and any other value choose
 * the side from the container's layout direction.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public final class SlideDistance extends BaseTransition {
   public final int direction;

   public SlideDistance(int direction) {
      super();
      this.direction = direction;
   }

   @Override
   public final float getDistance(ViewGroup container, View view) {
      switch(this.direction) {
      case 0:
         return view.getTranslationX() - (float)container.getWidth();
      case 1:
         WeakHashMap viewMap = ViewMaps.registry;
         // With width 300 and translation 0 this gives 300 when the layout direction is 1, else
         // -300; the default case mirrors it.
         return ViewCompatPadding.getLayoutDirection(container) == 1 ? view.getTranslationX() + (float)container.getWidth() : view.getTranslationX() - (float)container.getWidth();
      case 2:
         return view.getTranslationX() + (float)container.getWidth();
      default:
         viewMap = ViewMaps.registry;
         return ViewCompatPadding.getLayoutDirection(container) == 1 ? view.getTranslationX() - (float)container.getWidth() : view.getTranslationX() + (float)container.getWidth();
      }
   }
}
