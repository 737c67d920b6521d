/*
 * Wraps a small thread pool behind the ExecutorService interface and forwards every call to that
 * pool unchanged. The static create factory sizes the pool from the processor count, which it
 * caches in a shared volatile field. It also gives the pool a priority queue and named threads.
 * Callers obtain instances either through create or by passing their own ThreadPoolExecutor to the
 * constructor.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AnimationExecutor implements ExecutorService {

    /**
     * Processor count capped at 4. Zero means it has not been measured yet, so create fills it in
     * on first use. The field is volatile so other threads see the cached value.
     */
    public static volatile int cpuCount;
    /**
     * How long an idle pool thread waits for work before it exits: 10 s, expressed in
     * milliseconds.
     */
    public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Receives every forwarded call. It is typed as ExecutorService, although the constructor
     * accepts only a ThreadPoolExecutor.
     */
    public final ExecutorService delegate;

    public AnimationExecutor(ThreadPoolExecutor delegate) {
        this.delegate = delegate;
    }

    public static AnimationExecutor create() {
        if (cpuCount == 0) {
            cpuCount = Math.min(4, Runtime.getRuntime().availableProcessors());
        }
        // Two threads when the capped count reaches 4, otherwise one. For example, 8 processors
        // cap to 4 and give 2 threads, while 2 processors give 1 thread.
        int threads = cpuCount >= 4 ? 2 : 1;

        // Core threads time out after the 10 s keep-alive, so idle threads exit. PriorityBlockingQueue has no
        // comparator here, so queued tasks are ordered by their natural ordering and must be
        // Comparable.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                threads,
                threads,
                keepAliveMillis,
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new NamedThreadFactory("animation", true));
        executor.allowCoreThreadTimeOut(true);
        return new AnimationExecutor(executor);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }

    @Override
    public List invokeAll(Collection tasks) throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @Override
    public List invokeAll(Collection tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public Object invokeAny(Collection tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public void shutdown() {
        // Stops accepting new tasks while queued tasks still run; awaitTermination can then wait
        // for them to finish.
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public Future submit(Runnable task) {
        return delegate.submit(task);
    }

    @Override
    public Future submit(Runnable task, Object result) {
        return delegate.submit(task, result);
    }

    @Override
    public Future submit(Callable task) {
        return delegate.submit(task);
    }

    @Override
    public String toString() {
        // Returns the pool's own description, which includes its state, thread counts and task
        // counts.
        return delegate.toString();
    }
}
