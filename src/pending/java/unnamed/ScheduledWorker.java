/*
 * A worker that runs delayed tasks on a thread borrowed from a WorkerPool. The constructor claims
 * a thread, and scheduleDelayed routes tasks to it under the tasks container. dispose clears those
 * tasks and puts the thread back on the pool's expiring queue.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScheduledWorker extends AbstractScheduler {

    public final AtomicBoolean disposed = new AtomicBoolean();

    public final WorkerPool pool;

    public final CompositeDisposable tasks;

    public final PooledThread thread;

    public ScheduledWorker(WorkerPool pool) {
        this.pool = pool;
        this.tasks = new CompositeDisposable();
        PooledThread pooledThread;
        // Reuse an idle thread from the pool, or create a new one while the pool is alive
        if (!pool.allWorkers.disposed) {
            do {
                if (pool.expiringQueue.isEmpty()) {
                    pooledThread = new PooledThread(pool.threadFactory);
                    pool.allWorkers.add(pooledThread);
                    break;
                }
                pooledThread = (PooledThread) pool.expiringQueue.poll();
            } while (pooledThread == null);
        } else {
            pooledThread = PooledScheduler.SHUTDOWN_THREAD;
        }
        this.thread = pooledThread;
    }

    @Override
    public final Disposable scheduleDelayed(Runnable runnable, long j, TimeUnit timeUnit) {
        if (tasks.disposed) {
            return EmptyDisposable.INSTANCE;
        }
        return thread.scheduleActual(runnable, j, timeUnit, tasks);
    }

    @Override
    public final void dispose() {
        // compareAndSet lets only the first dispose release the thread, since otherwise a thread
        // could be queued twice. Its expiration is set to now plus keepAliveTime on the
        // System.nanoTime clock.
        if (disposed.compareAndSet(false, true)) {
            tasks.dispose();
            WorkerPool pool = this.pool;
            long threadTimeout = pool.keepAliveTime;
            long now = System.nanoTime();
            thread.expirationTime = now + threadTimeout;
            pool.expiringQueue.offer(thread);
        }
    }

    @Override
    public final boolean isDisposed() {
        return disposed.get();
    }
}
