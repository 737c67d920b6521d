/*
 * Operator over an upstream source whose subscribe behaviour depends on mode. Modes 0 and 1 wrap
 * the observer in SafeObserver and subscribe upstream with a millisecond or second timed observer
 * on a fresh scheduler worker. Any other mode skips upstream and schedules a DelayedPost task tied
 * to a handle given to the observer.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class TimerFlowable extends UpstreamOperator {
    public final int mode;
    public final WorkScheduler scheduler;

    public TimerFlowable(SourceStream sourceStream, WorkScheduler workScheduler, int mode) {
        super(sourceStream);
        this.mode = mode;
        this.scheduler = workScheduler;
        switch (mode) {
            case 1:
                TimeUnit timeUnit = TimeUnit.SECONDS;
                break;
            case 2:
                break;
            default:
                TimeUnit timeUnit3 = TimeUnit.MILLISECONDS;
                break;
        }
    }

    @Override
    public final void subscribeObserver(ValueObserver observer) {
        switch (this.mode) {
            case 0: {
                SafeObserver safeObserver = new SafeObserver(observer);
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // Each subscription creates its own worker, so separate subscribers do not share
                // one.
                SchedulerWorker worker = this.scheduler.createWorker();
                MillisTimedObserver timedObserver = new MillisTimedObserver(safeObserver, worker);
                source.subscribe(timedObserver);
                break;
            }
            case 1: {
                SafeObserver safeObserver = new SafeObserver(observer);
                SchedulerWorker worker = this.scheduler.createWorker();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                SecondsTimedObserver timedObserver = new SecondsTimedObserver(safeObserver, worker);
                source.subscribe(timedObserver);
                break;
            }
            default: {
                ScheduledTaskHandle handle = new ScheduledTaskHandle(observer);
                // The observer receives the handle before the task is scheduled, and the handle
                // returned by the scheduler is then placed into it with HandleUtils.replace.
                observer.onStart(handle);
                DelayedPost c = new DelayedPost(this, 12, handle);
                HandleUtils.replace(handle, this.scheduler.schedule(c));
                break;
            }
        }
    }
}
