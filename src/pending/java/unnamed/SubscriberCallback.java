package unnamed;

/**
 * ScheduledObserver implements this and forwards onError to its source.
 */
public interface SubscriberCallback {
   void scheduleTask();

   void onSubscribe(Disposable2 disposable);

   void onError(Throwable throwable);
}
