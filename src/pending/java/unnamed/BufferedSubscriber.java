/*
 * Subscribes the downstream observer directly to the source when the scheduler is an
 * ImmediateScheduler. Otherwise it wraps the observer in a ScheduledObserver on a new worker,
 * created for each subscription, passing flagged (always false) and limit.
 */
package unnamed;

public final class BufferedSubscriber extends AbstractObservable {
  public final Scheduler2 scheduler;
  public final boolean flagged;
  public final int limit;

  public BufferedSubscriber(Observable upstream,
                            Scheduler2 scheduler,
                            int limit) {
    super(upstream);
    this.scheduler = scheduler;
    this.flagged = false;
    this.limit = limit;
  }

  @Override
  public final void subscribeActual(Observer observer) {
    if (scheduler instanceof ImmediateScheduler) {
      source.subscribe(observer);
    } else {
      AbstractScheduler worker = scheduler.createWorker();
      source.subscribe(new ScheduledObserver(observer, worker, flagged, limit));
    }
  }
}
