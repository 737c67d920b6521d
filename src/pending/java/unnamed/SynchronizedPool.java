/*
 * Runs SimplePool's offer and poll under one shared monitor so concurrent threads cannot
 * interleave inside them.
 */
package unnamed;

/**
 * Pool whose operations are guarded by a lock.
 */
public final class SynchronizedPool extends SimplePool {

    /**
     * Each override holds this lock for the whole superclass call.
     */
    public final Object lock = new Object();

    public SynchronizedPool(final int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public final boolean offer(final Object instance) {
        synchronized (lock) {
            return super.offer(instance);
        }
    }

    @Override
    public final Object poll() {
        synchronized (lock) {
            return super.poll();
        }
    }
}
