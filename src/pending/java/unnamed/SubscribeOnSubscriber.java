/*
 * Subscriber that subscribes to a source on a scheduler worker and relays items, completion and
 * errors downstream. run executes on the worker, records its thread in this AtomicReference and
 * then subscribes. Requests that arrive before the upstream subscription is set are summed in
 * requested and sent once setUpstream succeeds. When directRequest is false, requests made off the
 * worker thread are scheduled onto the worker.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnSubscriber extends AtomicReference implements Predicate, Subscription, Runnable {
   private static final long serialVersionUID = 8094547886072529208L;
   public final Predicate downstream;
   public final AbstractScheduler worker;
   public Publisher source;
   public final AtomicReference upstream;
   public final AtomicLong requested;
   /**
    * True when the constructor's requestOn is false, meaning requests go straight upstream from
    * any thread.
    */
   public final boolean directRequest;

   public SubscribeOnSubscriber(Predicate actual, AbstractScheduler scheduler, Publisher source, boolean requestOn) {
      this.downstream = actual;
      this.worker = scheduler;
      this.source = source;
      this.upstream = new AtomicReference();
      this.requested = new AtomicLong();
      this.directRequest = !requestOn;
   }

   /**
    * Terminal signals are delivered downstream first, then the worker is shut down.
    */
   public final void onComplete() {
      this.downstream.onComplete();
      this.worker.shutdown();
   }

   public final void onError(Throwable error) {
      this.downstream.onError(error);
      this.worker.shutdown();
   }

   /**
    * Calls request directly when directRequest is set or when already on the worker thread
    * recorded by run; otherwise it schedules a Request on the worker.
    */
   public final void dispatchRequest(long n, Subscription s) {
      if (this.directRequest || Thread.currentThread() == this.get()) {
         s.request(n);
         return;
      }

      Request r = new Request(0, n, s);
      this.worker.schedule(r);
   }

   public final void cancel() {
      SubscriptionHelper.cancel(this.upstream);
      this.worker.shutdown();
   }

   public final void request(long n) {
      // Amounts that SubscriptionHelper.validate rejects are ignored.
      if (!SubscriptionHelper.validate(n)) {
         return;
      }

      Subscription s = (Subscription)this.upstream.get();
      if (s != null) {
         this.dispatchRequest(n, s);
      } else {
         // With no upstream yet, the amount is added to the pending total and upstream is checked
         // again. This covers a setUpstream that ran in between, and getAndSet(0) makes sure each
         // pending amount is dispatched only once.
         ColorResources.add(this.requested, n);
         s = (Subscription)this.upstream.get();
         if (s != null) {
            long r = this.requested.getAndSet(0L);
            if (r != 0L) {
               this.dispatchRequest(r, s);
            }
         }
      }
   }

   public final void onNext(Object item) {
      this.downstream.onNext(item);
   }

   public final void setUpstream(Subscription s) {
      // Only the first subscription is accepted; requests collected before it arrived are sent
      // immediately.
      if (SubscriptionHelper.setOnce(this.upstream, s)) {
         long r = this.requested.getAndSet(0L);
         if (r != 0L) {
            this.dispatchRequest(r, s);
         }

      }
   }

   public final void run() {
      // lazySet records the worker thread for dispatchRequest's same-thread check before
      // subscribing.
      this.lazySet(Thread.currentThread());
      Publisher src = this.source;
      // Clears the field so this object no longer holds the source after subscribing.
      this.source = null;
      ((FlowableSource)src).subscribeActual(this);
   }
}
