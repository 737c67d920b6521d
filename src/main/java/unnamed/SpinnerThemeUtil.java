/*
 * Applies a theme to the drop-down views of a spinner adapter, and skips the call when the adapter
 * already has that theme.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.ThemedSpinnerAdapter;

import java.util.Objects;

public abstract class SpinnerThemeUtil {
   public static void applyDropDownTheme(ThemedSpinnerAdapter adapter, Resources.Theme currentTheme) {
      // Objects.equals compares two null themes as equal without throwing, so a null theme is
      // assigned only when the adapter currently has a non-null one.
      if (!Objects.equals(adapter.getDropDownViewTheme(), currentTheme)) {
         adapter.setDropDownViewTheme(currentTheme);
      }
   }
}
