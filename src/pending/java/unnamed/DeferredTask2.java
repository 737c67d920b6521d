/*
 * Runnable that holds a scheduler, a request and dispatch arguments. When run, it registers the
 * request with the scheduler and then hands it to TaskScheduler.dispatch. Every kind value takes
 * the same path.
 */
package unnamed;

public final class DeferredTask2 implements Runnable {
    public final int kind;
    public final TaskScheduler owner;
    public final TaskRequest request;
    public final int index;
    public final long delayMillis;
    public final boolean flag;

    public DeferredTask2(TaskScheduler taskScheduler, TaskRequest taskRequest, int index, long delayMillis, boolean flag, int kind) {
        this.kind = kind;
        this.owner = taskScheduler;
        this.request = taskRequest;
        this.index = index;
        this.delayMillis = delayMillis;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Registration happens before dispatch on each run.
                this.owner.register(this.request);
                boolean armByCoverage = this.flag;
                // The fifth argument is always false here, and flag is passed as the last
                // argument.
                TaskScheduler.dispatch(this.owner, this.request, this.index, this.delayMillis, false, armByCoverage);
                break;
            }
            default: {
                this.owner.register(this.request);
                boolean armByCoverage = this.flag;
                TaskScheduler.dispatch(this.owner, this.request, this.index, this.delayMillis, false, armByCoverage);
            }
        }
    }
}
