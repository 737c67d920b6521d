/*
 * Abstract broadcast receiver base that exposes one public constant, flags, fixed at zero.
 */
package unnamed;

import android.content.BroadcastReceiver;

public abstract class StateReceiver extends BroadcastReceiver {
    public static final int flags = 0;
}
