/*
 * Holds the RxJava Android main-thread scheduler, resolved once when the class initializes.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.util.ExceptionHelper;

public abstract class SchedulerHolder2 {
    public static final Scheduler scheduler;

    static {
        Scheduler scheduler_;
        try {
            // A null result or any failure here is rethrown through ExceptionHelper.wrapOrThrow,
            // so class initialization fails rather than leaving the scheduler unset.
            scheduler_ = AndroidSchedulers.mainThread();
            if (scheduler_ == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        scheduler = scheduler_;
    }

    public static Scheduler getScheduler() {
        Scheduler scheduler = SchedulerHolder2.scheduler;
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
