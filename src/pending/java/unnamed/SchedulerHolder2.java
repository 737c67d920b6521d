package unnamed;

public abstract class SchedulerHolder2 {
    public static final Scheduler scheduler;

    static {
        Scheduler scheduler_;
        try {
            scheduler_ = SchedulerSource.scheduler;
            if (scheduler_ == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            throw ExceptionUtils.propagate(e);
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
