/*
 * Defers one of two analytics calls until run. Kind 0 sets a user property on an
 * AnalyticsFrontend, and any other kind logs a screen view through a ScreenTracker. The owner and
 * the three Object arguments are cast by position to the types that kind expects, so a mismatched
 * argument fails with ClassCastException only when run executes.
 */
package unnamed;

import android.os.Bundle;

public final class EventRunnable implements Runnable {
   public final int kind;
   public final MeasurementComponent owner;
   public final Object firstArg;
   public final Object secondArg;
   public final Object thirdArg;
   public final long timestamp;

   public EventRunnable(MeasurementComponent owner, Object firstArg, Object secondArg, Object thirdArg, long timestamp, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
      this.thirdArg = thirdArg;
      this.timestamp = timestamp;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         AnalyticsFrontend frontend = (AnalyticsFrontend)this.owner;
         String origin = (String)this.firstArg;
         String name = (String)this.secondArg;
         Object value = this.thirdArg;
         frontend.setUserPropertyAt(this.timestamp, value, origin, name);
         break;
      default:
         ScreenTracker tracker = (ScreenTracker)this.owner;
         Bundle params = (Bundle)this.firstArg;
         ScreenInfo previousScreen = (ScreenInfo)this.secondArg;
         ScreenInfo currentScreen = (ScreenInfo)this.thirdArg;
         // Removes both keys from the caller's own bundle before the screen_view parameters are
         // built from it.
         params.remove("screen_name");
         params.remove("screen_class");
         Bundle eventParams = tracker.getEventUtils().buildEventParams((String)null, "screen_view", params, null, true);
         tracker.logScreenView(previousScreen, currentScreen, this.timestamp, true, eventParams);
      }

   }
}
