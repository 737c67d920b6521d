/*
 * Hands out Worker2 executors round robin: with size 3, successive nextExecutor calls use indices
 * 0, 1, 2, 0. A size of 0 makes every call return the shared ThreadPools.fallbackWorker.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ExecutorPool {
    public final int size;
    public final Worker2[] executors;
    public long nextIndex;

    public ExecutorPool(int size, ThreadFactory threadFactory) {
        this.size = size;
        this.executors = new Worker2[size];

        for(int i = 0; i < size; ++i) {
            this.executors[i] = new Worker2(threadFactory);
        }

    }

    public final Worker2 nextExecutor() {
        if (this.size == 0) {
            return ThreadPools.fallbackWorker;
        } else {
            int index = (int)(nextIndex++ % (long)this.size);
            return this.executors[index];
        }
    }
}
