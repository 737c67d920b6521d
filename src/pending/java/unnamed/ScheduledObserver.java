package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ScheduledObserver extends AtomicReference<Disposable2> implements SubscriberCallback, Disposable2 {
   private static final long serialVersionUID = -8565274649390031272L;
   public final PageVisitorContext source;
   public final TaskScheduler scheduler;

   public ScheduledObserver(PageVisitorContext source, TaskScheduler scheduler) {
      this.source = source;
      this.scheduler = scheduler;
   }

   @Override
   public final void scheduleTask() {
      // Type 17 wraps this observer and its source. The scheduler decides when that work runs.
      ClassCache task = new ClassCache(17, this, this.source, false);
      this.scheduler.schedule(task);
   }

   @Override
   public final void onSubscribe(Disposable2 disposable) {
      // The source is told of the subscription only when setOnce succeeds.
      if (DisposableRefs.setOnce(this, disposable)) {
         this.source.onSubscribe(this);
      }

   }

   @Override
   public final boolean isDisposed() {
      return DisposableRefs.isDisposed((Disposable2)this.get());
   }

   @Override
   public final void dispose() {
      DisposableRefs.dispose(this);
   }

   /**
    * Errors go straight to the source and do not go through the scheduler.
    */
   @Override
   public final void onError(Throwable throwable) {
      this.source.onError(throwable);
   }
}
