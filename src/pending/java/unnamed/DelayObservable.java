/*
 * Delivers one timed event: the observer receives its Event2 frame first, then the frame is
 * scheduled after a fixed delay of 5 in the given unit, and the scheduler's Disposable is stored
 * into that frame.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class DelayObservable extends ObservableChain {
  public final long delay;
  public final TimeUnit unit;
  public final Scheduler2 scheduler;

  public DelayObservable(TimeUnit unit, Scheduler2 scheduler) {
    this.delay = 5L;
    this.unit = unit;
    this.scheduler = scheduler;
  }

  @Override
  public final void subscribeActual(ResultObserver subscriber) {
    Event2 frame = new Event2(subscriber);
    subscriber.onSubscribe(frame);

    Disposable disposable = scheduler.schedule2(frame, delay, unit);
    Disposables.replace(frame, disposable);
  }
}
