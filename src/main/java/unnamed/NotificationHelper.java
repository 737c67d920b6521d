/*
 * Wraps Notification.Builder.setShowWhen in a static call that returns the builder for chaining.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationHelper {
    public static Notification.Builder withShowWhen(Notification.Builder b, boolean value) {
        return b.setShowWhen(value);
    }
}
