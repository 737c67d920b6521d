/*
 * Base for schedulers whose subclasses supply only scheduleDelayed. schedule calls it with zero
 * delay. schedulePeriodically wraps the runnable in a PeriodicTask, giving it the start time and
 * period in nanoseconds and the reference that the caller gets back.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public abstract class AbstractScheduler implements Disposable {
    public Disposable schedule(Runnable runnable) {
        return scheduleDelayed(runnable, 0L, TimeUnit.NANOSECONDS);
    }

    public abstract Disposable scheduleDelayed(Runnable runnable, long delay, TimeUnit timeUnit);

    public final Disposable schedulePeriodically(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        DisposableReference first = new DisposableReference();
        DisposableReference disposableReference = new DisposableReference(first);
        long nanos = timeUnit.toNanos(period);
        // Wall-clock now in nanoseconds, e.g. 1500 ms gives 1,500,000,000; start adds the initial
        // delay to it.
        long convert = TimeUnit.NANOSECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        long start = timeUnit.toNanos(initialDelay) + convert;
        Disposable scheduleDelayed = scheduleDelayed(new PeriodicTask(this, start, runnable, convert, disposableReference, nanos), initialDelay, timeUnit);
        // If the subclass returns EmptyDisposable.INSTANCE, that is handed back and the two
        // references go unused.
        if (scheduleDelayed == EmptyDisposable.INSTANCE) {
            return scheduleDelayed;
        }
        DisposableHelper.replace(first, scheduleDelayed);
        return disposableReference;
    }
}
