/*
 * Bridges task listeners to a future. Success, failure and cancel go straight to the held future
 * on the calling thread, while completion is wrapped in an ActivityPostTask and handed to the
 * executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorFutureCallback implements CompletionListener, SuccessListener, FailureListener, CancelListener {
    public final int mode;
    public final Executor executor;
    public final Subscribable task;
    public final ListenerTask future;

    public ExecutorFutureCallback(Executor executor, Subscribable task, ListenerTask future, int mode) {
        this.mode = mode;
        this.executor = executor;
        this.task = task;
        this.future = future;
    }

    @Override
    public final void onComplete(ListenerTask task) {


        // Mode 0 posts a task of kind 24 and any other mode posts kind 25. Either way the work
        // runs through the executor rather than inside this callback.
        switch (this.mode) {
            case 0: {
                ActivityPostTask runnable = new ActivityPostTask(this, 24, task);
                Executor exec = this.executor;
                exec.execute(runnable);
                break;
            }
            default: {
                ActivityPostTask runnable = new ActivityPostTask(this, 25, task);
                Executor exec = this.executor;
                exec.execute(runnable);
            }
        }

    }

    @Override
    public void onCanceled() {
        this.future.setCanceled();
    }

    @Override
    public void onFailure(Exception exception) {
        this.future.setException(exception);
    }

    @Override
    public void onSuccess(Object result) {
        this.future.setResult(result);
    }
}
