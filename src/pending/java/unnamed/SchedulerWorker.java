/*
 * Worker thread that drains a queue of prioritized tasks for a Scheduler, gated by the scheduler's
 * threadLimiter. It blocks until acquire succeeds, retrying after each interrupt. It then polls
 * and runs tasks, waits up to 30 seconds on its own lock when the queue is empty, and exits if the
 * queue is still empty after that wait. retire releases threadLimiter, wakes threadLock waiters
 * and clears whichever of the scheduler's worker or network slots holds this thread. It does this
 * at most once per thread.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public final class SchedulerWorker extends Thread {

    /**
     * Guarded by scheduler.threadLock. It makes retire run once, so the idle-exit path and the
     * finally block never release threadLimiter twice.
     */
    public boolean terminated = false;
    public final Object lock;

    public final Scheduler scheduler;
    public final BlockingQueue queue;

    public SchedulerWorker(final Scheduler scheduler, final String s, final BlockingQueue queue) {
        super();
        this.lock = new Object();
        this.scheduler = scheduler;
        ByteReader.checkNotNull(queue);
        this.queue = queue;
        this.setName(s);
    }

    public final void retire() {
        final Object threadLock = this.scheduler.threadLock;
        synchronized (threadLock) {
            if (this.terminated)
                return;
            this.scheduler.threadLimiter.release();
            this.scheduler.threadLock.notifyAll();
            final Scheduler scheduler = this.scheduler;
            if (this == scheduler.workerThread) {
                scheduler.workerThread = null;
            } else if (this == scheduler.networkThread) {
                scheduler.networkThread = null;
            } else {
                scheduler.getLogger().errorLog.log("Current scheduler thread is neither worker nor network");
            }
            this.terminated = true;
        }
    }

    @Override
    public final void run() {
        boolean acquired = false;
        do {
            try {
                this.scheduler.threadLimiter.acquire();
                acquired = true;
            } catch (InterruptedException ex) {
                this.scheduler.getLogger().warnLog.logWithArg(ex, String.valueOf(this.getName()).concat(" was interrupted"));
            }
        } while (!acquired);

        try {
            final int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                PrioritizedTask task = (PrioritizedTask) this.queue.poll();
                if (task != null) {
                    // Priority is set again for every task, so one task's setting never carries
                    // over. A background task gets the priority read at start, and any other task
                    // gets 10.
                    Process.setThreadPriority(task.background ? threadPriority : 10);
                    task.run();
                    continue;
                }

                synchronized (this.lock) {
                    // This check repeats under the lock that wake uses. A task queued and
                    // signalled after the poll is therefore either seen here or ends the wait.
                    if (this.queue.peek() == null) {
                        this.scheduler.getClass();
                        try {
                            this.lock.wait(30000L);
                        } catch (InterruptedException ex) {
                            this.scheduler.getLogger().warnLog.logWithArg(ex, String.valueOf(this.getName()).concat(" was interrupted"));
                        }
                    }
                }

                // Stop once the queue is still empty after the idle wait
                synchronized (this.scheduler.threadLock) {
                    if (this.queue.peek() == null) {
                        // Retires here under threadLock only when the idle-exit flag is on. Either
                        // way the thread returns, and the finally block calls retire, which does
                        // nothing if it has already run.
                        if (((AppService) this.scheduler.service).config.isEnabled(null, ConfigRegistry.idleWorkerExitFlag)) {
                            this.retire();
                        }
                        return;
                    }
                }
            }
        } finally {
            this.retire();
        }
    }

    /**
     * Ends an idle wait in run early, and has no effect when the thread is not waiting.
     */
    public final void wake() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
