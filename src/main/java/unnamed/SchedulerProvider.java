/*
 * Holds the RxJava scheduler for the Android main thread, fetched once when the class is
 * initialised and shared through a static field.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.util.ExceptionHelper;

public abstract class SchedulerProvider {
    public static final Scheduler scheduler;

    static {
        Scheduler result;
        try {
            result = AndroidSchedulers.mainThread();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable th) {
            // Any failure while fetching the scheduler is rethrown here, so class initialisation
            // fails instead of leaving the field null.
            throw ExceptionHelper.wrapOrThrow(th);
        }
        scheduler = result;
    }

    public static Scheduler getScheduler() {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
