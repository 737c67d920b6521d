/*
 * Sets a Bundle of extras on a Notification.Builder and returns that builder, so calls can be
 * chained.
 */
package unnamed;

import android.app.Notification;
import android.os.Bundle;

/**
 * Utility methods for using {@link Notification.Builder}.
 */
public abstract class NotificationBuilderHelper {

  public static Notification.Builder applyExtras(Notification.Builder builder, Bundle extras) {
    return builder.setExtras(extras);
  }

}
