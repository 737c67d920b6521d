/*
 * Runs two completables in sequence. This observer watches the first one, and when it completes,
 * subscribes the second source (stored as scheduler) with an inner observer that reports to the
 * same downstream. The atomic reference holds the running stage's Disposable. Because of that, the
 * single handle given downstream disposes whichever stage is active, and an error from either
 * stage goes straight down.
 */
package unnamed;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ScheduledObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
   private static final long serialVersionUID = -8565274649390031272L;
   public final CompletableObserver source;
   public final CompletableSource scheduler;

   public ScheduledObserver(CompletableObserver source, CompletableSource scheduler) {
      this.source = source;
      this.scheduler = scheduler;
   }

   @Override
   public final void onComplete() {
      // The next source is subscribed with an observer that takes this one's place and reports
      // to the same downstream.
      final CompletableObserver downstream = this.source;
      this.scheduler.subscribe(new CompletableObserver() {
         @Override
         public void onSubscribe(Disposable d) {
            // Swaps in the second stage's Disposable without disposing the finished first one; if
            // downstream has already disposed, replace disposes the new one instead.
            DisposableHelper.replace(ScheduledObserver.this, d);
         }

         @Override
         public void onComplete() {
            downstream.onComplete();
         }

         @Override
         public void onError(Throwable e) {
            downstream.onError(e);
         }
      });
   }

   @Override
   public final void onSubscribe(Disposable disposable) {
      // setOnce rejects a second subscription, so downstream receives onSubscribe at most once.
      if (DisposableHelper.setOnce(this, disposable)) {
         this.source.onSubscribe(this);
      }

   }

   @Override
   public final boolean isDisposed() {
      return DisposableHelper.isDisposed(this.get());
   }

   @Override
   public final void dispose() {
      DisposableHelper.dispose(this);
   }

   @Override
   public final void onError(Throwable throwable) {
      this.source.onError(throwable);
   }
}
