/*
 * Static helper that passes a View's isInLayout result straight through to the caller.
 */
package unnamed;

import android.view.View;

public abstract class ViewUtils {

    public static boolean isInLayout(View view) {
        return view.isInLayout();
    }
}
