/*
 * Logs each uncaught exception with its tag to the owner's monitor error log. Because the method
 * is synchronized, entries from threads that fail together are written one at a time.
 */
package unnamed;

public final class CrashReportHandler
        implements Thread.UncaughtExceptionHandler {
    
    public final Scheduler owner;
    public final String tag;

    public CrashReportHandler(Scheduler scheduler, String tag) {
        owner = scheduler;
        this.tag = tag;
    }

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
        owner.getMonitor().errorLog.log(throwable, tag);
    }
}
