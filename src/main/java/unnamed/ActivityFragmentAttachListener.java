/*
 * Callback contract that receives the Activity a fragment was attached to.
 */
package unnamed;

import android.app.Activity;

public interface ActivityFragmentAttachListener {
    void fragmentAttached(Activity activity);
}
