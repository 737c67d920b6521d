/*
 * Buffers items from an upstream Flowable in a bounded deque and hands them downstream only as
 * fast as downstream requests. Upstream is asked for Long.MAX_VALUE items at once; when the deque
 * already holds bufferCapacity items, the strategy replaces the newest item, drops the oldest, or
 * cancels upstream and signals MissingBackpressureException. The subscriber's AtomicInteger base
 * serializes drain: the thread that moves it from zero emits, and others only increment it to
 * request another pass. The deque is guarded by locking on itself because onNext and drain can run
 * on different threads.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Action;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import unnamed.UpstreamFlowable;

public final class FlowableOnBackpressureBufferStrategy<T> extends UpstreamFlowable<T, T> {
  public final Action onOverflow;
  public final BackpressureOverflowStrategy overflowStrategy;
  public final long bufferCapacity;

  public FlowableOnBackpressureBufferStrategy(Flowable<T> source, long bufferCapacity, Action onOverflow, BackpressureOverflowStrategy overflowStrategy) {
    super(source);
    this.onOverflow = onOverflow;
    this.overflowStrategy = overflowStrategy;
    this.bufferCapacity = bufferCapacity;
  }

  @Override
  public void subscribeActual(Subscriber<? super T> s) {
    source.subscribe(new BufferingSubscriber<T>(s, onOverflow, overflowStrategy, bufferCapacity));
  }

  /**
   * Serves as both the subscriber to upstream and the subscription given to downstream.
   */
  public static final class BufferingSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {
    private static final long serialVersionUID = 3240706908776709697L;
    public final Subscriber<? super T> downstream;
    public final Deque<T> queue;
    public final Action onOverflow;
    public final BackpressureOverflowStrategy strategy;
    /**
     * Outstanding downstream demand; BackpressureHelper.add caps it rather than letting it
     * overflow.
     */
    public final AtomicLong requested;
    public final long bufferSize;

    public Subscription upstream;
    public volatile boolean cancelled;
    public volatile boolean done;
    /**
     * Written before the volatile done flag, so a reader that sees done set also sees the error.
     */
    public Throwable error;

    public BufferingSubscriber(Subscriber<? super T> actual, Action onOverflow, BackpressureOverflowStrategy strategy, long bufferSize) {
      this.downstream = actual;
      this.onOverflow = onOverflow;
      this.strategy = strategy;
      this.bufferSize = bufferSize;
      this.requested = new AtomicLong();
      this.queue = new ArrayDeque<T>();
    }

    @Override
    public void onSubscribe(Subscription s) {
      if (SubscriptionHelper.validate(this.upstream, s)) {
        this.upstream = s;
        downstream.onSubscribe(this);
        // Requests everything up front because this operator does its own buffering and bounding.
        s.request(Long.MAX_VALUE);
      }
    }

    @Override
    public void onNext(T t) {
      if (done) {
        return;
      }

      boolean callError;
      boolean callOverflow;

      Deque<T> dq = queue;
      synchronized (dq) {
        // ArrayDeque is unbounded, so this size check is the only limit. With bufferSize 2, deque
        // [a, b] and new item c: DROP_LATEST gives [a, c], DROP_OLDEST gives [b, c].
        if (dq.size() == bufferSize) {
          callError = false;

          switch (strategy) {
            case DROP_LATEST: {
              dq.pollLast();
              dq.offer(t);
              callOverflow = true;
              break;
            }
            case DROP_OLDEST: {
              dq.poll();
              dq.offer(t);
              callOverflow = true;
              break;
            }
            // ERROR and any other strategy value end here.
            default: { // ERROR
              callOverflow = false;
              callError = true;
            }
          }
        }
        else {
          callError = false;
          callOverflow = false;
          dq.offer(t);
        }
      }

      // After a drop the deque size is unchanged, so no drain pass is started here; the next
      // request triggers one.
      if (callOverflow) {
        if (onOverflow != null) {
          try {
            onOverflow.run();
          } catch (Throwable ex) {
            // Fatal errors are rethrown; others cancel upstream and end the stream through
            // onError.
            Exceptions.throwIfFatal(ex);
            upstream.cancel();
            onError(ex);
            return;
          }
        }
      }
      else if (callError) {
        upstream.cancel();
        onError(new MissingBackpressureException());
      }
      else {
        drain();
      }
    }

    @Override
    public void onError(Throwable t) {
      // A second terminal signal cannot be delivered downstream, so it goes to the global RxJava
      // error handler.
      if (done) {
        RxJavaPlugins.onError(t);
        return;
      }
      error = t;
      done = true;
      drain();
    }

    @Override
    public void onComplete() {
      done = true;
      drain();
    }

    @Override
    public void request(long n) {
      if (SubscriptionHelper.validate(n)) {
        BackpressureHelper.add(requested, n);
        drain();
      }
    }

    @Override
    public void cancel() {
      cancelled = true;
      upstream.cancel();

      // If no drain is running, this thread clears the deque; otherwise the running drain sees
      // cancelled and clears it.
      if (getAndIncrement() == 0) {
        clearQueue(queue);
      }
    }

    public void clearQueue(Deque<T> dq) {
      synchronized (dq) {
        dq.clear();
      }
    }

    public void drain() {
      if (getAndIncrement() != 0) {
        return;
      }

      // Number of drain requests this pass accounts for; the loop repeats while more arrived
      // meanwhile.
      int missed = 1;
      final Deque<T> dq = queue;
      final Subscriber<? super T> a = downstream;

      for (; ; ) {
        long r = requested.get();
        long e = 0;

        while (e != r) {
          if (cancelled) {
            clearQueue(dq);
            return;
          }

          // done is read before polling, so done plus an empty poll means no further items can
          // arrive.
          boolean d = done;
          T v;
          boolean empty;
          synchronized (dq) {
            v = dq.poll();
          }
          empty = v == null;

          // An error is delivered at once and drops buffered items, whereas completion waits until
          // the deque is empty.
          if (d) {
            Throwable ex = error;
            if (ex != null) {
              clearQueue(dq);
              a.onError(ex);
              return;
            }
            else if (empty) {
              a.onComplete();
              return;
            }
          }

          if (empty) {
            break;
          }

          a.onNext(v);

          e++;
        }

        // Demand is used up, but a terminal signal can still be delivered without any request.
        if (e == r) {
          if (cancelled) {
            clearQueue(dq);
            return;
          }

          boolean d = done;
          boolean empty;
          synchronized (dq) {
            empty = dq.isEmpty();
          }

          if (d) {
            Throwable ex = error;
            if (ex != null) {
              clearQueue(dq);
              a.onError(ex);
              return;
            }
            else if (empty) {
              a.onComplete();
              return;
            }
          }
        }

        if (e != 0) {
          // Subtracts the emitted count from demand, leaving an unbounded Long.MAX_VALUE request
          // untouched.
          BackpressureHelper.produced(requested, e);
        }

        // For example, if two more drain calls came in during this pass the counter is 3;
        // subtracting 1 leaves 2, so the loop runs again and then subtracts 2 to reach 0.
        missed = addAndGet(-missed);
        if (missed == 0) {
          break;
        }
      }
    }
  }
}
