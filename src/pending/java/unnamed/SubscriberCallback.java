/*
 * Callback pairing Rx subscription and error hooks with a task-scheduling call.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface SubscriberCallback {
   void scheduleTask();

   void onSubscribe(Disposable disposable);

   void onError(Throwable throwable);
}
