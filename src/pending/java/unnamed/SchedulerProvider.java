package unnamed;

public abstract class SchedulerProvider {
    public static final ha1 scheduler;

    static {
        ha1 result;
        try {
            result = SchedulerHolder.DEFAULT;
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable th) {
            throw ThrowableUtils.propagate(th);
        }
        scheduler = result;
    }

    public static ha1 getScheduler() {
        ha1 scheduler2 = scheduler;
        if (scheduler2 == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler2;
    }
}
