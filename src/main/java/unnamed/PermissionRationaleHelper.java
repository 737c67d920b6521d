/*
 * Asks the activity whether to show a rationale for the named permission.
 */
package unnamed;

import android.app.Activity;

public abstract class PermissionRationaleHelper {
    public static boolean shouldShowRationale(Activity activity, String name) {
        return activity.shouldShowRequestPermissionRationale(name);
    }
}
