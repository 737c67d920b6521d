/*
 * Observable that drives an IntervalTask on a periodic schedule. The task is given to the observer
 * first, then scheduled with delay as the first argument and timeout as the period argument.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class ObservableTimer extends BaseObservable {
    public final long delay;
    public final long timeout;
    public final Scheduler3 scheduler;

    public ObservableTimer(long delay, long timeout, Scheduler3 target) {
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        this.delay = delay;
        this.timeout = timeout;
        this.scheduler = target;
    }

    @Override
    public final void subscribeActual(EventObserver observer) {
        IntervalTask disposable = new IntervalTask(observer);
        // onSubscribe runs before any scheduling, so the observer holds the task before it can
        // first run.
        observer.onSubscribe(disposable);
        Scheduler3 scheduler3 = this.scheduler;
        // A CurrentThreadScheduler gets a fresh CurrentThreadWorker, attached to the task with
        // setOnce before scheduling; any other scheduler schedules directly, and its handle is
        // attached the same way.
        if (scheduler3 instanceof CurrentThreadScheduler) {
            Scheduler2 worker = new CurrentThreadWorker();
            DisposableUtils.setOnce(disposable, worker);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            worker.schedulePeriodically(disposable, this.delay, this.timeout);
        } else {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            Disposable2 d = scheduler3.schedulePeriodicallyDirect(disposable, this.delay, this.timeout);
            DisposableUtils.setOnce(disposable, d);
        }
    }
}
