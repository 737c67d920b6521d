/*
 * Wraps another callback, forwards each success or failure to it, and then shuts down the given
 * executor, so the pool ends after its one result.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends Big5Decoder2 {
    public final Big5Decoder2 delegate;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(Big5Decoder2 delegate, ThreadPoolExecutor threadPoolExecutor) {
        this.delegate = delegate;
        this.executor = threadPoolExecutor;
    }

    @Override
    public void onSuccess(ComponentHolder o) {
        try {
            // The shutdown sits in finally, so the executor is stopped even if the delegate
            // throws; the delegate's exception still propagates to the caller.
            this.delegate.onSuccess(o);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public void onFailure(Throwable th) {
        try {
            this.delegate.onFailure(th);
        } finally {
            this.executor.shutdown();
        }
    }
}
