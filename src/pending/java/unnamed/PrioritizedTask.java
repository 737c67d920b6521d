/*
 * Comparable FutureTask that orders tasks: background tasks sort ahead of the rest, and within the
 * same group a lower creation index comes first. Each task takes its index from the shared
 * Scheduler counter when it is constructed. When a task fails, the failure is logged to the
 * owner's error log with the task's message before it is recorded.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PrioritizedTask extends FutureTask implements Comparable {
    public final String errorMessage;
    public final Scheduler owner;
    public final boolean background;
    public final long index;

    public PrioritizedTask(Scheduler owner, Runnable runnable, boolean background, String error) {
        super(runnable, null);
        // getAndIncrement on the shared counter gives each task a distinct, increasing index,
        // which compareTo uses as the tiebreak.
        this.index = Scheduler.taskCounter.getAndIncrement();
        this.owner = owner;
        this.errorMessage = error;
        this.background = background;
        // Logged at Long.MAX_VALUE because the next increment wraps to a negative value, which
        // would sort later tasks ahead of earlier ones.
        if (this.index == Long.MAX_VALUE) {
            owner.getEventLog().errorLog.log("Tasks index overflow");
        }
    }

    public PrioritizedTask(Scheduler owner, Callable callable, boolean background) {
        super(callable);
        this.index = Scheduler.taskCounter.getAndIncrement();
        this.owner = owner;
        this.errorMessage = "Task exception on worker thread";
        this.background = background;
        if (this.index == Long.MAX_VALUE) {
            owner.getEventLog().errorLog.log("Tasks index overflow");
        }
    }

    @Override
    public final int compareTo(Object o) {
        PrioritizedTask other = (PrioritizedTask) o;
        boolean schedulerClosing = this.background;
        if (schedulerClosing != other.background) {
            // A background task compares as smaller: background against foreground returns -1, so
            // it sorts first whatever the indexes.
            return schedulerClosing ? -1 : 1;
        } else {
            long index = this.index;
            long otherIndex = other.index;
            if (index < otherIndex) {
                return -1;
            }
            if (index > otherIndex) {
                return 1;
            }
            // Equal indexes only arise if tasks share a counter value, so the case is logged as a
            // warning before the tasks are treated as equal.
            this.owner.getEventLog().warningLog.logValue(Long.valueOf(this.index), "Two tasks share the same index. index");
            return 0;
        }
    }

    @Override
    public final void setException(Throwable e) {
        // Logged before super.setException stores the failure, so callers of get still receive it
        // wrapped in an ExecutionException.
        this.owner.getEventLog().errorLog.logValue(e, this.errorMessage);
        super.setException(e);
    }
}
