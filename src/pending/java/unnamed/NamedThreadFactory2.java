/*
 * Creates daemon threads named from a prefix and a running counter, at a fixed priority,
 * optionally as CustomThread.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The AtomicLong value is the counter and starts at 0, so with prefix "io" the threads are named
 * "io-1", "io-2" and so on.
 */
public final class NamedThreadFactory2 extends AtomicLong implements ThreadFactory {
    private static final long serialVersionUID = -7789753024099756196L;
    public final String namePrefix;
    public final int priority;
    public final boolean useCustomThreads;

    /**
     * Priority 5 is Thread.NORM_PRIORITY, and plain Thread objects are used.
     */
    public NamedThreadFactory2(String namePrefix) {
        this(namePrefix, 5, false);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        StringBuilder builder = new StringBuilder(this.namePrefix);
        builder.append('-');
        builder.append(incrementAndGet());
        String name = builder.toString();
        Thread thread = this.useCustomThreads ? new CustomThread(runnable, name) : new Thread(runnable, name);
        thread.setPriority(this.priority);
        // Daemon threads do not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    }

    @Override
    public final String toString() {
        return ZoomHelper.appendTwo(new StringBuilder("RxThreadFactory["), this.namePrefix, "]");
    }

    public NamedThreadFactory2(String namePrefix, int priority, boolean useCustomThreads) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.useCustomThreads = useCustomThreads;
    }
}
