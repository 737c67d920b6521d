/*
 * On call, reads an app id from the core object after calling its a(), then takes two tasks from
 * the app's component holder. It registers one shared callback on both tasks through a main-thread
 * executor, and chains two continuations on the combined result using the supplied executor
 * service. When enabled, it also posts a settings task on the settings executor. It only schedules
 * work and returns null.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class ChainedTaskCallable implements Callable {

    public final jf2 app;

    public final ExecutorService executor;

    public final jn listener;

    public final boolean enabled;

    public final nc0 settings;

    public ChainedTaskCallable(jf2 app, ExecutorService executorService, jn listener, boolean enabled, nc0 settings) {
        this.app = app;
        this.executor = executorService;
        this.listener = listener;
        this.enabled = enabled;
        this.settings = settings;
    }

    @Override
    public final Object call() {
        jf2 app = this.app;
        ExecutorService executorService = this.executor;
        jn listener = this.listener;
        kz0 core = (kz0) app.b;
        core.a();
        String appId = core.c.b;
        ComponentHolder2 holder = (ComponentHolder2) app.l;
        zf4 firstTask = ((ResultCallback4) holder.extra).a;
        zf4 secondTask;
        // Only the second task is read under the holder's secondary lock; the first is read
        // without it.
        synchronized (holder.secondary) {
            secondTask = ((ResultCallback4) holder.tertiary).a;
        }
        wb0 ignored = mn3.a;
        ResultCallback4 combined = new ResultCallback4();
        // The same callback, which wraps combined, is registered on both tasks.
        FailedAdapter callback = new FailedAdapter(combined, 10);
        MainThreadExecutor2 executor = se3.a;
        firstTask.f(executor, callback);
        secondTask.f(executor, callback);
        // The second continuation is chained on the task the first e call returns, and it receives
        // the app, the appId and the executor service.
        combined.a.e(executorService, new DispatchHolder2(listener, 17)).e(executorService, new ComponentHolder(app, appId, listener, executorService, 25));
        // This step is separate from the chain above, and its completion holder is not read here.
        if (this.enabled) {
            nc0 settings = this.settings;
            Executor executor2 = settings.i;
            gc0 task = new gc0(settings, 1, listener);
            ResultCallback4 completion = new ResultCallback4();
            executor2.execute(new DelayedPost(16, task, completion, false));
        }
        return null;
    }
}
