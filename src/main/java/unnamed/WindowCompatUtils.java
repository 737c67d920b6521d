/*
 * Passes the decor-fits-system-windows flag straight to the given window, with no version check.
 */
package unnamed;

import android.view.Window;

public abstract class WindowCompatUtils {
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
