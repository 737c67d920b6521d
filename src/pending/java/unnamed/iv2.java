/*
 * Background task that uploads a list of crash reports, logs and absorbs any exception, then
 * clears d.h. c waits a second, then sends each remaining report through uploader.b, keeping those
 * that fail for the next round. Between rounds it sleeps a delay taken from jv2.i. Rounds stop
 * when every report is sent or controller.a.h() becomes true. An interrupt restores the thread's
 * interrupt flag and abandons the upload.
 */
package unnamed;

import android.util.Log;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedList;

public final class iv2 extends to {
   public final jv2 d;
   public final LinkedList b;
   public final boolean c;

   public iv2(jv2 d, LinkedList b, boolean c) {
      super(0);
      this.d = d;
      this.b = b;
      this.c = c;
   }

   @Override
   public final void b() {
      try {
         this.c(this.b, this.c);
      } catch (Exception e) {
         Log.e("FirebaseCrashlytics", "An unexpected error occurred while attempting to upload crash reports.", e);
      }

      // Cleared even when the upload threw.
      this.d.h = null;
   }

   public final void c(LinkedList reports, boolean flag) {
      AbstractList remaining = reports;
      jv2 uploader = this.d;
      hc0 controller = (hc0)uploader.g;
      Log.isLoggable("FirebaseCrashlytics", 3);
      // (long)1000.0F is a 1000 ms initial wait.
      long initialDelay = (long)1000.0F;

      try {
         Thread.sleep(initialDelay);
      } catch (InterruptedException e) {
         // The interrupt flag is set again because catching InterruptedException clears it.
         Thread.currentThread().interrupt();
         return;
      }

      if (!controller.a.h()) {
         int attempt = 0;
         ArrayList failed;
         // Each round retries only the reports that failed in the previous round.
         for (; remaining.size() > 0 && !controller.a.h(); remaining = failed) {
            remaining.size();
            Log.isLoggable("FirebaseCrashlytics", 3);
            failed = new ArrayList();

            for (dv2 report : (AbstractList<dv2>)remaining) {
               if (!uploader.b(report, flag)) {
                  failed.add(report);
               }
            }

            if (failed.size() > 0) {
               int nextAttempt = attempt + 1;
               // The index is capped at 5, so the first retry waits jv2.i[0] seconds and the sixth
               // and later retries all wait jv2.i[5].
               int index = Math.min(attempt, 5);
               long delaySeconds = jv2.i[index];
               Log.isLoggable("FirebaseCrashlytics", 3);
               long delayMillis = delaySeconds * 1000L;

               try {
                  Thread.sleep(delayMillis);
                  // The attempt counter advances only after a full, uninterrupted sleep.
                  attempt = nextAttempt;
               } catch (InterruptedException e) {
                  Thread.currentThread().interrupt();
                  return;
               }
            }
         }
      }
   }
}
