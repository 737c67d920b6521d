/*
 * Keeps the latest value and a copy-on-write array of subscriptions. It replays the stored value
 * to each new subscriber and forwards later values to all registered ones. c stores and sends a
 * value; a completes and onError fails. Each terminal call records its marker in e only once,
 * swaps in the terminated array i, and notifies the subscribers it removed. Each store bumps
 * counter f under the write lock, and a joining subscription reads value and counter under the
 * read lock, so it sees a matching pair.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ir extends mc3 {
   public static final Object[] g = new Object[0];
   /**
    * h means no subscribers and i means terminated; both are empty arrays told apart only by
    * identity, so they must stay separate instances.
    */
   public static final hr[] h = new hr[0];
   public static final hr[] i = new hr[0];
   /**
    * Counts stored values and terminal notifications; the count is passed with each delivery.
    */
   public long f;
   public final Lock c;
   public final Lock d;
   /**
    * Current subscription array, replaced whole by compare-and-set, never edited in place.
    */
   public final AtomicReference b;
   /**
    * Latest value, or the terminal notification once terminated.
    */
   public final AtomicReference a;
   /**
    * Null until termination; then it holds us0.a for completion or the Throwable for an error.
    */
   public final AtomicReference e;

   public ir() {
      ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
      this.c = ((ReadWriteLock)lock).readLock();
      this.d = ((ReadWriteLock)lock).writeLock();
      this.b = new AtomicReference(h);
      this.a = new AtomicReference();
      this.e = new AtomicReference();
   }

   @Override
   public final void a() {
      ts0 completed = us0.a;

      AtomicReference terminal;
      do {
         terminal = this.e;
         // Only the first terminal call wins this CAS; a losing call leaves the loop once it sees
         // e set.
         if (terminal.compareAndSet(null, completed)) {
            AtomicReference subscribers = this.b;
            hr[] terminated = i;
            // Swapping in i makes any later subscribe see termination directly instead of
            // registering.
            hr[] previous = (hr[])subscribers.getAndSet(terminated);
            za2 complete = za2.COMPLETE;
            if (previous != terminated) {
               Lock writeLock = this.d;
               writeLock.lock();
               this.f += 1L;
               this.a.lazySet(complete);
               writeLock.unlock();
            }

            for (hr subscription : previous) {
               // Every subscriber removed by the swap gets the completion marker with the updated
               // count.
               subscription.b(complete, this.f);
            }

            return;
         }
      } while (terminal.get() == null);
   }

   @Override
   public final void b(sl0 disposable) {
      // A disposable arriving after termination is handed f() at once.
      if (this.e.get() != null) {
         disposable.f();
      }
   }

   @Override
   public final void c(Object value) {
      ri1.N(value, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
      // Values arriving after termination are dropped.
      if (this.e.get() == null) {
         Lock writeLock = this.d;
         writeLock.lock();
         // Count and value change together under the write lock, so a joining subscriber never
         // pairs a new value with an old count.
         this.f += 1L;
         this.a.lazySet(value);
         writeLock.unlock();
         // Delivery goes to the array read after the store; a subscriber added later gets the
         // value from a instead.
         hr[] current = (hr[])this.b.get();

         for (hr subscription : current) {
            subscription.b(value, this.f);
         }
      }
   }

   @Override
   public final void g(pd2 observer) {
      hr subscription = new hr(observer, this);
      observer.b(subscription);
      AtomicReference subscribers = this.b;

      while (true) {
         hr[] current = (hr[])subscribers.get();
         // On the terminated array, the observer gets a() if e holds the completion marker,
         // otherwise onError with the stored Throwable.
         if (current == i) {
            Throwable error = (Throwable)this.e.get();
            if (error == us0.a) {
               observer.a();
               return;
            }

            observer.onError(error);
            return;
         }

         // Copy-on-write append, for example two subscribers become a new array of three with this
         // subscription last.
         int length = current.length;
         hr[] updated = new hr[length + 1];
         System.arraycopy(current, 0, updated, 0, length);
         updated[length] = subscription;

         do {
            // The CAS is retried while the array is unchanged; if another thread replaced it, the
            // outer loop rebuilds from the new array.
            if (subscribers.compareAndSet(current, updated)) {
               // If subscription.g is already set once registered, k takes the subscription out
               // again.
               if (subscription.g) {
                  this.k(subscription);
                  return;
               }

               if (!subscription.g) {
                  Object value;
                  // Under the subscription's monitor, the initial read happens at most once: it
                  // stops if g or c is set, records the count in h and value presence in d, then
                  // sets c.
                  synchronized (subscription) {
                     if (subscription.g) {
                        return;
                     }

                     if (subscription.c) {
                        return;
                     }

                     ir subject = subscription.b;
                     Lock readLock = subject.c;
                     readLock.lock();
                     subscription.h = subject.f;
                     value = subject.a.get();
                     readLock.unlock();
                     subscription.d = value != null;
                     subscription.c = true;
                  }

                  // A stored value is passed to test; a false result calls a() on the
                  // subscription.
                  if (value != null && !subscription.test(value)) {
                     subscription.a();
                  }
               }

               return;
            }
         } while (subscribers.get() == current);
      }
   }

   /**
    * Removes one subscription, found by identity, by publishing a shorter copy; it returns quietly
    * when the array is empty (including the terminated one) or the subscription is absent.
    */
   public final void k(hr subscription) {
      while (true) {
         AtomicReference subscribers = this.b;
         hr[] current = (hr[])subscribers.get();
         int length = current.length;
         if (length == 0) {
            return;
         }

         int index = 0;
         while (true) {
            if (index >= length) {
               index = -1;
               break;
            }

            if (current[index] == subscription) {
               break;
            }

            index++;
         }

         if (index < 0) {
            return;
         }

         hr[] remaining;
         // Removing the only entry restores the shared array h rather than a fresh empty array, so
         // identity checks against h and i keep working.
         if (length == 1) {
            remaining = h;
         } else {
            remaining = new hr[length - 1];
            System.arraycopy(current, 0, remaining, 0, index);
            // Example: length 4 and index 1 copy element 0, then elements 2 and 3 into positions 1
            // and 2.
            System.arraycopy(current, index + 1, remaining, index, length - index - 1);
         }

         do {
            if (subscribers.compareAndSet(current, remaining)) {
               return;
            }
         } while (subscribers.get() == current);
      }
   }

   @Override
   public final void onError(Throwable error) {
      ri1.N(error, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

      AtomicReference terminal;
      do {
         terminal = this.e;
         // Same single-winner rule as a(); a losing call leaves the loop and hands the error to
         // qy2.y.
         if (terminal.compareAndSet(null, error)) {
            // The error is wrapped in ya2 before it is stored and delivered.
            ya2 notification = new ya2(error);
            AtomicReference subscribers = this.b;
            hr[] terminated = i;
            hr[] previous = (hr[])subscribers.getAndSet(terminated);
            if (previous != terminated) {
               Lock writeLock = this.d;
               writeLock.lock();
               this.f += 1L;
               this.a.lazySet(notification);
               writeLock.unlock();
            }

            for (hr subscription : previous) {
               subscription.b(notification, this.f);
            }

            return;
         }
      } while (terminal.get() == null);

      qy2.y(error);
   }
}
